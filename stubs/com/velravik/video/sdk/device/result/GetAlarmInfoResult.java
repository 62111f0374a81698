// Stand-in for the older vendor video SDK: a device channel's alarm sensitivities.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AlarmInfo;

public class GetAlarmInfoResult extends DeviceResult {

    private final AlarmInfo alarmInfo;

    public GetAlarmInfoResult(int requestId, AlarmInfo alarmInfo) {
        super(requestId, DeviceCmd.getAlarmInfo, 0);
        this.alarmInfo = alarmInfo;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }
}
