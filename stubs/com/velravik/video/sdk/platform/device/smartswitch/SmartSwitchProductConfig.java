// Stand-in for the older vendor video SDK: how a smart wall switch is laid out: its keys and the
// prefix of their names.
package com.velravik.video.sdk.platform.device.smartswitch;

public class SmartSwitchProductConfig {

    private int switchNumber;
    private String switchNamePrefix;

    public int getSwitchNumber() {
        return switchNumber;
    }

    public void setSwitchNumber(int switchNumber) {
        this.switchNumber = switchNumber;
    }

    public String getSwitchNamePrefix() {
        return switchNamePrefix;
    }

    public void setSwitchNamePrefix(String switchNamePrefix) {
        this.switchNamePrefix = switchNamePrefix;
    }
}
