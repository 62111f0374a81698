// Stand-in for the older vendor video SDK: one recording on a camera's SD card (times in ms).
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordType;

public class RecordInfo {

    private long startTime;
    private long length;
    private final RecordType recordType;

    public RecordInfo(long startTime, long length, RecordType recordType) {
        this.startTime = startTime;
        this.length = length;
        this.recordType = recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public RecordType getRecordType() {
        return recordType;
    }
}
