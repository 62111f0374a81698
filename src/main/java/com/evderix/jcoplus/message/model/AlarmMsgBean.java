package com.evderix.jcoplus.message.model;

import com.velravik.sdk.platform.entity.v3.PushMsg;

/**
 * One device's alarm summary: its unread count and its latest alarm. Sorts by that alarm's time,
 * newest first; devices without an alarm come last.
 */
public class AlarmMsgBean implements Comparable<AlarmMsgBean> {
    private String deviceId;
    private int unReadCount;
    private PushMsg pushMsg;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    @Override
    public int compareTo(AlarmMsgBean another) {
        if (pushMsg == null || another.pushMsg == null) {
            return pushMsg == another.pushMsg ? 0 : (pushMsg == null ? 1 : -1);
        }
        long time = pushMsg.getCreateTime();
        long anotherTime = another.pushMsg.getCreateTime();
        return time > anotherTime ? -1 : (time == anotherTime ? 0 : 1);
    }
}
