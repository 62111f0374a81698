// Stand-in for the older vendor video SDK: a device's clock and time zone.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.TimeInfo;

public class GetTimeInfoResult extends DeviceResult {

    private final TimeInfo timeInfo;

    public GetTimeInfoResult(int requestId, TimeInfo timeInfo) {
        super(requestId, DeviceCmd.getTimeInfo, 0);
        this.timeInfo = timeInfo;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }
}
