/*
 * Wraps the SDK message service so that one page of alarm messages can be fetched as an
 * Observable.
 */
package com.evderix.jcoplus.message.model;

import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResultV4;
import com.velravik.sdk.platform.service.MessageService;

import rx.Observable;

public class WarningMessageManager {

    private WarningMessageManager() {
    }

    /**
     * Builds a new manager on every call; the manager holds no state, so nothing is shared between
     * callers.
     */
    public static WarningMessageManager getInstance() {
        return new WarningMessageManager();
    }

    /**
     * 请求接口获取一页的告警消息
     */
    public Observable<GetPushMsgListResultV4> getMessageListFromApi(int requestId, String deviceId, long endTime, int pageSize) {
        // Passes zero for the two middle arguments and forwards the caller's endTime and pageSize
        // unchanged.
        return MessageService.getService().getPushMsgListV4(requestId, deviceId, 0, 0, endTime, pageSize);
    }

}
