/*
 * Callback handing an implementer a device and the video state reported for it.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.VideoState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnVideoStateChangedListener {
    void onChanged(Device device, VideoState videoState);
}
