// Stand-in for the older vendor video SDK: a Wi-Fi network as a device sees it: name, security, signal (percent)
// and the key to join it with.
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.WifiEnctype;

import java.io.Serializable;

public class WifiInfo implements Serializable {

    private String ssid;
    private WifiEnctype encType;
    private int signalIntensity;
    private String authKey;

    public WifiInfo() {
    }

    public WifiInfo(String ssid, WifiEnctype encType, int signalIntensity) {
        this.ssid = ssid;
        this.encType = encType;
        this.signalIntensity = signalIntensity;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public WifiEnctype getEncType() {
        return encType;
    }

    public void setEncType(WifiEnctype encType) {
        this.encType = encType;
    }

    public int getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(int signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
