/*
 * Callbacks reporting a push status set for a device, a status read back, or a read error.
 */
package com.evderix.jcoplus.message.view;

import com.velravik.sdk.platform.constant.push.PushStatus;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IMessagePushView extends IBaseView {
    public void onSetPushStatus(String devId);

    public void onGetPushStatus(PushStatus pushStatus);

    public void onGetPushStatusError(Throwable e);
}
