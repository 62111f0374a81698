// Stand-in for the older vendor video SDK: the channel to one camera (com.velravik.sdk.device.stub.Camera) and the
// account it signs in with.
package com.velravik.video.sdk.device.entity;

import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.CmdError;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.player.SPlayer;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaRecordWriter;
import com.velravik.video.jni.Decoder;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetIrregularLayoutInfoResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.player.VelravikPlayer;

import com.velravik.sdk.device.bean.ApWifiInfo;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.constant.DnsType;
import com.velravik.sdk.device.constant.IpType;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.device.service.request.SetAlarmRequest;
import com.velravik.sdk.device.service.request.SetNetInfoRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.request.SetWifiRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.device.service.response.GetNetInfoResponse;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.GetBatteryStatusResponse;
import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;
import com.velravik.video.sdk.device.extend.DeviceExtendJsonResultHandler;
import com.velravik.video.sdk.device.extend.dv.BatteryType;
import com.velravik.video.sdk.device.extend.dv.DvGetBatteryStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetSdStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetSignalStatusResult;
import com.velravik.video.sdk.device.extend.dv.SignalType;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.constant.PowerFrequency;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.device.result.GetNetInfoResult;
import com.velravik.video.sdk.device.result.GetPowerFrequencyResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.GetWifiListResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    /** Whether the card's playback of each channel is paused. */
    private final Map<Integer, Boolean> sdPaused = new HashMap<>();
    /** Where the live (or card) video is being recorded; null while nothing records. */
    private DanaRecordWriter recordWriter;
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
                // The camera starts its stream with a key frame (format 1: H.264).
                byte[] frame = Decoder.encodeFrame(SPlayer.makeFrame(deviceId, "channel " + channel));
                receiver.onReceive(channel, 1, System.currentTimeMillis(), true, frame);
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

    /** Whether the connection is open, and the quality the camera streams with. */
    public ConnectionInfo getConnectionInfo() {
        return new ConnectionInfo(connected, camera().getVideoQuality());
    }

    /** RUNNING while the connection is open, IDLE otherwise. */
    public OperationState getConnectionOptState() {
        return connected ? OperationState.RUNNING : OperationState.IDLE;
    }

    /** RUNNING while some channel's video goes to a receiver, IDLE otherwise. */
    public OperationState getVideoOptState() {
        synchronized (videoReceivers) {
            return connected && !videoReceivers.isEmpty() ? OperationState.RUNNING : OperationState.IDLE;
        }
    }

    /**
     * The layout of a recorder that shows its channels in regions of different sizes: channel 1
     * large over two by two cells, the next five channels around it.
     */
    public boolean getIrregularLayoutInfo(int requestId, int quality, DeviceResultHandler handler) {
        if (!connected) {
            answer(new GetIrregularLayoutInfoResult(requestId, 1, null), handler);
            return false;
        }
        int[][] layout = {{1, 1, 2}, {1, 1, 3}, {4, 5, 6}};
        answer(new GetIrregularLayoutInfoResult(requestId, 0, new IrregularLayoutInfo(layout)), handler);
        return true;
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

    /** Writes the live video into a record file (DanaRecordWriter) until stopRecordForLiveVideo. */
    public void startRecordForLiveVideo(String savePath) {
        synchronized (videoReceivers) {
            endRecording();
            DanaRecordWriter writer = new DanaRecordWriter();
            if (connected && !videoReceivers.isEmpty() && writer.init(savePath)) {
                recordWriter = writer;
                writeShownFrame();
            }
        }
    }

    public void stopRecordForLiveVideo() {
        synchronized (videoReceivers) {
            endRecording();
        }
    }

    /** Ends a recording of the card's playback; the same writer as the live one. */
    public void stopRecordForSDPlay() {
        synchronized (videoReceivers) {
            endRecording();
        }
    }

    /** The recording ends with the frame now shown, so it lasts as long as it ran. */
    private void endRecording() {
        if (recordWriter != null) {
            writeShownFrame();
            recordWriter.destroy();
            recordWriter = null;
        }
    }

    private void writeShownFrame() {
        byte[] frame = Decoder.encodeFrame(SPlayer.makeFrame(deviceId, "record"));
        recordWriter.writeVideoData(System.currentTimeMillis(), frame, frame.length, true);
    }

    /**
     * Plays the camera's card from startTime (ms, or s) on a channel: the picture goes to
     * videoReceiver, the sound to audioReceiver. Fails when the card holds nothing then.
     */
    public void recordPlayByVideoRaw(int requestId, int channel, long startTime, DanaDevSession.VideoRawReceiver videoReceiver,
                                     DanaDevSession.AudioReceiver audioReceiver, DeviceResultHandler handler) {
        int error = 1;
        if (connected) {
            long seconds = startTime > 100000000000L ? startTime / 1000 : startTime;
            try {
                camera().playRecord(channel, seconds);
                error = 0;
                synchronized (sdPaused) {
                    sdPaused.put(channel, false);
                }
                if (videoReceiver instanceof VelravikPlayer) {
                    ((VelravikPlayer) videoReceiver).play(deviceId, new int[]{channel});
                } else if (videoReceiver != null) {
                    byte[] frame = Decoder.encodeFrame(SPlayer.makeFrame(deviceId, "card " + seconds));
                    videoReceiver.onReceive(channel, 1, startTime, true, frame);
                }
            } catch (CmdError e) {
                error = codeOf(e);
            }
        }
        answer(requestId, DeviceCmd.recordPlay, error, handler);
    }

    /** Pauses or goes on with the card's playback of a channel. */
    public void recordAction(int requestId, int channel, RecordAction action, DeviceResultHandler handler) {
        boolean playing = camera().playingRecordFrom() >= 0;
        if (playing && action != null) {
            synchronized (sdPaused) {
                sdPaused.put(channel, action == RecordAction.PAUSE);
            }
        }
        answer(requestId, DeviceCmd.recordAction, playing && action != null ? 0 : 1, handler);
    }

    /** Ends the card's playback of a channel. */
    public void recordStop(int requestId, int channel, DeviceResultHandler handler) {
        camera().stopPlayRecord(channel);
        synchronized (sdPaused) {
            sdPaused.remove(channel);
        }
        answer(requestId, DeviceCmd.recordStop, 0, handler);
    }

    /** Closes the connection: every stream of the camera stops. */
    public void destroy(int requestId, DeviceResultHandler handler) {
        Camera camera = camera();
        camera.stopVideo(0);
        camera.stopAudio(0);
        camera.stopTalkBack(0);
        synchronized (videoReceivers) {
            endRecording();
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

    // ---- search and settings: read from and written to the camera stand-in ---------------------

    /** The result of one settings command on the camera. */
    private interface CameraCall {
        DeviceResult on(Camera camera, int requestId) throws CmdError;
    }

    /**
     * Runs a settings command on the camera: error 1 while it is offline, the camera's error code
     * when it refuses, else the call's result.
     */
    private void command(int requestId, DeviceCmd cmd, DeviceResultHandler handler, CameraCall call) {
        Camera camera = camera();
        DeviceResult result;
        if (!camera.isOnline()) {
            result = new DeviceResult(requestId, cmd, 1);
        } else {
            try {
                result = call.on(camera, requestId);
                if (result == null) {
                    result = new DeviceResult(requestId, cmd, 0);
                }
            } catch (CmdError e) {
                result = new DeviceResult(requestId, cmd, codeOf(e));
            }
        }
        answer(result, handler);
    }

    /**
     * Searches the phone's network: every camera switched on in it (Camera.powerOn) of the asked type
     * (ALL for any) is found, with the address it holds. The stand-in cameras are single-channel IPCs.
     */
    public static void searchLanDevice(int requestId, DeviceType deviceType, DeviceResultHandler handler) {
        List<String> ids = Camera.startLanSearch();
        Camera.stopLanSearch();
        List<LanDevice> found = new ArrayList<LanDevice>();
        if (deviceType == null || deviceType == DeviceType.ALL || deviceType == DeviceType.IPC) {
            for (String id : ids) {
                GetNetInfoResponse net = Camera.of(id).getNetInfo();
                found.add(new FoundLanDevice(id, DeviceType.IPC, 1, net.getIpaddr(), net.getNetmask()));
            }
        }
        answer(new SearchLanDeviceResult(requestId, found), handler);
    }

    public void getNetInfo(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getNetInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                GetNetInfoResponse response = camera.getNetInfo();
                NetInfo info = new NetInfo();
                info.setIpType(response.getIp_type() == IpType.MANUAL ? DhcpType.MANUAL : DhcpType.DHCP);
                info.setIp(response.getIpaddr());
                info.setNetmask(response.getNetmask());
                info.setGateway(response.getGateway());
                info.setDnsType(response.getDns_type() == DnsType.MANUAL ? DhcpType.MANUAL : DhcpType.DHCP);
                info.setDns1(response.getDns_name1());
                info.setDns2(response.getDns_name2());
                info.setPort(response.getHttp_port());
                return new GetNetInfoResult(requestId, info);
            }
        });
    }

    public void setNetInfo(int requestId, int channel, final NetInfo netInfo, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.setNetInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                if (netInfo == null) {
                    throw new CmdError(CmdError.BAD_REQUEST, "no net info");
                }
                SetNetInfoRequest request = new SetNetInfoRequest();
                request.setIp_type(netInfo.getIpType() == DhcpType.MANUAL ? IpType.MANUAL : IpType.DHCP);
                request.setIpaddr(netInfo.getIp());
                request.setNetmask(netInfo.getNetmask());
                request.setGateway(netInfo.getGateway());
                request.setDns_type(netInfo.getDnsType() == DhcpType.MANUAL ? DnsType.MANUAL : DnsType.DHCP);
                request.setDns_name1(netInfo.getDns1());
                request.setDns_name2(netInfo.getDns2());
                request.setHttp_port(netInfo.getPort());
                camera.setNetInfo(request);
                return null;
            }
        });
    }

    public void getTimeInfo(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getTimeInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                GetTimeResponse response = camera.getTime();
                TimeInfo info = new TimeInfo();
                info.setNowTime(response.getNow_time());
                info.setTimeZone(response.getTime_zone());
                return new GetTimeInfoResult(requestId, info);
            }
        });
    }

    public void setTimeInfo(int requestId, int channel, final TimeInfo timeInfo, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.setTimeInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                if (timeInfo == null) {
                    throw new CmdError(CmdError.BAD_REQUEST, "no time info");
                }
                SetTimeRequest request = new SetTimeRequest();
                request.setNow_time(timeInfo.getNowTime());
                request.setTime_zone(timeInfo.getTimeZoneName());
                request.setHas_ntp_server1(timeInfo.getNtpServer1() != null);
                request.setNtp_server1(timeInfo.getNtpServer1());
                request.setHas_ntp_server2(timeInfo.getNtpServer2() != null);
                request.setNtp_server2(timeInfo.getNtpServer2());
                camera.setTime(request);
                return null;
            }
        });
    }

    /** The network the camera is on, with its signal as the camera sees it (0 when out of sight). */
    public void getWifiInfo(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getWifiInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                String essid = camera.getWifi().getEssid();
                WifiInfo info = new WifiInfo(essid, WifiEnctype.NONE, 0);
                for (ApWifiInfo ap : camera.getWifiAp().getWifi_list()) {
                    if (ap.getEssid().equals(essid)) {
                        info = wifiInfoOf(ap);
                    }
                }
                return new GetWifiInfoResult(requestId, info);
            }
        });
    }

    public void getWifiList(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getWifiList, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                List<WifiInfo> list = new ArrayList<WifiInfo>();
                for (ApWifiInfo ap : camera.getWifiAp().getWifi_list()) {
                    list.add(wifiInfoOf(ap));
                }
                return new GetWifiListResult(requestId, list);
            }
        });
    }

    /** enc_type of the camera: 0 open, 1 WEP, 2 WPA, 3 WPA2. */
    private static WifiInfo wifiInfoOf(ApWifiInfo ap) {
        WifiEnctype[] types = WifiEnctype.values();
        WifiEnctype type = ap.getEnc_type() >= 0 && ap.getEnc_type() < types.length ? types[ap.getEnc_type()] : WifiEnctype.WPA2_PSK;
        return new WifiInfo(ap.getEssid(), type, ap.getQuality());
    }

    /** The camera joins the network with the given key; the connection drops while it switches. */
    public void setWifiInfo(int requestId, int channel, final WifiInfo wifiInfo, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.setWifiInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                if (wifiInfo == null) {
                    throw new CmdError(CmdError.BAD_REQUEST, "no wifi info");
                }
                SetWifiRequest request = new SetWifiRequest();
                request.setEssid(wifiInfo.getSsid());
                request.setAuth_key(wifiInfo.getAuthKey());
                request.setEnc_type(wifiInfo.getEncType() == null ? 0 : wifiInfo.getEncType().ordinal());
                camera.setWifi(request);
                return null;
            }
        });
    }

    public void getPowerFrequency(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getPowerFrequency, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                return new GetPowerFrequencyResult(requestId, PowerFrequency.valueOf(camera.getPowerFrequency().name()));
            }
        });
    }

    public void setPowerFrequency(int requestId, int channel, final PowerFrequency frequency, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.setPowerFrequency, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                camera.setPowerFrequency(frequency == null ? null
                        : com.velravik.sdk.device.constant.PowerFrequency.valueOf(frequency.name()));
                return null;
            }
        });
    }

    /** The channel's plans; the older SDK's week runs Monday (index 0) to Sunday (index 6). */
    public void getRecordPlan(int requestId, final int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getRecordPlan, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                List<RecordPlan> plans = new ArrayList<RecordPlan>();
                for (com.velravik.sdk.device.bean.RecordPlan held : camera.getRecordPlans(channel).getRec_plans()) {
                    RecordPlan plan = new RecordPlan();
                    plan.setRecordNo(held.getRecord_no());
                    plan.setStartTime(held.getStart_time());
                    plan.setEndTime(held.getEnd_time());
                    boolean[] week = new boolean[7];
                    if (held.getWeek() != null) {
                        for (Weekday day : held.getWeek()) {
                            week[day.getDayValue() - 1] = true;
                        }
                    }
                    plan.setWeek(week);
                    plan.setStatus(held.isStatus_open() ? RecordPlanState.OPEN : RecordPlanState.CLOSE);
                    plans.add(plan);
                }
                return new GetRecordPlanResult(requestId, plans);
            }
        });
    }

    /** Replaces the channel's plan with the same number, or adds it. */
    public void setRecordPlan(int requestId, final int channel, final RecordPlan recordPlan, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.setRecordPlan, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                if (recordPlan == null) {
                    throw new CmdError(CmdError.BAD_REQUEST, "no record plan");
                }
                com.velravik.sdk.device.bean.RecordPlan plan = new com.velravik.sdk.device.bean.RecordPlan();
                plan.setRecord_no(recordPlan.getRecordNo());
                plan.setStart_time(recordPlan.getStartTime());
                plan.setEnd_time(recordPlan.getEndTime());
                List<Weekday> week = new ArrayList<Weekday>();
                boolean[] days = recordPlan.getWeek();
                for (int i = 0; days != null && i < days.length && i < 7; i++) {
                    if (days[i]) {
                        week.add(Weekday.getWeekday(i + 1));
                    }
                }
                plan.setWeek(week);
                plan.setStatus_open(recordPlan.getStatus() != RecordPlanState.CLOSE);
                camera.setRecordPlan(channel, plan);
                return null;
            }
        });
    }

    /** Motion level per channel and the camera's sound level, 0 (off) .. 3 (high). */
    public void getAlarmInfo(int requestId, final int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getAlarmInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                AlarmInfo info = new AlarmInfo();
                info.setMotionDetect(camera.getAlarm(channel).getMotion_detection().getIntVal());
                info.setSoundDetect(camera.getSoundLevel());
                return new GetAlarmInfoResult(requestId, info);
            }
        });
    }

    /** Sets the channel's motion level and the sound level; the camera's other alarms stay as they are. */
    public void setAlarmInfo(int requestId, final int channel, final AlarmInfo alarmInfo, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.setAlarmInfo, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                if (alarmInfo == null) {
                    throw new CmdError(CmdError.BAD_REQUEST, "no alarm info");
                }
                GetAlarmResponse now = camera.getAlarm(channel);
                SetAlarmRequest request = new SetAlarmRequest();
                request.setCh_no(channel);
                request.setMotion_detection(AlarmLevel.getAlarmLevel(alarmInfo.getMotionDetect()));
                request.setOpeni2o_detection(now.getOpeni2o_detection());
                request.setOpensound_detection(now.getOpensound_detection());
                request.setShadow_detection(now.getShadow_detection());
                request.setSmoke_detection(now.getSmoke_detection());
                request.setOther_detection(now.getOther_detection());
                camera.setAlarm(request);
                camera.setSoundLevel(alarmInfo.getSoundDetect());
                return null;
            }
        });
    }

    /** The camera restarts; its streams end and the connection drops while it does. */
    public void reboot(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.reboot, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                camera.reboot();
                connected = false;
                return null;
            }
        });
    }

    /** The camera takes its factory settings back and restarts. */
    public void factoryReset(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.factoryReset, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                camera.factoryReset();
                connected = false;
                return null;
            }
        });
    }

    /** Empties the camera's SD card; fails while no card is in. */
    public void formatSdcard(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.formatSdcard, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                camera.sdFormat();
                return null;
            }
        });
    }

    // ---- extended commands of a dash camera (DV) ------------------------------------------------

    /** The result of one extended command on the camera. */
    private interface ExtendCall {
        DeviceExtendJsonResult on(Camera camera, int requestId) throws CmdError;
    }

    /** Runs an extended command on the camera with that id: error 1 while it is offline. */
    private static void extend(int requestId, String deviceId, DeviceExtendJsonResultHandler handler, ExtendCall call) {
        Camera camera = Camera.of(deviceId);
        DeviceExtendJsonResult result;
        if (!camera.isOnline()) {
            result = new DeviceExtendJsonResult(requestId, 1);
        } else {
            try {
                result = call.on(camera, requestId);
                if (result == null) {
                    result = new DeviceExtendJsonResult(requestId, 0);
                }
            } catch (CmdError e) {
                result = new DeviceExtendJsonResult(requestId, codeOf(e));
            }
        }
        if (handler == null) {
            return;
        }
        if (result.getErrorCode() == 0) {
            handler.onSuccess(result);
        } else {
            handler.onFailure(result, result.getErrorCode());
        }
    }

    /** The camera's Wi-Fi signal (percent, best 100) on the network it is on; 0 when it sees that network no more. */
    public void dvGetSignalStatus(int requestId, String deviceId, int channel, DeviceExtendJsonResultHandler handler) {
        extend(requestId, deviceId, handler, new ExtendCall() {
            @Override
            public DeviceExtendJsonResult on(Camera camera, int requestId) {
                String essid = camera.getWifi().getEssid();
                int quality = 0;
                for (ApWifiInfo ap : camera.getWifiAp().getWifi_list()) {
                    if (ap.getEssid().equals(essid)) {
                        quality = ap.getQuality();
                    }
                }
                return new DvGetSignalStatusResult(requestId, SignalType.WIFI, quality, 100);
            }
        });
    }

    /** On its battery: the charge left in percent; else mains power. */
    public void dvGetBatteryStatus(int requestId, String deviceId, int channel, DeviceExtendJsonResultHandler handler) {
        extend(requestId, deviceId, handler, new ExtendCall() {
            @Override
            public DeviceExtendJsonResult on(Camera camera, int requestId) throws CmdError {
                if (!camera.hasBattery()) {
                    return new DvGetBatteryStatusResult(requestId, BatteryType.POWER, 100);
                }
                GetBatteryStatusResponse battery = camera.getBattery();
                int percent = battery.getBattery_size() <= 0 ? 0
                        : (int) (battery.getBattery_free() * 100L / battery.getBattery_size());
                return new DvGetBatteryStatusResult(requestId, BatteryType.BATTREY, percent);
            }
        });
    }

    /** The card's size and free space in MB; fails while no card is in. */
    public void dvGetSdStatus(int requestId, String deviceId, int channel, DeviceExtendJsonResultHandler handler) {
        extend(requestId, deviceId, handler, new ExtendCall() {
            @Override
            public DeviceExtendJsonResult on(Camera camera, int requestId) throws CmdError {
                if (camera.getSdcStatus().getSdc_status() != 1) {
                    throw new CmdError(CmdError.NOT_SUPPORTED, "no SD card");
                }
                GetBaseInfoResponse info = camera.getBaseInfo();
                return new DvGetSdStatusResult(requestId, info.getSdc_size() / (1024 * 1024),
                        info.getSdc_free() / (1024 * 1024));
            }
        });
    }

    /** OPEN starts the camera's own recording to its card, CLOSE ends it and keeps the clip. */
    public void dvControlRecord(int requestId, String deviceId, int channel,
                                final com.velravik.video.sdk.device.extend.dv.RecordAction action,
                                DeviceExtendJsonResultHandler handler) {
        extend(requestId, deviceId, handler, new ExtendCall() {
            @Override
            public DeviceExtendJsonResult on(Camera camera, int requestId) throws CmdError {
                if (action == com.velravik.video.sdk.device.extend.dv.RecordAction.OPEN) {
                    camera.startOwnRecording();
                } else if (action == com.velravik.video.sdk.device.extend.dv.RecordAction.CLOSE) {
                    camera.stopOwnRecording();
                } else {
                    throw new CmdError(CmdError.BAD_REQUEST, "no record action");
                }
                return null;
            }
        });
    }

    /** The camera takes a picture onto its card. */
    public void dvSnapshot(int requestId, String deviceId, int channel, DeviceExtendJsonResultHandler handler) {
        extend(requestId, deviceId, handler, new ExtendCall() {
            @Override
            public DeviceExtendJsonResult on(Camera camera, int requestId) throws CmdError {
                camera.takeSnapshot();
                return null;
            }
        });
    }

    /** Every connection made in this process (weakly held), so the SDK can close the ones left unsafe. */
    private static final java.util.Set<Connection> ALL =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Connection, Boolean>());

    {
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /**
     * Closes the connections still marked open whose camera can no longer be reached (gone off line
     * since it was reached): their streams can't be trusted; each one's error listener hears of it.
     */
    public static void disconnectUnsafeConnections() {
        java.util.List<Connection> open = new java.util.ArrayList<Connection>();
        synchronized (ALL) {
            open.addAll(ALL);
        }
        for (Connection c : open) {
            if (c.connected && !c.camera().isOnline()) {
                Camera camera = c.camera();
                camera.stopVideo(0);
                camera.stopAudio(0);
                camera.stopTalkBack(0);
                synchronized (c.videoReceivers) {
                    c.videoReceivers.clear();
                }
                synchronized (c.audioReceivers) {
                    c.audioReceivers.clear();
                }
                c.brokenOff();
            }
        }
    }

    // ---- the camera's SD card: its recordings, played back to the phone -------------------------

    /** Up to count recordings of the card, oldest first, that end after lastTime (ms). */
    public void getRecordList(int requestId, final int channel, final long lastTime,
                              com.velravik.video.sdk.device.constant.RecordListGetType getType, final int count,
                              DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getRecordList, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                com.velravik.sdk.device.service.request.RecordListRequest request =
                        new com.velravik.sdk.device.service.request.RecordListRequest();
                request.setCh_no(channel);
                request.setGet_num(count);
                request.setGet_type(1);
                request.setLast_time(lastTime / 1000L);
                List<RecordInfo> records = new ArrayList<RecordInfo>();
                for (com.velravik.sdk.device.bean.RecordInfo held : camera.recordList(request).getRec_lists()) {
                    records.add(new RecordInfo(held.getStart_time() * 1000L, held.getLength() * 1000L,
                            held.getRecord_type() == 2 ? com.velravik.video.sdk.device.constant.RecordType.ALARM
                                    : com.velravik.video.sdk.device.constant.RecordType.PLAN));
                }
                return new com.velravik.video.sdk.device.result.GetRecordListResult(requestId, records);
            }
        });
    }

    /** The camera's firmware and its card's size and free space (MB; 0 without a card). */
    public void getDeviceDetail(int requestId, int channel, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.getDeviceDetail, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) {
                com.velravik.sdk.device.service.response.GetBaseInfoResponse base = camera.getBaseInfo();
                long mb = 1024L * 1024L;
                return new com.velravik.video.sdk.device.result.GetDeviceDetailsResult(requestId,
                        new DeviceDetails(camera.getRomVersion(), (int) (base.getSdc_size() / mb),
                                (int) (base.getSdc_free() / mb)));
            }
        });
    }

    /** Channels whose card recording plays to the phone now, and whether it is paused. */
    private final Map<Integer, Boolean> recordPlays = new HashMap<Integer, Boolean>();

    /**
     * The camera plays its card from time (ms) on a channel; the frames go to receiver, the sound
     * to audioReceiver. Fails when nothing was recorded at that time.
     */
    public void recordPlayByVideoRaw(int requestId, final int channel, final long time, final RawLiveVideoReceiver receiver,
                                     final LiveAudioReceiver audioReceiver, DeviceResultHandler handler) {
        command(requestId, DeviceCmd.recordPlay, handler, new CameraCall() {
            @Override
            public DeviceResult on(Camera camera, int requestId) throws CmdError {
                camera.playRecord(channel, time / 1000L);
                synchronized (recordPlays) {
                    recordPlays.put(channel, false);
                }
                synchronized (audioReceivers) {
                    audioReceivers.put(channel, audioReceiver);
                }
                if (receiver instanceof VelravikPlayer) {
                    ((VelravikPlayer) receiver).play(deviceId, new int[]{channel});
                } else if (receiver != null) {
                    byte[] frame = Decoder.encodeFrame(SPlayer.makeFrame(deviceId, "record " + time));
                    receiver.onReceive(channel, 1, time, true, frame);
                }
                return null;
            }
        });
    }
}
