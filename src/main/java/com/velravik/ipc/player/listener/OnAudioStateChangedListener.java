/*
 * Callback that hands an implementer a device and the audio state reported for it.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.AudioState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnAudioStateChangedListener {
    void onChanged(Device device, AudioState audioState);
}
