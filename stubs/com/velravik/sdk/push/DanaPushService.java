// Stand-in for the vendor platform SDK: the vendor's own push channel. While started it passes what the platform
// pushes to the signed-in account on as broadcasts: action
// "com.velravik.video.sdk.intent.ACTION_ALARM_MSG" with a PushMsg, or
// "com.velravik.video.sdk.intent.ACTION_SYS_MSG" with an SdkBaseSysMsg, under the extra "extra_msg".
package com.velravik.sdk.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.stub.Platform;

public class DanaPushService {

    public static final String ACTION_ALARM_MSG = "com.velravik.video.sdk.intent.ACTION_ALARM_MSG";
    public static final String ACTION_SYS_MSG = "com.velravik.video.sdk.intent.ACTION_SYS_MSG";
    public static final String EXTRA_MSG = "extra_msg";

    private static Platform.PushListener listener;

    private DanaPushService() {
    }

    public static synchronized ComponentName startService(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Platform.get().removePushListener(listener);
        listener = new Platform.PushListener() {
            @Override
            public void onAlarm(PushMsg msg) {
                app.sendBroadcast(new Intent(ACTION_ALARM_MSG).putExtra(EXTRA_MSG, msg));
            }

            @Override
            public void onSystemMessage(SdkBaseSysMsg msg) {
                app.sendBroadcast(new Intent(ACTION_SYS_MSG).putExtra(EXTRA_MSG, msg));
            }
        };
        Platform.get().addPushListener(listener);
        return new ComponentName(app, DanaPushService.class);
    }

    /** True when the service was running. */
    public static synchronized boolean stopService(Context context) {
        Platform.get().removePushListener(listener);
        boolean was = listener != null;
        listener = null;
        return was;
    }
}
