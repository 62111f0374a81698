/*
 * Callback pair: one reports the selected device together with the current ScreenBit, the other a
 * new screen type together with the current ScreenBit.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnScreenSelectedListener {
    void onScreenSelected(Device device, ScreenBit nowScreenBit);

    void onScreenTypeChanged(ScreenType newScreenType, ScreenBit nowScreenBit);
}
