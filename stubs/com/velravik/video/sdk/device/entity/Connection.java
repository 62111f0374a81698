// Stand-in for the older vendor video SDK: the channel to one camera (com.velravik.sdk.device.stub.Camera) and the
// account it signs in with.
package com.velravik.video.sdk.device.entity;

import com.velravik.sdk.device.stub.Camera;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.player.VelravikPlayer;

public class Connection {

    private final String deviceId;
    private String username;
    private String password;
    private boolean connected;
    private OnConnectionErrorListener errorListener;

    /** Told when an open connection breaks. */
    public interface OnConnectionErrorListener {
        void onConnectionError();
    }

    public Connection(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOnlineAccessAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    Camera camera() {
        return Camera.of(deviceId);
    }

    /** Reaches the camera: fails with error 1 while it is offline. */
    public void connect(int requestId, DeviceResultHandler handler) {
        connected = camera().isOnline();
        answer(requestId, DeviceCmd.connect, connected ? 0 : 1, handler);
    }

    public void liveConnect(int requestId, DeviceResultHandler handler) {
        connect(requestId, handler);
    }

    /** Asks the connected camera for the video of a channel and binds it to the player. */
    public void startLiveVideo(int requestId, int channel, int quality, VelravikPlayer player, DeviceResultHandler handler) {
        boolean ok = connected && camera().isOnline();
        if (connected && !ok) {
            // The camera went off since it was reached: the connection broke.
            connected = false;
            if (errorListener != null) {
                errorListener.onConnectionError();
            }
        }
        if (ok) {
            camera().startVideo(channel, quality);
            player.play(deviceId, new int[]{channel});
        }
        answer(requestId, DeviceCmd.startVideo, ok ? 0 : 1, handler);
    }

    /** Sends a piece of the phone's sound to the camera's speaker. */
    public void sendTalkBackData(int channel, byte[] data) {
        if (connected) {
            camera().hearTalkBack(channel, data.length);
        }
    }

    public void setOnConnectionErrorListener(OnConnectionErrorListener listener) {
        errorListener = listener;
    }

    public void stopLiveVideo(int requestId, int channel, VelravikPlayer player, DeviceResultHandler handler) {
        camera().stopVideo(channel);
        player.stop(true);
        answer(requestId, DeviceCmd.stopVideo, 0, handler);
    }

    public void stopLiveAudio(int requestId, int channel, DeviceResultHandler handler) {
        camera().stopAudio(channel);
        answer(requestId, DeviceCmd.stopAudio, 0, handler);
    }

    public void stopTalkBack(int requestId, int channel, DeviceResultHandler handler) {
        camera().stopTalkBack(channel);
        answer(requestId, DeviceCmd.stopTalkBack, 0, handler);
    }

    /** Nothing records through this stand-in yet, so there is no recording to end. */
    public void stopRecordForLiveVideo() {
    }

    /** Closes the connection: every stream of the camera stops. */
    public void destroy(int requestId, DeviceResultHandler handler) {
        Camera camera = camera();
        camera.stopVideo(0);
        camera.stopAudio(0);
        camera.stopTalkBack(0);
        connected = false;
        answer(requestId, DeviceCmd.destroy, 0, handler);
    }

    private static void answer(int requestId, DeviceCmd cmd, int errorCode, DeviceResultHandler handler) {
        DeviceResult result = new DeviceResult(requestId, cmd, errorCode);
        if (handler == null) {
            return;
        }
        if (errorCode == 0) {
            handler.onSuccess(result);
        } else {
            handler.onFailure(result, errorCode);
        }
    }
}
