// Stand-in for the Xiaomi push SDK: the base of the app's receiver of Xiaomi pushes, declared in
// the manifest for ACTION_RECEIVE_MESSAGE. It hands each delivery (a MiPushCommandMessage or a
// MiPushMessage under the extra "msg") to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_MSG = "msg";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Serializable msg = intent.getSerializableExtra(EXTRA_MSG);
        if (msg instanceof MiPushCommandMessage) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) msg);
        } else if (msg instanceof MiPushMessage) {
            onReceivePassThroughMessage(context, (MiPushMessage) msg);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
