// Stand-in for the older vendor video SDK: the SD recording plans of a device channel.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.RecordPlan;

import java.util.List;

public class GetRecordPlanResult extends DeviceResult {

    private final List<RecordPlan> recordPlan;

    public GetRecordPlanResult(int requestId, List<RecordPlan> recordPlan) {
        super(requestId, DeviceCmd.getRecordPlan, 0);
        this.recordPlan = recordPlan;
    }

    public List<RecordPlan> getRecordPlan() {
        return recordPlan;
    }
}
