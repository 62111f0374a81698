/*
 * Completion callbacks for play and stop. Stop also reports a boolean result.
 */
package com.evderix.jcoplus.device.listener;

public interface OnVideoStateOkListener {
    void onPlayOk();

    void onStopOk(boolean result);
}
