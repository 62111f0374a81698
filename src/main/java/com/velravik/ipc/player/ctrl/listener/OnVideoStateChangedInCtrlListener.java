/*
 * Callback that receives a device's new video state together with the screen position the change
 * applies to.
 */
package com.velravik.ipc.player.ctrl.listener;

import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnVideoStateChangedInCtrlListener {
	
	public void onChanged(Device device, VideoState videoState, ScreenBit screenBit);
	
}
