// Stand-in for the vendor player SDK: base of the player's controllers. It holds the listener told
// of every stream state and reaches the device SDK's command channel and dispatchers.
package com.velravik.player.content;

import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.dispatcher.AudioDispatcher;
import com.velravik.sdk.device.dispatcher.ConnectionDispatcher;
import com.velravik.sdk.device.service.CommandService;
import com.velravik.sdk.platform.entity.device.Device;

public class MediaController {

    protected OnMediaStateChangedListener mOnMediaStateChangedListener;

    public void setOnMediaStateChangedListener(OnMediaStateChangedListener listener) {
        mOnMediaStateChangedListener = listener;
    }

    public CommandService getCommand() {
        return SdkManager.get().command();
    }

    public ConnectionDispatcher getConnectionDispatcher() {
        return SdkManager.get().cbDispatcher().connectionDispatcher();
    }

    public AudioDispatcher getAudioDispatcher() {
        return SdkManager.get().cbDispatcher().audioDispatcher();
    }

    /** Command target of the device's video stream. */
    public CmdDeviceInfo setupCmdDeviceInfo(Device device) {
        return device.getCmdDeviceInfo();
    }

    /**
     * Command target of the device's audio or talk-back stream (media true); the stand-in camera
     * takes these on the same connection as video.
     */
    public CmdDeviceInfo setupCmdDeviceInfo(Device device, boolean media) {
        return device.getCmdDeviceInfo();
    }
}
