// Stand-in for the older vendor video SDK: how a smart power strip is laid out: its sockets and USB
// ports and the prefixes of their names.
package com.velravik.video.sdk.platform.device.smartsocket;

public class SmartSocktProductConfig {

    private int jackNumber;
    private int usbNumber;
    private String jackNamePrefix;
    private String usbNamePrefix;

    public int getJackNumber() {
        return jackNumber;
    }

    public void setJackNumber(int jackNumber) {
        this.jackNumber = jackNumber;
    }

    public int getUsbNumber() {
        return usbNumber;
    }

    public void setUsbNumber(int usbNumber) {
        this.usbNumber = usbNumber;
    }

    public String getJackNamePrefix() {
        return jackNamePrefix;
    }

    public void setJackNamePrefix(String jackNamePrefix) {
        this.jackNamePrefix = jackNamePrefix;
    }

    public String getUsbNamePrefix() {
        return usbNamePrefix;
    }

    public void setUsbNamePrefix(String usbNamePrefix) {
        this.usbNamePrefix = usbNamePrefix;
    }
}
