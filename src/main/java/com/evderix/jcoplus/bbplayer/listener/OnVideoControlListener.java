/*
 * Listener for video control actions: start, error, completion, back, full screen, retry with an
 * error code, and saving to album.
 */
package com.evderix.jcoplus.bbplayer.listener;

public interface OnVideoControlListener {

    void onStartPlay();

    void onError();

    void onCompletion();

    void onBack();

    void onFullScreen();

    void onRetry(int errorCode);

    void onSaveVideoToAlbum();
}
