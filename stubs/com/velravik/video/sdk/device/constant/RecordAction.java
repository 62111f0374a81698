// Stand-in for the older vendor video SDK: play or pause of a recording.
package com.velravik.video.sdk.device.constant;

public enum RecordAction {
    PLAY, PAUSE
}
