/*
 * Callback pair reporting that a play request or a stop request succeeded.
 */
package com.velravik.video.device.callback;

public interface OnVideoStateOkListener {
    void onPlayOk();

    void onStopOk();
}
