// Stand-in for the older vendor video SDK: a device channel's alarm sensitivities, motion and sound,
// each 0 (off), 1 (low), 2 (medium) or 3 (high).
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

public class AlarmInfo implements Serializable {

    private int motionDetect;
    private int soundDetect;

    public int getMotionDetect() {
        return motionDetect;
    }

    public void setMotionDetect(int motionDetect) {
        this.motionDetect = motionDetect;
    }

    public int getSoundDetect() {
        return soundDetect;
    }

    public void setSoundDetect(int soundDetect) {
        this.soundDetect = soundDetect;
    }
}
