package com.evderix.jcoplus.device.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Routes the device sound by priority: a wired headset first, then a Bluetooth headset, else the
 * loudspeaker. While registered, it follows headsets being plugged in or out.
 */
public class AudioRouteManager {
    private final Context mContext;
    private final AudioManager mAudioManager;
    private boolean mRegistered;

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeFollowPriority();
        }
    };

    public AudioRouteManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets the route for the headsets present now.
     */
    @SuppressWarnings("deprecation")
    public void changeFollowPriority() {
        if (mAudioManager == null) {
            return;
        }
        boolean headset = mAudioManager.isWiredHeadsetOn()
                || mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn();
        mAudioManager.setSpeakerphoneOn(!headset);
    }

    /**
     * Starts following headset changes; a second call does nothing.
     */
    public synchronized void registerHeadsetBroadcastReceiver() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        if (Build.VERSION.SDK_INT >= 33) {
            // Only the system sends these, so the receiver need not be open to other apps.
            mContext.registerReceiver(mHeadsetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mHeadsetReceiver, filter);
        }
        mRegistered = true;
    }

    /**
     * Stops following headset changes; safe to call when not registered.
     */
    public synchronized void unregisterHeadsetBroadcastReceiver() {
        if (!mRegistered) {
            return;
        }
        mRegistered = false;
        try {
            mContext.unregisterReceiver(mHeadsetReceiver);
        } catch (IllegalArgumentException ignored) {
            // already gone
        }
    }
}
