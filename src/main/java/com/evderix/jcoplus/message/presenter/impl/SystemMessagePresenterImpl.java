package com.evderix.jcoplus.message.presenter.impl;

import android.text.TextUtils;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SdkPaySysMsg;
import com.velravik.sdk.platform.message.system.SdkShareSysMsg;
import com.velravik.sdk.platform.message.system.SystemMessageService;
import com.velravik.sdk.platform.result.v5.message.GetSysMsgListResultV5;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.model.SystemMessageType;
import com.evderix.jcoplus.message.presenter.ISystemMessagePresenter;
import com.evderix.jcoplus.message.view.ISystemMessageView;
import com.evderix.jcoplus.util.DateUtil;
import com.yunantong.iosapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * System messages of the account: pages of the list, clearing it, and answering a camera share
 * invitation. Results come back through the view on the main thread; a view that is gone is
 * skipped.
 * <p>
 * The static helpers turn an SDK message into the app's row (sdkMsg2AppMsg) and into the one
 * line of text a notification shows (messageContent). Only share and cloud-service messages are
 * known; other kinds convert to null and are left out of the lists.
 */
public class SystemMessagePresenterImpl implements ISystemMessagePresenter {

    /**
     * Message category asked of the platform, the same one MessagePresenterImpl asks for the
     * newest message.
     */
    private static final int SYS_MSG_CATEGORY = 22;

    private WeakReference<ISystemMessageView> systemMessageView;

    public SystemMessagePresenterImpl(ISystemMessageView view) {
        this.systemMessageView = new WeakReference<>(view);
    }

    private ISystemMessageView view() {
        return systemMessageView.get();
    }

    /**
     * Loads the page of up to pageSize messages older than endTime, newest first.
     */
    @Override
    public void loadSystemMessage(final long endTime, final int pageSize) {
        SystemMessageService.getService().getSysMsgListV5(SYS_MSG_CATEGORY, endTime, pageSize)
                .subscribeOn(Schedulers.io())
                .map(new Func1<GetSysMsgListResultV5, List<SystemMessage>>() {
                    @Override
                    public List<SystemMessage> call(GetSysMsgListResultV5 result) {
                        List<SystemMessage> list = new ArrayList<>();
                        if (result == null || result.messages() == null) {
                            return list;
                        }
                        for (SdkBaseSysMsg sdkMsg : result.messages()) {
                            SystemMessage msg = sdkMsg2AppMsg(sdkMsg);
                            if (msg != null) {
                                list.add(msg);
                            }
                        }
                        Collections.sort(list);
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SystemMessage>>() {
                    @Override
                    public void call(List<SystemMessage> systemMessages) {
                        ISystemMessageView v = view();
                        if (v != null) {
                            v.onLoadSystemMessage(systemMessages);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ISystemMessageView v = view();
                        if (v != null) {
                            v.onLoadSystemMessageFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Deletes the given messages. Success reports how many were asked to go; a failure is shown
     * as a load failure.
     */
    @Override
    public void deleteSystemMessage(final List<String> pushIdList) {
        if (pushIdList == null || pushIdList.isEmpty()) {
            return;
        }
        final List<String> ids = new ArrayList<>(pushIdList);
        SystemMessageService.getService().deleteSysMsgs(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                        ISystemMessageView v = view();
                        if (v != null) {
                            v.onDeleteSystemMessageSucc(ids.size());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ISystemMessageView v = view();
                        if (v != null) {
                            v.onLoadSystemMessageFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Accepts or refuses a share invitation. The only caller, SystemMessageActivity, passes the
     * device id first and the message id second, so the parameters are taken in that order.
     */
    @Override
    public void handleSharedDevice(final String deviceId, final String pushId, final boolean agree) {
        SystemMessageService.getService().handleShareMsg(pushId, deviceId, agree)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                        ISystemMessageView v = view();
                        if (v != null) {
                            v.onHandleSuccess(agree);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ISystemMessageView v = view();
                        if (v != null) {
                            v.onHandleFailed(errorText(throwable));
                        }
                    }
                });
    }

    private static String errorText(Throwable throwable) {
        if (throwable instanceof PlatformApiError) {
            return ((PlatformApiError) throwable).getErrorDescription();
        }
        String msg = throwable != null ? throwable.getMessage() : null;
        return TextUtils.isEmpty(msg) ? JcoApplication.get().getString(R.string.get_info_error) : msg;
    }

    /**
     * The app's row for an SDK message, or null for a kind this app does not show.
     */
    public static SystemMessage sdkMsg2AppMsg(SdkBaseSysMsg sdkMsg) {
        if (sdkMsg == null) {
            return null;
        }
        SystemMessage msg;
        if (sdkMsg instanceof SdkShareSysMsg) {
            SdkShareSysMsg share = (SdkShareSysMsg) sdkMsg;
            msg = new SystemMessage();
            msg.setDeviceId(share.deviceId);
            msg.setTitle(JcoApplication.get().getString(R.string.share_device));
            if (share.state == SdkShareSysMsg.STATE_ACCEPTED) {
                msg.setState(JcoApplication.get().getString(R.string.system_message_accepted));
                msg.setShowAgreeReject(false);
            } else if (share.state == SdkShareSysMsg.STATE_REFUSED) {
                msg.setState(JcoApplication.get().getString(R.string.system_message_rejected));
                msg.setShowAgreeReject(false);
            } else {
                msg.setState("");
                msg.setShowAgreeReject(true);
            }
        } else if (sdkMsg instanceof SdkPaySysMsg) {
            SdkPaySysMsg pay = (SdkPaySysMsg) sdkMsg;
            msg = new SystemMessage();
            msg.setDeviceId(pay.deviceId);
            msg.setTitle(JcoApplication.get().getString(R.string.cloud_service));
            msg.setMessageType(SystemMessageType.CLOUD_SERVICE_WILL_EXPIRE);
            boolean expired = pay.expireTime > 0 && pay.expireTime <= System.currentTimeMillis();
            msg.setState(JcoApplication.get().getString(expired ? R.string.has_expired : R.string.near_expire));
            msg.setShowAgreeReject(false);
        } else {
            return null;
        }
        msg.setId(sdkMsg.msgId);
        msg.setUtcTime(sdkMsg.createTime);
        msg.setHasRead(sdkMsg.read);
        msg.setContent(messageContent(sdkMsg));
        return msg;
    }

    /**
     * One line describing the message: who shares which camera, or which camera's cloud service
     * ends when. Empty for other kinds.
     */
    public static String messageContent(SdkBaseSysMsg sdkMsg) {
        if (sdkMsg instanceof SdkShareSysMsg) {
            SdkShareSysMsg share = (SdkShareSysMsg) sdkMsg;
            String from = !TextUtils.isEmpty(share.fromAlias) ? share.fromAlias : nonNull(share.fromAccount);
            String device = !TextUtils.isEmpty(share.deviceAlias) ? share.deviceAlias : deviceName(share.deviceId);
            return JcoApplication.get().getString(R.string.system_message_share_content, from, device);
        } else if (sdkMsg instanceof SdkPaySysMsg) {
            SdkPaySysMsg pay = (SdkPaySysMsg) sdkMsg;
            String date = pay.expireTime > 0 ? DateUtil.getFormatTime(pay.expireTime, "yyyy-MM-dd") : "";
            return JcoApplication.get().getString(R.string.system_message_cloud_expire_content,
                    deviceName(pay.deviceId), nonNull(pay.serviceName), date);
        }
        return "";
    }

    /**
     * The alias of a camera of this account, or its id when it is not in the cache.
     */
    private static String deviceName(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device != null && !TextUtils.isEmpty(device.getAlias())) {
            return device.getAlias();
        }
        return deviceId;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
