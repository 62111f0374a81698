// Stand-in for the older vendor video SDK: a device's LAN settings.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.NetInfo;

public class GetNetInfoResult extends DeviceResult {

    private final NetInfo netInfo;

    public GetNetInfoResult(int requestId, NetInfo netInfo) {
        super(requestId, DeviceCmd.getNetInfo, 0);
        this.netInfo = netInfo;
    }

    public NetInfo getNetInfo() {
        return netInfo;
    }
}
