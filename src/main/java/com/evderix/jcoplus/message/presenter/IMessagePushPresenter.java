/*
 * Declares reading and changing the message push switch.
 */
package com.evderix.jcoplus.message.presenter;

import com.velravik.sdk.platform.constant.push.PushStatus;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface IMessagePushPresenter extends IBasePresenter {
    void getMsgPushStatus();

    void setMsgPushStatus(PushStatus status);
}
