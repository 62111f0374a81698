// Stand-in for the older vendor video SDK: the firmware of the devices asked about.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;

import java.util.List;

public class CheckDeviceRomVersionResult extends PlatformResult {

    private final List<RomCheckInfo> romCheckInfoList;

    public CheckDeviceRomVersionResult(int requestId, int errorCode, List<RomCheckInfo> romCheckInfoList) {
        super(requestId, PlatformCmd.checkDeviceRomVersion, errorCode);
        this.romCheckInfoList = romCheckInfoList;
    }

    public List<RomCheckInfo> getRomCheckInfoList() {
        return romCheckInfoList;
    }
}
