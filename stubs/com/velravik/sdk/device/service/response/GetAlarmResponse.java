// Stand-in for the vendor device SDK: answer to the getAlarm command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetAlarmResponse extends BaseCmdResponse {
    private AlarmLevel motion_detection;
    private final boolean openi2o_detection;
    private final boolean opensound_detection;
    private final AlarmLevel shadow_detection;
    private final AlarmLevel smoke_detection;
    private final AlarmLevel other_detection;

    public GetAlarmResponse(AlarmLevel motion_detection, boolean openi2o_detection, boolean opensound_detection, AlarmLevel shadow_detection, AlarmLevel smoke_detection, AlarmLevel other_detection) {
        this.motion_detection = motion_detection;
        this.openi2o_detection = openi2o_detection;
        this.opensound_detection = opensound_detection;
        this.shadow_detection = shadow_detection;
        this.smoke_detection = smoke_detection;
        this.other_detection = other_detection;
    }

    public AlarmLevel getMotion_detection() {
        return motion_detection;
    }

    public void setMotion_detection(AlarmLevel motion_detection) {
        this.motion_detection = motion_detection;
    }

    public boolean getOpeni2o_detection() {
        return openi2o_detection;
    }

    public boolean getOpensound_detection() {
        return opensound_detection;
    }

    public AlarmLevel getShadow_detection() {
        return shadow_detection;
    }

    public AlarmLevel getSmoke_detection() {
        return smoke_detection;
    }

    public AlarmLevel getOther_detection() {
        return other_detection;
    }
}
