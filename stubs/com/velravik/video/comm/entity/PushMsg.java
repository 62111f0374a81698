// Stand-in for the older vendor video SDK: one pushed alarm message of a device: its id, device
// (and the device that raised it, e.g. a sensor of a hub), kind, title and text, times, and the
// recording that comes with it.
package com.velravik.video.comm.entity;

import com.velravik.video.comm.constant.PushMsgType;

import java.io.Serializable;

public class PushMsg implements Serializable {

    private String msgId;
    private String deviceId;
    private String alarmDeviceId;
    private PushMsgType msgType;
    private String msgTitle;
    private String msgBody;
    private long createTime;
    private long alarmTime;
    private String recordPath;
    private long recordTimeLen;
    private boolean hasRecord;
    private boolean read;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The device that raised the alarm; the message's own device when none is named. */
    public String getAlarmDeviceId() {
        return alarmDeviceId == null ? deviceId : alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public PushMsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(PushMsgType msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    /** When the platform stored the message (ms). */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** When the device raised the alarm (ms); the create time when not told apart. */
    public long getAlarmTime() {
        return alarmTime == 0 ? createTime : alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    /** Where the recording lies in stream cloud storage; empty for file storage or none. */
    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /** Length of the recording (s). */
    public long getRecordTimeLen() {
        return recordTimeLen;
    }

    public void setRecordTimeLen(long recordTimeLen) {
        this.recordTimeLen = recordTimeLen;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
