package com.velravik.video.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Sets the media volume for playback screens.
 */
public class VolumeControl {

    /**
     * Sets the music stream to percent (0..100) of its range and lets the activity's volume keys
     * act on that stream.
     */
    public static void setVolume(Activity activity, int percent) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int p = Math.max(0, Math.min(100, percent));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * p / 100, 0);
    }
}
