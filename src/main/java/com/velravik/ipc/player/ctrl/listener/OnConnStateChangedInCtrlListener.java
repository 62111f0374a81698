/*
 * Callback that reports a device's connection state change along with the screen position it
 * belongs to.
 */
package com.velravik.ipc.player.ctrl.listener;

import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnConnStateChangedInCtrlListener {
	public void connect(Device device,ConnState connState, ScreenBit screenBit);
	
	
}
