/*
 * Callbacks for the message screen: a system message, an alarm message per device id, the unread
 * alarm summary, and failures tagged with their device id.
 */
package com.evderix.jcoplus.message.view;

import com.velravik.sdk.platform.result.message.v3.GetDevMsgAbstractResult;
import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.model.WarningMessage;

public interface IMessageView extends IBaseView {
    public void onLoadSystemMessage(SystemMessage systemMessage);

    public void onLoadAlarmMessage(String deviceId, WarningMessage message);

    public void onLoadUnreadAlarmMessage(GetDevMsgAbstractResult result);

    public void onHandleFailed(String deviceId, Throwable error);
}
