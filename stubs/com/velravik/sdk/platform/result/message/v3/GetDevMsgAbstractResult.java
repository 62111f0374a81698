// Stand-in for the vendor platform SDK: per device: unread alarm count and newest alarm (three lists in the same order).
package com.velravik.sdk.platform.result.message.v3;

import com.velravik.sdk.platform.entity.v3.PushMsg;

import java.util.ArrayList;
import java.util.List;

public class GetDevMsgAbstractResult {

    private final List<String> deviceIdList = new ArrayList<>();
    private final List<Integer> unreadCountList = new ArrayList<>();
    private final List<PushMsg> pushMsgAbstractList = new ArrayList<>();

    public void add(String deviceId, int unreadCount, PushMsg newest) {
        deviceIdList.add(deviceId);
        unreadCountList.add(unreadCount);
        pushMsgAbstractList.add(newest);
    }

    public List<String> getDeviceIdList() {
        return deviceIdList;
    }

    public List<Integer> getUnreadCountList() {
        return unreadCountList;
    }

    /** The newest alarm of each device; null for a device without alarms. */
    public List<PushMsg> getPushMsgAbstractList() {
        return pushMsgAbstractList;
    }
}
