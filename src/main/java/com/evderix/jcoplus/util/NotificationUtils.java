/*
 * Posts a notification through the system NotificationManager, building it one of two ways
 * depending on the Android version. sendNotification checks the SDK level. On 8.0 and later it
 * first registers the channel named by the two static constants, then builds with a channel-bound
 * Notification.Builder. Below 8.0 it uses NotificationCompat.Builder instead. Both paths turn on
 * all defaults and notify under the caller's id, sharing one manager per instance that is fetched
 * on first use.
 */
package com.evderix.jcoplus.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * android8.0以上 需要 NotifiChannel 通道
 * android8.0 以下 就正常使用
 */

public class NotificationUtils extends ContextWrapper {

    /**
     * The same id is given to the channel and to the 8.0+ builder, so the two must stay equal for
     * posts to land on the registered channel.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    private NotificationManager manager;

    public NotificationUtils(Context base) {
        super(base);
    }

    /**
     * 8.0 需要创建NotificationChannel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        //每一个频道都有唯一的一个id 和名称
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        //向notification manager 提交新的频道对象
        getManager().createNotificationChannel(channel);
    }

    /**
     * Looks the service up once and reuses it for both channel creation and posting.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, int smallIcon, PendingIntent pi) {
        // The large icon is decoded from the same resource id as the small icon.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), id)
                .setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), smallIcon));
        if (pi != null)
            builder.setContentIntent(pi);
        // This path uses the content as the ticker text, while the pre-8.0 path uses the title.
        builder.setTicker(content);
        builder.setAutoCancel(true);
        return builder;
    }

    public NotificationCompat.Builder getNotification_25(String title, String content, int smallIconRes, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(smallIconRes);
        if (pendingIntent != null)
            builder.setContentIntent(pendingIntent);
        builder.setTicker(title);
        builder.setAutoCancel(true);
        return builder;
    }

    public void sendNotification(String title, String content, int smallIcon, int notificationId, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every send; registering an id that already exists does not add a second
            // channel.
            createNotificationChannel();
            Notification notification = getChannelNotification(title, content, smallIcon, intent).build();
            // Set after build, this turns on the default sound, vibration and lights.
            notification.defaults = Notification.DEFAULT_ALL;
            getManager().notify(notificationId, notification);
        } else {
            Notification notification = getNotification_25(title, content, smallIcon, intent).build();
            notification.defaults = Notification.DEFAULT_ALL;
            getManager().notify(notificationId, notification);
        }
    }


}
