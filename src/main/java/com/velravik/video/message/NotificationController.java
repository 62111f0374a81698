/*
 * Process-wide singleton that posts and cancels three status-bar notifications: download progress,
 * a new-message alert that opens the device message screen, and a persistent running notice. Each
 * kind has its own id constant, so a later notify with that id replaces the shown one and cancel
 * removes it. The download RemoteViews is cached across progress refreshes and dropped on cancel,
 * so the next refresh builds a fresh one.
 */
package com.velravik.video.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.constants.ConfigManager;
import com.velravik.video.device.entities.Device;
import com.velravik.video.util.ActivityUtil;

public class NotificationController {
    public static final String TAG = NotificationController.class.getSimpleName();

    /**
     * Ids passed to notify and cancel. Each kind is shown at most once, because re-posting an id
     * replaces the earlier notification.
     */
    public static final int NOTIFICATION_PLATFORM = 0;
    public static final int NOTIFICATION_NEW_MESSAGE = 1;
    /**
     * 该通知在应用更新时，若正在下载，则通知栏显示更新进度条
     */
    public static final int NOTIFICATION_UPDATE_PROGRESS = 2;

    /**
     * Created by the first getInstance call; the context passed by later callers is ignored.
     */
    private static NotificationController mInstance;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private RemoteViews views;

    private NotificationController(Context context) {
        // Only the application context is kept, so the long-lived singleton does not keep the
        // caller's activity alive.
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized NotificationController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationController(context);
        }
        return mInstance;
    }

    /**
     * 刷新下载通知栏
     *
     * @param percent   百分比
     * @param totalSize 文件总大小
     */
    public void refreshDownloadAppNotify(int percent, int totalSize) {
        // The view is reused across refreshes until cancelDownloadNotification clears it.
        if (views == null) {
            views = new RemoteViews(mContext.getPackageName(), R.layout.download_notify_view);
        }
        // The maximum is 100, so percent is read as 0 to 100. For example, 42 fills 42% of the bar
        // and the label reads "42%".
        views.setProgressBar(R.id.download_progress_bar, 100, percent, false);
        // totalSize is a byte count formatted into a readable size; being an int, it cannot exceed
        // Integer.MAX_VALUE bytes.
        views.setTextViewText(R.id.file_size, Formatter.formatFileSize(mContext, totalSize));
        views.setTextViewText(R.id.file_progress, percent + "%");
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(mContext);
        mNotifyBuilder.setSmallIcon(R.drawable.notification_small_icon);
        mNotifyBuilder.setContent(views);
        mNotifyBuilder.setAutoCancel(false);
        Notification note = mNotifyBuilder.build();
        // This assignment replaces any flags the builder set. FLAG_NO_CLEAR keeps a clear-all from
        // removing the progress notice.
        note.flags = Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(NOTIFICATION_UPDATE_PROGRESS, note);
    }

    /**
     * 创建新消息通知
     */
    public void createMsgNotify(int msgType, String deviceId) {
        // The target screen gets the device id under two keys, plus the message type.
        Intent main = new Intent("com.velravik.video.action.GOTO_DEVICE_MESSAGE");
        main.putExtra("com.velravik.video.extra.DEVICE_ID", deviceId);
        main.putExtra("deviceId", deviceId);
        main.putExtra("com.velravik.video.extra.MSG_TYPE", msgType);
        String msgTypeStr;

        // The title is either the system-message string or the warning string filled with the
        // label for this message type.
        if (ConfigManager.isSystemMessage(msgType)) {
            // 系统消息
            msgTypeStr = mContext.getString(R.string.msg_system_type);
        } else {
            msgTypeStr = mContext.getString(R.string.msg_warn_type, ConfigManager.getMsgContentType(mContext, msgType));
        }

        // alias 情况下显示 alias，否则显示 deviceId
        Device device = VelravikApplication.getDevice(deviceId);
        String aliasOrDid = null;
        // A missing device or an empty alias falls back to the raw device id.
        if (device != null && !TextUtils.isEmpty(device.getAlias())) {
            aliasOrDid = device.getAlias();
        } else {
            aliasOrDid = deviceId;
        }

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(mContext);
        mNotifyBuilder.setSmallIcon(R.drawable.velravik_icon);
        mNotifyBuilder.setContentTitle(msgTypeStr);
        mNotifyBuilder.setContentText(aliasOrDid);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setTicker(new StringBuilder(msgTypeStr).append(aliasOrDid).toString());
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused with the
        // newest extras, so a tap opens the latest device and message type.
        mNotifyBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, main, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification note = mNotifyBuilder.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        note.defaults = Notification.DEFAULT_ALL;
        // Every message uses one id, so a new message replaces the previous alert instead of
        // stacking.
        mNotificationManager.notify(NOTIFICATION_NEW_MESSAGE, note);
    }

    /**
     * 取消新消息通知
     */
    public void cancelMsgNotify() {
        mNotificationManager.cancel(NOTIFICATION_NEW_MESSAGE);
    }

    /**
     * 通知栏显示登录Notification
     */
    public void showCoreNotification() {
        boolean appVisible = true;
        Intent mainIntent = new Intent();
        mainIntent.setAction("com.velravik.video.intent.action.GOTO_MAIN");
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK clears
        // the existing task first.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent reLoginIntent = new Intent();
        reLoginIntent.setAction("com.velravik.video.intent.action.LOGIN");
        reLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int icon;
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(mContext);
        int pendingIntentCode;
        String contentText;

        if (appVisible) {
            icon = R.drawable.velravik_icon;
            pendingIntentCode = 0;
            contentText = mContext.getString(R.string.app_running);
        } else {
            icon = R.drawable.velravik_icon;
            pendingIntentCode = 0;
            contentText = mContext.getString(R.string.app_disconnection);
        }
        mNotifyBuilder.setSmallIcon(icon);
        // The title is the current account name from the global preferences.
        mNotifyBuilder.setContentTitle(GlobalPrefs.getPreferences(mContext).getCurrentAccName());
        mNotifyBuilder.setContentText(contentText);
        // Ongoing, so the user cannot swipe it away.
        mNotifyBuilder.setOngoing(true);
        mNotifyBuilder.setContentIntent(appVisible ? PendingIntent.getActivity(mContext, pendingIntentCode, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(mContext, pendingIntentCode, reLoginIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification note = mNotifyBuilder.build();
        note.flags = Notification.FLAG_NO_CLEAR;
        note.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_PLATFORM, note);
    }

    /**
     * Removes the running notice while the app is in the foreground, and posts it when the app is
     * in the background.
     */
    public void refreshCoreNotification() {
        if (ActivityUtil.isAppRunningForeground(VelravikApplication.mContext)) {
            cancelLoginNotification();
        } else {
            showCoreNotification();
        }
    }

    public void cancelLoginNotification() {
        mNotificationManager.cancel(NOTIFICATION_PLATFORM);
    }

    public void cancelDownloadNotification() {
        mNotificationManager.cancel(NOTIFICATION_UPDATE_PROGRESS);
        views = null;
    }

    public void cancelAllNotification() {
        // Removes every notification this app has posted, including the three kinds above.
        mNotificationManager.cancelAll();
    }
}
