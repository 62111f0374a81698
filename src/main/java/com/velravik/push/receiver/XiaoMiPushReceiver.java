package com.velravik.push.receiver;

import android.content.Context;
import android.content.Intent;

import com.velravik.push.PushDog;
import com.velravik.push.PushPlatform;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.Serializable;

/**
 * Receives what the Xiaomi channel delivers and hands it to the registered PushDog, naming the
 * callback under "method" and the Xiaomi message under "msg".
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        deliver(context, "onReceiveRegisterResult", message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        deliver(context, "onReceivePassThroughMessage", message);
    }

    private static void deliver(Context context, String method, Serializable msg) {
        PushDog.deliver(context, PushPlatform.XiaoMi, new Intent().putExtra("method", method).putExtra("msg", msg));
    }
}
