// Stand-in for the vendor platform SDK: hardware / software features a device reports in its product config.
package com.velravik.sdk.platform.constant.device;

public enum Feature {
    AUDIO_CODE_G711A(1), AUDIO_CODE_PCM(2), TALK_CODE_G711A(3), TALK_CODE_PCM(4),
    FISH_EYE(5), FISH_EYE_EXTERNAL(6), SUPPORT_ONE_WAY_TALK(7),
    SUPPORT_LED_SWITCH_CONTROL(8), SUPPORT_MOTION_TRACK_CONTROL(9),
    SUPPORT_CHECK_SDCARD_RECORD_PERIOD(10), SUPPORT_MULIT_SDCARD_RECORD_PLAN(11),
    UPGRADE_VIDEO_PHONE2DEV(101), UPGRADE_VIDEO_PT2DEV_CANSPLIT(102), UPGRADE_VIDEO_PT2DEV_ATOM(103);

    private final int num;

    Feature(int num) {
        this.num = num;
    }

    /** Null for a number this SDK does not know. */
    public static Feature getFeature(int num) {
        for (Feature f : values()) {
            if (f.num == num) return f;
        }
        return null;
    }
}
