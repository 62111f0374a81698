// Stand-in for the older vendor video SDK: why a recording was made.
package com.velravik.video.sdk.device.constant;

public enum RecordType {
    PLAN, ALARM
}
