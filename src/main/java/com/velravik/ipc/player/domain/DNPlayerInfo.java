/*
 * Coordinates one DVR/NVR player with a list of per-screen DNScreenInfo entries, and acts as the
 * player's listener for connection, channel-change, video, audio, talkback, view and helper
 * events. Callers set the screen infos, then the device through setSource and the player through
 * setPlayer, before calling start. start picks a one- or four-screen layout, builds the channel
 * array from the screen infos, and then either pushes the channels to an already connected player
 * or prepares it. Player callbacks flow back through here: a successful connection re-sends the
 * channels, a successful channel change starts video, and each event goes to every screen info and
 * then to the matching outside listener.
 */
package com.velravik.ipc.player.domain;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.velravik.ipc.player.DanaDvrNvrPlayer;
import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ChannelChangeState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.Type;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.listener.OnAudioStateChangedListener;
import com.velravik.ipc.player.listener.OnChannelChangeStateListener;
import com.velravik.ipc.player.listener.OnConnStateChangedListener;
import com.velravik.ipc.player.listener.OnPlayerHelperHandler;
import com.velravik.ipc.player.listener.OnPlayerViewChangeListener;
import com.velravik.ipc.player.listener.OnTalkbackStateChangedListener;
import com.velravik.ipc.player.listener.OnVideoStateChangedListener;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.interf.PlayerInterf;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

/**
 * Video, audio and talk states are held once for the whole player, not per screen, so the
 * per-screen getters return the same value for any bit.
 */
public class DNPlayerInfo     implements OnChannelChangeStateListener,
        OnConnStateChangedListener, OnVideoStateChangedListener,
        OnPlayerViewChangeListener,
        OnPlayerHelperHandler, OnAudioStateChangedListener, OnTalkbackStateChangedListener {

    /**
     * setPlayer casts whatever PlayerInterf it receives to this concrete type, so another
     * implementation fails there with a ClassCastException.
     */
    private DanaDvrNvrPlayer mPlayer;
    private Device mDevice;
    private RelativeLayout mParentRl;

    private ScreenType mPreScreenType;
    /**
     * Layout and selected screen are recorded by start and read again by the retry listener,
     * handlerChannel, getVideoQuality and setDevicePtz.
     */
    private ScreenType mScreenType;
    private ScreenBit mSelectScreenBit;
    /**
     * Read from the player at start and overwritten by each connect callback.
     */
    private ConnState mConnState;

    private int mMainChannel;
    /**
     * Holds one entry per displayed screen and is rebuilt by handlerChannel on every online start.
     * connect and handleStartVideo reuse it.
     */
    private int[] mChannels;

    private VideoState mVideoState = VideoState.IDLE;
    private AudioState mAudioState = AudioState.IDLE;
    private TalkState mTalkState = TalkState.IDLE;

    private boolean isSupportSwitchScreen;

    private OnConnStateChangedListener mConnStateListener;
    private OnVideoStateChangedListener mVideoStateListener;
    private OnAudioStateChangedListener mAudioStateListener;
    private OnTalkbackStateChangedListener mTalkbackStateListener;
    private OnPlayerViewChangeListener mPlayerViewListener;


    private Type mType;
    /**
     * Copied from the device in setSource; OFFLINE makes start return false without touching the
     * connection.
     */
    private OnlineType mOnlineType;

    private List<DNScreenInfo> mScreenInfos;

    /**
     * Replays the most recent start layout and selected screen. It is attached to every screen
     * info in setDNScreenInfos.
     */
    private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            start(mScreenType, mSelectScreenBit);
        }
    };

    public DNPlayerInfo() {


    }

    /**
     * Keeps the list by reference. setSource, start and every screen lookup iterate or index it
     * directly, so it must be set before them.
     */
    public void setDNScreenInfos(List<DNScreenInfo> dnScreenInfos) {
        this.mScreenInfos = dnScreenInfos;

        for (DNScreenInfo dInfo : dnScreenInfos) {
            dInfo.setOnRetryClickListenr(mRetryClickListener);
        }

    }

    public List<DNScreenInfo> getDNScreenInfos() {
        return mScreenInfos;
    }

    /**
     * The ScreenBit value is used as the list index. The new channel is only stored and reaches
     * the player on the next start, when handlerChannel rebuilds mChannels.
     */
    public void setChannelToScreenInfo(ScreenBit screenBit, Integer channel) {
        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());

        Integer oldChannel = info.getChannel();


        if (mPlayer != null) {
        }

        info.setChannel(channel);
    }

    public int getScreenInfoSize() {
        return mScreenInfos == null ? 0 : mScreenInfos.size();
    }

    public void setDevice(Device devivce) {
        this.mDevice = devivce;
    }

    public void setParentRl(RelativeLayout parentRl) {
        this.mParentRl = parentRl;
    }

    public RelativeLayout getParentRl() {
        return mParentRl;
    }

    /**
     * Registers this object for all seven listener types, so player events pass through here
     * before reaching the listeners set on this object.
     */
    public void setPlayer(PlayerInterf player) {
        this.mPlayer = (DanaDvrNvrPlayer) player;
        mPlayer.setOnConnStateChangedListener(this);
        mPlayer.setOnChannelChangeStateListener(this);
        mPlayer.setOnAudioStateChangedListener(this);
        mPlayer.setOnVideoStateChangedListener(this);
        mPlayer.setOnTalkbackStateChangedListener(this);
        mPlayer.setOnPlayerViewChangeListener(this);
        mPlayer.setOnPlayerHelperHandler(this);
    }

    public DanaDvrNvrPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Re-initialises the surface and the underlying player; does nothing when no player is set.
     */
    public void resetPlayer() {
        if (mPlayer != null) {
            mPlayer.initSurfaceView();
            mPlayer.initVelravikPlayer();
        }
    }


    /**
     * Pushes the device's online type to every screen info and always returns true.
     */
    public boolean setSource(Device device, Type type) {
        this.mDevice = device;
        mOnlineType = mDevice.getOnlineType();

        for (DNScreenInfo dInfo : mScreenInfos) {
            dInfo.setOnlineType(mOnlineType);
        }

        mMainChannel = type.getValue();
        this.mType = type; //DVR_NVR, DVR1_NVR1,DVR2_NVR2

        return true;
    }

    /**
     * Returns true when the channels were sent to an already connected player (the setChananels
     * result), or when setSource succeeded and prepare was called. It returns false when offline,
     * when setSource fails, or in single-screen layout when the selected screen has no channel and
     * the player is not connected.
     */
    public boolean start(ScreenType screenType, ScreenBit screenBit) {
        boolean success = false;

        mScreenType = screenType;
        mSelectScreenBit = screenBit;

        // In single-screen layout only the selected screen's parent stays visible and audio is
        // enabled; in four-screen layout all are visible and audio is disabled. Other ScreenType
        // values leave visibility and audio as they were.
        if (ScreenType.ONE.equals(screenType)) {
            for (DNScreenInfo info : mScreenInfos) {
                info.setScreenType(screenType);
                info.getParentRl().setVisibility(info.getScreenBit() == screenBit ? View.VISIBLE : View.GONE);
            }

            mPlayer.setAudioEnable(true);

        } else if (ScreenType.FOUR.equals(screenType)) {
            for (DNScreenInfo info : mScreenInfos) {
                info.setScreenType(screenType);
                info.getParentRl().setVisibility(View.VISIBLE);
            }

            mPlayer.setAudioEnable(false);
        }

        // Audio and recording are stopped on every start, before the player is given the source
        // again.
        mPlayer.stopAudio();
        mPlayer.stopRecord();

        if (!OnlineType.OFFLINE.equals(mOnlineType)) {
            // Channels are rebuilt first, so both branches below and the later connect callback
            // send the current selection.
            handlerChannel();

            // The state is read before setSource, so a connection that already exists skips
            // prepare.
            mConnState = mPlayer.getConnState();

            boolean setSourceSuccess =  mPlayer.setSource(mDevice);


            // When already connected, stream 0 gets the quality from getVideoQuality and the
            // channels are sent directly. Video then starts from the channel-change callback.
            if (ConnState.CONN_SUCCESS.equals(mConnState)) {
                mPlayer.setVedioQuality(0,getVideoQuality(),null);
                success = mPlayer.setChananels(mChannels);
            } else if (ScreenType.ONE.equals(screenType) && mScreenInfos.get(screenBit.getValue()).getChannel() == null) {
                LogUtil.i(DNPlayerInfo.class.getSimpleName(),"start_ mScreenType="+mScreenType+"/mSelectScreenBit="+mSelectScreenBit+"/channel=\u7a7a");
            } else if(setSourceSuccess){
                mPlayer.prepare();
                success = true;
            }
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Single-screen layout gives a one-element array holding the selected screen's channel.
     * Four-screen layout fills a length-4 array in list order, with null channels becoming 0. For
     * example, channels 1, null, 3, 4 give {1,0,3,4}. The list must hold at most four entries, and
     * fewer leave trailing zeros.
     */
    private void handlerChannel() {
        if (ScreenType.ONE.equals(mScreenType)) {
            DNScreenInfo info = mScreenInfos.get(mSelectScreenBit.getValue());
            Integer channel = info.getChannel();

            LogUtil.i(DNPlayerInfo.class.getSimpleName(), "handleChangeChannel_channel=" + channel);

            mChannels = new int[]{channel == null ? 0 : channel};
        } else if (ScreenType.FOUR.equals(mScreenType)) {
            mChannels = new int[4];

            for (int i = 0; i < mScreenInfos.size(); i++) {
                DNScreenInfo info = mScreenInfos.get(i);
                Integer channel = info.getChannel();

                LogUtil.i(DNPlayerInfo.class.getSimpleName(), "handleChangeChannel_[" + info.getScreenBit() + ":" + channel + "]");

                mChannels[i] = channel == null ? 0 : channel;
            }
        }
    }

    public void release(boolean qiut) {
        if (mPlayer != null)
            mPlayer.release(qiut);
    }

    /**
     * Stops only when both a player and a device have been set.
     */
    public void stop() {
        if (mPlayer != null && mDevice != null) {
            mPlayer.stop();
        }
    }

    /**
     * On SUCCESS, video starts for the current type. Every screen is then told the state whatever
     * the outcome.
     */
    @Override
    public void onChanged(String deviceId, int[] chs, ChannelChangeState channelState) {

        switch (channelState) {
            case SUCCESS:
                handleStartVideo();
                break;
            case FAIL:
                break;
            default:
                break;
        }


        for (DNScreenInfo info : mScreenInfos) {
            info.onChannelState(channelState);
        }

    }

    /**
     * On success the channels are re-sent. That leads to the channel-change callback and then to
     * handleStartVideo.
     */
    @Override
    public void connect(Device device, ConnState connState) {
        LogUtil.i(DNPlayerInfo.class.getSimpleName(), "connect_ConnState=" + connState);
        mConnState = connState;

        switch (connState) {

            case CONN_SUCCESS:
                handleChangeChannel();
                break;
            case CONN_FIAL:
            default:
                break;
        }

        for (DNScreenInfo info : mScreenInfos) {
            info.onConnState(connState);
        }


        if (mConnStateListener != null) {
            mConnStateListener.connect(device, connState);
        }
    }

    /**
     * DVR_NVR starts with a one-element array holding 0, whatever mChannels holds. The other two
     * types start with mChannels, and any other type starts nothing.
     */
    private void handleStartVideo() {
        if (Type.DVR_NVR.equals(mType)) {
            mPlayer.start(new int[1]);
        } else if (Type.DVR2_NVR2.equals(mType)) {
            mPlayer.start(mChannels);
        } else if (Type.DVR1_NVR1.equals(mType)) {
            mPlayer.start(mChannels);
        }


    }

    private void handleChangeChannel() {
        mPlayer.setChananels(mChannels);
    }

    /**
     * The state is stored, sent to every screen, and then passed to the outside listener.
     */
    @Override
    public void onChanged(Device device, VideoState videoState) {
        this.mVideoState = videoState;
        for (DNScreenInfo info : mScreenInfos) {
            info.onVideoState(videoState);
        }

        if (mVideoStateListener != null) {
            mVideoStateListener.onChanged(device, videoState);
        }

    }

    /**
     * Audio state goes only to the outside listener, not to the screen infos.
     */
    @Override
    public void onChanged(Device device, AudioState audioState) {

        this.mAudioState = audioState;
        if (mAudioStateListener != null) {
            mAudioStateListener.onChanged(device, this.mAudioState);
        }
    }

    @Override
    public void onChanged(Device device, TalkState talkState) {
        this.mTalkState = talkState;
        if (mTalkbackStateListener != null) {
            mTalkbackStateListener.onChanged(device, talkState);
        }
    }

    /**
     * A timeout is recorded as START_FAIL. Screens get onTimeOut, and the listener receives the
     * stored device because no device is passed in.
     */
    @Override
    public void onVideoTimout() {
        mVideoState = VideoState.START_FAIL;

        for (DNScreenInfo info : mScreenInfos) {
            info.onTimeOut();
        }

        if (mVideoStateListener != null) {
            mVideoStateListener.onChanged(mDevice, mVideoState);
        }

    }

    @Override
    public void onVideoSizeChange(int channel, int width, int height) {
        if (mPlayerViewListener != null) {
            mPlayerViewListener.onVideoSizeChange(channel, width, height);
        }
    }

    /**
     * Every screen receives the playing channel so each can match its own. Then both the
     * video-state listener and the view listener are notified.
     */
    @Override
    public void onVideoPlaying(final String deviceId, final int channel) {
        mVideoState = VideoState.PLAYING;
            LogUtil.i(DNPlayerInfo.class.getSimpleName(), "onVideoPlaying_channel=" + channel);
        for (DNScreenInfo info : mScreenInfos) {
            info.onVideoPlaying(channel);
        }

        if (mVideoStateListener != null) {
            mVideoStateListener.onChanged(mDevice, mVideoState);
        }

        if (mPlayerViewListener != null) {
            mPlayerViewListener.onVideoPlaying(deviceId, channel);
        }
    }

    /**
     * Stores the flag and forwards it to every screen info.
     */
    public void isSupportSwitchScreenEnable(boolean isSupportSwitchScreen) {
        this.isSupportSwitchScreen = isSupportSwitchScreen;
        for (DNScreenInfo dInfo : mScreenInfos) {
            dInfo.isSupportSwitchScreenEnable(isSupportSwitchScreen);
        }

    }

    /**
     * Returns 20 only for DVR2_NVR2 in four-screen layout; every other combination returns 50. For
     * example, DVR2_NVR2 in single-screen layout gives 50.
     */
    @Override
    public int getVideoQuality(){
        if(Type.DVR_NVR.equals(mType)){

        }else if(Type.DVR1_NVR1.equals(mType)){

        }else if(Type.DVR2_NVR2.equals(mType)){

            if(ScreenType.ONE.equals(mScreenType)) {

            }else if(ScreenType.FOUR.equals(mScreenType)){
                return 20;
            }
        }

        return 50;
    }


    /**
     * The bit argument is not read; the shared player-wide state is returned.
     */
    public VideoState getVideoState(ScreenBit screenBit) {
        return mVideoState;
    }

    public AudioState getAudioState(ScreenBit screenBit) {
        return mAudioState;
    }

    public TalkState getTalkState(ScreenBit screenBit) {
        return mTalkState;
    }

    /**
     * The chosen screen's channel decides the call. The result is true once the player is called
     * and false when that screen has no channel; the player's own outcome is not checked, and
     * screenType is not read.
     */
    public boolean startAudio(ScreenType screenType, ScreenBit screenBit) {

        boolean success = false;
        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null) {
            mPlayer.startAudio(channel);
            success = true;
        }
        return success;
    }

    public boolean stopAudio(ScreenType screenType, ScreenBit screenBit) {
        boolean success = false;

        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null) {
            mPlayer.stopAudio(channel);
            success = true;
        }

        return success;
    }

    /**
     * Same pattern as startAudio: true once the talk call is made, false when the screen has no
     * channel.
     */
    public boolean startTalkback(ScreenType screenType, ScreenBit screenBit) {
        boolean success = false;
        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null) {
            mPlayer.startTalk(channel);
            success = true;
        }

        return success;
    }

    public boolean stopTalkback(ScreenType screenType, ScreenBit screenBit) {
        boolean success = false;
        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null) {
            mPlayer.stopTalk(channel);
            success = true;
        }

        return success;
    }

    /**
     * The channel only gates the call; the player records from the given path without a channel
     * argument.
     */
    public boolean startRecord(ScreenType screenType, String path, ScreenBit screenBit) {
        boolean success = false;
        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null) {
            mPlayer.startRecord(path);
            success = true;
        }

        return success;
    }

    /**
     * The same channel gate as startRecord applies, although the player stop takes no channel.
     */
    public boolean stopRecord(ScreenType screenType, ScreenBit screenBit) {
        boolean success = false;
        DNScreenInfo info = mScreenInfos.get(screenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null) {
            mPlayer.stopRecord();
            success = true;
        }

        return success;
    }

    /**
     * Uses force true and isThumb false.
     */
    public boolean snapShot(ScreenType screenType, String path, ScreenBit screenBit, boolean videoThumb, boolean broadcast) {
        return snapShot(screenType,path, screenBit, videoThumb,broadcast,true,false);
    }


    /**
     * An empty path or a null screenType returns false without calling the player. DVR2_NVR2
     * returns the player's screen-snapshot result. Other types pick the broadcast or non-broadcast
     * call and report true. screenBit is not read.
     */
    public boolean snapShot(ScreenType screenType, String path, ScreenBit screenBit, boolean videoThumb, boolean broadcast,boolean force,boolean isThumb) {
        boolean success = false;

        if (TextUtils.isEmpty(path) || screenType == null) {

        } else if (Type.DVR2_NVR2.equals(mType)) {
            success = mPlayer.screenSnapShot(path, screenType,broadcast,force,isThumb);
        } else {
            if (broadcast) {
                mPlayer.snapShot(videoThumb, path);
            } else {
                mPlayer.snapShotWithoutBroadcast(videoThumb, path);
            }

            success = true;
        }

        return success;

    }


    /**
     * Uses the screen selected by the last start. The command is sent only when the channel,
     * player, ptz and device are all non-null, and the outcome goes to the handler rather than
     * being returned.
     */
    public void setDevicePtz(PTZ ptz, DeviceResultHandler mDeviceResultHandler) {
        DNScreenInfo info = mScreenInfos.get(mSelectScreenBit.getValue());
        Integer channel = info.getChannel();
        if (channel != null && mPlayer != null && ptz != null && mDevice != null) {
            mPlayer.setDevicePtz(ptz, channel, mDeviceResultHandler);
        }
    }

    /**
     * Each listener setter keeps a single listener and replaces the previous one; a null clears
     * it, since every call site checks for null.
     */
    public void setOnConnStateChangedListener(OnConnStateChangedListener mConnStateChangedListener) {
        this.mConnStateListener = mConnStateChangedListener;
    }

    public void setOnVideoStateChangedListener(OnVideoStateChangedListener mVideoStateListener) {
        this.mVideoStateListener = mVideoStateListener;
    }

    public void setOnAudioStateChangedListener(OnAudioStateChangedListener mAudioStateListener) {
        this.mAudioStateListener = mAudioStateListener;
    }

    public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedListener mTalkbackListener) {
        this.mTalkbackStateListener = mTalkbackListener;
    }

    public void setOnPlayerViewChangeListener(OnPlayerViewChangeListener mPlayerStateChangeListener) {
        this.mPlayerViewListener = mPlayerStateChangeListener;
    }
}
