/*
 * Posts system notifications for incoming alarm and system messages, and clears them. A lazily
 * created singleton routes notifyAlarmMsg and notifySysMsg to the show methods. These build the
 * text, pick the activity a tap should open, and hand everything to NotificationUtils. When
 * isAppBeKilled finds no usable login state, a tap opens LoginActivity instead of a message
 * screen.
 */
package com.evderix.jcoplus.notifycation;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.velravik.sdk.R;
import com.velravik.sdk.platform.cache.DeviceDao;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SdkPaySysMsg;
import com.velravik.sdk.platform.message.system.SdkShareSysMsg;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.message.activity.AlarmMessageActivity;
import com.evderix.jcoplus.message.activity.SystemMessageActivity;
import com.evderix.jcoplus.message.model.WarningMessageType;
import com.evderix.jcoplus.message.presenter.impl.SystemMessagePresenterImpl;
import com.evderix.jcoplus.util.NotificationUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;

public class NotificationManager {

    private final static int NORMAL_PUSH_MSG_ID = 1001;
    private final static int SYS_SHARE_MSG_ID = 1004;
    private final static int SYS_PAY_MSG_ID = 1005;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile NotificationManager mInstance = null;

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        if (null == mInstance) {
            synchronized (NotificationManager.class) {
                if (null == mInstance) {
                    mInstance = new NotificationManager();
                }
            }
        }
        return mInstance;
    }

    public void notifyAlarmMsg(PushMsg pushMsg) {
        showAlarmMsgNotification(pushMsg);
    }

    public void notifySysMsg(SdkBaseSysMsg sysMsg) {
        showSysMsgNotification(sysMsg);
    }

    public void showAlarmMsgNotification(PushMsg pushMsg) {
        // A null push, or one lacking either device id, posts nothing.
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.getAlarmDeviceId()) || TextUtils.isEmpty(pushMsg.getDeviceId())) {
            return;
        }
        int warningMsgTypeStringId = WarningMessageType.getWarningMessageType(pushMsg).getRInt();
        Device device =
                DeviceCache.getInstance().getDevice(pushMsg.getDeviceId());
        // Falls back to the device saved in shared preferences when the in-memory cache has no
        // entry.
        if (device == null) {
            device = SharedPreferencesUtil.getCacheDevice(pushMsg.getDeviceId());
        }
        //共享设备不发通知
        if (device != null && device.getGetType() == GetType.SHARE_WITH_ME) {
            return;
        }
        // Name order: a known device's alias, else its device id; for an unknown device, the
        // stored name found by alarm device id, else the push's device id.
        String deviceName;
        if (device != null) {
            if (device.getAlias() != null) {
                deviceName = device.getAlias();
            } else {
                deviceName = device.getDeviceId();
            }
        } else {
            if (DeviceDao.getInstance().findDeviceById(pushMsg.getAlarmDeviceId()) != null) {
                deviceName = DeviceDao.getInstance().findDeviceById(pushMsg.getAlarmDeviceId()).getLikename();
            } else {
                deviceName = pushMsg.getDeviceId();
            }
        }
        Intent intent = new Intent();
        // Without login state the tap opens the login screen as a launcher start; otherwise the
        // alarm screen opens for the alarm device with "from" set to 1.
        if (isAppBeKilled()) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(JcoApplication.get(), LoginActivity.class);
        } else {
            intent.setAction("velravik.video.pushmsg");
            intent.putExtra("device_id", pushMsg.getAlarmDeviceId());
            intent.putExtra("from", 1);
            intent.setClass(JcoApplication.get(), AlarmMessageActivity.class);
        }
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP drops
        // activities above an existing AlarmMessageActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras, so a tap follows the newest alarm's device.
        PendingIntent pendingIntent = PendingIntent.getActivity(JcoApplication.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notification = new NotificationUtils(JcoApplication.get());
        // Title is the alarm type text, body is the device name, and every alarm passes
        // NORMAL_PUSH_MSG_ID.
        notification.sendNotification(JcoApplication.get().getString(warningMsgTypeStringId),
                deviceName, R.mipmap.ic_launcher, NORMAL_PUSH_MSG_ID, pendingIntent);
    }

    public void showSysMsgNotification(SdkBaseSysMsg sysMsg) {
        String title = JcoApplication.get().getString(com.yunantong.iosapp.R.string.msg_system_type);
        String content = SystemMessagePresenterImpl.messageContent(sysMsg);
        Intent intent = new Intent();
        if (isAppBeKilled()) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(JcoApplication.get(), LoginActivity.class);
        } else {
            intent.setAction("velravik.video.sysmsg");
            intent.setClass(JcoApplication.get(), SystemMessageActivity.class);
        }
        // Only NEW_TASK here, unlike the alarm intent, so activities above an existing
        // SystemMessageActivity are not cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(JcoApplication.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notification = new NotificationUtils(JcoApplication.get());
        // Only share and pay messages are posted, each under its own id; any other message type
        // builds the intent but shows nothing.
        if (sysMsg instanceof SdkShareSysMsg) {
            notification.sendNotification(title, content, R.mipmap.ic_launcher, SYS_SHARE_MSG_ID, pendingIntent);
        } else if (sysMsg instanceof SdkPaySysMsg) {
            notification.sendNotification(title, content, R.mipmap.ic_launcher, SYS_PAY_MSG_ID, pendingIntent);
        }
    }

    public void cancelAllNotifications() {
        android.app.NotificationManager manager = (android.app.NotificationManager) JcoApplication.get().getSystemService(JcoApplication.get().NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, alarms and system messages
        // alike.
        manager.cancelAll(); //清除全部消息通知
    }

    /**
     * True when no current user or no latest login user is cached, or when the current user's
     * account name is empty while the latest login user is still flagged as logged in.
     */
    private boolean isAppBeKilled() {
        return UserCache.getCache().getUser() == null || UserCache.getCache().getLastestLoginUser() == null
                || (TextUtils.isEmpty(UserCache.getCache().getUser().getAccountName()) && UserCache.getCache().getLastestLoginUser().isLogin());
    }
}
