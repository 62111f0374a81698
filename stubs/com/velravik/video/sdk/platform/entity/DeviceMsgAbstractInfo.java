// Stand-in for the older vendor video SDK: a summary of a device's alarm messages: how many are
// unread, and when the account last read them.
package com.velravik.video.sdk.platform.entity;

public class DeviceMsgAbstractInfo {

    private final String deviceId;
    private final int unReadCount;
    private long readTime;
    private final long lastMsgTime;

    public DeviceMsgAbstractInfo(String deviceId, int unReadCount, long readTime, long lastMsgTime) {
        this.deviceId = deviceId;
        this.unReadCount = unReadCount;
        this.readTime = readTime;
        this.lastMsgTime = lastMsgTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }
}
