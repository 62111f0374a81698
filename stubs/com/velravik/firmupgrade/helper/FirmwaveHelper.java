// Stand-in for the vendor firmware-upgrade library: what the firmware server (the platform
// stand-in) tells about a device's firmware.
package com.velravik.firmupgrade.helper;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.entity.FirmwaveInfo;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.stub.Platform;

public class FirmwaveHelper {

    public static FirmwaveInfo newestRom() {
        String[] newest = Platform.get().newestRom();
        return new FirmwaveInfo(newest[0], newest[1]);
    }

    /**
     * The firmware of one part (UpgradeTypeUtil types) of the device: what it runs and the newest
     * release. Null for a part the device does not have.
     */
    public static DevFirmwaveInfo getDevFirmwaveInfoByType(Context context, String account, String deviceId, int type) {
        if (type != UpgradeTypeUtil.TYPE_ROM || deviceId == null) {
            return null;
        }
        String version = Camera.of(deviceId).getRomVersion();
        FirmwaveInfo current = new FirmwaveInfo(version, Platform.get().romChangeLog(version));
        FirmwaveInfo newest = newestRom();
        return new DevFirmwaveInfo(deviceId, current, newest, !current.getRomVersion().equals(newest.getRomVersion()));
    }
}
