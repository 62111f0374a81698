// Stand-in for the older vendor video SDK: a camera's answer to getDeviceDetail.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DeviceDetails;

public class GetDeviceDetailsResult extends DeviceResult {

    private final DeviceDetails deviceDetails;

    public GetDeviceDetailsResult(int requestId, DeviceDetails deviceDetails) {
        super(requestId, DeviceCmd.getDeviceDetail, 0);
        this.deviceDetails = deviceDetails;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }
}
