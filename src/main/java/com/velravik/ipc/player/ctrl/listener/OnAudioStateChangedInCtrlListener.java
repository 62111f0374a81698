/*
 * Callback that receives a device's new audio state together with the screen position the change
 * applies to.
 */
package com.velravik.ipc.player.ctrl.listener;

import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnAudioStateChangedInCtrlListener {
	
	public void onChanged(Device device,AudioState audioState, ScreenBit screenBit);
	
}
