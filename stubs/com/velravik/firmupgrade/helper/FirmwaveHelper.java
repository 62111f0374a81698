// Stand-in for the vendor firmware-upgrade library: the firmware server's release list and what it
// tells about a device's firmware.
package com.velravik.firmupgrade.helper;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.entity.FirmwaveInfo;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.device.stub.Camera;

public class FirmwaveHelper {

    /** Camera ROM releases, oldest first. */
    private static final FirmwaveInfo[] ROM_RELEASES = {
            new FirmwaveInfo(Camera.FACTORY_ROM, "First release."),
            new FirmwaveInfo("3.5.12-20190820", "Faster start of live video; night vision switches more smoothly; SD card playback fixes."),
    };

    public static FirmwaveInfo newestRom() {
        return ROM_RELEASES[ROM_RELEASES.length - 1];
    }

    private static FirmwaveInfo release(String version) {
        for (FirmwaveInfo info : ROM_RELEASES) {
            if (info.getRomVersion().equals(version)) {
                return info;
            }
        }
        return new FirmwaveInfo(version, "");
    }

    /**
     * The firmware of one part (UpgradeTypeUtil types) of the device: what it runs and the newest
     * release. Null for a part the device does not have.
     */
    public static DevFirmwaveInfo getDevFirmwaveInfoByType(Context context, String account, String deviceId, int type) {
        if (type != UpgradeTypeUtil.TYPE_ROM || deviceId == null) {
            return null;
        }
        FirmwaveInfo current = release(Camera.of(deviceId).getRomVersion());
        FirmwaveInfo newest = newestRom();
        return new DevFirmwaveInfo(deviceId, current, newest, !current.getRomVersion().equals(newest.getRomVersion()));
    }
}
