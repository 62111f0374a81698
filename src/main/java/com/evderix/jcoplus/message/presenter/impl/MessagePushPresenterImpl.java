/*
 * Reads and sets the message push switch through the SDK's push status service, and reports each
 * result to the view on the main thread. Both calls pass 1 as the first argument to the service.
 */
package com.evderix.jcoplus.message.presenter.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.push.PushStatus;
import com.velravik.sdk.platform.result.push.GetMsgPushStatusResult;
import com.velravik.sdk.platform.result.push.SetMsgPushStatusResult;
import com.evderix.jcoplus.message.presenter.IMessagePushPresenter;
import com.evderix.jcoplus.message.view.IMessagePushView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessagePushPresenterImpl implements IMessagePushPresenter {
    /**
     * Held by a strong reference, unlike the view in DeviceMsgPresenterImpl, and used in every
     * callback without a null check.
     */
    private IMessagePushView messagePushView;

    public MessagePushPresenterImpl(IMessagePushView messagePushView) {
        this.messagePushView = messagePushView;
    }

    @Override
    public void getMsgPushStatus() {
        Velravik.get().getPushStatusService().getMsgPushStatus(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetMsgPushStatusResult>() {
                    @Override
                    public void call(GetMsgPushStatusResult getMsgPushStatusResult) {
                        // Passes the server's status straight to the view; errors go to
                        // onGetPushStatusError instead.
                        messagePushView.onGetPushStatus(getMsgPushStatusResult.getPushStatus());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        messagePushView.onGetPushStatusError(throwable);
                    }
                });
    }

    @Override
    public void setMsgPushStatus(PushStatus status) {
        Velravik.get().getPushStatusService().setMsgPushStatus(1, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetMsgPushStatusResult>() {
                    @Override
                    public void call(SetMsgPushStatusResult setMsgPushStatusResult) {
                        // Success and failure both report through onSetPushStatus. Success sends
                        // the literal "success" and failure sends the throwable's message, so the
                        // view tells them apart by that text. A failure whose message is null
                        // sends null.
                        messagePushView.onSetPushStatus("success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        messagePushView.onSetPushStatus(throwable.getMessage());
                    }
                });
    }
}
