// Stand-in for the older vendor video SDK: the channel to one camera (com.velravik.sdk.device.stub.Camera) and the
// account it signs in with.
package com.velravik.video.sdk.device.entity;

import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.CmdError;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.util.HashMap;
import java.util.Map;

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

    /** Gets the decoded sound (PCM) of a live stream. */
    public interface LiveAudioReceiver extends DanaDevSession.AudioReceiver {
    }

    /** Gets the undecoded frames of a live stream. */
    public interface RawLiveVideoReceiver extends DanaDevSession.VideoRawReceiver {
    }

    /** Frame rate of the stand-in camera's streams. */
    static final int FPS = 15;
    /** The sound format of the stand-in camera: 8 kHz, 16 bit, mono. */
    static final int SAMPLE_RATE = 8000;
    static final int SAMPLE_BIT = 16;

    /** Who gets the video of each channel now. */
    private final Map<Integer, DanaDevSession.VideoRawReceiver> videoReceivers = new HashMap<>();
    /** Who gets the sound of each channel now. */
    private final Map<Integer, DanaDevSession.AudioReceiver> audioReceivers = new HashMap<>();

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
    public boolean startLiveVideo(int requestId, int channel, int quality, VelravikPlayer player, DeviceResultHandler handler) {
        return startVideo(requestId, channel, quality, player, handler);
    }

    /** Asks the connected camera for the video of a channel; its frames go to receiver undecoded. */
    public boolean startLiveVideo(int requestId, int channel, int quality, RawLiveVideoReceiver receiver, DeviceResultHandler handler) {
        return startVideo(requestId, channel, quality, receiver, handler);
    }

    private boolean startVideo(int requestId, int channel, int quality, DanaDevSession.VideoRawReceiver receiver, DeviceResultHandler handler) {
        boolean ok = connected && camera().isOnline();
        if (connected && !ok) {
            brokenOff();
        }
        DanaDevSession.VideoInfo info = new DanaDevSession.VideoInfo();
        if (ok) {
            camera().startVideo(channel, quality);
            synchronized (videoReceivers) {
                videoReceivers.put(channel, receiver);
            }
            info.fps = FPS;
            info.width = VelravikPlayer.FRAME_WIDTH;
            info.height = VelravikPlayer.FRAME_HEIGHT;
            if (receiver instanceof VelravikPlayer) {
                ((VelravikPlayer) receiver).play(deviceId, channelsShown(channel));
            } else if (receiver != null) {
                // The camera starts its stream with a key frame.
                receiver.onReceive(channel, 0, System.currentTimeMillis(), true, new byte[]{0, 0, 0, 1, 0x65});
            }
        }
        StartLiveVideoResult result = new StartLiveVideoResult(requestId, ok ? 0 : 1, info);
        answer(result, handler);
        return ok;
    }

    /** A recorder shows the channels it was set to in its one stream; a camera its one channel. */
    private int[] channelsShown(int channel) {
        int[] shown = camera().getShownChannels();
        return shown != null && shown.length > 0 && channel == 0 ? shown : new int[]{channel};
    }

    private void brokenOff() {
        // The camera went off since it was reached: the connection broke.
        connected = false;
        if (errorListener != null) {
            errorListener.onConnectionError();
        }
    }

    /** Asks for the sound of a channel; info gets its format, the player passes it to its audio callback. */
    public boolean startLiveAudio(int requestId, int channel, DanaDevSession.AudioInfo info, final VelravikPlayer player, DeviceResultHandler handler) {
        return startAudio(requestId, channel, info, new DanaDevSession.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] data) {
                player.onReceiveAudio(data);
            }
        }, handler);
    }

    public boolean startLiveAudio(int requestId, int channel, DanaDevSession.AudioInfo info, LiveAudioReceiver receiver, DeviceResultHandler handler) {
        return startAudio(requestId, channel, info, receiver, handler);
    }

    private boolean startAudio(int requestId, int channel, DanaDevSession.AudioInfo info, DanaDevSession.AudioReceiver receiver, DeviceResultHandler handler) {
        boolean ok = connected && camera().isOnline();
        if (connected && !ok) {
            brokenOff();
        }
        if (ok) {
            camera().startAudio(channel);
            synchronized (audioReceivers) {
                audioReceivers.put(channel, receiver);
            }
            if (info != null) {
                info.sampleRate = SAMPLE_RATE;
                info.sampleBit = SAMPLE_BIT;
                info.setAudioTrack(DanaDevSession.AudioTrack.MONO);
            }
        }
        answer(requestId, DeviceCmd.startAudio, ok ? 0 : 1, handler);
        return ok;
    }

    /** Opens the camera's speaker to the phone's sound on a channel. */
    public void startTalkBack(int requestId, int channel, DeviceResultHandler handler) {
        boolean ok = connected && camera().isOnline();
        if (ok) {
            camera().startTalkBack(channel);
        }
        answer(requestId, DeviceCmd.startTalkBack, ok ? 0 : 1, handler);
    }

    /** Moves the camera's head; STOP ends a move. */
    public void ptzCtrl(int requestId, int channel, PTZ ptz, DeviceResultHandler handler) {
        int error = 1;
        if (connected && ptz != null) {
            try {
                camera().ptz(toCameraPtz(ptz));
                error = 0;
            } catch (CmdError e) {
                error = codeOf(e);
            }
        }
        answer(requestId, DeviceCmd.ptzCtrl, error, handler);
    }

    private static com.velravik.sdk.device.constant.PTZ toCameraPtz(PTZ ptz) {
        switch (ptz) {
            case MOVE_UP:
                return com.velravik.sdk.device.constant.PTZ.UP;
            case MOVE_DOWN:
                return com.velravik.sdk.device.constant.PTZ.DOWN;
            case MOVE_LEFT:
                return com.velravik.sdk.device.constant.PTZ.LEFT;
            case MOVE_RIGHT:
                return com.velravik.sdk.device.constant.PTZ.RIGHT;
            default:
                return com.velravik.sdk.device.constant.PTZ.STOP;
        }
    }

    /** Turns the camera's picture. */
    public void setOrientation(int requestId, int channel, Orientation orientation, DeviceResultHandler handler) {
        int error = 1;
        if (connected && orientation != null) {
            try {
                camera().setFlip(FlipType.valueOf(orientation.name()));
                error = 0;
            } catch (CmdError e) {
                error = codeOf(e);
            }
        }
        answer(requestId, DeviceCmd.setOrientation, error, handler);
    }

    /** Tells how the camera's picture is turned. */
    public void getOrientation(int requestId, int channel, DeviceResultHandler handler) {
        Orientation orientation = connected ? Orientation.valueOf(camera().getFlip().name()) : null;
        GetOrientaionResult result = new GetOrientaionResult(requestId, connected ? 0 : 1, orientation);
        answer(result, handler);
    }

    /** Sets the quality (1..100) of the camera's video. */
    public void setVideoQuality(int requestId, int channel, int quality, DeviceResultHandler handler) {
        int error = 1;
        if (connected) {
            try {
                camera().setVideoQuality(quality);
                error = 0;
            } catch (CmdError e) {
                error = codeOf(e);
            }
        }
        answer(requestId, DeviceCmd.setVideoQuality, error, handler);
    }

    /** Sets which channels of a recorder its one stream shows, in screen order. */
    public boolean setChannel(int requestId, int[] channels, DeviceResultHandler handler) {
        int error = 1;
        if (connected && channels != null) {
            try {
                camera().showChannels(channels, channels.length);
                error = 0;
                rebindPlayers(channels);
            } catch (CmdError e) {
                error = codeOf(e);
            }
        }
        answer(requestId, DeviceCmd.setChannel, error, handler);
        return error == 0;
    }

    /**
     * Sets the layout of a recorder's stream: each row a screen, its channels in order. The stream
     * shows the channels of all rows, row by row.
     */
    public boolean setChannelAdv(int requestId, int[][] layout, DeviceResultHandler handler) {
        int count = 0;
        for (int i = 0; layout != null && i < layout.length; i++) {
            count += layout[i] == null ? 0 : layout[i].length;
        }
        int[] channels = new int[count];
        int n = 0;
        for (int i = 0; layout != null && i < layout.length; i++) {
            for (int j = 0; layout[i] != null && j < layout[i].length; j++) {
                channels[n++] = layout[i][j];
            }
        }
        return setChannel(requestId, channels, handler);
    }

    /** The stream goes on with the new channels: its players show them from the next frame. */
    private void rebindPlayers(int[] channels) {
        synchronized (videoReceivers) {
            for (DanaDevSession.VideoRawReceiver receiver : videoReceivers.values()) {
                if (receiver instanceof VelravikPlayer && !((VelravikPlayer) receiver).isPlaying()) {
                    ((VelravikPlayer) receiver).play(deviceId, channels);
                }
            }
        }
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

    public boolean stopLiveVideo(int requestId, int channel, VelravikPlayer player, DeviceResultHandler handler) {
        if (player != null) {
            player.stop(true);
        }
        return stopVideo(requestId, channel, handler);
    }

    public boolean stopLiveVideo(int requestId, int channel, RawLiveVideoReceiver receiver, DeviceResultHandler handler) {
        return stopVideo(requestId, channel, handler);
    }

    private boolean stopVideo(int requestId, int channel, DeviceResultHandler handler) {
        camera().stopVideo(channel);
        synchronized (videoReceivers) {
            if (channel == 0) {
                videoReceivers.clear();
            } else {
                videoReceivers.remove(channel);
            }
        }
        answer(requestId, DeviceCmd.stopVideo, 0, handler);
        return true;
    }

    public boolean stopLiveAudio(int requestId, int channel, DeviceResultHandler handler) {
        camera().stopAudio(channel);
        synchronized (audioReceivers) {
            if (channel == 0) {
                audioReceivers.clear();
            } else {
                audioReceivers.remove(channel);
            }
        }
        answer(requestId, DeviceCmd.stopAudio, 0, handler);
        return true;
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
        synchronized (videoReceivers) {
            videoReceivers.clear();
        }
        synchronized (audioReceivers) {
            audioReceivers.clear();
        }
        connected = false;
        answer(requestId, DeviceCmd.destroy, 0, handler);
    }

    /** The error code the camera answered with. */
    private static int codeOf(CmdError e) {
        try {
            return Integer.parseInt(e.getMessage());
        } catch (NumberFormatException notANumber) {
            return CmdError.BAD_REQUEST;
        }
    }

    private static void answer(int requestId, DeviceCmd cmd, int errorCode, DeviceResultHandler handler) {
        answer(new DeviceResult(requestId, cmd, errorCode), handler);
    }

    private static void answer(DeviceResult result, DeviceResultHandler handler) {
        int errorCode = result.getErrorCode();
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
