/*
 * Callback through which a device's connection state is passed to an implementer.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.ConnState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnConnStateChangedListener {
    void connect(Device device, ConnState connState);
}
