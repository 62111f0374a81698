/*
 * Callback passing a device, its zoom state and a float zoom factor to an implementer.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.ZoomState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnZoomStateChangedListener {
    void onChanged(Device device, ZoomState zoomState, float factor);
}
