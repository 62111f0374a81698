// Stand-in for the vendor firmware-upgrade library: where a device stands with its firmware.
package com.velravik.firmupgrade.helper;

import android.content.Context;

import com.velravik.sdk.device.stub.Camera;

public class UpgradeStatusHelper {
    public static final int LATEST = 0;
    public static final int NEWER_AVAILABLE = 1;
    public static final int UPGRADING = 2;
    public static final int FAILED = 4;

    /** FAILED stays until FirmwaveUpgrader.confirmAndResetUpgradeFailed. */
    public static int getUpgradeStatus(Context context, String deviceId) {
        Camera camera = Camera.of(deviceId);
        if (camera.isUpgrading()) {
            return UPGRADING;
        }
        if (camera.isUpgradeFailed()) {
            return FAILED;
        }
        return FirmwaveHelper.newestRom().getRomVersion().equals(camera.getRomVersion()) ? LATEST : NEWER_AVAILABLE;
    }
}
