// Stand-in for the vendor device SDK: answer to the getRecordPlan command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdResponse;

import java.util.List;

public class GetRecordPlanResponse extends BaseCmdResponse {
    private final List<RecordPlan> rec_plans;

    public GetRecordPlanResponse(List<RecordPlan> rec_plans) {
        this.rec_plans = rec_plans;
    }

    public List<RecordPlan> getRec_plans() {
        return rec_plans;
    }

    public int getRec_plans_count() {
        return rec_plans.size();
    }
}
