// Stand-in for the vendor firmware-upgrade library: the firmware a device runs and the newest one
// the firmware server offers for it.
package com.velravik.firmupgrade.entity;

public class DevFirmwaveInfo {
    private final String deviceId;
    private final FirmwaveInfo currentFirmwaveInfo;
    private final FirmwaveInfo newestFirmwaveInfo;
    private final boolean needUpgrade;

    public DevFirmwaveInfo(String deviceId, FirmwaveInfo currentFirmwaveInfo, FirmwaveInfo newestFirmwaveInfo, boolean needUpgrade) {
        this.deviceId = deviceId;
        this.currentFirmwaveInfo = currentFirmwaveInfo;
        this.newestFirmwaveInfo = newestFirmwaveInfo;
        this.needUpgrade = needUpgrade;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public FirmwaveInfo getCurrentFirmwaveInfo() {
        return currentFirmwaveInfo;
    }

    public FirmwaveInfo getNewestFirmwaveInfo() {
        return newestFirmwaveInfo;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }
}
