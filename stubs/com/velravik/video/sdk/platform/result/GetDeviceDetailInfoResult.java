// Stand-in for the older vendor video SDK: the platform's description of one device.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;

public class GetDeviceDetailInfoResult extends PlatformResult {

    private final DeviceDetailInfo deviceDetailInfo;

    public GetDeviceDetailInfoResult(int requestId, DeviceDetailInfo deviceDetailInfo) {
        super(requestId, PlatformCmd.getDeviceDetailInfo, 0);
        this.deviceDetailInfo = deviceDetailInfo;
    }

    public DeviceDetailInfo getDeviceDetailInfo() {
        return deviceDetailInfo;
    }
}
