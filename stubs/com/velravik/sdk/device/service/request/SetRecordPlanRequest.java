// Stand-in for the vendor device SDK: request of the setRecordPlan command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetRecordPlanRequest extends BaseCmdRequest {
    private RecordPlan recordPlan;

    public RecordPlan getRecordPlan() {
        return recordPlan;
    }

    public void setRecordPlan(RecordPlan recordPlan) {
        this.recordPlan = recordPlan;
    }
}
