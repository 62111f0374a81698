// Stand-in for the older vendor video SDK: whether a recording plan is on.
package com.velravik.video.sdk.device.constant;

public enum RecordPlanState {
    OPEN, CLOSE
}
