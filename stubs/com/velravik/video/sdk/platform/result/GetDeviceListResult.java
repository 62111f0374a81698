// Stand-in for the older vendor video SDK: one page of the account's devices.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class GetDeviceListResult extends PlatformResult {

    private final List<Device> deviceList;

    public GetDeviceListResult(int requestId, List<Device> deviceList) {
        super(requestId, PlatformCmd.getDeviceList, 0);
        this.deviceList = deviceList;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }
}
