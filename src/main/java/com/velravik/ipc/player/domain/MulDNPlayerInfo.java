/*
 * Binds a multi-channel DVR/NVR player to a layout of screen regions. Setters wire the player and
 * layout so their callbacks come back here, and setSource lays out the screens. start then picks
 * single- or multi-screen mode, reads the displayed channels from the layout, and either prepares
 * a connection or, when already connected, sends channels straight to the player. Player callbacks
 * are cached in fields, pushed to the region views and forwarded to optional outside listeners,
 * while per-screen actions first resolve a screen number to a channel through the layout. A
 * pinch-and-drag handler zooms and pans the GL surface view in single-screen mode and shows the
 * scale in a label.
 */
package com.velravik.ipc.player.domain;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.ipc.player.MulDanaDvrNvrPlayer;
import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ChannelChangeState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.Type;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.constant.ZoomState;
import com.velravik.ipc.player.listener.OnAudioStateChangedListener;
import com.velravik.ipc.player.listener.OnChannelChangeStateListener;
import com.velravik.ipc.player.listener.OnConnStateChangedListener;
import com.velravik.ipc.player.listener.OnDNScreenSelectedListener;
import com.velravik.ipc.player.listener.OnPlayerHelperHandler;
import com.velravik.ipc.player.listener.OnPlayerViewChangeListener;
import com.velravik.ipc.player.listener.OnTalkbackStateChangedListener;
import com.velravik.ipc.player.listener.OnVideoStateChangedListener;
import com.velravik.ipc.player.util.DensityConvertUtil;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.view.AnomalyScreenLayout;
import com.velravik.ipc.player.view.ChannelRegionView;
import com.velravik.video.interf.MulPlayerInterf;
import com.velravik.video.player.R;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single listener for both the player and the screen layout. Callers must give it a
 * layout through setAnomalyLayout and a player through setPlayer before setSource or start, and a
 * parent view through setParentRl before any zoom, because those methods dereference these fields
 * without null checks.
 */
public class MulDNPlayerInfo implements
        OnChannelChangeStateListener, OnConnStateChangedListener,
        OnVideoStateChangedListener, OnPlayerViewChangeListener,
        OnPlayerHelperHandler, OnAudioStateChangedListener,
        OnTalkbackStateChangedListener, OnDNScreenSelectedListener, AnomalyScreenLayout.OnTouchZoomListener{

    private Device mDevice;
    private MulDanaDvrNvrPlayer mPlayer;
    private AnomalyScreenLayout mAnomalLayout;
    private RelativeLayout mParentRl;

    private OnVideoStateChangedListener mVideoStateListener;
    private OnAudioStateChangedListener mAudioStateListener;
    private OnTalkbackStateChangedListener mTalkbackStateListener;
    private OnConnStateChangedListener mConnStateListener;
    private OnPlayerViewChangeListener mPlayerViewListener;
    private OnDNScreenSelectedListener mScreenSelectedListener;

    /**
     * Channel numbers last sent to the player for non-irregular devices; rebuilt by
     * handleChangeChannel and reused by handleStartVideo for the DVR1_NVR1 and DVR2_NVR2 types.
     */
    private int[] mChannels;
    private int mMainChannel;
    /**
     * Channel grid taken from the layout in start; passed as-is to the player in multi-screen
     * mode.
     */
    private int[][] channels;
    /**
     * Screen count returned by the layout when setSource builds the frame.
     */
    private int mTotalScreenNum;
    /**
     * Screen whose channel is used in single-screen mode and for PTZ; set by start and
     * onScreenTypeChanged.
     */
    private int mSelectedScreenNo;

    /**
     * Read by setSource when it builds the layout frame, so a value set afterwards reaches the
     * current layout only through isSupportSwitchScreenEnable.
     */
    private boolean isSupportSwitchScreen;//是否支持切换多分屏and单分屏

    /**
     * Chooses the channel array in handleStartVideo, the quality in getVideoQuality and the
     * snapshot call in snapShot.
     */
    private Type mType;
    private ScreenType mPreScreenType;
    private ScreenType mScreenType;
    /**
     * Last connection state seen, either read from the player in start or received by the connect
     * callback.
     */
    private ConnState mConnState;
    private OnlineType mOnlineType;

    /**
     * These states cover the whole device, not single screens; the getters ignore their ScreenBit
     * argument and return these fields.
     */
    private VideoState mVideoState = VideoState.IDLE;
    private AudioState mAudioState = AudioState.IDLE;
    private TalkState mTalkState = TalkState.IDLE;

    /**
     * The context is kept for reading orientation, resources and display metrics during zoom.
     */
    public MulDNPlayerInfo(Context ct) {
        this.ct = ct;
    }

    /**
     * Retry on a region re-sends the current channel selection to the player; it does not start a
     * new connection.
     */
    private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleChangeChannel();
        }
    };

    /**
     * The layout records the channel for that screen, which later getChannelByScreenNo lookups
     * return.
     */
    public void setChannelToScreenInfo(int screenNo, Integer channel) {
        mAnomalLayout.updateSelectedScreenChannelNo(screenNo, channel);
    }

    public void setDevice(Device devivce) {
        this.mDevice = devivce;
    }

    /**
     * Also looks up the zoom scale label inside the parent; showVideo_Zoom_View and
     * showVideo_Zoom_View_Gone use that label without a null check.
     */
    public void setParentRl(RelativeLayout parentRl) {
        this.mParentRl = parentRl;

        mZoomTv = (TextView) mParentRl.findViewById(R.id.velravik_video_play_video_zoom_scale_tv);
    }

    public RelativeLayout getParentRl() {
        return mParentRl;
    }

    /**
     * Registers this object for screen selection, retry clicks and touch zoom, so all of the
     * layout's events come back here.
     */
    public void setAnomalyLayout(AnomalyScreenLayout anomalLayout) {
        this.mAnomalLayout = anomalLayout;
        mAnomalLayout.setOnDNScreenSelectedListener(this);
        mAnomalLayout.setOnRetryClickListenr(mRetryClickListener);

        mAnomalLayout.setOnTouchZoomListener(this);
    }

    /**
     * The interface is cast to MulDanaDvrNvrPlayer, so any other implementation throws
     * ClassCastException here. Each player callback is then routed to this object.
     */
    public void setPlayer(MulPlayerInterf player) {
        this.mPlayer = (MulDanaDvrNvrPlayer) player;
        mPlayer.setOnConnStateChangedListener(this);
        mPlayer.setOnChannelChangeStateListener(this);
        mPlayer.setOnAudioStateChangedListener(this);
        mPlayer.setOnVideoStateChangedListener(this);
        mPlayer.setOnTalkbackStateChangedListener(this);
        mPlayer.setOnPlayerViewChangeListener(this);
        mPlayer.setOnPlayerHelperHandler(this);
    }

    public MulDanaDvrNvrPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Rebuilds the surface view first and then the underlying player; does nothing when no player
     * has been set.
     */
    public void resetPlayer() {
        if (null != mPlayer) {
            mPlayer.initSurfaceView();
            mPlayer.initVelravikPlayer();
        }
    }

    /**
     * The device must be non-null, since its online type is read at once. Stores the device and
     * type, passes the online state to the layout, and builds the screen frames from layoutInfo,
     * keeping the screen count the layout returns. Always returns true.
     */
    public boolean setSource(Device device, Type type,
                             int[][] layoutInfo) {
        this.mDevice = device;
        mOnlineType = mDevice.getOnlineType();
        mAnomalLayout.setOnlineType(mOnlineType);
        this.mMainChannel = type.getValue();
        this.mType = type;
        mTotalScreenNum = mAnomalLayout.setLayoutFrame(layoutInfo, isSupportSwitchScreen);
        return true;
    }  

    public int getTotalScreenNum() {
        return this.mTotalScreenNum;
    }

    public AnomalyScreenLayout getAnomalyScreenLayout() {
        return this.mAnomalLayout;
    }

    /**
     * The layout switches type first. Audio is enabled only in single-screen mode, where any zoom
     * is also cleared, and then audio is stopped. An offline device gets no player calls and the
     * method returns false. Otherwise the channel grid is read from the layout. If the player is
     * not yet connected, setSource and prepare start a connection whose CONN_SUCCESS callback
     * later calls handleChangeChannel. If it is already connected, the channels are sent at once.
     */
    public boolean start(ScreenType screenType, int screenNo) {
        boolean isSucc = false;
        mScreenType = screenType;
        mSelectedScreenNo = screenNo;
        mAnomalLayout.changeScreenType(mScreenType, screenNo);

        if (ScreenType.ONE.equals(screenType)) {
            mPlayer.setAudioEnable(true);
            if (zoomState == ZoomState.ZOOM) {
                resetVideoZoom();
            }
        } else if (ScreenType.MULTI.equals(screenType)) {
            mPlayer.setAudioEnable(false);
        }
       
        mPlayer.stopAudio();

        if (!OnlineType.OFFLINE.equals(mOnlineType)) {
            handlerChannel();
        	
            // The state is read before setSource, so the branch below reflects the connection that
            // existed on entry.
            mConnState = mPlayer.getConnState();
            boolean setSource = mPlayer.setSource(mDevice);

            if (!(ConnState.CONN_SUCCESS).equals(mConnState)) {
                // When the player's setSource reports failure, prepare is skipped and the method
                // returns false.
                if (setSource) {
                    mPlayer.prepare();
                    isSucc = true;
                }
            } else {
                handleChangeChannel();
                isSucc = true;
            }
        }

        return isSucc;
    }

    /**
     * The grid is refreshed only here in start, so later layout changes reach the player after the
     * next start.
     */
    private void handlerChannel() {
        channels = mAnomalLayout.getDisplayChannels();
    }

    /**
     * Passes the destroy flag through to the player; skipped when no player is set.
     */
    public void release(boolean destory) {
        if (null != mPlayer) {
            mPlayer.release(destory);
        }
    }

    /**
     * Stops only when both a player and a device are set.
     */
    public void stop() {
        if ((null != mPlayer) && (null != mDevice)) {
            mPlayer.stop();
        }
    }

    /**
     * On SUCCESS the video is started for the current type. Every state, success or not, is then
     * pushed to each region view.
     */
    @Override
    public void onChanged(String deviceId, int[] channel, ChannelChangeState channelChangeState) {
        switch (channelChangeState) {
            case SUCCESS:
                handleStartVideo();
                break;
            default:
                break;
        }
        for (ChannelRegionView v : mAnomalLayout.getChannelRegionViewList()) {
            v.onChannelState(channelChangeState);
        }
    }

    /**
     * On CONN_SUCCESS the current channels are sent to the player, which later reports back
     * through onChanged with a ChannelChangeState. The state is cached first, then each region
     * view is told, and finally the outside listener.
     */
    @Override
    public void connect(Device device, ConnState connstate) {
        LogUtil.i("DNPlayerInfo", "connect_ConnState=" + connstate);
        mConnState = connstate;

        switch (connstate) {
            case CONN_SUCCESS:
                handleChangeChannel();
                break;
            default:
                break;
        }
        for (ChannelRegionView v : mAnomalLayout.getChannelRegionViewList()) {
            v.onConnState(connstate);
        }
        if (null != mConnStateListener) {
            mConnStateListener.connect(device, connstate);
        }

    }

    /**
     * DVR_NVR and DVR_NVR_IRREGULAR start with a one-element array holding 0. DVR1_NVR1 and
     * DVR2_NVR2 start with the channels built by handleChangeChannel. Any other type starts
     * nothing.
     */
    private void handleStartVideo() {
        if (Type.DVR_NVR.equals(mType)) {
            mPlayer.start(new int[1]);
        } else if (Type.DVR2_NVR2.equals(mType)) {
            mPlayer.start(mChannels);
        } else if (Type.DVR1_NVR1.equals(mType)) {
            mPlayer.start(mChannels);
        } else if (Type.DVR_NVR_IRREGULAR.equals(mType)) {
            mPlayer.start(new int[1]);
        }
    }

    /**
     * Irregular DVR and NVR devices take their channels from the layout according to the screen
     * type. Other devices use mChannels, filled here with the selected screen's channel in
     * single-screen mode and each screen's channel, in screen order and 0 for a screen not yet
     * laid out, otherwise. In single-screen mode the selected screen must map to a channel, since
     * the Integer is unboxed.
     */
    private void handleChangeChannel() {
        // The device must be set, since its type is read without a null check.
        DeviceType deviceType = mDevice.getDeviceType();
        if ((DeviceType.DVR_IRREGULAR == deviceType)
                || (DeviceType.NVR_IRREGULAR == deviceType)) {
            // For irregular devices, a screen type that is neither MULTI nor ONE sends nothing to
            // the player.
            if (mScreenType == ScreenType.MULTI) {
                mPlayer.setChannels(channels);
            } else if (mScreenType == ScreenType.ONE) {
                mPlayer.setChananels(new int[]{mAnomalLayout.getChannelByScreenNo(mSelectedScreenNo)});
            }
        } else {
            // Any screen type other than ONE, including MULTI and FOUR, takes the all-regions
            // branch.
            if (mScreenType == ScreenType.ONE) {
                mChannels = new int[]{mAnomalLayout.getChannelByScreenNo(mSelectedScreenNo)};
            } else {
                List<ChannelRegionView> views = mAnomalLayout.getChannelRegionViewList();
                mChannels = new int[views.size()];
                for (int i = 0; i < views.size(); i++) {
                    AnomalyScreenLayout.ChannelRect tag = views.get(i).getTag();
                    // For example, regions tagged with channels 4 and 7 followed by an untagged
                    // region give {4, 7, 0}.
                    mChannels[i] = (null != tag) ? tag.mChannel : 0;
                }
            }
            mPlayer.setChananels(mChannels);
        }
    }

    /**
     * Caches the state, pushes it to each region view, then to the outside listener.
     */
    @Override
    public void onChanged(Device device, VideoState videoState) {
        mVideoState = videoState;
        for (ChannelRegionView v : mAnomalLayout.getChannelRegionViewList()) {
            v.onVideoState(videoState);
        }
        if (null != mVideoStateListener) {
            mVideoStateListener.onChanged(device, videoState);
        }
    }

    /**
     * Audio and talk states are only cached and forwarded; region views are not told about them.
     */
    @Override
    public void onChanged(Device device, AudioState audioState) {
        mAudioState = audioState;
        if (null != mAudioStateListener) {
            mAudioStateListener.onChanged(device, mAudioState);
        }
    }

    @Override
    public void onChanged(Device device, TalkState talkState) {
        mTalkState = talkState;
        if (null != mTalkbackStateListener) {
            mTalkbackStateListener.onChanged(device, talkState);
        }
    }

    /**
     * A timeout is recorded as START_FAIL, so getVideoState reports failure and the outside
     * listener receives START_FAIL with the current device.
     */
    @Override
    public void onVideoTimout() {
        mVideoState = VideoState.START_FAIL;
        for (ChannelRegionView v : mAnomalLayout.getChannelRegionViewList()) {
            v.onTimeOut();
        }
        if (null != mVideoStateListener) {
            mVideoStateListener.onChanged(mDevice, mVideoState);
        }
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
        if (null != mPlayerViewListener) {
            mPlayerViewListener.onVideoSizeChange(channel, videoWidth, videoHeight);
        }
    }

    /**
     * Every region view is told which channel is playing. The outside video listener is skipped
     * when the channel is -1, but the view listener still receives that value.
     */
    @Override
    public void onVideoPlaying(String deviceId, int channel) {    	    	
        mVideoState = VideoState.PLAYING;
        LogUtil.i("DNPlayerInfo", "onVideoPlaying_channel=" + channel);
        for (ChannelRegionView v : mAnomalLayout.getChannelRegionViewList()) {
            v.onVideoPlaying(channel);
        }
        if (null != mVideoStateListener && channel != -1) {
            mVideoStateListener.onChanged(mDevice, mVideoState);
        }      
        if (null != mPlayerViewListener) {
            mPlayerViewListener.onVideoPlaying(deviceId, channel);
        }

    }
    /**
     * @param isEnable true : 可以在多分屏和单分屏两种切换显示方式 ;false: 只能在单分屏显示
     * */
    public void isSupportSwitchScreenEnable(boolean isEnable){
    	// Stored for the next setSource and also passed at once to the current layout, so the
    	// layout must be set first.
    	this.isSupportSwitchScreen = isEnable;
    	mAnomalLayout.setSupportSwitchScreen(isSupportSwitchScreen);
    }

    /**
     * Returns 20 only for DVR2_NVR2 in FOUR screen mode and 50 in every other case, including
     * other types and a null screen type.
     */
    @Override
    public int getVideoQuality() {
        int quality = 50;

        if (Type.DVR_NVR.equals(mType)
                || Type.DVR1_NVR1.equals(mType)) {
            quality = 50;
        } else if (Type.DVR2_NVR2.equals(mType)) {
            if (!ScreenType.ONE.equals(mScreenType)) {
                if (ScreenType.FOUR.equals(mScreenType)) {
                    quality = 20;
                } else {
                    quality = 50;
                }
            }
        }
        return quality;
    }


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
     * Resolves the screen number to its channel through the layout and starts audio on that
     * channel. False means the screen had no channel and nothing was sent.
     */
    public boolean startAudio(ScreenType screenType, int selectedNo) {
        boolean isSucc = false;

        Integer channel = mAnomalLayout.getChannelByScreenNo(selectedNo);

        if (null != channel) {
            isSucc = true;
            mPlayer.startAudio(channel);
        }

        return isSucc;
    }

    /**
     * Uses the same lookup as startAudio and stops audio only on the resolved channel.
     */
    public boolean stopAudio(
            ScreenType screenType, int selectedNo) {
        boolean isSucc = false;

        Integer channel = mAnomalLayout.getChannelByScreenNo(selectedNo);

        if (null != channel) {
            isSucc = true;
            mPlayer.stopAudio(channel);
        }

        return isSucc;
    }

    /**
     * Uses the same lookup as startAudio; talk starts on the resolved channel only when one
     * exists.
     */
    public boolean startTalkback(ScreenType screenType, int selectedNo) {
        boolean isSucc = false;

        Integer channel = mAnomalLayout.getChannelByScreenNo(selectedNo);

        if (null != channel) {
            isSucc = true;
            mPlayer.startTalk(channel);
        }

        return isSucc;
    }

    /**
     * Stops talk on the resolved channel; returns false without a call when the screen has no
     * channel.
     */
    public boolean stopTalkback(ScreenType screenType, int selectedNo) {
        boolean isSucc = false;

        Integer channel = mAnomalLayout.getChannelByScreenNo(selectedNo);

        if (null != channel) {
            isSucc = true;
            mPlayer.stopTalk(channel);
        }

        return isSucc;
    }


    /**
     * The channel lookup only gates the call: recording starts on the player with just the file
     * path. A screen without a channel returns false and records nothing.
     */
    public boolean startRecord(ScreenType screenType, String filePath,
                               int selectedNo) {
        boolean isSucc = false;

        Integer channel = mAnomalLayout.getChannelByScreenNo(selectedNo);

        if (null != channel) {
            isSucc = true;
            mPlayer.startRecord(filePath);
        }

        return isSucc;
    }

    /**
     * Gated by the same channel lookup as startRecord; the player's stop takes no channel.
     */
    public boolean stopRecord(ScreenType screenType, int selectedNo) {
        boolean isSucc = false;

        Integer channel = mAnomalLayout.getChannelByScreenNo(selectedNo);

        if (null != channel) {
            isSucc = true;
            mPlayer.stopRecord();
        }

        return isSucc;
    }

    /**
     * Shorter form that saves the snapshot and skips the thumbnail.
     */
    public boolean snapShot(ScreenType screenType,
                            String filePath, int screenNo, boolean isMultiSnapShot, boolean isBroadcast) {
        return snapShot(screenType, filePath, screenNo, isMultiSnapShot, isBroadcast, true, false);
    }

    /**
     * An empty path or a null screen type returns false at once. DVR2_NVR2 delegates to the
     * screen-type-aware snapshot and returns its result. Other types pick the broadcast or silent
     * snapshot call and report true without a result from the player.
     */
    public boolean snapShot(ScreenType screenType,
                            String filePath, int screenNo, boolean isMultiSnapShot, boolean isBroadcast,
                            boolean isSave, boolean isDoThumb) {
        boolean isSucc = false;

        if ((TextUtils.isEmpty(filePath)) || (screenType == null)) {
            return isSucc;
        }

        isSucc = true;
        if (Type.DVR2_NVR2.equals(mType)) {
            isSucc = mPlayer.screenSnapShot(filePath, screenType, isBroadcast, isSave, isDoThumb);
        } else {
            if (isBroadcast) {
                mPlayer.snapShot(isMultiSnapShot, filePath);
            } else {
                mPlayer.snapShotWithoutBroadcast(isMultiSnapShot, filePath);
            }
        }

        return isSucc;
    }

    /**
     * Acts on the channel of the selected screen. Returns without a call when that screen has no
     * channel or the player, command or device is missing.
     */
    public void setDevicePtz(PTZ ptz, DeviceResultHandler handler) {
        Integer selectChannel = mAnomalLayout.getChannelByScreenNo(mSelectedScreenNo);
        if (selectChannel == null || mPlayer == null || ptz == null || mDevice == null) {
            return;
        }

        mPlayer.setDevicePtz(ptz, selectChannel, handler);
    }

    public void setOnConnStateChangedListener(
            OnConnStateChangedListener mConnStateChangedListener) {
        this.mConnStateListener = mConnStateChangedListener;
    }

    public void setOnVideoStateChangedListener(
            OnVideoStateChangedListener mVideoStateListener) {
        this.mVideoStateListener = mVideoStateListener;
    }

    public void setOnAudioStateChangedListener(
            OnAudioStateChangedListener mAudioStateListener) {
        this.mAudioStateListener = mAudioStateListener;
    }

    public void setOnTalkbackStateChangedListener(
            OnTalkbackStateChangedListener mTalkbackListener) {
        this.mTalkbackStateListener = mTalkbackListener;
    }

    public void setOnPlayerViewChangeListener(
            OnPlayerViewChangeListener mPlayerStateChangeListener) {
        this.mPlayerViewListener = mPlayerStateChangeListener;
    }

    public void setOnScreenSelectedListener(
            OnDNScreenSelectedListener listener) {
        mScreenSelectedListener = listener;
    }

    /***************** interact with AnomalyScreenLayout **********************/
    @Override
    public void onScreenSelected(ScreenType screenType, int selectedScreenNo) {
        // Only forwards the event; selecting a screen does not change mSelectedScreenNo here.
        if (null != mScreenSelectedListener) {
            mScreenSelectedListener.onScreenSelected(screenType, selectedScreenNo);
        }
    }

    /**
     * Called by the layout when it switches between one and many screens. MULTI sends the channel
     * grid from the last start and ONE sends the selected screen's channel; other types only
     * update the fields. Unlike handleChangeChannel, the device type is not checked. The outside
     * listener is told last.
     */
    @Override
    public void onScreenTypeChanged(ScreenType screenType, int selectedScreenNo) {
        mScreenType = screenType;
        mSelectedScreenNo = selectedScreenNo;

        if (mScreenType == ScreenType.MULTI) {
            mPlayer.setChannels(channels);
        } else if (mScreenType == ScreenType.ONE) {
            mPlayer.setChananels(new int[]{mAnomalLayout.getChannelByScreenNo(selectedScreenNo)});
        }

        if (null != mScreenSelectedListener) {
            mScreenSelectedListener.onScreenTypeChanged(screenType, selectedScreenNo);
        }
    }

    /**
     * Hit-tests each region's visible rectangle in global coordinates, so x and y must be screen
     * coordinates. Returns the first match, or 0 when no region contains the point or the list is
     * null.
     */
    public int getScreenNoByXY(int x, int y) {

        for (int i = 0;
             (null != mAnomalLayout.getChannelRegionViewList())
                     && (i < mAnomalLayout.getChannelRegionViewList().size()); i++) {

            ChannelRegionView regionView = mAnomalLayout.getChannelRegionViewList().get(i);

            if (null == regionView) {
                continue;
            }

            Rect r = new Rect();
            regionView.getGlobalVisibleRect(r);

            if (r.contains(x, y)) {
                return regionView.getScreenNo();
            }

        }

        return 0;
    }

    /**
     * Collects the channels of tagged regions in list order, skipping untagged regions and channel
     * 0, so unlike handleChangeChannel the result holds no placeholders.
     */
    public List<Integer> getChannelNoInScreens() {
        List<Integer> channels = new ArrayList<Integer>();

        for (int i = 0; (null != mAnomalLayout.getChannelRegionViewList())
                && (i < mAnomalLayout.getChannelRegionViewList().size()); i++) {

            ChannelRegionView regionView = mAnomalLayout.getChannelRegionViewList().get(i);
            AnomalyScreenLayout.ChannelRect tag = regionView.getTag();
            if ((null != tag) && (0 != tag.mChannel)) {
                channels.add(tag.mChannel);
            }
        }

        return channels;
    }

    /**
     * NONE or ZOOM, as last set by changeZoomState; start reads it to clear a zoom when entering
     * single-screen mode.
     */
    private ZoomState zoomState = ZoomState.NONE;

    private Context ct;

    @Override
    public boolean resetVideoZoom() {
        if (mPlayer.mGlSurfView != null) {

            scale = 1.0f;
            preRateX = 0.0f;
            preRateY = 0.0f;
            changeZoomState(ZoomState.NONE, scale);


            mPlayer.mGlSurfView.changeRenderRoundTo(0, 0);
            mPlayer.mGlSurfView.changeRenderSize(0, 0, 1, 1);


        }

        return true;
    }


    /**
     * downX and downY hold the last pointer position for one-finger pans; oldDist is the finger
     * spacing at pinch start.
     */
    float downX, downY, movedX, movedY;
    /**
     * Committed zoom factor, from 1 up to MAX_ZOOM.
     */
    public float scale = 1.0f;
    float oldDist, newDist;

    /**
     * Factor during a pinch; 0 means no ACTION_MOVE has updated it since the last commit.
     */
    float tempScale = 0;
    /**
     * Values for State: ZOOM during a two-finger pinch, NONE after a fresh touch, which allows
     * one-finger panning.
     */
    final int ZOOM = 2;
    final int NONE = -1;
    float MAX_ZOOM = 2.0f;

    /**
     * Starts at 0, which matches neither constant, so a pan needs an ACTION_DOWN first.
     */
    int State = 0;
    /**
     * Pinch centre in the video's own unzoomed coordinates, with y measured from the bottom, as
     * computed by midPoint.
     */
    PointF mid = new PointF();

    /**
     * Acts only while video plays in single-screen mode with a GL view; otherwise the event is
     * still consumed by returning true. The only false return is a second pointer down when the
     * pointer count is not two.
     */
    @Override
    public boolean onTouchZoom(MotionEvent event) {

        //如果设备在播放中
        if (VideoState.PLAYING.equals(mVideoState)) {
            if ((mPlayer != null) && (mPlayer.mGlSurfView != null)) {
                if (ScreenType.ONE.equals(mScreenType)) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // A new touch leaves pinch mode, so a following one-finger move pans.
                        case MotionEvent.ACTION_DOWN:
                            State = NONE;
                            downX = event.getX();
                            downY = event.getY();

                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Only exactly two fingers start a pinch; a third finger makes the
                            // handler return false.
                            if (event.getPointerCount() == 2) {
                                State = ZOOM;
                                oldDist = spacing(event);

                                midPoint(mid, event);
                                break;
                            }
                            return false;
                        case MotionEvent.ACTION_POINTER_UP:
                            // The pointer count on ACTION_POINTER_UP still includes the lifting
                            // finger, so 2 means one finger remains. tempScale is 0 when no move
                            // came between pointer down and up, and that case keeps the current scale.
                            if (State == ZOOM) {
                                if (event.getPointerCount() == 2) {
                                    //放大图片
                                    if (tempScale == 0) {
                                        tempScale = scale;
                                    }
                                    // A factor under 1 is raised to 1. For example, tempScale 1.6
                                    // commits scale 1.6 and shows ZOOM, while 1.0 commits NONE.
                                    if (tempScale < 1.0f) {
                                        scale = 1.0f;
                                    } else {
                                        scale = tempScale;
                                    }

                                    tempScale = 0;

                                    changeZoomState((scale == 1.0f) ? ZoomState.NONE : ZoomState.ZOOM, scale);

                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (event.getPointerCount() == 2) {
                                newDist = spacing(event);
                                // The factor moves by 0.01 per pixel of spacing change from the
                                // pinch start and is clamped to 1..MAX_ZOOM. For example, scale
                                // 1.0 with spacing going from 200 to 300 gives 1.0 + 100 * 0.01 =
                                // 2.0.
                                float dD = (newDist - oldDist);
                                //最后终点缩放比例
                                tempScale = scale + (dD * 0.01f);
                                if (tempScale > MAX_ZOOM) {
                                    tempScale = MAX_ZOOM;
                                } else if (tempScale < 1) {
                                    tempScale = 1;
                                }

                                changeZoomState(ZoomState.ZOOM, tempScale);

                                // Pinch centre as a fraction of the player size; for example,
                                // mid.x 270 on a 1080-pixel width gives 0.25.
                                float pointXRate = mid.x / mPlayer.getMeasuredWidth();//x轴中心位于屏幕中的横轴百分比
                                float pointYRate = mid.y / mPlayer.getMeasuredHeight();
                                // When the centre matches the previous move, the offset that keeps
                                // that point fixed is -(tempScale - 1) * size * rate. It is added
                                // to the current bound, and a result outside -(tempScale - 1) *
                                // size..0 is shifted back by the overshoot. For example, width
                                // 1000, tempScale 1.5, rate 0.5 and bound 0 give xx = -250, inside
                                // -500..0, so there is no shift.
                                if (preRateX == pointXRate && preRateY == pointYRate) {//在同一点缩放

                                    float finalDX = 0;
                                    float finalDY = 0;

                                    int xx = (int) -(((tempScale - 1) * mPlayer.getMeasuredWidth()) * pointXRate);
                                    int yy = (int) -(((tempScale - 1) * mPlayer.getMeasuredHeight()) * pointYRate);

                                    int transX = (int) (xx + (mPlayer.mGlSurfView.getBoundX()));
                                    int transY = (int) (yy + mPlayer.mGlSurfView.getBoundY());

                                    if (transX > 0) {
                                        finalDX = -transX;
                                    } else if (transX < -(tempScale - 1) * mPlayer.getMeasuredWidth()) {
                                        finalDX = -(tempScale - 1) * mPlayer.getMeasuredWidth() - transX;
                                    }

                                    if (transY > 0) {
                                        finalDY = -transY;
                                    } else if (transY < -(tempScale - 1) * mPlayer.getMeasuredHeight()) {
                                        finalDY = -(tempScale - 1) * mPlayer.getMeasuredHeight() - transY;
                                    }

                                    mPlayer.mGlSurfView.changeRenderBoundBy(finalDX, finalDY);

                                    // Display metrics are read only for the log line below.
                                    WindowManager wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
                                    Display display = wm.getDefaultDisplay();
                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                    display.getMetrics(outMetrics);

                                    LogUtil.i("ScreenInfo_gl", "ScreenWidth = " + outMetrics.widthPixels + " ;" +
                                            "ScreenHeigh = " + outMetrics.heightPixels);

                                } else {//不在同一点缩放
                                    // Passes the gap between the pinch centre on screen and the
                                    // same centre in video coordinates, both stored by midPoint.
                                    mPlayer.mGlSurfView.changeRenderRoundTo(preScreenX - mid.x, preScreenY - mid.y);
                                }

                                // The size change is applied around the current centre rate after
                                // any bound change.
                                mPlayer.mGlSurfView.changeRenderSize(pointXRate, pointYRate, tempScale, tempScale);

                                // Saved so the next move can tell whether the centre stayed put.
                                preRateX = pointXRate;
                                preRateY = pointYRate;
                                break;
                            } else if ((event.getPointerCount() == 1)) {

                                // One-finger panning works only after a fresh touch and while
                                // zoomed in. Each move's delta is clamped so the translation stays
                                // between -(scale - 1) * size and 0, and y uses the opposite sign
                                // to match midPoint's height - y flip. For example, scale 2, width
                                // 1000, transX -900 and dX -200 give tX -1100, so dX becomes -100.
                                if ((State == NONE) && (scale > 1.0f)) {
                                    float dX = (event.getX() - downX);
                                    float dY = (event.getY() - downY);

                                    float tX = mPlayer.mGlSurfView.getTransX() + dX;
                                    if (tX > 0) {
                                        dX = -mPlayer.mGlSurfView.getTransX();
                                    }
                                    if (tX < -(scale - 1) * mPlayer.getMeasuredWidth()) {
                                        dX = -(scale - 1) * mPlayer.getMeasuredWidth() - mPlayer.mGlSurfView.getTransX();
                                    }

                                    float tY = mPlayer.mGlSurfView.getTransY() - dY;
                                    if (tY > 0) {
                                        dY = mPlayer.mGlSurfView.getTransY();
                                    }
                                    if (tY < -(scale - 1) * mPlayer.getMeasuredHeight()) {
                                        dY = (scale - 1) * mPlayer.getMeasuredHeight() + mPlayer.mGlSurfView.getTransY();
                                    }

                                    mPlayer.mGlSurfView.changeRenderBoundBy(dX, -dY);
                                    // The reference point moves with each step, so deltas are
                                    // measured per event, not from the start of the touch.
                                    downX = event.getX();
                                    downY = event.getY();
                                }
                            }
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Pinch centre in screen pixels with y counted from the bottom, and the centre fractions from
     * the last move.
     */
    float preScreenX, preScreenY;
    float preRateX, preRateY;

    /**
     * Euclidean distance between the first two pointers, or 0 with fewer than two; for example,
     * pointers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = 0, y = 0;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Maps the screen midpoint of two fingers into unzoomed video coordinates by removing the
     * current translation and dividing by the scale, with y counted from the bottom. For example,
     * width 1000, scale 2, transX -500 and a screen midpoint x of 300 give (300 + 500) / 2000 *
     * 1000 = 400. The point is left unchanged with fewer than two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {

        if ((event.getPointerCount() > 1) && (mPlayer != null)) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);

            float midX = (((x / 2) - mPlayer.mGlSurfView.getTransX()) / (mPlayer.getMeasuredWidth() * scale)) * mPlayer.getMeasuredWidth();
            float midY = ((mPlayer.getMeasuredHeight() - (y / 2)) - mPlayer.mGlSurfView.getTransY()) / (mPlayer.getMeasuredHeight() * scale) * mPlayer.getMeasuredHeight();

            LogUtil.i("ScreenInfo", "midX = " + midX + "; midY = " + midY);

            point.set(midX, midY);

            preScreenX = x / 2;
            preScreenY = mPlayer.getMeasuredHeight() - y / 2;
        }
    }

    /**
     * Updates the layout's scale and the stored state, then places the label 2 dp from the top in
     * portrait or 50 dp in landscape, and 0 for any other orientation.
     */
    private void changeZoomState(ZoomState zoomState, float scale) {
        LogUtil.i("zoom_scale", "scale = " + scale + "; zoomState = " + zoomState);
        mAnomalLayout.setScale(scale);
        this.zoomState = zoomState;

        int marginTop = 0;
        int orientation = ct.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            marginTop = DensityConvertUtil.dip2px(ct, 2);
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            marginTop = DensityConvertUtil.dip2px(ct, 50);
        }

        showVideo_Zoom_View(this.zoomState, scale, marginTop, MAX_ZOOM);

    }

    private TextView mZoomTv;

    /**
     * NONE hides and clears the label. ZOOM shows MAX when the scale equals the passed maximum
     * exactly; otherwise it shows one decimal followed by a suffix string resource, so 1.46 shows
     * 1.5 plus that suffix. The top margin is set on the label's existing layout params, which
     * must be RelativeLayout params.
     */
    public void showVideo_Zoom_View(ZoomState zoomState, float scale, int marginTop, float MAX_ZOOM) {
        if (ZoomState.NONE.equals(zoomState)) {
            mZoomTv.setVisibility(View.GONE);
            mZoomTv.setText("");
        } else if (ZoomState.ZOOM.equals(zoomState)) {
            mZoomTv.setVisibility(View.VISIBLE);
            if (scale == MAX_ZOOM) {
                mZoomTv.setText("MAX");
            } else {
                DecimalFormat fnum = new DecimalFormat("##0.0");
                String scaleText = fnum.format(scale);
                String s = scaleText + mZoomTv.getContext().getResources().getString(R.string.velravik_video_play_bei);
                mZoomTv.setText(s);
            }

            //设置mZoomTv的marginTop
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mZoomTv.getLayoutParams();
            params.topMargin = marginTop;
        }
    }

    /**
     * Hides the label without changing the zoom state or the render.
     */
    public void showVideo_Zoom_View_Gone() {
        mZoomTv.setVisibility(View.GONE);
        mZoomTv.setText("");
    }
}
