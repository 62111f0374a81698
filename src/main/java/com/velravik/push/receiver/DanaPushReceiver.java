package com.velravik.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velravik.push.PushDog;
import com.velravik.push.PushPlatform;

/**
 * Receives the vendor push service's own broadcasts (alarm and system messages) and hands them to
 * the registered PushDog as deliveries of the Velravik channel.
 */
public class DanaPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // A copy, so the extra added for the watcher does not change the broadcast itself.
        PushDog.deliver(context, PushPlatform.Velravik, new Intent(intent));
    }
}
