/*
 * Callback handing an implementer a device and the talkback state reported for it.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.TalkState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnTalkbackStateChangedListener {
    void onChanged(Device device, TalkState talkbackState);
}
