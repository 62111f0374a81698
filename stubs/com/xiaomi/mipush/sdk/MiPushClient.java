// Stand-in for the Xiaomi push SDK: registers the app with Xiaomi's push channel. The register
// result, and afterwards every alarm and system message the platform pushes to the signed-in
// account, reach the app's PushMessageReceiver as broadcasts, the messages as the JSON the platform
// sends through Xiaomi. Xiaomi's servers pass a message on DELIVERY_DELAY ms after the platform
// sent it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SdkShareSysMsg;
import com.velravik.sdk.platform.stub.Platform;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    /** Result code of a register refused for a missing app id or key. */
    public static final long ERROR_INVALID_APP = 70000001L;
    public static final long DELIVERY_DELAY = 500L;

    private static Platform.PushListener listener;
    private static String regId;

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            send(app, new MiPushCommandMessage(COMMAND_REGISTER, null, ERROR_INVALID_APP, "invalid app id or key"));
            return;
        }
        if (regId == null) {
            // The reg id is a random UUID made in the process and kept until the process ends,
            // unlike the Xiaomi push SDK, whose reg id comes from Xiaomi's servers.
            regId = UUID.randomUUID().toString();
        }
        Platform.get().removePushListener(listener);
        // Messages reach the receiver from the platform's in-process push listener, unlike the
        // Xiaomi push SDK, which gets them from Xiaomi's servers over the network.
        listener = new Platform.PushListener() {
            @Override
            public void onAlarm(PushMsg msg) {
                JsonObject body = new JsonObject();
                body.addProperty("alert_type", msg.getMsgType() == null ? 0 : msg.getMsgType().getNum());
                body.addProperty("alert_device_id", msg.getAlarmDeviceId());
                pass(app, 1, msg.getPushId(), msg.getMsgId(), msg.getCreateTime(), body);
            }

            @Override
            public void onSystemMessage(SdkBaseSysMsg msg) {
                JsonObject body = new JsonObject();
                body.addProperty("alert_type", msg.msgType == null ? 0 : msg.msgType.getNum());
                body.addProperty("alert_device_id", msg instanceof SdkShareSysMsg ? ((SdkShareSysMsg) msg).deviceId : "");
                pass(app, 2, msg.msgId, msg.msgId, msg.createTime, body);
            }
        };
        Platform.get().addPushListener(listener);
        send(app, new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0, null));
    }

    public static synchronized void unregisterPush(Context context) {
        Platform.get().removePushListener(listener);
        listener = null;
    }

    private static void pass(final Context app, int msgType, String receiverId, String msgId, long createTime,
                             JsonObject body) {
        JsonObject json = new JsonObject();
        json.addProperty("msg_type", msgType);
        json.addProperty("receiver_id", receiverId);
        json.addProperty("msg_id", msgId);
        json.addProperty("create_time", createTime);
        json.add("msg_body", body);
        final MiPushMessage message = new MiPushMessage(msgId, json.toString());
        // Delivery always follows after the fixed DELIVERY_DELAY, unlike the Xiaomi push SDK,
        // where the wait depends on the network and Xiaomi's servers.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                send(app, message);
            }
        }, DELIVERY_DELAY);
    }

    private static void send(Context app, Serializable msg) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MSG, msg));
    }
}
