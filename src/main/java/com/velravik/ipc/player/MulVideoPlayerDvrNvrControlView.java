/*
 * Drives a multi-channel DVR/NVR player: it inflates a layout holding the player, its parent
 * layout and an irregular-screen layout, and hands all three to a MulDNPlayerInfo that does the
 * playback work. Most public calls forward to that info object along with the screen type and
 * selected screen number kept here. mPlayerInfo exists only after onFinishInflate, and
 * switchSrceen does nothing until setSource has stored a device, so the order is inflate, then
 * setSource, then switchSrceen. Events from the info object come back through private listener
 * adapters, which update the screen state and pass the events on to listeners set from outside.
 */
package com.velravik.ipc.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.velravik.ipc.player.domain.MulDNPlayerInfo;
import com.velravik.ipc.player.listener.OnAudioStateChangedListener;
import com.velravik.ipc.player.listener.OnConnStateChangedListener;
import com.velravik.ipc.player.listener.OnDNScreenSelectedListener;
import com.velravik.ipc.player.listener.OnPlayerViewChangeListener;
import com.velravik.ipc.player.listener.OnTalkbackStateChangedListener;
import com.velravik.ipc.player.listener.OnVideoStateChangedListener;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.view.AnomalyScreenLayout;
import com.velravik.ipc.player.view.ChannelRegionView;
import com.velravik.ipc.player.view.ControlView;
import com.velravik.video.player.R;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.io.File;
import java.util.List;

public class MulVideoPlayerDvrNvrControlView extends ControlView {
	private final String TAG = "VideoPlayerDvrNvrControlView";
	private Context context;

	private Device mDevice;
	private MulDNPlayerInfo mPlayerInfo;
	/**
	 * Starts true; checkDeviceType overwrites it for each recognised device type and sets it false
	 * only for DVR_1 and NVR_1, after which switching and channel mapping are pinned to screen 1.
	 */
	private boolean isSupportSwitchScreen = true;
	private int mTotalChannelNum;
	private Type mType;

	private ScreenType mScreenType = ScreenType.MULTI;// 单多屏状态
	/**
	 * Starts at 1, the same value switchSrceen forces when switching is not supported.
	 */
	private int mSelectSreenNo = 1;// 选中的屏幕序号

	public MulVideoPlayerDvrNvrControlView(Context context) {
		super(context);
		this.context = context;
	}

	public MulVideoPlayerDvrNvrControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MulVideoPlayerDvrNvrControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	

	/**
	 * Both overloads ask the info object with a null screen, so the result is the same whatever
	 * argument is passed.
	 */
	@Override
	public VideoState getVideoState(ScreenBit screenBit) {
		return mPlayerInfo.getVideoState(null);
	}
	public VideoState getVideoState(int screenNo) {
		return mPlayerInfo.getVideoState(null);
	}
	
	@Deprecated
	public AudioState getAudioState(ScreenBit screenBit) {
		return mPlayerInfo.getAudioState(screenBit);
	}
	
	@Deprecated
	public TalkState getTalkState(ScreenBit screenBit){
		return mPlayerInfo.getTalkState(screenBit);
	}

	public List<Integer> getChannelNoInScreens() {
		return mPlayerInfo.getChannelNoInScreens();
	}
	
	public int getScreenTotalNum() {
		return mPlayerInfo.getTotalScreenNum();
	}

	public int getScreenNoByXY(int x, int y) {
		return mPlayerInfo.getScreenNoByXY(x, y);
	}

	/**
	 * Each audio, talkback and record call sends the current mScreenType along with the screen
	 * number and returns the info object's boolean unchanged.
	 */
	public boolean startAudio(int screenNo) {
		return mPlayerInfo.startAudio(mScreenType, screenNo);
	}

	public boolean stopAudio(int screenNo) {
		return mPlayerInfo.stopAudio(mScreenType, screenNo);
	}

	public boolean startTalkback(int screenNo) {
		return mPlayerInfo.startTalkback(mScreenType, screenNo);
	}

	public boolean stopTalkback(int screenNo) {
		return mPlayerInfo.stopTalkback(mScreenType, screenNo);
	}

	public boolean startRecord(int screenNo, String savePath) {
		return mPlayerInfo.startRecord(mScreenType, savePath, screenNo);
	}

	public boolean stopRecord(int screenNo) {
		return mPlayerInfo.stopRecord(mScreenType, screenNo);
	}

	/**
	 * Differs from snapShotWithoutBroadcast only by passing true instead of false as the last
	 * flag.
	 */
	public boolean snapShot(int screenNo, String savePath, boolean videoThumb) {
		return mPlayerInfo.snapShot(mScreenType, savePath, screenNo, videoThumb, true);
	}

	public boolean snapShotWithoutBroadcast(int screenNo, String savePath, boolean videoThumb) {
		return mPlayerInfo.snapShot(mScreenType, savePath, screenNo, videoThumb, false);
	}

	@Override
	public void previous() {
	}

	@Override
	public void next() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LogUtil.d(TAG, "onFinishInflate");

		// The layout is inflated without a parent and then added to fill this view; the
		// findViewById lookups below search this view's own tree, so they only find the children
		// after addView.
		View rootView = View.inflate(context, R.layout.velravik_video_play_dvr_nvr_mul, null);
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		RelativeLayout mParentRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_main_dvr_nvr_rl);
		MulDanaDvrNvrPlayer mMainPlayer = (MulDanaDvrNvrPlayer) findViewById(R.id.velravik_ipc_player_main_dvr_nvr);
		AnomalyScreenLayout mAnomalLayout = (AnomalyScreenLayout) findViewById(R.id.velravik_ipc_player_main_dvr_nvr_asl);

		// Listeners and views must be attached here, before any caller uses the forwarding
		// methods, which all dereference mPlayerInfo.
		mPlayerInfo = new MulDNPlayerInfo(context);
		mPlayerInfo.setOnConnStateChangedListener(mConnStateChangedListener);
		mPlayerInfo.setOnVideoStateChangedListener(mVideoStateListener);
		mPlayerInfo.setOnAudioStateChangedListener(mAudioStateListener);
		mPlayerInfo.setOnTalkbackStateChangedListener(mTalkbackListener);
		mPlayerInfo.setOnPlayerViewChangeListener(mPlayerStateChangeListener);
		mPlayerInfo.setOnScreenSelectedListener(mScreenSelectListener);
		mPlayerInfo.setParentRl(mParentRl);
		mPlayerInfo.setPlayer(mMainPlayer);
		mPlayerInfo.setAnomalyLayout(mAnomalLayout);
	}

	@Override
	@Deprecated
	public ScreenBit getSelectedScreenBit() {
		return null;
	}

	public int getSelectedScreenNo() {
		return mSelectSreenNo;
	}

	@Override
	public ScreenType getScreenType() {
		return mScreenType;
	}

	public boolean isSupportSwitchScreen() {
		return isSupportSwitchScreen;
	}

	/**
	 * checkDeviceType runs first because it sets isSupportSwitchScreen, which is then pushed into
	 * the info object before its setSource; for example an NVR_1 device yields type DVR1_NVR1 and
	 * switching disabled.
	 */
	public void setSource(Device device, int[][] typeChannelInfo) {
		mDevice = device;
		mType = checkDeviceType(device);
		mTotalChannelNum = mDevice.getChannelNum();
		LogUtil.d(TAG, "setSource_Type=" + mType + "/TotalChannelNum=" + mTotalChannelNum);
		mPlayerInfo.isSupportSwitchScreenEnable(isSupportSwitchScreen);
		mPlayerInfo.setSource(device, mType, typeChannelInfo);
	}

	/**
	 * Does nothing if onFinishInflate has not yet created mPlayerInfo.
	 */
	public void release(boolean isAll) {
		if (mPlayerInfo != null) {
			mPlayerInfo.release(isAll);
		}
	}

	/**
	 * Returns false and leaves all state unchanged while no device is set; otherwise it records
	 * the request and starts playback. With switching unsupported the request is rewritten, so
	 * asking for MULTI on screen 4 becomes ONE on screen 1.
	 */
	public boolean switchSrceen(ScreenType screenType, int selectedScreen) {
		boolean result = false;
		if (null == mDevice) {
			result = false;
		} else {
			if (!isSupportSwitchScreen) {
				screenType = ScreenType.ONE;
				selectedScreen = 1;
			}
			mScreenType = screenType;
			mSelectSreenNo = selectedScreen;
			mPlayerInfo.start(screenType, selectedScreen);
			result = true;
		}
		return result;
	}

	/**
	 * A device type outside the four pairs returns null and leaves isSupportSwitchScreen at its
	 * previous value.
	 */
	private Type checkDeviceType(Device device) {
		Type type = null;
		DeviceType devType = device.getDeviceType();
		if (DeviceType.DVR.equals(devType) || DeviceType.NVR.equals(devType)) {
			isSupportSwitchScreen = true;
			type = Type.DVR_NVR;
		} else if (DeviceType.DVR_1.equals(devType) || DeviceType.NVR_1.equals(devType)) {
			isSupportSwitchScreen = false;
			type = Type.DVR1_NVR1;
		} else if (DeviceType.DVR_2.equals(devType) || DeviceType.NVR_2.equals(devType)) {
			isSupportSwitchScreen = true;
			type = Type.DVR2_NVR2;
		} else if (DeviceType.DVR_IRREGULAR.equals(devType) || DeviceType.NVR_IRREGULAR.equals(devType)) {
			isSupportSwitchScreen = true;
			type = Type.DVR_NVR_IRREGULAR;
		}
		return type;
	}

	/**
	 * Returns the screen already showing the channel when nothing needs to change; otherwise it
	 * maps the channel onto screenBit or moves to its screen through switchSrceen and returns
	 * null.
	 */
	public Integer changeChannelToScreenBit(Integer channel, int screenBit) {
		if (!isSupportSwitchScreen) {
			screenBit = 1;
		}
		Integer screenNo = null;
		// Finds the screen number currently holding the channel by scanning the region views'
		// tags; screenNo stays null if no region holds it.
		AnomalyScreenLayout mAnomalyView = mPlayerInfo.getAnomalyScreenLayout();
		List<ChannelRegionView> vs = mAnomalyView.getChannelRegionViewList();
		for (ChannelRegionView view : vs) {
			AnomalyScreenLayout.ChannelRect chRect = view.getTag();
			if (chRect.mChannel == channel) {
				screenNo = view.getScreenNo();
				break;
			}
		}
		// In single-screen mode, for example with the channel found on screen 3 and screenBit 2,
		// it switches to screen 3 and returns null. If screen 2 were both its screen and the
		// selected one, it would return 2 with no switch.
		if (ScreenType.ONE.equals(mScreenType)) {
			if (null == screenNo) {
				mPlayerInfo.setChannelToScreenInfo(screenBit, channel);
				switchSrceen(mScreenType, screenBit);
			} else if (screenNo == screenBit && mSelectSreenNo == screenNo) {
				return screenNo;
			} else {
				switchSrceen(mScreenType, screenNo);
			}
		} else if (ScreenType.MULTI.equals(mScreenType)) {
			// In multi-screen mode a channel already on screen is reported, not moved; only a
			// channel not on any screen gets written into screenBit and restarts playback. Any
			// other screen type falls through and returns null with no change.
			if (null != screenNo) { return screenNo; }
			mPlayerInfo.setChannelToScreenInfo(screenBit, channel);
			switchSrceen(mScreenType, screenBit);
		}
		return null;
	}

	/**
	 * 设置监听器部分
	 */
	private OnDNScreenSelectedListener mScreenSelectListener = new OnDNScreenSelectedListener() {

		@Override
		public void onScreenTypeChanged(final ScreenType screenType, final int screenNo) {
			mScreenType = screenType;
			mSelectSreenNo = screenNo;
			
			LogUtil.i(TAG, "onScreenTypeChanged_screenType=" + screenType + "/screenBit=" + screenNo + "/isSupportSwitchScreen=" + isSupportSwitchScreen);
			if (isSupportSwitchScreen) {
				switchSrceen(screenType, screenNo);
				if (null != mScreenSelectedListener) {
					mScreenSelectedListener.onScreenTypeChanged(screenType, screenNo);
				}
			}
		}

		@Override
		public void onScreenSelected(final ScreenType screenType, final int screenNo) {
			mScreenType = screenType;
			mSelectSreenNo = screenNo;
			
			LogUtil.i(TAG, "onScreenSelected_screenBit=" + screenNo + "/isSupportSwitchScreen=" + isSupportSwitchScreen);
			if (null != mScreenSelectedListener) {
				mScreenSelectedListener.onScreenSelected(screenType, screenNo);
			}
		}
	};
	/**
	 * Outside listeners set through the setters below; each may be null, and every adapter checks
	 * before calling.
	 */
	protected OnAudioStateChangedInCtrlListener mAudioStateCtrlListener;
	protected OnTalkbackStateChangedInCtrlListener mTalkStateCtrlListener;
	protected OnConnStateChangedInCtrlListener mConnStateCtrlListener;
	protected OnVideoStateChangedInCtrlListener mVideoStateCtrlListener;
	private OnDNScreenSelectedListener mScreenSelectedListener;
	protected OnPlayerViewChangeListener mPlayerViewChangeListener;

	public void setOnScreenSelectedListener(OnDNScreenSelectedListener listener) {
		mScreenSelectedListener = listener;
	}

	public void setOnAudioStateChangedInCtrlListener(OnAudioStateChangedInCtrlListener listener) {
		mAudioStateCtrlListener = listener;
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedInCtrlListener listener) {
		mVideoStateCtrlListener = listener;
	}

	public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedInCtrlListener listener) {
		mTalkStateCtrlListener = listener;
	}

	public void setOnConnStateChangedListener(OnConnStateChangedInCtrlListener listener) {
		mConnStateCtrlListener = listener;
	}

	/**
	 * The four state adapters below forward each event and pass null as the third argument of the
	 * control-level listener.
	 */
	private OnConnStateChangedListener mConnStateChangedListener = new OnConnStateChangedListener() {
		@Override
		public void connect(final Device device, final ConnState connstate) {
			if (null != mConnStateCtrlListener) {
				mConnStateCtrlListener.connect(device, connstate, null);
			}
		}

	};

	private OnVideoStateChangedListener mVideoStateListener = new OnVideoStateChangedListener() {

		@Override
		public void onChanged(Device device, VideoState videoState) {
			LogUtil.d(TAG, "onChanged = " + videoState);
			if (null != mVideoStateCtrlListener) {
				mVideoStateCtrlListener.onChanged(device, videoState, null);
			}
		}

	};

	private OnAudioStateChangedListener mAudioStateListener = new OnAudioStateChangedListener() {
		@Override
		public void onChanged(final Device device, final AudioState audioState) {
			if (null != mAudioStateCtrlListener) {
				mAudioStateCtrlListener.onChanged(device, audioState, null);
			}
		}

	};
	private OnTalkbackStateChangedListener mTalkbackListener = new OnTalkbackStateChangedListener() {

		@Override
		public void onChanged(Device device, TalkState talkState) {
			if (null != mTalkStateCtrlListener) {
				mTalkStateCtrlListener.onChanged(device, talkState, null);
			}
		}

	};

	@Override
	public void changeDevPtz(PTZ operType, DeviceResultHandler handler) {
		mPlayerInfo.setDevicePtz(operType, handler);
	}
	
	private OnPlayerViewChangeListener mPlayerStateChangeListener = new OnPlayerViewChangeListener() {

		@Override
		public void onVideoTimout() {
			if (null != mPlayerViewChangeListener) {
				mPlayerViewChangeListener.onVideoTimout();
			}
		}

		@Override
		public void onVideoSizeChange(int channel, int width, int height) {
			if (null != mPlayerViewChangeListener) {
				mPlayerViewChangeListener.onVideoSizeChange(channel, width, height);
			}
		}

		@Override
		public void onVideoPlaying(String deviceId, int channel) {
			if (null != mPlayerViewChangeListener) {
				mPlayerViewChangeListener.onVideoPlaying(deviceId, channel);
			}
		}
	};

	/**
	 * Despite its name, this is the protected setter for mPlayerViewChangeListener.
	 */
	protected void OnPlayerViewChangeListener(OnPlayerViewChangeListener listener) {
		mPlayerViewChangeListener = listener;
	}

	public void setAllSilence(boolean isSilence) {
		// Only mutes or unmutes when the info object already holds a player.
		MulDanaDvrNvrPlayer player = mPlayerInfo.getPlayer();
		if (player != null) {
			mPlayerInfo.getPlayer().setSilence(isSilence);
		}
	}
	
	/**
	 * Names the file after the device and the current time in milliseconds, so device A1 at time
	 * 12345 gives savePath/A1$12345.png, taken from the selected screen.
	 */
	@Override
	protected boolean snapShot(String savePath, boolean force) {
		String deviceId = mDevice.getDeviceId();
		long postfix = System.currentTimeMillis();
		String saveName = deviceId + "$" + postfix;

		String fileName = savePath + File.separator + saveName + ".png";
		LogUtil.d(TAG, "filePath = " + fileName);
		// Uses the private overload, always passing true for the thumbnail flag and the caller's
		// force flag.
		boolean sucess = snapShotWithoutBroadcast(mSelectSreenNo, fileName, true, force);
		
		//过滤掉上次的截图
		if(sucess) {
			File file = new File(savePath);
			File[] fileArray = file.listFiles();
			for (File tempFile : fileArray) {
				String tempName = tempFile.getName();
				// Deletes one earlier snapshot of this device, any name starting with deviceId$ but
				// not the new suffix. The break stops after the first match, so at most one old file
				// goes per call.
				if(tempName.startsWith(deviceId + "$") && !tempName.contains(deviceId + "$" + postfix)) {
					tempFile.delete();
					break;
				}
			}
		}
		
		return sucess;
	}
	/**
	 * Reaches a longer snapShot overload on the info object, passing the same false in the fifth
	 * position as the public no-broadcast variant, then force and a trailing true.
	 */
	private boolean snapShotWithoutBroadcast(int screenNo, String savePath, boolean isThumb, boolean force) {
		return mPlayerInfo.snapShot(mScreenType, savePath, screenNo, isThumb, false, force, true);
	}
}
