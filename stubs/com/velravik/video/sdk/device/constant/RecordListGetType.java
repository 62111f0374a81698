// Stand-in for the older vendor video SDK: which way a recording list is paged.
package com.velravik.video.sdk.device.constant;

public enum RecordListGetType {
    NEXT
}
