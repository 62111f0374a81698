/*
 * Declares loading of the latest system message, the latest alarm of a given device, and unread
 * counts for a list of devices.
 */
package com.evderix.jcoplus.message.presenter;

import java.util.List;

public interface IMessagePresenter {

    /**
     * 加载最近一条系统消息
     */
    void loadLastSystemMessage();

    /**
     * 加载指定设备最后一条告警消息
     */
    void loadLastAlarmMessage(String deviceId, int request_id);

    /**
     * 加载未读消息数量
     */
    void loadDevMsgUnread(List<String> deviceIdList);

}
