/*
 * Binds one playback window to a player and a device. It registers itself as the player's listener
 * for connection, video, audio, talkback, view and touch events, shows each state through an
 * IpcStateViewHelper, and passes each change with its screenBit to the controller-side listeners.
 * setParentRl must run before setScreenType, setDevice or any callback that reaches viewHelper,
 * and setPlayer before setDevice, because those members use both objects without a null check.
 * Most view updates are posted to a Handler made with the object. In single-screen PLAYING mode,
 * touches not taken by the gesture detector zoom with two fingers and pan with one, clamped to the
 * frame's edges.
 */
package com.velravik.ipc.player.domain;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.constant.ZoomState;
import com.velravik.ipc.player.ctrl.listener.OnAudioStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnConnStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnTalkbackStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnVideoStateChangedInCtrlListener;
import com.velravik.ipc.player.listener.OnAudioStateChangedListener;
import com.velravik.ipc.player.listener.OnConnStateChangedListener;
import com.velravik.ipc.player.listener.OnDoubleClickListener;
import com.velravik.ipc.player.listener.OnPlayerHelperHandler;
import com.velravik.ipc.player.listener.OnPlayerViewChangeListener;
import com.velravik.ipc.player.listener.OnScreenSelectedListener;
import com.velravik.ipc.player.listener.OnTalkbackStateChangedListener;
import com.velravik.ipc.player.listener.OnVideoStateChangedListener;
import com.velravik.ipc.player.listener.OnViewSingleClickListener;
import com.velravik.ipc.player.listener.OnZoomStateChangedListener;
import com.velravik.ipc.player.util.DensityConvertUtil;
import com.velravik.ipc.player.util.IpcStateViewHelper;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.interf.PlayerInterf;
import com.velravik.video.player.R;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;

/**
 * 手机端 一个窗口的 所有实体信息封装类
 *
 */
public class ScreenInfo implements OnConnStateChangedListener,OnVideoStateChangedListener,OnAudioStateChangedListener,OnTalkbackStateChangedListener,OnPlayerViewChangeListener,OnDoubleClickListener,View.OnClickListener,OnPlayerHelperHandler , View.OnTouchListener{

    public ScreenInfo(Context context){
        this.context = context;
        // The detector turns a confirmed single tap into OnSingleClick and a double tap into
        // either OnDoubleClick or a zoom reset, so taps never reach the pinch and pan code below
        // once the detector reports them handled.
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LogUtil.i("GestureDetector","点击选择框");
                OnSingleClick(null);
                return true;
            }

            public boolean onDoubleTap(MotionEvent e) {
                boolean ret = false;
                // scale == 1 means the picture is not zoomed, so a double tap switches between one
                // and four screens; on a zoomed picture it only restores 1x and returns the
                // default handler's false.
                if(scale == 1) {
                    OnDoubleClick(null);
                    ret = true;
                }else {
                    resetVideoZoom();
                    ret = super.onDoubleTap(e);
                }

                return ret;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                LogUtil.i("GestureDetector","onDown");
                return super.onDown(e);
            }
        });
    }

    /**
     * Created with the object, so it is bound to the Looper of the constructing thread; every
     * posted view update and the delayed icon hide run there.
     */
    private Handler handler = new Handler();
    private OnZoomStateChangedListener zoomStateListener;
    /**
     * Scheduled by handleShowOnOffVideo 2000 ms after the stop icon appears, so that icon fades
     * out by itself; removeCallbacks runs before each new post, so only one hide is pending at a
     * time.
     */
    private Runnable onOffRunnable = new Runnable() {
        @Override
        public void run() {
            viewHelper.goneVedioStateView();
        }
    };
    private ScreenType screenType;
    private ScreenBit screenBit;//用于和控制端通讯 对应数据源的 标记位
    private RelativeLayout parentRl;//父容器 即整个屏幕窗口
    private PlayerInterf player;//播放器
    /**
     * Created in setParentRl; until then it is null, and any member that shows a view would throw.
     */
    private IpcStateViewHelper viewHelper;
    private Device device;
    private int channelNo;
    /**
     * The four states below hold the last value reported by the player and stay null until the
     * first callback; connState and videoState decide what handleShowOnOffVideo and onClick do.
     */
    private ConnState connState;
    private VideoState videoState;
    private AudioState audioState;
    private TalkState talkState;
    /**
     * These controller listeners get the device, the new state and screenBit, so a controller
     * driving several windows can tell which one changed.
     */
    protected OnConnStateChangedInCtrlListener mConnStateListener;//连接
    protected OnVideoStateChangedInCtrlListener mVideoStateListener;//视频
    protected OnAudioStateChangedInCtrlListener mAudioStateListener;//音频
    protected OnTalkbackStateChangedInCtrlListener mTalkStateListener;//对讲



    private Context context;
    //单击回调
    private OnViewSingleClickListener sigleClickListener;

    public void setOnViewSingleClickListener(
            OnViewSingleClickListener sigleClickListener) {
        this.sigleClickListener = sigleClickListener;
    }

    private OnScreenSelectedListener mScreenSelectedListener;

    //手势监听----------------------------------------------
    private GestureDetector mDetector ;
    /**
     * changeZoomState fires zoomStateListener only when this value actually changes, not on every
     * pinch step.
     */
    private ZoomState zoomState = ZoomState.NONE;
    /**
     * Starts at 2 and is replaced in onVideoSizeChange by 4000 divided by the surface's measured
     * width, so a 1000 px wide surface allows 4x.
     */
    float MAX_ZOOM = 2;// 最大缩放倍数

    public ZoomState getZoomState() {
        return zoomState;
    }

    public ConnState getConnState() {
        return connState;
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public AudioState getAudioState() {
        return audioState;
    }

    public TalkState getTalkState() {
        return talkState;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    /**
     * 设置静音
     * @param isSilence
     * @return 是否成功
     */
    public boolean setSilence(boolean isSilence){
        // Without a player nothing can be muted, so false is returned.
        if(player != null){
            return player.setSilence(isSilence);
        }else {
            return false;
        }
    }

    /**
     * Needs viewHelper, because the alias label is redrawn for the new layout type.
     */
    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
        viewHelper.showDevcie_alias_View(screenType);
    }

    public ScreenBit getScreenBit() {
        return screenBit;
    }

    public void setScreenBit(ScreenBit screenBit) {
        this.screenBit = screenBit;
    }

    public PlayerInterf getPlayer() {
        return player;
    }

    /**
     * Reports false only when no view helper exists yet to receive the path.
     */
    public boolean setCoverPhotoPath(String coverPhotoPath){
        boolean success = false;
        if ( viewHelper != null ) {
            viewHelper.setCoverPhoto(coverPhotoPath);
            success = true;
        }
        return success;
    }

    /**
     * 设置播放器
     * @param player
     */
    public void setPlayer(PlayerInterf player) {
        // Must be non-null: every callback below is routed back into this object, including
        // touches on the player view.
        this.player = player;
        this.player.setOnConnStateChangedListener(this);
        this.player.setOnVideoStateChangedListener(this);
        this.player.setOnAudioStateChangedListener(this);
        this.player.setOnTalkbackStateChangedListener(this);
        this.player.setOnPlayerViewChangeListener(this);
        this.player.setOnPlayerHelperHandler(this);
        this.player.setOnTouchListener(this);
    }

    /**
     * Scale being built during the current pinch; 0 means no two-finger move has happened since
     * the last commit in ACTION_POINTER_UP.
     */
    float tempScale = 0;

    /**
     * 切换缩放状态并更新缩放提示view
     */
    private void changeZoomState(ZoomState state , float rate) {
        LogUtil.i( "zoom_scale" , "scale = " + rate  +"; zoomState = " + state);
        if ( ( state != zoomState ) && ( zoomStateListener != null ) ) {
            zoomState = state;
            zoomStateListener.onChanged(device , zoomState , rate);
        }else {
            zoomState = state;
        }

        int topBarHeight = 0;
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation){
            topBarHeight = DensityConvertUtil.dip2px(context, 2);
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation){
            topBarHeight = DensityConvertUtil.dip2px( context , 50 );
        }

        viewHelper.showVideo_Zoom_View(zoomState, rate,topBarHeight,MAX_ZOOM);
    }

    public void setOnVideoZoomStateChangeListener( OnZoomStateChangedListener listener ) {
        this.zoomStateListener = listener;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        // A null device clears the window: empty state, blank label, no zoom indicator, and the
        // player is released while its view is kept (false).
        if (device == null){
            this.device = null;
            viewHelper.showDevice_empty_stateView();
            viewHelper.showDevice_alias_textView("",false);
            //处理回调的隐藏view
            viewHelper.showVideo_Zoom_View_Gone();
            this.player.release(false);
        }else{
            this.device = device;
            // The label falls back to the device id when the alias is empty.
            viewHelper.showDevice_alias_textView(TextUtils.isEmpty(device.getAlias()) ? device.getDeviceId() : device.getAlias(), false);
            // An offline device only gets the offline view; for an online one the source is set
            // here, and preparing is left to start.
            if (OnlineType.OFFLINE.equals(device.getOnlineType())){
                viewHelper.showDevice_offline_stateView();
            }else{
                this.player.setSource(device);
            }
        }

    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public RelativeLayout getParentRl() {
        return parentRl;
    }

    public void setParentRl(RelativeLayout parentRl) {
        // A new helper is made on each call, and the window starts in the empty state until a
        // device is set.
        this.parentRl = parentRl;
        viewHelper = new IpcStateViewHelper(parentRl , this);
        LogUtil.d("ScreenInfo","setParentRl");
        viewHelper.showDevice_empty_stateView();
    }

    public void setParentRlVisible(int visible){
        if (parentRl != null){
            parentRl.setVisibility(visible);
        }
    }

    public void setOnScreenSelectedListener(OnScreenSelectedListener listener) {
        this.mScreenSelectedListener = listener;
    }

    public void setOnAudioStateChangedListener(OnAudioStateChangedInCtrlListener mAudioStateListener) {
        this.mAudioStateListener = mAudioStateListener;
    }

    public void setOnVideoStateChangedListener(OnVideoStateChangedInCtrlListener mVideoStateListener) {
        this.mVideoStateListener = mVideoStateListener;
    }

    public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedInCtrlListener mTalkStateListener) {
        this.mTalkStateListener = mTalkStateListener;
    }

    public void setOnConnStateChangedListener(OnConnStateChangedInCtrlListener mConnStateListener) {
        this.mConnStateListener = mConnStateListener;
    }

    /**
     * Acts only for an online device with a player. setSource reports whether the source changed;
     * if so the player is prepared and connection callbacks follow, otherwise only audio is
     * switched. Audio is on only in single-screen mode: restarting the same device in four-screen
     * mode gives setSource false and isAudioEnable false, so stopAudio runs.
     */
    public void start(ScreenType type) {
        this.screenType = type;
        if(player != null && this.device != null && OnlineType.ONLINE.equals(this.device.getOnlineType())){
            boolean srouceHasChanged = this.player.setSource(this.device);
            boolean isAudioEnable = ScreenType.ONE.equals(type);
            LogUtil.d("ScreenInfo", "setScource="+srouceHasChanged+"/isAudioEnable="+isAudioEnable);
            //获取设备后处理声音
            this.player.setAudioEnable(isAudioEnable);
            if (srouceHasChanged){
                this.player.prepare();
            }else if (isAudioEnable){
                this.player.startAudio();
            }else {
                this.player.stopAudio();
            }
        }
    }

    public void stop() {
        if(player != null){
            player.stop();
        }
    }

    /**
     * This and the wrappers below return whether a player and device are set, not what the player
     * call did; startRecord is the one that returns the player's own result.
     */
    public boolean startVedio(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.startVideo();
        }
        return ret;
    }

    public boolean stopVedio(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.stopVideo();
        }
        return ret;
    }

    public boolean startAudio(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.startAudio();
        }
        return ret;
    }

    public boolean stopAudio(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.stopAudio();
        }
        return ret;
    }

    public boolean startTalkback(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.startTalk();
        }
        return ret;
    }

    public boolean stopTalkback(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.stopTalk();
        }
        return ret;
    }

    public boolean startRecord(ScreenType type, String bitPath) {
        boolean ret = false;
        if(this.checkSourceInit()){
            ret = this.player.startRecord(bitPath);
        }
        return ret;
    }

    public boolean stopRecord(ScreenType type) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.stopRecord();
        }
        return ret;
    }

    public boolean snapShot(ScreenType type, String bitPath, boolean coverPhoto) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.snapShot(coverPhoto,bitPath);
        }
        return ret;
    }

    public boolean snapShotWithoutBroadcast(ScreenType type, String bitPath, boolean coverPhoto) {
        boolean ret = false;
        if(ret = this.checkSourceInit()){
            this.player.snapShotWithoutBroadcast(coverPhoto, bitPath);
        }
        return ret;
    }

    /**
     * Checks only that both references exist, not that the device is online or connected.
     */
    private boolean checkSourceInit(){
        return this.player != null && this.device != null;
    }

    public boolean setOrientation(int requestId, Orientation orientation, DeviceResultHandler handler){
        // Forwards the request and its handler; false means nothing was sent because no player or
        // device is set.
        if(this.player != null && this.device != null){
            return this.player.setOrientation(requestId,orientation, handler);
        }else {
            return false;
        }
    }

    public boolean setVedioQuality(int requestId, int videoQuality,final DeviceResultHandler handler){
        if(this.player != null && this.device != null){
            return this.player.setVedioQuality(requestId,videoQuality, handler);
        }else {
            return false;
        }
    }
    /*-----------------------------------监听回调begin-----------------------------------*/

    /**
     * 连接状态改变,更新view
     */
    @Override
    public void connect(Device dev, final ConnState connstate) {
        if(this.player != null && this.check(dev)){
            this.connState = connstate;
            switch (connstate) {
                case CONN_PRE:
                    LogUtil.d("ScreenInfo","准备连接设备"+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showConn_Pre_stateView();
                        }
                    });
                    break;
                case CONN_ING:
                    LogUtil.d("ScreenInfo","正在连接设备"+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showConn_Ing_stateView();
                        }
                    });
                    break;
                case CONN_FIAL:
                    LogUtil.d("ScreenInfo","连接设备失败了"+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showConn_Fail_stateView();
                        }
                    });
                    break;
                case CONN_SUCCESS:
                    LogUtil.d("ScreenInfo","连接设备成功"+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showConn_Success_stateView();
                            //连接成功会,进行start处理
                            player.start();
                        }
                    });
                    break;
                case ERROR:
                    LogUtil.d("ScreenInfo","连接出现错误了"+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showConn_Error_stateView();
                        }
                    });
                    break;
            }
            // Posted after the case's own task, so the controller hears of the change after the
            // view update; it reads the device field when it runs, not the dev argument.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mConnStateListener != null){
                        mConnStateListener.connect(device, connstate, screenBit);
                    }
                }
            });
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewHelper.showDevice_empty_stateView();
                }
            });

        }
    }

    /**
     * Two devices match by device id only; false when either one is null.
     */
    private boolean check(Device dev) {
        return dev != null && device != null && TextUtils.equals(dev.getDeviceId(), device.getDeviceId());
    }

    /**
     * 视频状态改变,更新view
     */
    @Override
    public void onChanged(final Device dev, final VideoState videoState) {
        if(this.check(dev)){
            this.videoState = videoState;
            switch (videoState) {
                case CONN_ING:
                    LogUtil.d("ScreenInfo","正在开启视频");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showVedio_Ing_stateView();
                        }
                    });
                    break;
                case STOP_FAIL:
                case IDLE:
                    LogUtil.d("ScreenInfo","视频关闭完成:"+videoState);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleShowOnOffVideo();
                        }
                    });
                    break;
                case RUNNING:
                    LogUtil.d("ScreenInfo","视频缓冲中");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showVedio_Success_stateView();
                        }
                    });
                    break;
                case START_FAIL:
                    LogUtil.d("ScreenInfo","开启视屏失败");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showVedio_Fail_stateView();
                        }
                    });
                    break;
                case STOPING:
                    LogUtil.d("ScreenInfo","视频关闭中");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.showVedio_Stopping_stateView();
                        }
                    });
                    break;
            }
            if (this.mVideoStateListener!= null){
                this.mVideoStateListener.onChanged(device, videoState, screenBit);
            }
        }
    }

    /**
     * 声音状态改变,更新view
     */
    @Override
    public void onChanged(Device device, AudioState audioState) {
        // The state is stored even when the device does not match; only forwarding to the
        // controller needs the match.
        this.audioState = audioState;
        if (this.mAudioStateListener != null && this.check(device)){
            this.mAudioStateListener.onChanged(device, audioState, screenBit);
        }
    }

    /**
     * 对讲状态改变,更新view
     */
    @Override
    public void onChanged(Device device, TalkState talkState) {
        this.talkState = talkState;
        if (this.mTalkStateListener != null && this.check(device)){
            this.mTalkStateListener.onChanged(device, talkState, screenBit);
        }
    }

    /**
     * 播放超时改变,更新view
     */
    @Override
    public void onVideoTimout() {
        LogUtil.d("ScreenInfo","播放超时");
        // The device check runs inside the posted task, so it compares against the device set when
        // the task runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(check(device)){
                    viewHelper.showVideo_Timeout_stateView();
                }
            }
        });
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
        if(player != null && player.mGlSurfView != null){
            MAX_ZOOM = 4000f / player.mGlSurfView.getMeasuredWidth();
        }
        resetVideoZoom();
    }

    @Override
    public void onVideoPlaying(String deviceId, int channelNo) {
        LogUtil.d("ScreenInfo","正在播放");
        if(this.device != null && TextUtils.equals(deviceId, device.getDeviceId())){
            viewHelper.goneVedioStateView();
            viewHelper.showDevice_alias_textView(!TextUtils.isEmpty(device.getAlias()) ? device.getAlias() : deviceId,true);
            this.videoState=VideoState.PLAYING;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mVideoStateListener != null && device != null){
                        mVideoStateListener.onChanged(device, VideoState.PLAYING, screenBit);
                    }
                }
            });
        }
    }
    /*-----------------------------------事件回调begin-----------------------------------*/

    /**
     * 设置选中了
     */
    @Override
    public void OnSingleClick(View v) {
        LogUtil.d("ScreenInfo","OnSingleClick");
        if(mScreenSelectedListener != null){
            mScreenSelectedListener.onScreenSelected(device, screenBit);
        }
        //回调
        if (sigleClickListener != null) {
            if (ScreenType.ONE.equals(screenType)){
                sigleClickListener.onViewSingleClick();
            }
        }
    }

    /**
     * 处理开关视频View
     */
    private void handleShowOnOffVideo(){
        if(device != null && player != null) {
            LogUtil.d("ScreenInfo","handleShowOnOffVideo_ connState="+connState+"/videoState="+videoState+" /screenBit="+screenBit);
            if(ConnState.CONN_SUCCESS.equals(connState) && VideoState.PLAYING.equals(videoState)){
                handler.removeCallbacks(onOffRunnable);
                viewHelper.showStop_Video_IconView();
                handler.postDelayed(onOffRunnable , 2000);
            }else if(ConnState.CONN_SUCCESS.equals(connState)&&(VideoState.IDLE.equals(videoState)||VideoState.STOP_FAIL.equals(videoState))){
                handler.removeCallbacks(onOffRunnable);
                viewHelper.showStart_Video_IconView();
            }
        }

    }

    @Override
    public void OnDoubleClick(View v) {
        LogUtil.d("ScreenInfo","OnDoubleClick");
        // Asks for the other layout: ONE gives FOUR, and any other type, null included, gives ONE;
        // nothing is requested for an empty window.
        if(mScreenSelectedListener != null && device != null){
            mScreenSelectedListener.onScreenTypeChanged(ScreenType.ONE.equals(screenType) ? ScreenType.FOUR : ScreenType.ONE, screenBit);
        }
    }

    /**
     * view点击监听
     */
    @Override
    public void onClick(View v) {
        // The state icon retries start with the current layout; the start/stop icon stops a
        // connected, playing stream and starts a connected, idle one.
        if(v.getId() == R.id.velravik_video_play_vedio_state_iv){
            this.start(screenType);
        }else if(v.getId() == R.id.velravik_video_play_vedio_start_stop_iv){
            if(device != null && player != null){
                //正在播放被点了,关闭直播
                if(ConnState.CONN_SUCCESS.equals(connState)&&VideoState.PLAYING.equals(videoState)){
                    this.stop();
                //空闲时候被点了,开启直播
                } else if(ConnState.CONN_SUCCESS.equals(connState)&&VideoState.IDLE.equals(videoState)){
                    this.start(screenType);
                }
            }
        }
    }

    /**
     * Rebuilds the surface view first and then the player on it.
     */
    public void resetPlayer(){
        if (player!=null){
            player.initSurfaceView();
            player.initVelravikPlayer();
        }
    }

    public void release(boolean viewDelete){
        if (player != null){
            player.release(viewDelete);
        }
    }

    @Override
    public int getVideoQuality(){
        if(ScreenType.ONE.equals(screenType)){
            return 50;
        }else if(ScreenType.FOUR.equals(screenType)){
            return 20;
        }
        return 50;
    }

    /**
     * 云台控制
     * @param ptz
     */
    public void setDevicePtz(PTZ ptz,DeviceResultHandler handler){
        // A null ptz, player or device drops the command without calling the handler.
        if(player != null && ptz != null && this.device != null){
            player.setDevicePtz(ptz,handler);
        }
    }
    // 需要记录的点  是缩放比例 双指中点（固定） 触屏缩放基点预设
    // 每次缩放回调的是改变 X Y 键值
    // 对于双指事件下 记录  初始时双指的中间坐标（比例） 每次放缩时 判断双指的中间坐标是不是改变了
    // 对于单指事件下 直接记录 触屏点值 设定差值 判断是否超过 边界

// Touch事件的状态
    final int ZOOM = 2;
    /**
     * State starts at 0, which is neither NONE nor ZOOM, so one-finger panning needs an
     * ACTION_DOWN first.
     */
    final int NONE = -1;

    /**
     * Set at ACTION_POINTER_DOWN; pinch scale grows by 0.01 per pixel the finger distance moves
     * away from it.
     */
    float oldDist;  // 初始双指间距离
    float newDist;  // 移动 后的 双指间距离
    float movedX;  // 移动时 假设的 左 X坐标
    float movedY;  // 移动时 假设的 右侧 Y坐标


    /**
     * Pan anchor, reset on ACTION_DOWN and after each pan step, so each move applies only the
     * change since the last event.
     */
    float downX;  //　触屏时的初始点击的 X坐标
    float downY;  // 触屏时的初始点击的 Y坐标

    /**
     * Second-finger midpoint in screen pixels, with y measured up from the bottom of the player
     * view, as midPoint stores it.
     */
    float preScreenX;  // 触屏时的双指中点 实际的  预先替代 x
    float preScreenY;  // 触屏时的双指中点 实际的  预先替代 y


    /**
     * Mid-point fractions of the previous pinch step; equal values mean the same pinch is
     * continuing, since mid only changes at ACTION_POINTER_DOWN.
     */
    float preRateX;  //　每次缩放开始时的 双指中点 和 前一次 的 坐标误差 （这里误差要算作比例）
    float preRateY;  // 同上 y

    // 当前缩放倍数
    public float scale = 1.0f;

    /**
     * Takes NONE after ACTION_DOWN and ZOOM after a second finger lands; it stays ZOOM after that
     * finger lifts, so panning waits for a fresh ACTION_DOWN.
     */
    int State = 0;

    // 中点 用记录用于 比较每次缩放
    PointF mid = new PointF();


    /**
     * 接收播放画面的触屏事件  处理单双击 以及单屏播放时的缩放和拖动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first; when it reports a gesture handled, nothing below
        // runs. Zoom and pan work only while playing in single-screen mode with a surface, and ret
        // stays true otherwise, so events are consumed anyway.
        boolean ret = true;
        if(mDetector.onTouchEvent(event)) {
            ret = true;
            // 缩放中
        }else if(VideoState.PLAYING.equals(videoState) && player != null && player.mGlSurfView != null && ScreenType.ONE.equals(screenType)) {
            // Masking strips the pointer index bits, so the second finger's down and up match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture re-arms panning and records where it began.
                    State = NONE;
                    downX = event.getX();
                    downY = event.getY();
                    ret = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Scale follows the change in finger distance from the pinch start: at scale
                    // 1, fingers going from 200 px to 300 px apart give 1 + 100 × 0.01 = 2, then
                    // clamped to at most MAX_ZOOM and at least 1.
                    if (event.getPointerCount() == 2) {// zoom processing
                        // 获取 距离 差值 触屏 改变量  得到缩放量
                        newDist = spacing(event);
                        float delta = (newDist - oldDist);
                        tempScale = scale + delta * 0.01f;
                        // 最大值为MAX_ZOOM
                        if (tempScale > MAX_ZOOM) {
                            tempScale = MAX_ZOOM;
                            // 小于1 表示不做缩放
                        } else if (tempScale < 1) {
                            tempScale = 1;
                        }
                        changeZoomState(ZoomState.ZOOM, tempScale);
                        float x = mid.x;  //这里是 实际坐标
                        float y = mid.y;

                        // The fixed mid point as a fraction of the player size; these fractions
                        // are the anchor the frame zooms around.
                        float rateX = x / player.getMeasuredWidth();
                        float rateY = y / player.getMeasuredHeight();

                        // While the same pinch continues, the frame offset is recomputed and
                        // clamped; on the first move of a new pinch the render origin is shifted
                        // by the gap between the stored screen midpoint and mid instead.
                        if (preRateX == rateX && preRateY == rateY) {
                            float tX = 0, tY = 0;
                            //                          上次点的改变量     本次点到改变量             实际坐标到比例
                            int marginX = (int) (-(tempScale - 1) * player.getMeasuredWidth() * rateX);
                            int marginY = (int) (-(tempScale - 1) * player.getMeasuredHeight() * rateY);

                            int transX = (int) (marginX + player.mGlSurfView.getBoundX());
                            int transY = (int) (marginY + player.mGlSurfView.getBoundY());

                            // 拖动时的 改变量是 新比例点 到父容器原始偏移值
                            // 基于原始的偏移点的移动量 按相同比例 缩放值显示的新移动量
                            if (transX > 0) {
                                tX = -(transX);
                            } else if (transX < -(tempScale - 1) * player.getMeasuredWidth()) {
                                tX = -(tempScale - 1) * player.getMeasuredWidth() - transX;
                            }

                            if (transY > 0) {
                                tY = -(transY);
                            } else if (transY < -(tempScale - 1) * player.getMeasuredHeight()) {
                                tY = -(tempScale - 1) * player.getMeasuredHeight() - transY;
                            }

                            player.mGlSurfView.changeRenderBoundBy(tX, tY);
                            // The display metrics are only read to log the screen size.
                            WindowManager mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display mDisplay = mWinManager.getDefaultDisplay();
                            DisplayMetrics mMetrics = new DisplayMetrics();
                            mDisplay.getMetrics(mMetrics);
                            LogUtil.i("ScreenInfo_gl", "ScreenWidth = " + mMetrics.widthPixels + " ;ScreenHeigh = " + mMetrics.heightPixels);
                        } else {
                            // 上一次的坐标 减去本次双指的中间坐标  算作渲染坐标渲染点移动值
                            player.mGlSurfView.changeRenderRoundTo(
                                    preScreenX - mid.x, preScreenY - mid.y);
                        }
                        // 本次放缩的比例点记录
                        player.mGlSurfView.changeRenderSize(rateX, rateY, tempScale, tempScale);
                        // 本次 比例记录
                        preRateX = rateX;
                        preRateY = rateY;
                        ret = true;
                    } else if (event.getPointerCount() == 1 && State == NONE && scale > 1) {
                        float tX = event.getX() - downX;
                        float tY = event.getY() - downY;

                        //  ( + tX > 极限值 )  就先算出 超出极限值的差值不包括 改变量
                        //  getBoundX = 设置bound值移动后的坐标         getTransX  = 原来bound
                        //  BoundX 是基于 CenterX ( 第一块view的中心点 ) 移动比例值
                        if (player.mGlSurfView.getTransX() + tX > 0) {
                            tX = -(player.mGlSurfView.getTransX());
                        }
                        if (player.mGlSurfView.getTransX() + tX < -(scale - 1) * (player.getMeasuredWidth())) {
                            tX = -(scale - 1) * player.getMeasuredWidth() - player.mGlSurfView.getTransX();
                        }
                        // Screen y grows downward while the render translation runs the other way,
                        // so tY is subtracted in these checks and passed negated below.
                        if (player.mGlSurfView.getTransY() - tY > 0) {
                            tY = player.mGlSurfView.getTransY();
                        }
                        if (player.mGlSurfView.getTransY() - tY < -(scale - 1) * (player.getMeasuredHeight())) {
                            tY = (scale - 1) * player.getMeasuredHeight() + player.mGlSurfView.getTransY();
                        }

                        player.mGlSurfView.changeRenderBoundBy(tX, -(tY));
                        ret = true;
                        // Moving the anchor to this event keeps the next step incremental instead
                        // of adding up from the first touch.
                        downX = event.getX();
                        downY = event.getY();
                    }
                    break;

                // 当屏幕上已经有了一个点  用户又下压一个点
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Exactly two fingers start a pinch, fixing its start distance and mid point;
                    // a third finger returns false and changes nothing.
                    if ((event.getPointerCount() == 2)) {
                        State = ZOOM;
                        oldDist = spacing(event); // 获取两点之间的距离（用于记住旧的距离）
                        midPoint(mid, event);
                        ret = true;
                    } else {
                        ret = false;
                    }
                    break;
                // 只剩一个手指
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer count still includes the lifting finger, so 2 means a pinch is
                    // ending; its scale becomes the committed scale, and the zoom state returns to
                    // NONE only at exactly 1x.
                    if (State == ZOOM && event.getPointerCount() == 2) {
                        // tempScale is 0 when no two-finger move has run since the last commit. In
                        // that case the current scale is kept.
                        if (tempScale < 1) {
                            tempScale = scale;
                        }
                        scale = tempScale;
                        tempScale = 0;
                        changeZoomState(scale == 1 ? ZoomState.NONE : ZoomState.ZOOM, scale);
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * 计算两个触屏点之间的距离
     */
    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1, e.g. offsets 3 and 4 give 5; with a
        // single pointer it is 0.
        float x, y;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }

    }



    /**
     * 计算两个触屏点的所在坐标
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Turns the screen midpoint of the two fingers into a point on the unzoomed frame: the
        // current translation is removed and the result divided by scale. With width 1000, scale
        // 2, transX -500 and screen mid x 300 this gives (300 + 500) / 2000 × 1000 = 400. Y is
        // measured from the bottom of the player view.
        if (event.getPointerCount() > 1 && player != null) {
            //这里是屏幕坐标
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            //这里是实际坐标
            float realX = ((x / 2) - player.mGlSurfView.getTransX())/ (player.getMeasuredWidth() * scale) * player.getMeasuredWidth();
            float realY = (player.getMeasuredHeight() - (y / 2) - player.mGlSurfView.getTransY())/ (player.getMeasuredHeight() * scale) * player.getMeasuredHeight();
            LogUtil.i("ScreenInfo" , "midX = " + realX + "; midY = " + realY);
            point.set(realX, realY);
            // The raw screen midpoint is kept with the same bottom-up y, for the origin shift at
            // the start of the next pinch.
            preScreenX = x / 2;
            preScreenY = player.getMeasuredHeight() - (y / 2);
        }
    }

    /**
     * 还原缩放成 初始值
     */
    public void resetVideoZoom() {
        // Returns to 1x with the render origin at 0 and size 1; zeroing the stored rates makes the
        // next pinch take its first-move branch.
        if (player.mGlSurfView != null) {
            scale = 1;
            preRateX = 0;
            preRateY = 0;
            changeZoomState(ZoomState.NONE, scale);
            player.mGlSurfView.changeRenderRoundTo(0, 0);
            player.mGlSurfView.changeRenderSize(0, 0, 1, 1);
        }
    }
}
