/*
 * Callbacks for the system message list: loaded list or load failure, operation success, failure
 * text, and deletion at a position.
 */
package com.evderix.jcoplus.message.view;

import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.message.model.SystemMessage;

import java.util.List;

public interface ISystemMessageView extends IBaseView {
    public void onLoadSystemMessage(List<SystemMessage> list);

    public void onHandleSuccess(boolean isAll);

    public void onHandleFailed(String error);

    public void onDeleteSystemMessageSucc(int position);

    public void onLoadSystemMessageFailed(Throwable throwable);

}
