/*
 * Holds one recording's device id, channel number, time span and record type in plain fields. Only
 * the span and the type have setters, so the device and channel are fixed by the five-argument
 * constructor.
 */
package com.velravik.video.entities;

import com.velravik.video.sdk.device.constant.RecordType;

/**
 * One recording on a day timeline (SD card or cloud). Times are in milliseconds: startTime is the
 * epoch start and timeLen the length.
 */
public class CloudRecordInfo {
    private String deviceId;
    private int chanNo;
    private long startTime;
    private long timeLen;
    private RecordType recordType;

    /**
     * Leaves every field at its default: deviceId and recordType null, the numbers zero, and no
     * setter can later fill in the device or channel.
     */
    public CloudRecordInfo() {
    }

    public CloudRecordInfo(String deviceId, int chanNo, long startTime, long timeLen, RecordType recordType) {
        this.deviceId = deviceId;
        this.chanNo = chanNo;
        this.startTime = startTime;
        this.timeLen = timeLen;
        this.recordType = recordType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChanNo() {
        return chanNo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }
}
