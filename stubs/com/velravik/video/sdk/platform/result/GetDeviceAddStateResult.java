// Stand-in for the older vendor video SDK: whether the devices asked about are added, and by whom.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceAddState;

import java.util.List;

public class GetDeviceAddStateResult extends PlatformResult {

    private final List<DeviceAddState> list;

    public GetDeviceAddStateResult(int requestId, int errorCode, List<DeviceAddState> list) {
        super(requestId, PlatformCmd.getDeviceAddState, errorCode);
        this.list = list;
    }

    public List<DeviceAddState> getDeviceState() {
        return list;
    }
}
