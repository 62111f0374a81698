/*
 * Callback pair that starts video playback at a long position or stops it.
 */
package com.velravik.video.device.callback;

public interface OnControllListener {
    void onPlayVideo(long position);

    void onStopVideo();
}
