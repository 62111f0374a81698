/*
 * Shows four video windows for a multi-channel recorder device and runs them all through one
 * DNPlayerInfo, which onFinishInflate builds. setSource must come after inflation. It sorts the
 * device into a type, decides whether window switching is allowed, maps consecutive channels onto
 * the windows and passes the device to the player. switchSrceen, next, previous and
 * changeChannelToScreenBit update the screen type and the selected window, refresh the frame
 * highlights, split lines and top/bottom rows, then restart playback. Player callbacks from
 * DNPlayerInfo go on to the ctrl-level listeners, with null as the extra argument.
 */
package com.velravik.ipc.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.Type;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.ctrl.listener.OnAudioStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnConnStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnTalkbackStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnVideoStateChangedInCtrlListener;
import com.velravik.ipc.player.domain.DNPlayerInfo;
import com.velravik.ipc.player.domain.DNScreenInfo;
import com.velravik.ipc.player.listener.OnAudioStateChangedListener;
import com.velravik.ipc.player.listener.OnConnStateChangedListener;
import com.velravik.ipc.player.listener.OnPlayerViewChangeListener;
import com.velravik.ipc.player.listener.OnScreenSelectedListener;
import com.velravik.ipc.player.listener.OnTalkbackStateChangedListener;
import com.velravik.ipc.player.listener.OnVideoStateChangedListener;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.view.ControlView;
import com.velravik.video.player.R;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Most public methods delegate to mPlayerInfo. mPlayerInfo is only created in onFinishInflate, so
 * those methods need inflation to have finished first.
 */
public class VideoPlayerDvrNvrControlView extends ControlView {
	
	private final String TAG = "VideoPlayerDvrNvrControlView";
	
	/** 实际通道数，因为要做相关判断*/
	private int mTotalChannelNum ; 
	
	/**
	 * checkDeviceType sets this for each source. When it is false, every switching path falls back
	 * to single-window mode with the FIRST window and one channel.
	 */
	private boolean isSupportSwitchScreen = true;
	
	/** 四窗口模式和单窗口模式*/
	private ScreenType mScreenType = ScreenType.FOUR;
	/**
	 * The window that snapshots, single-mode paging and the record and talkback stops on a change
	 * to four windows act on; switchSrceen and handlePlayerFrame update it.
	 */
	private ScreenBit mSelectSreenBit = ScreenBit.FIRST;
	
	/**
	 * Kept for inflating the layout in onFinishInflate and for showing toasts from next and
	 * previous.
	 */
	private Context context;
	/** 播放器对象*/
	private DNPlayerInfo mPlayerInfo;
	
	/**
	 * Result of checkDeviceType; null for device types other than the three recorder families
	 * checked there.
	 */
	private Type mType;
	/**
	 * Null until setSource; release skips its snapshot while it is null, and snapShot reads the
	 * device id from it.
	 */
	private Device  mDevice;
	
	/**以下所有的View是方便设置上去，纯粹给所需设为View类型*/
	/** 4Player布局帧布局框*/
	private List<View> mVedioFrameViews = new ArrayList<View>();
	/**
	 * The three split-line containers, hidden in single-window mode and shown in four-window mode.
	 */
	private List<View> mFourLineSqiltViews = new ArrayList<View>();
	/**
	 * Rows shown by handleTopBotLl: in single mode only the row matching the selected window stays
	 * visible.
	 */
	private LinearLayout mTopLl, mBotLl;
	
	private Handler mHandler = new Handler();
	
	/**
	 * Each constructor keeps the context, because inflation is deferred to onFinishInflate.
	 */
	public VideoPlayerDvrNvrControlView(Context context) {
		super(context);
		this.context = context;
	}
	
	public VideoPlayerDvrNvrControlView(Context context ,AttributeSet attrs){  
		super(context ,attrs);
		this.context = context;
	 }  


	public VideoPlayerDvrNvrControlView(Context context ,AttributeSet attrs ,int defStyle){  
	    super(context ,attrs ,defStyle);  
	    this.context = context;
	 } 
	

	/**
	 * 获取播放器状态
	 * @param screenBit
	 * @return
	 */
	@Override
	public VideoState getVideoState(ScreenBit screenBit){
		// A null screenBit yields null without querying the player; any other value is looked up
		// in mPlayerInfo.
		return screenBit != null ? mPlayerInfo.getVideoState(screenBit) : null;
	}
	
	/**
	 * 获取静音状态
	 * @param screenBit
	 * @return
	 */
	public AudioState getAudioState(ScreenBit screenBit){
		return mPlayerInfo.getAudioState(screenBit);
	}
	/**
	 * 获取对讲状态
	 * @param screenBit
	 * @return
	 */
	public TalkState getTalkState(ScreenBit screenBit){
		return mPlayerInfo.getTalkState(screenBit);
	}
	
	/**
	 * 获取窗口通道
	 * @param screenBit
	 * @return
	 */
	public DNScreenInfo getScreenInfo(ScreenBit screenBit){
		// Indexes the screen list by getValue, so it relies on the FIRST to FOURTH insertion order
		// set up in onFinishInflate.
		return mPlayerInfo.getDNScreenInfos().get(screenBit.getValue());
	}
	
	/** 开启声音*/
	public boolean startAudio(ScreenBit screenBit){
		// The audio, talkback and record calls pass the current mScreenType along with the window,
		// so the player acts in the current layout.
		return mPlayerInfo.startAudio(mScreenType, screenBit);
	}
	
	/**停止声音*/
	public boolean stopAudio(ScreenBit screenBit){
		return mPlayerInfo.stopAudio(mScreenType, screenBit);
	}

	/**开始对讲*/
	public boolean startTalkback(ScreenBit screenBit){
		return mPlayerInfo.startTalkback(mScreenType, screenBit);
	}
	
	/**停止对讲*/
	public boolean stopTalkback(ScreenBit screenBit){
		return mPlayerInfo.stopTalkback(mScreenType, screenBit);
	}
	
	/**开始本地录像*/
	public boolean startRecord(ScreenBit screenBit ,String filePath){
		return mPlayerInfo.startRecord(mScreenType, filePath, screenBit);
	}
	
	/** 停止本地录像*/
	public boolean stopRecord(ScreenBit screenBit){
		return mPlayerInfo.stopRecord(mScreenType, screenBit);
	}
	
	/** 开始本地快照*/
	public boolean snapShot(ScreenBit screenBit, String filePath, boolean videoThumb){
		// The final true is the only difference from snapShotWithoutBroadcast, which passes false.
		return mPlayerInfo.snapShot(mScreenType, filePath, screenBit, videoThumb, true);
	}
	
	/** 开始本地快照*/
	public boolean snapShotWithoutBroadcast(ScreenBit screenBit, String filePath, boolean videoThumb){
		return mPlayerInfo.snapShot(mScreenType, filePath, screenBit, videoThumb, false);
	}
	
	@Override
	protected void onFinishInflate() {
		// Inflates the layout, collects the frame and split-line views, and wires the single
		// player and four DNScreenInfo objects into mPlayerInfo.
		super.onFinishInflate();
		LogUtil.d(TAG, "onFinishInflate");
		View view = View.inflate(context, R.layout.velravik_video_play_dvr_nvr_, null);
		addView(view ,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		/** 每个帧布局*/
		View mFirstFrameView = findViewById(R.id.velravik_ipc_player_first_frame_view );
		View  mSeconFrameView = findViewById(R.id.velravik_ipc_player_second_frame_view );  
		View  mThirdFrameView = findViewById(R.id.velravik_ipc_player_thrid_frame_view );   
		View mFourtFrameView = findViewById(R.id.velravik_ipc_player_fourth_frame_view );
		// The insertion order FIRST to FOURTH must match ScreenBit values, because
		// handlePlayerFrame highlights index i when i equals the selected bit's value.
		mVedioFrameViews.add(mFirstFrameView);
		mVedioFrameViews.add(mSeconFrameView);
		mVedioFrameViews.add(mThirdFrameView);
		mVedioFrameViews.add(mFourtFrameView);
		
		/** 4Player布局菱形框*/
		RelativeLayout mTopFourLineRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_top_line_rl);
		RelativeLayout mMidFourLineRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_mid_line_rl);
		RelativeLayout mBotFourLineRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_bot_line_rl);
		mFourLineSqiltViews.add(mTopFourLineRl);
		mFourLineSqiltViews.add(mMidFourLineRl);
		mFourLineSqiltViews.add(mBotFourLineRl);
		
		mTopLl = (LinearLayout) findViewById(R.id.velravik_ipc_player_top_ll);
		mBotLl = (LinearLayout) findViewById(R.id.velravik_ipc_player_bottom_ll);
		
		RelativeLayout mParentRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_main_dvr_nvr_rl);
		DanaDvrNvrPlayer mMainPlayer = (DanaDvrNvrPlayer) findViewById(R.id.velravik_ipc_player_main_dvr_nvr);
		
		/**
		 * 注册正常播放码值监听
		 */
		mPlayerInfo = new DNPlayerInfo();
		// The player reports here; the adapter fields then pass events to whatever ctrl listeners
		// the caller has set.
		mPlayerInfo.setOnConnStateChangedListener(mConnStateChangedListener);
		mPlayerInfo.setOnVideoStateChangedListener(mVideoStateListener);
		mPlayerInfo.setOnAudioStateChangedListener(mAudioStateListener);
		mPlayerInfo.setOnTalkbackStateChangedListener(mTalkbackListener);
		mPlayerInfo.setOnPlayerViewChangeListener(mPlayerStateChangeListener);

		// One DanaDvrNvrPlayer and its container serve all windows; setAllSilence reaches the same
		// player through getPlayer.
		mPlayerInfo.setParentRl(mParentRl);
		mPlayerInfo.setPlayer(mMainPlayer);
		
		RelativeLayout mFirstRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_first_rl);
		RelativeLayout mSeconRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_second_rl);
		RelativeLayout mThirdRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_thrid_rl);
		RelativeLayout mFourtRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_fourth_rl);
		
		List<DNScreenInfo> mScreenInfos = new ArrayList<DNScreenInfo>();
		// Each window gets its bit, its container and the shared internal mScreenSelectListener,
		// so taps on any window go through one handler.
		DNScreenInfo mFirstScreenInfo = new DNScreenInfo();
		mFirstScreenInfo.setScreenBit(ScreenBit.FIRST);
		mFirstScreenInfo.setParentRl(mFirstRl);
		mFirstScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
		mScreenInfos.add(mFirstScreenInfo);
		
		DNScreenInfo mSeconScreenInfo = new DNScreenInfo();
		mSeconScreenInfo.setScreenBit(ScreenBit.SECOND);
		mSeconScreenInfo.setParentRl(mSeconRl);
		mSeconScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
		mScreenInfos.add(mSeconScreenInfo);
		
		DNScreenInfo mThirdScreenInfo = new DNScreenInfo();
		mThirdScreenInfo.setScreenBit(ScreenBit.THIRD);
		mThirdScreenInfo.setParentRl(mThirdRl);
		mThirdScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
		mScreenInfos.add(mThirdScreenInfo);
		
		DNScreenInfo mFourtScreenInfo = new DNScreenInfo();
		mFourtScreenInfo.setScreenBit(ScreenBit.FOURTH);
		mFourtScreenInfo.setParentRl(mFourtRl);
		mFourtScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
		mScreenInfos.add(mFourtScreenInfo);
		
		mPlayerInfo.setDNScreenInfos(mScreenInfos);
	
	}
	
	@Override
	public ScreenBit getSelectedScreenBit() {
		return mSelectSreenBit;
	}
	
	@Override
	public ScreenType getScreenType() {
		return mScreenType;
	}
	
	/**
	 * 是否支持切换窗口
	 * @return
	 */
	public boolean isSupportSwitchScreen(){
		return isSupportSwitchScreen;
	}
	
	/**
	 * 设置有效通道播放
	 * Method_Note: setSource
	 */
	public void setSource(Device device) {
		// The device must be non-null, because its type and channel count are read at once.
		this.mDevice = device;
		// Sets isSupportSwitchScreen as a side effect, so it must run before
		// setChannelToScreenInfo, which branches on that flag.
		mType = checkDeviceType(device);
		mTotalChannelNum = device.getChannelNum();
		
		/** 一开始从第一个通道设置*/
		setChannelToScreenInfo(1);
		
		// By this point the windows already start from channel 1.
		LogUtil.d(TAG, "setSource_Type="+mType+"/TotalChannelNum="+mTotalChannelNum);
		mPlayerInfo.setSource(device, mType);
		// The player is told the switching flag decided by checkDeviceType above.
		mPlayerInfo.isSupportSwitchScreenEnable(isSupportSwitchScreen);
	}
	
	/**
	 * If a device is set, it takes a forced thumbnail of the selected window into thumbDir before
	 * the player is released.
	 */
	public void release(boolean destory){
		//释放前截屏
		if(mDevice != null) snapShot(thumbDir ,true);
		if(mPlayerInfo != null){
			mPlayerInfo.release(destory);
		}
	}
	
	/**
	 * With switching, it fills windows with consecutive channels from channelNum and clears the
	 * rest. Example with 6 channels and channelNum 5: FIRST gets 5, SECOND gets 6, and THIRD and
	 * FOURTH are set to null. Without switching, only FIRST gets the channel.
	 */
	private void setChannelToScreenInfo(int channelNum){
		if(isSupportSwitchScreen){
			/** 如果超过长度了，就为null*/
			int tNum = 0;
			// The offset i-channelNum picks the window. The loop stops when channels run out or
			// when getType returns null for an offset past the last window.
			for(int i = channelNum; i <= mTotalChannelNum; i++){
				ScreenBit screenBit = ScreenBit.getType(i-channelNum);
				if(screenBit == null){
					LogUtil.d(TAG,"setChannelToScreenInfo_超过长度"+mType+"/channelNum="+channelNum+"/i="+i +" /tNum"+tNum);
					break;
				}
				mPlayerInfo.setChannelToScreenInfo(screenBit, i);
				tNum = i-channelNum;
			}
			
			// tNum is the last filled offset, so windows after it are cleared. If channelNum
			// exceeds the total, nothing is filled, tNum stays 0 and FIRST keeps its earlier
			// channel.
			if(tNum != mPlayerInfo.getScreenInfoSize() - 1){
				for(int i = tNum + 1; i < mPlayerInfo.getScreenInfoSize(); i++){
					LogUtil.d(TAG,"setChannelToScreenInfo_清空数据i="+i);
					mPlayerInfo.setChannelToScreenInfo(ScreenBit.getType(i), null);
				}
			}
		}else{
			// Single-window devices only ever show the requested channel in FIRST.
			mPlayerInfo.setChannelToScreenInfo(ScreenBit.FIRST, channelNum);
		}
	}
	
	/**
	 * 切换屏幕
	 * Method_Note: switchSrceen
	 */
	public boolean switchSrceen(ScreenType screenType, ScreenBit screenBit){
		if(!isSupportSwitchScreen){
			screenType = ScreenType.ONE;
			screenBit = ScreenBit.FIRST;
		}
		
		// mScreenType must be assigned before handlePlayerFrame, which reads it to decide whether
		// to highlight a frame.
		this.mScreenType = screenType;
		this.mSelectSreenBit = screenBit;
		handlePlayerFrame(screenBit);
		handleFourLineSqlitView(screenType);
		handleTopBotLl(screenType, screenBit);
		// Playback restarts last, after all view state reflects the new layout and selection.
		mPlayerInfo.start(screenType, screenBit);
		return true;
	}

	/**
	 * Three separate ifs are checked in turn. A device type matching none of them returns null and
	 * leaves isSupportSwitchScreen at its previous value.
	 */
	private Type checkDeviceType(Device device){
		Type type = null;
		
		DeviceType deviceType = device.getDeviceType();
		if(DeviceType.DVR.equals(deviceType) || DeviceType.NVR.equals(deviceType)){
			isSupportSwitchScreen = true;
			type = Type.DVR_NVR;
		}if(DeviceType.DVR_1.equals(deviceType) || DeviceType.NVR_1.equals(deviceType)){
			isSupportSwitchScreen = false;
			type = Type.DVR1_NVR1;
		}if(DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)){
			isSupportSwitchScreen = true;
			type = Type.DVR2_NVR2;
		}
		return type;
	}
	
	/**
	 * 控制顶部和底部的视图显示
	 * Method_Note: handleTopBotLl
	 * @param screenType
	 */
	private void handleTopBotLl(ScreenType screenType, ScreenBit  screenBit){
		// In single mode the top row stays for FIRST or SECOND and the bottom row for THIRD or
		// FOURTH; for example THIRD hides the top row and shows the bottom one.
		if(ScreenType.ONE.equals(screenType)){
			mTopLl.setVisibility(ScreenBit.FIRST.equals(screenBit) || ScreenBit.SECOND.equals(screenBit) ? View.VISIBLE : View.GONE);
			mBotLl.setVisibility(ScreenBit.THIRD.equals(screenBit) || ScreenBit.FOURTH.equals(screenBit) ? View.VISIBLE : View.GONE);
			LogUtil.d(TAG, "handleTopBotLl_mTopLl="+mTopLl.isShown()+"/mBotLl="+mBotLl.isShown());
		}else if(ScreenType.FOUR.equals(screenType)){
			mTopLl.setVisibility(View.VISIBLE);
			mBotLl.setVisibility(View.VISIBLE);
		}
		
		// Notifies the external listener set through setOnScreenSelectedListener, not the internal
		// mScreenSelectListener.
		if(mScreenSelectedListener != null) mScreenSelectedListener.onScreenTypeChanged(screenType, screenBit);
	}
	
	/**
	 * 设置通道对应的WindowBit
	 * Method_Note: changeChannelToScreenBit
	 */
	public ScreenBit changeChannelToScreenBit(Integer channel, ScreenBit screenBit){
		
		if(!isSupportSwitchScreen){
			screenBit = ScreenBit.FIRST;
		}
		
		ScreenBit tScreenBit = null;
		List<DNScreenInfo> dnScreenInfos = mPlayerInfo.getDNScreenInfos();
		for(DNScreenInfo info : dnScreenInfos){
			// Calling equals on the channel keeps this safe for windows whose channel is null.
			if(channel.equals(info.getChannel())){
				tScreenBit = info.getScreenBit();
				break;
			}
		}
		
		if(ScreenType.ONE.equals(mScreenType)){
			if(tScreenBit == null){
				
				// In single mode a channel not yet shown goes into the requested window, which
				// then becomes the one displayed.
				mPlayerInfo.setChannelToScreenInfo(screenBit, channel);
				switchSrceen(mScreenType, screenBit);
				
			}else if(!tScreenBit.equals(screenBit)){
				
				// The channel is already in another window, so that window is shown instead of
				// reassigning the channel.
				switchSrceen(mScreenType, tScreenBit);
			}else{
				return screenBit;
			}
			
		}else if(ScreenType.FOUR.equals(mScreenType)){
			if(tScreenBit != null) {
				return tScreenBit;
			}else{
				
				mPlayerInfo.setChannelToScreenInfo(screenBit, channel);
				switchSrceen(mScreenType, screenBit);
			}
		}
		return null;	
	}
	
	/**
	 * 切换当前选择的窗口
	 * Method_Note: handlePlayerFrame
	 * @param screenBit
	 */
	protected void handlePlayerFrame(ScreenBit screenBit){
		this.mSelectSreenBit = screenBit;
		if(ScreenType.FOUR.equals(mScreenType)){
			//取出点击的帧布局，显示其背景
			for(int i = 0; i < mVedioFrameViews.size(); i ++){
				boolean isSelect = (i == screenBit.getValue());
				mVedioFrameViews.get(i).setSelected(isSelect);
			}
		}else{
			for(View v : mVedioFrameViews){
				v.setSelected(false);
			}
		}
	}
	
	/**
	 * 单窗口时隐藏分割线，四窗口时显示
	 */
	protected void handleFourLineSqlitView(ScreenType screenType){
		// All three split-line containers follow the screen type together.
		for(View v : mFourLineSqiltViews){
			v.setVisibility(ScreenType.ONE.equals(screenType)? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * This is the external listener, which receives type changes from handleTopBotLl and
	 * selections forwarded from the internal handler.
	 */
	public void setOnScreenSelectedListener(OnScreenSelectedListener listener) {
		mScreenSelectedListener = listener;
	}
	
	public void setOnAudioStateChangedInCtrlListener(OnAudioStateChangedInCtrlListener listener){
		mAudioStateCtrlListener = listener;
	}
	
	public void setOnVideoStateChangedListener(OnVideoStateChangedInCtrlListener listener){
		mVideoStateCtrlListener = listener;
	}
	
	public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedInCtrlListener listener){
		mTalkStateCtrlListener = listener;
	}
	
	public void setOnConnStateChangedListener(OnConnStateChangedInCtrlListener listener){
		mConnStateCtrlListener = listener;
	}
	
	/**
	 * Sets the listener that mPlayerStateChangeListener forwards video timeout, size and playing
	 * events to.
	 */
	protected void OnPlayerViewChangeListener(OnPlayerViewChangeListener listener){
		mPlayerViewChangeListener = listener;
	}
	
	/**
	 * Declares two fields in one statement: mScreenSelectedListener, set by the caller and null
	 * until then, and mScreenSelectListener, the internal handler given to each window.
	 */
	private OnScreenSelectedListener mScreenSelectedListener,mScreenSelectListener = new OnScreenSelectedListener() {
		
		@Override
		public void onScreenTypeChanged(ScreenType screenType ,ScreenBit screenBit) {
			LogUtil.i(TAG,"onScreenTypeChanged_screenType="+screenType+"/screenBit="+screenBit+"/isSupportSwitchScreen="+isSupportSwitchScreen);
					// Before going to four windows, recording and talkback on the currently
					// selected window are stopped, with a null screen type.
					if(ScreenType.FOUR ==screenType){
						mPlayerInfo.stopRecord(null, mSelectSreenBit);
						mPlayerInfo.stopTalkback(null, mSelectSreenBit);
					}
					
			// Without switching support, the type change is only logged, apart from the stops
			// above.
			if(isSupportSwitchScreen){
				switchSrceen(screenType, screenBit);
			}
		}
		
		@Override
		public void onScreenSelected(Device device, ScreenBit screenBit) {
			LogUtil.i(TAG,"onScreenSelected_screenBit="+screenBit+"/isSupportSwitchScreen="+isSupportSwitchScreen);
			// Highlights the tapped frame first, then forwards the selection outward.
			handlePlayerFrame(screenBit);
			if(mScreenSelectedListener != null) mScreenSelectedListener.onScreenSelected(device, screenBit);
		}
	};

	//=======================================Player View Change Listener=================
	protected OnConnStateChangedInCtrlListener mConnStateCtrlListener;
	protected OnVideoStateChangedInCtrlListener mVideoStateCtrlListener;
	protected OnAudioStateChangedInCtrlListener mAudioStateCtrlListener;
	protected OnTalkbackStateChangedInCtrlListener mTalkStateCtrlListener;
	protected OnPlayerViewChangeListener mPlayerViewChangeListener;
	/**
	 * Each player adapter below does nothing while its ctrl listener is unset, and otherwise
	 * forwards the event with null as the extra argument.
	 */
	private OnConnStateChangedListener mConnStateChangedListener = new OnConnStateChangedListener() {
		
		@Override
		public void connect(Device device, ConnState connstate) {
			if(mConnStateCtrlListener != null) mConnStateCtrlListener.connect(device, connstate,null);
		}
	};

	private OnVideoStateChangedListener mVideoStateListener = new OnVideoStateChangedListener() {
		@Override
		public void onChanged(Device device, VideoState videoState) {
			LogUtil.d(TAG, "onChanged = "+videoState);
			if(mVideoStateCtrlListener != null)
				mVideoStateCtrlListener.onChanged(device, videoState,null);
		}
	};
	
	private OnAudioStateChangedListener mAudioStateListener = new OnAudioStateChangedListener() {
		
		@Override
		public void onChanged(Device device, AudioState audioState) {
			if(mAudioStateCtrlListener != null) mAudioStateCtrlListener.onChanged(device, audioState,null);
		}
	};
	
	private OnTalkbackStateChangedListener mTalkbackListener = new OnTalkbackStateChangedListener() {
		
		@Override
		public void onChanged(Device device, TalkState talkState) {
			if(mTalkStateCtrlListener != null) mTalkStateCtrlListener.onChanged(device, talkState,null);
		}
	};
	
	/**
	 * View events are passed on unchanged to mPlayerViewChangeListener when it is set.
	 */
	private OnPlayerViewChangeListener mPlayerStateChangeListener = new OnPlayerViewChangeListener() {
		
		@Override
		public void onVideoTimout() {
			if(mPlayerViewChangeListener != null) mPlayerViewChangeListener.onVideoTimout();
		}
		
		@Override
		public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
			if(mPlayerViewChangeListener != null) mPlayerViewChangeListener.onVideoSizeChange(channel, videoWidth, videoHeight);
		}
		
		@Override
		public void onVideoPlaying(String deviceId, int channelNum) {
			if(mPlayerViewChangeListener != null) mPlayerViewChangeListener.onVideoPlaying(deviceId, channelNum);
			
		}
	};


	@Override
	public void next() {
		// Four-window paging starts after the channel in FOURTH. With 10 channels and FOURTH on 8,
		// the windows become 9 and 10 and the others are cleared. An empty FOURTH counts as the
		// last page.
		if(ScreenType.FOUR.equals(mScreenType)){
			Integer channel = mPlayerInfo.getDNScreenInfos().get(ScreenBit.FOURTH.getValue()).getChannel();
			
			if(channel != null && channel < mTotalChannelNum){
				setChannelToScreenInfo(channel+1);
				// The selected window is kept across pages in four-window mode.
				switchSrceen(mScreenType, mSelectSreenBit);
			}else{
				Toast.makeText(context, R.string.velravik_video_play_empty_, Toast.LENGTH_SHORT).show();
			}
		}else if(ScreenType.ONE.equals(mScreenType)){
			// Single mode moves the selected window's channel forward by one and reselects FIRST,
			// which then holds the new channel.
			Integer channel = mPlayerInfo.getDNScreenInfos().get(mSelectSreenBit.getValue()).getChannel();
			if(channel != null && channel < mTotalChannelNum){
				
				setChannelToScreenInfo(channel+1);
				switchSrceen(mScreenType, ScreenBit.FIRST);
			}else if(channel != null){
				Toast.makeText(context, R.string.velravik_video_play_empty_, Toast.LENGTH_SHORT).show();
			}else{
				// A selected window with no channel restarts from channel 1.
				setChannelToScreenInfo(1);
				switchSrceen(mScreenType, ScreenBit.FIRST);
			}
		}
	}

	@Override
	public void previous() {
		// Four-window paging goes back four channels from the channel in FIRST, clamped to 1:
		// FIRST on 9 gives 5, and 3 or 5 give 1. FIRST on channel 1 or empty shows the empty
		// toast.
		if(ScreenType.FOUR.equals(mScreenType)){
			Integer channel = mPlayerInfo.getDNScreenInfos().get(ScreenBit.FIRST.getValue()).getChannel();
			if(channel != null && channel > 1){
				setChannelToScreenInfo(channel-4 > 0 ? channel-4 : 1);
				switchSrceen(mScreenType, mSelectSreenBit);
			}else{
				Toast.makeText(context, R.string.velravik_video_play_empty_, Toast.LENGTH_SHORT).show();
			}
		}else if(ScreenType.ONE.equals(mScreenType)){
			// Single mode steps back by one channel and reselects FIRST; channel 1 shows the toast
			// instead.
			Integer channel = mPlayerInfo.getDNScreenInfos().get(mSelectSreenBit.getValue()).getChannel();
			if(channel != null && channel > 1){
				setChannelToScreenInfo(channel-1);
				switchSrceen(mScreenType, ScreenBit.FIRST);
			}else if(channel != null){
				Toast.makeText(context, R.string.velravik_video_play_empty_, Toast.LENGTH_SHORT).show();
			}else{
				// With no channel in the selected window, single-window mode jumps to the last channel.
				setChannelToScreenInfo(mTotalChannelNum);
				switchSrceen(mScreenType, ScreenBit.FIRST);
			}
		}
	}

	@Override
	public void changeDevPtz(PTZ ptz, DeviceResultHandler handler) {
		// PTZ commands go straight to the player, and the handler receives the device result.
		mPlayerInfo.setDevicePtz(ptz, handler);
	}
	
	/**
	 * 设置静音
	 */
	public void setAllSilence(boolean isSilence){
		// Silence applies to the one shared player and is skipped when no player was set.
		DanaDvrNvrPlayer player = mPlayerInfo.getPlayer();
		if(player != null){
			mPlayerInfo.getPlayer().setSilence(isSilence);
		}
	}
	/**
	 * 保存截屏
	 * @return 是否成功
	 */
	@Override
	public boolean snapShot(String savePathDir ,boolean force) {
		// Needs setSource to have run, because the device id is read here. The file name is the
		// device id, then "$" and the current millis, then ".png"; for device abc at 1000 ms that
		// gives abc$1000.png.
		String deviceId = mDevice.getDeviceId();
		String timeTag = "$"+System.currentTimeMillis();

		String filePath = savePathDir + File.separator + deviceId + timeTag + ".png";
		LogUtil.d(TAG ,"filePath = "+filePath);

		// Takes the selected window without broadcasting, and passes force through.
		boolean result = snapShotWithoutBroadcast(mSelectSreenBit, filePath, true ,force);

		// On success it deletes one older snapshot of the same device: the first file listed that
		// starts with the id and "$" and lacks the new tag. The loop breaks after one deletion,
		// and listFiles order is not guaranteed.
		if(result){
			File cacheFile = new File(savePathDir);
			File[] listFiles = cacheFile.listFiles();
			for(File file : listFiles){
				String fileName = file.getName();
				if(fileName.startsWith(deviceId + "$") && !fileName.contains(deviceId + timeTag)){
					file.delete();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Overload that adds the force flag and a final true, and never broadcasts.
	 */
	private boolean snapShotWithoutBroadcast(ScreenBit screenBit, String filePath, boolean videoThumb ,boolean force){
		return mPlayerInfo.snapShot(mScreenType, filePath, screenBit, videoThumb, false, force ,true);
	}
}
