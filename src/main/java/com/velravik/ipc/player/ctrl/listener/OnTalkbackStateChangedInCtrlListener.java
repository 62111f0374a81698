/*
 * Callback that receives a device's new talkback state together with the screen position the
 * change applies to.
 */
package com.velravik.ipc.player.ctrl.listener;

import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.video.sdk.platform.entity.Device;

public interface OnTalkbackStateChangedInCtrlListener {
	
	public void onChanged(Device device, TalkState talkState, ScreenBit screenBit);
	
	
}
