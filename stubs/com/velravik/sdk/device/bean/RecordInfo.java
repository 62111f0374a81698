// Stand-in for the vendor device SDK: one recording on a camera's SD card; times in seconds.
package com.velravik.sdk.device.bean;

public class RecordInfo {
    private long start_time;
    private int length;
    private final int record_type;

    public RecordInfo(long start_time, int length, int record_type) {
        this.start_time = start_time;
        this.length = length;
        this.record_type = record_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getRecord_type() {
        return record_type;
    }
}
