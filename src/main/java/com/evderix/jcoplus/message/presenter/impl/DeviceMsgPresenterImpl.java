/*
 * Loads a device's alarm messages and its cloud state, and hands both to a view that is held
 * through a weak reference. checkCloudInfo stores its latest result in hasOpenedCloud, and
 * loadWarningMessage copies that flag into every message it builds. The cloud check therefore has
 * to finish before messages are loaded if their flags are to be current. Each page is filtered,
 * converted, sorted and sent to the view, and the device's pushes are marked read when the page is
 * not empty. Failures reach the view through onHandleFailed or onHasCloud(null).
 */
package com.evderix.jcoplus.message.presenter.impl;

import android.content.res.Resources;

import com.velravik.sdk.cloud.v5.CloudService;
import com.velravik.sdk.cloud.v5.GetFreeServiceStateResult;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResultV4;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cloud.CloudHelper;
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.constant.AchieveType;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.message.model.WarningMessageManager;
import com.evderix.jcoplus.message.presenter.IDeviceMsgPresenter;
import com.evderix.jcoplus.message.util.AlarmMessageUtil;
import com.evderix.jcoplus.message.view.IDeviceMsgView;
import com.yunantong.iosapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DeviceMsgPresenterImpl implements IDeviceMsgPresenter {
    /**
     * Obtained from getInstance and used only for the page request.
     */
    private WarningMessageManager dataManager;
    /**
     * Starts false and is set only by checkCloudInfo; buildWarningMessage reads it for each
     * message it builds.
     */
    private boolean hasOpenedCloud;// 保存最近一次查询到的云状态
    /**
     * Weak so that the presenter does not keep the view alive; each callback checks get() and
     * drops the result once the view has been collected.
     */
    private WeakReference<IDeviceMsgView> viewInterface;

    public DeviceMsgPresenterImpl(IDeviceMsgView viewInterface) {
        this.viewInterface = new WeakReference<>(viewInterface);

        dataManager = WarningMessageManager.getInstance();
    }

    @Override
    public void loadWarningMessage(final String deviceId, long endTime, int pageSize) {
        // 71 is passed to the message service as the request id. Because observeOn comes before
        // map, the conversion and the sort run on the Android main thread.
        dataManager.getMessageListFromApi(71, deviceId, endTime, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GetPushMsgListResultV4, List<WarningMessage>>() {

                    @Override
                    public List<WarningMessage> call(GetPushMsgListResultV4 getPushMsgListResult) {
                        List<WarningMessage> result = new ArrayList<>();
                        // A missing result or message list yields an empty list. That list still
                        // reaches the view, but no messages are marked read.
                        if (getPushMsgListResult == null || getPushMsgListResult.getMsgs() == null) {
                            return result;
                        }
                        for (PushMsg msg : getPushMsgListResult.getMsgs()) {
                            // VISITOR pushes are dropped, so a page of N pushes can yield fewer
                            // than N messages, or none at all.
                            if (msg.getMsgType() != PushMsgType.VISITOR) {// 过滤掉门铃消息
                                result.add(buildWarningMessage(msg));
                            }
                        }
                        // Sorts by WarningMessage's natural ordering before the list is handed on.
                        Collections.sort(result);
                        return result;
                    }
                }).subscribe(new Action1<List<WarningMessage>>() {
                    @Override
                    public void call(List<WarningMessage> warningMessages) {
                        // Marks the device's pushes read only when at least one message survived
                        // the filter.
                        if (warningMessages != null && warningMessages.size() > 0) {
                            AlarmMessageUtil.setPushMsgRead(deviceId);
                        }
                        if (viewInterface.get() != null) {
                            viewInterface.get().onLoadWarningMessage(warningMessages);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from the request or from the conversion arrives here instead of
                        // at the success action.
                        if (viewInterface.get() != null) {
                            viewInterface.get().onHandleFailed(throwable);
                        }
                    }
                });
    }

    @Override
    public void checkCloudInfo(String device_id) {
        Device device = DeviceCache.getInstance().getDevice(device_id);
        // Only video devices query the cloud; any other device is reported at once as having no
        // cloud.
        if (DeviceHelper.isVideoDevice(device)) {// 视频设备
            //使用Zip方法实现2个接口同时请求、同时返回的功能
            Observable<WrapDeviceCloudInfo> zip = Observable.zip(
                    CloudHelper.getCloudInfoByDevice(device, AchieveType.SERVER_ONLY),
                    CloudService.getInstance().getFreeServiceState(333),
                    new Func2<DeviceCloudInfo, GetFreeServiceStateResult, WrapDeviceCloudInfo>() {
                        @Override
                        public WrapDeviceCloudInfo call(DeviceCloudInfo deviceCloudInfo, GetFreeServiceStateResult result) {
                            // freeCloudServiceAvailable is true only when the free-service state
                            // is 0; the subscriber below reads only deviceCloudInfo.
                            return new WrapDeviceCloudInfo(deviceCloudInfo, result.getState() == 0);
                        }
                    });

            // Both requests start on a new thread. zip emits only after both have answered, and an
            // error from either one goes to the error action below instead.
            zip.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<WrapDeviceCloudInfo>() {
                        @Override
                        public void call(WrapDeviceCloudInfo wrapDeviceCloudInfo) {
                            // The cloud counts as opened only for OPENED_NORMAL or NEAR_EXPIRE;
                            // any other cloud state leaves the flag false for messages built
                            // later.
                            hasOpenedCloud = Arrays.asList(CloudDetailState.OPENED_NORMAL, CloudDetailState.NEAR_EXPIRE)
                                    .contains(wrapDeviceCloudInfo.deviceCloudInfo.getCloudState());
                            if (viewInterface.get() != null) {
                                viewInterface.get().onHasCloud(wrapDeviceCloudInfo.deviceCloudInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Cleared on failure, so that messages built later do not carry an
                            // earlier true flag. The view gets null, the same as for a non-video
                            // device.
                            hasOpenedCloud = false;
                            if (viewInterface.get() != null) {
                                viewInterface.get().onHasCloud(null);
                            }
                        }
                    });
        } else {
            // No cloud query is made for this device, so the flag is cleared and the view is told
            // through null.
            hasOpenedCloud = false;
            if (viewInterface.get() != null) {
                viewInterface.get().onHasCloud(null);
            }
        }
    }


    /**
     * Copies the id, creation time, device id, channel and read state straight from the push. The
     * title is derived from the push's type, and the cloud flag is taken from the last cloud
     * check.
     */
    private WarningMessage buildWarningMessage(PushMsg pushMsg) {
        WarningMessage warningMsg = new WarningMessage();

        warningMsg.setPushMsg(pushMsg);

        warningMsg.setId(pushMsg.getPushId());
        warningMsg.setUtcTime(pushMsg.getCreateTime());
        warningMsg.setDeviceId(pushMsg.getDeviceId());

        warningMsg.setMsgTitle(getWarnMsgDesc(pushMsg));

        // 使用最近一次查询到的云状态
        warningMsg.setCloudOpened(hasOpenedCloud);
        // 是否已读
        warningMsg.setHasRead(pushMsg.isRead());
        warningMsg.setChannel(pushMsg.getChannel());

        return warningMsg;
    }

    public static String getWarnMsgDesc(PushMsg pushMsg) {
        // Looks up strings through the application's resources, so the method needs no view or
        // context and can be called statically.
        Resources res = JcoApplication.get().getResources();
        StringBuilder warnTxt = new StringBuilder();
        // In Java, a switch on a null enum throws a NullPointerException, so a null type is
        // handled here and shown with the motion text.
        if (pushMsg.getMsgType() != null) {
            switch (pushMsg.getMsgType()) {
                case MOTION:
                    warnTxt.append(res.getString(R.string.warn_message_motion));
                    break;
                case SOUND:
                    warnTxt.append(res.getString(R.string.warn_message_sound));
                    break;
                case INFRARED:
                    warnTxt.append(res.getString(R.string.warn_message_infrared));
                    break;
                case PASSWD_INCORRECT:
                    warnTxt.append(res.getString(R.string.warn_message_wrong_password));
                    break;
                case DEV_OFFLINE:
                    warnTxt.append(res.getString(R.string.warn_message_offline));
                    break;
                case DEV_ONLINE:
                    warnTxt.append(res.getString(R.string.warn_message_online));
                    break;
                case BATTERY_POWERED:
                    warnTxt.append(res.getString(R.string.warn_message_battery_powered));
                    break;
                case VLOST:
                    warnTxt.append(res.getString(R.string.warn_message_video_lost));
                    break;
                case VMASK:
                    warnTxt.append(res.getString(R.string.warn_message_video_block));
                    break;
                case DISKFULL:
                    warnTxt.append(res.getString(R.string.warn_message_disk_full));
                    break;
                case DISKERR:
                    warnTxt.append(res.getString(R.string.warn_message_disk_error));
                    break;
                case DISK_NO_FORMAT:
                    warnTxt.append(res.getString(R.string.warn_message_disk_not_formatted));
                    break;
                // Any type not listed above, such as VISITOR, gets the motion text.
                default:
                    warnTxt.append(res.getString(R.string.warn_message_motion));
                    break;
            }
        } else {
            warnTxt.append(res.getString(R.string.warn_message_motion));
        }
        return warnTxt.toString();
    }


    /**
     * Pairs the two zipped results so that a single object reaches the subscriber.
     */
    public static class WrapDeviceCloudInfo {
        public DeviceCloudInfo deviceCloudInfo;
        public boolean freeCloudServiceAvailable;

        public WrapDeviceCloudInfo(DeviceCloudInfo deviceCloudInfo, boolean freeCloudServiceAvailable) {
            this.deviceCloudInfo = deviceCloudInfo;
            this.freeCloudServiceAvailable = freeCloudServiceAvailable;
        }
    }
}
