// Stand-in for the vendor device SDK: request of the setAlarm command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetAlarmRequest extends BaseCmdRequest {
    private AlarmLevel motion_detection;
    private boolean openi2o_detection;
    private boolean opensound_detection;
    private AlarmLevel shadow_detection;
    private AlarmLevel smoke_detection;
    private AlarmLevel other_detection;

    public AlarmLevel getMotion_detection() {
        return motion_detection;
    }

    public void setMotion_detection(AlarmLevel motion_detection) {
        this.motion_detection = motion_detection;
    }

    public boolean isOpeni2o_detection() {
        return openi2o_detection;
    }

    public void setOpeni2o_detection(boolean openi2o_detection) {
        this.openi2o_detection = openi2o_detection;
    }

    public boolean isOpensound_detection() {
        return opensound_detection;
    }

    public void setOpensound_detection(boolean opensound_detection) {
        this.opensound_detection = opensound_detection;
    }

    public AlarmLevel getShadow_detection() {
        return shadow_detection;
    }

    public void setShadow_detection(AlarmLevel shadow_detection) {
        this.shadow_detection = shadow_detection;
    }

    public AlarmLevel getSmoke_detection() {
        return smoke_detection;
    }

    public void setSmoke_detection(AlarmLevel smoke_detection) {
        this.smoke_detection = smoke_detection;
    }

    public AlarmLevel getOther_detection() {
        return other_detection;
    }

    public void setOther_detection(AlarmLevel other_detection) {
        this.other_detection = other_detection;
    }
}
