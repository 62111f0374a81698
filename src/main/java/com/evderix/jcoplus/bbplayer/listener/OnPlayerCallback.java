/*
 * Callback interface that passes on MediaPlayer events (completion, size change, error, buffering
 * progress, prepared) and also reports player state changes as an int and loading changes as a
 * boolean.
 */
package com.evderix.jcoplus.bbplayer.listener;

import android.media.MediaPlayer;

/**
 * 播放器的回调
 */

public interface OnPlayerCallback {
    void onCompletion(MediaPlayer mediaPlayer);

    void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);

    void onError(MediaPlayer mediaPlayer, int handle, int errorCode);

    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    void onPrepared(MediaPlayer mp);

    void onStateChanged(int state);

    void onLoadingChanged(boolean isLoading);
}
