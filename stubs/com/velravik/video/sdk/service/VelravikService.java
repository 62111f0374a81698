// Stand-in for the older vendor video SDK: the service that runs while an account is signed in.
// It listens to what the platform pushes to the account and hands each alarm to the app as the
// broadcast com.velravik.video.sdk.action.ACTION_PUSH (extra EXTRA_PUSH_MSG).
package com.velravik.video.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.stub.Platform;

public class VelravikService extends Service implements Platform.PushListener {

    public static final String ACTION_PUSH = "com.velravik.video.sdk.action.ACTION_PUSH";
    public static final String EXTRA_PUSH_MSG = "com.velravik.video.sdk.extra.EXTRA_PUSH_MSG";

    @Override
    public void onCreate() {
        super.onCreate();
        Platform.get().addPushListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Platform.get().removePushListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAlarm(PushMsg msg) {
        com.velravik.video.comm.entity.PushMsg pushMsg = new com.velravik.video.comm.entity.PushMsg();
        pushMsg.setMsgTitle(msg.getMsgType() == null ? "" : msg.getMsgType().name());
        pushMsg.setMsgBody(msg.getMsgBody());
        pushMsg.setHasRecord(msg.getRecordPath() != null && !msg.getRecordPath().isEmpty());
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_PUSH_MSG, (java.io.Serializable) pushMsg);
        sendBroadcast(intent);
    }

    @Override
    public void onSystemMessage(SdkBaseSysMsg msg) {
        // System messages are fetched by the app when it shows them.
    }
}
