// Stand-in for the older vendor video SDK: the maker details of the devices asked about.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;

import java.util.List;

public class GetDeviceOtherInfoResult extends PlatformResult {

    private final List<DeviceOtherInfo> list;

    public GetDeviceOtherInfoResult(int requestId, int errorCode, List<DeviceOtherInfo> list) {
        super(requestId, PlatformCmd.getDeviceOtherInfo, errorCode);
        this.list = list;
    }

    public List<DeviceOtherInfo> getDeviceOtherInfos() {
        return list;
    }
}
