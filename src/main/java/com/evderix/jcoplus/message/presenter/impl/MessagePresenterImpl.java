package com.evderix.jcoplus.message.presenter.impl;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SystemMessageService;
import com.velravik.sdk.platform.result.message.v3.GetDevMsgAbstractResult;
import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResultV4;
import com.velravik.sdk.platform.result.v5.message.GetSysMsgListResultV5;
import com.velravik.sdk.platform.service.MessageService;
import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.message.presenter.IMessagePresenter;
import com.evderix.jcoplus.message.util.AlarmMessageUtil;
import com.evderix.jcoplus.message.view.IMessageView;
import com.evderix.jcoplus.util.DataUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Each load requests a page of one item and hands the view the first entry after sorting, or null.
 */
public class MessagePresenterImpl implements IMessagePresenter {
    private WeakReference<IMessageView> messageView;

    public MessagePresenterImpl(IMessageView messageView) {
        this.messageView = new WeakReference<>(messageView);
    }

    @Override
    public void loadLastSystemMessage() {
        // 10 * 3600000 ms is 36,000,000 ms, ten hours. The end time lies that far past the local
        // clock, so items stamped up to ten hours ahead are still returned.
        SystemMessageService.getService().getSysMsgListV5(22, System.currentTimeMillis() + 10 * 3600000, 1)
                .observeOn(AndroidSchedulers.mainThread()).map(new Func1<GetSysMsgListResultV5, List<SystemMessage>>() {
                    @Override
                    public List<SystemMessage> call(GetSysMsgListResultV5 getSysMsgListResult) {
                        List<SystemMessage> appSystemMsgs = new ArrayList<>();
                        if (getSysMsgListResult == null || getSysMsgListResult.messages() == null) {
                            return appSystemMsgs;
                        }
                        for (SdkBaseSysMsg sdkSystemMsg : getSysMsgListResult.messages()) {
                            // Null conversions are dropped, so the list can end up empty even when
                            // the server returned a message.
                            SystemMessage appSystemMsg = SystemMessagePresenterImpl.sdkMsg2AppMsg(sdkSystemMsg);
                            if (appSystemMsg != null) {
                                appSystemMsgs.add(appSystemMsg);
                            }
                        }
                        Collections.sort(appSystemMsgs);
                        return appSystemMsgs;
                    }
                }).subscribe(new Action1<List<SystemMessage>>() {
                    @Override
                    public void call(List<SystemMessage> systemMessages) {
                        // An empty list reports null instead of a message, so the view must accept
                        // null.
                        IMessageView view = messageView.get();
                        if (view == null) {
                            return;
                        }
                        if (DataUtil.isEmpty(systemMessages)) {
                            view.onLoadSystemMessage(null);
                        } else {
                            view.onLoadSystemMessage(systemMessages.get(0));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A null device id marks failures not tied to one device, both here and in
                        // the unread count. Alarm failures pass the device id instead.
                        IMessageView view = messageView.get();
                        if (view != null) {
                            view.onHandleFailed(null, throwable);
                        }
                    }
                });
    }

    @Override
    public void loadLastAlarmMessage(final String deviceId, int requestId) {
        // Same ten-hour end time and page size of one as above. Unlike DeviceMsgPresenterImpl,
        // nothing is marked read here.
        MessageService.getService().getPushMsgListV4(requestId, deviceId, 0, 0, System.currentTimeMillis() + 10 * 3600000, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GetPushMsgListResultV4, List<WarningMessage>>() {

                    @Override
                    public List<WarningMessage> call(GetPushMsgListResultV4 getPushMsgListResult) {
                        List<WarningMessage> result = new ArrayList<>();
                        if (getPushMsgListResult == null || getPushMsgListResult.getMsgs() == null) {
                            return result;
                        }
                        for (PushMsg msg : getPushMsgListResult.getMsgs()) {
                            // With a page size of one, a visitor message on top leaves the list
                            // empty and the view receives null, even if older alarms exist.
                            if (msg.getMsgType() != PushMsgType.VISITOR) {// 过滤掉门铃消息
                                result.add(AlarmMessageUtil.buildWarningMessage(msg));
                            }
                        }
                        Collections.sort(result);
                        return result;
                    }
                }).subscribe(new Action1<List<WarningMessage>>() {
                    @Override
                    public void call(List<WarningMessage> warningMessages) {
                        IMessageView view = messageView.get();
                        if (view == null) {
                            return;
                        }
                        if (DataUtil.isEmpty(warningMessages)) {
                            // deviceId is returned with the result so the view can match each
                            // reply to its device.
                            view.onLoadAlarmMessage(deviceId, null);
                        } else {
                            view.onLoadAlarmMessage(deviceId, warningMessages.get(0));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IMessageView view = messageView.get();
                        if (view != null) {
                            view.onHandleFailed(deviceId, throwable);
                        }
                    }
                });
    }

    @Override
    public void loadDevMsgUnread(List<String> deviceIdList) {
        // The whole device list goes out in one call with PushMsgType.MOTION as the type argument.
        MessageService.getService().getDevMsgAbstract(1, deviceIdList, PushMsgType.MOTION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetDevMsgAbstractResult>() {
                    @Override
                    public void call(GetDevMsgAbstractResult getDevMsgAbstractResult) {
                        IMessageView view = messageView.get();
                        if (view != null) {
                            view.onLoadUnreadAlarmMessage(getDevMsgAbstractResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IMessageView view = messageView.get();
                        if (view != null) {
                            view.onHandleFailed(null, throwable);
                        }
                    }
                });
    }

}
