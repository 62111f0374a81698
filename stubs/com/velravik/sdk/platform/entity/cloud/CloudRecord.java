// Stand-in for the vendor platform SDK: one cloud recording segment of a device channel (times in ms).
package com.velravik.sdk.platform.entity.cloud;

import com.velravik.sdk.platform.constant.cloud.CloudRecordType;

public class CloudRecord {

    private long startTime;
    private long length;
    private CloudRecordType type;

    public CloudRecord(long startTime, long length, CloudRecordType type) {
        this.startTime = startTime;
        this.length = length;
        this.type = type;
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

    public CloudRecordType getType() {
        return type;
    }
}
