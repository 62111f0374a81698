// Stand-in for the vendor firmware-upgrade library: tells a device to fetch and flash the newest
// firmware. Progress is read with UpgradeStatusHelper; the device restarts on the new version
// after Camera.UPGRADE_MILLIS.
package com.velravik.firmupgrade.upgrader;

import android.content.Context;

import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.device.stub.Camera;

public class FirmwaveUpgrader {

    /** Nothing happens for a part the device lacks, or when it already runs the newest release. */
    public static void upgrade(Context context, String account, String deviceId, int type) {
        if (type == UpgradeTypeUtil.TYPE_ROM && deviceId != null) {
            Camera.of(deviceId).upgradeTo(FirmwaveHelper.newestRom().getRomVersion());
        }
    }

    public static void confirmAndResetUpgradeFailed(Context context, String deviceId) {
        Camera.of(deviceId).confirmUpgradeFailure();
    }
}
