/*
 * Abstract Android ViewGroup that hosts a software SurfaceView and an OpenGL surface, drives a
 * VelravikPlayer over a device Connection, and tracks connection, video, audio, talkback, record
 * and channel-change state in separate enum fields. After inflation the surfaces, player and audio
 * objects are built. A subclass supplies the device through setSource, prepare() connects, and
 * once mConnState is CONN_SUCCESS startVideo opens live video while the audio, talk and record
 * methods layer on top. Each asynchronous Connection call answers through a DeviceResultHandler
 * that writes the new state and forwards it through a handleXxx method to the registered listener.
 * Failures can be handed to an optional RetryHelper, whose answer may lead to another prepare().
 */
package com.velravik.video.interf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.velravik.ipc.player.audio.DAudioRecord;
import com.velravik.ipc.player.audio.DAudioTrack;
import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ChannelChangeState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.RecordState;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.listener.OnAudioStateChangedListener;
import com.velravik.ipc.player.listener.OnChannelChangeStateListener;
import com.velravik.ipc.player.listener.OnConnStateChangedListener;
import com.velravik.ipc.player.listener.OnDoubleClickListener;
import com.velravik.ipc.player.listener.OnPlayerHelperHandler;
import com.velravik.ipc.player.listener.OnPlayerViewChangeListener;
import com.velravik.ipc.player.listener.OnTalkbackStateChangedListener;
import com.velravik.ipc.player.listener.OnVideoStateChangedListener;
import com.velravik.ipc.player.runnable.StopVedioRunnable;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.util.RetryHelper;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;

import java.util.Arrays;

/**
 * 播放器
 * 
 * 设备类型(DeviceType)
 * 分3种：IPC 摄像机，DVR 单路视频机，NVR 多路视频机
 * 对应不同设备类型，有不同方法调用;这里要注意区分
 * 
 * 播放器状态
 * | --- 设备状态管理
 * | --- 音频播放状态管理
 * | --- 视频播放状态管理
 * | --- 对讲
 * | --- 录像
 * | --- 改变通道
 * 
 * 播放器控制
 * 	 |---停止音\视频
 *   |---播放音\视频
 *   |---对讲开\关
 *   |---录像开\关
 *   |---云镜转动
 *   |---停止
 *   
 *   错误重试机制
 *   |---连接失败时
 *   |---视频连接失败
 *   |---视频超时
 *   |---改变通道失败
 *   
 */
public abstract class MulPlayerInterf extends ViewGroup
{
	protected final String TAG = "PlayerInterf";

	// Device
	protected Device mDevice;
	/**
	 * Channel sent with startLiveVideo, setOrientation and setVedioQuality requests; defaults to 0
	 * unless a subclass assigns it.
	 */
	protected int mMainChannel;

	// VelravikPlayer
	protected VelravikPlayer mVelravikPlayer;
	protected SurfaceView mSurfaceView;
	/**
	 * Public so callers can reach the GL surface directly; both surfaces are recreated by every
	 * initSurfaceView call and handed to the player in initVelravikPlayer.
	 */
	public VelravikGlSurfaceView mGlSurfView;

	// flag
	protected boolean isAudioEnable = true;

	// device status
	protected ConnState mConnState = ConnState.IDEL;
	/**
	 * These fields gate which start and stop calls proceed; for example startVideo(int[]) only
	 * opens video when mConnState is CONN_SUCCESS and video is neither PLAYING nor RUNNING.
	 */
	protected VideoState mVideoState = VideoState.IDLE;
	protected AudioState mAudioState = AudioState.IDLE;
	protected TalkState mTalkState = TalkState.IDLE;
	protected RecordState mRecordState = RecordState.IDLE;
	/**
	 * Written by setChannels and setChananels; release and stop put it back to IDLE.
	 */
	protected ChannelChangeState mChannelChangeState = ChannelChangeState.IDLE;

	// Retry
	protected final int CONN_FAIL_DEFAULT_RETORY = 3;
	protected final int CONN_VIDEO_DEFAULT_RETORY = 3;
	protected final int CONN_VIDEO_TIME_OUT_DEFAULT_RETORY = 3;
	/**
	 * Optional; when null, every failure only reports its state and nothing is retried.
	 */
	protected RetryHelper mRetryHelper;

	// Play Quality
	public static final int VIDEO_QUALITY_ONE = 50;
	/**
	 * getVideoQuality falls back to 50, the same value as VIDEO_QUALITY_ONE, when no helper
	 * handler is set.
	 */
	public static final int VIDEO_QUALITY_FOUR = 20;
	public static final int VIDEO_QUALITY_FULL = 60;

	// audio
	protected DAudioTrack mAudioTrack;
	/**
	 * Created only in initAudio; init is called in startTalk, and release happens when talk stops
	 * or fails, or in release() while talk is active.
	 */
	protected DAudioRecord mAudioRecod;

	// listener
	protected OnConnStateChangedListener mConnStateListener;
	protected OnAudioStateChangedListener mAudioStateListener;
	protected OnVideoStateChangedListener mVideoStateListener;
	protected OnTalkbackStateChangedListener mTalkStateListener;
	protected OnPlayerViewChangeListener mPlayViewListener;
	private OnChannelChangeStateListener mChannelChangeListener;
	protected OnDoubleClickListener mDoubleClickListener;
	protected Context context;

	/**
	 * The constructors only store the context; surfaces, player and audio objects are built in
	 * onFinishInflate, and initAudio is private, so the audio fields exist only after inflation.
	 */
	public MulPlayerInterf(Context context)
	{
		super(context);
		this.context = context;
	}

	public MulPlayerInterf(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public MulPlayerInterf(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	// 为当前player设置外部接口监听
	public void setOnAudioStateChangedListener(OnAudioStateChangedListener listener)
	{
		mAudioStateListener = listener;
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener)
	{
		mVideoStateListener = listener;
	}

	public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedListener listener)
	{
		mTalkStateListener = listener;
	}

	public void setOnConnStateChangedListener(OnConnStateChangedListener listener)
	{
		mConnStateListener = listener;
	}

	public void setOnPlayerViewChangeListener(OnPlayerViewChangeListener listener)
	{
		mPlayViewListener = listener;
	}

	public void setOnChannelChangeStateListener(OnChannelChangeStateListener listener)
	{
		mChannelChangeListener = listener;
	}

	/**
	 * Supplies the video quality for non-MAV live video; see getVideoQuality.
	 */
	protected OnPlayerHelperHandler mPlayerHelperHandler;

	public void setOnPlayerHelperHandler(OnPlayerHelperHandler handler)
	{
		mPlayerHelperHandler = handler;
	}

	public void setPlayerOnDoubleClickListener(OnDoubleClickListener listener)
	{
		mDoubleClickListener = listener;
	}

	/**
	 * 播放器初始化
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Order matters: the player constructor takes both surfaces, and the audio track must
		// exist before the player's audio callback can play data.
		initSurfaceView();
		initVelravikPlayer();
		initAudio();
	}

	// 创建surfaceview和glsurfaceview,用户软解和硬解两种方式
	public void initSurfaceView()
	{
		// Clears earlier children so repeated calls do not stack extra surfaces.
		removeAllViews();
		this.mSurfaceView = new SurfaceView(this.context);
		this.mGlSurfView = new VelravikGlSurfaceView(this.context);

		// video
		addView(this.mSurfaceView);
		addView(this.mGlSurfView);

		this.mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

		mGlSurfView.init();
	}

	/**
	 * Must run after initSurfaceView, because it binds the player to the current mSurfaceView and
	 * mGlSurfView; calling it again builds a new player with new listeners.
	 */
	public void initVelravikPlayer()
	{
		this.mVelravikPlayer = new VelravikPlayer(this.context, this.mSurfaceView, this.mGlSurfView);
		this.mVelravikPlayer.useBuffer(false);

		this.mVelravikPlayer.setOnPlayerStateChangeListener(new VelravikPlayer.OnPlayerStateChangeListener() {
			@Override
			public void onVideoTimout()
			{
				LogUtil.d(TAG, "VELRAVIK_PLAYER: onVideoTimout ;alias=" + mDevice.getAlias());
				// release() resets mConnState to IDEL, which lets the prepare() below pass its
				// guard and reconnect from scratch.
				release(false);
				mVideoState = VideoState.START_FAIL;
				handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState);

				if (mPlayViewListener != null)
				{
					mPlayViewListener.onVideoTimout();
				}

				// Reconnects only while the helper still grants a timeout retry.
				if (mRetryHelper != null && mRetryHelper.retryVideoTimeOut())
				{
					prepare();
				}
			}

			@Override
			public void onVideoSizeChange(int channel, int videoWidth, int videoHeight)
			{
				LogUtil.d(TAG, "VELRAVIK_PLAYER: onVideoSizeChange /channel=" + channel + "/videoWidth=" + videoWidth + "/videoHeigh=" + videoHeight);

				if (mPlayViewListener != null)
				{
					mPlayViewListener.onVideoSizeChange(channel, videoWidth, videoHeight);
				}

				// The external listener hears about the new size first, then the subclass hook
				// gets it.
				MulPlayerInterf.this.onVideoSizeChange(channel, videoWidth, videoHeight);
			}

			@Override
			public void onVideoPlaying(int channel)
			{
				LogUtil.d(TAG, "VELRAVIK_PLAYER: onVideoPlaying /channel=" + channel + ";alais=" + mDevice.getAlias());
				if (mRetryHelper != null)
				{
					// A playing frame clears the timeout retry count, so later timeouts start
					// counting again.
					mRetryHelper.resetRetryVideoTimeOut();
				}

				if (mPlayViewListener != null)
				{
					mPlayViewListener.onVideoPlaying(mDevice == null ? null : mDevice.getDeviceId(), channel);
				}
			}
		});

		this.mVelravikPlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {
			@Override
			public void onReceiveAudio(byte[] audioData)
			{

				// Audio arriving before startAudio's success sets RUNNING, or after a stop, is
				// dropped rather than played.
				if (AudioState.RUNNING.equals(mAudioState))
				{
					mAudioTrack.playAudioTrack(audioData, 0, audioData.length);
				}
			}
		});
	}
	
	private void initAudio()
	{
		this.mAudioTrack = new DAudioTrack();
		this.mAudioRecod = new DAudioRecord(8000, 16, 2);
	}

	/**
	 * The deviceId argument is used only for logging; the listener always receives the current
	 * mDevice, which may be null.
	 */
	protected void handleConnStateChanged(String deviceId, ConnState connState)
	{
		LogUtil.d(TAG, "CONN: ConnSteat=" + connState + ";deviceId=" + deviceId);
		if (mConnStateListener != null)
		{
			mConnStateListener.connect(mDevice, connState);
		}
	}

	protected void handleVideoStateChanged(String deviceId, VideoState videoState)
	{
		LogUtil.d(TAG, "VIDEO: VideoState=" + videoState + ";deviceId=" + deviceId);

		// Screen stays awake only in RUNNING; any other state, including PLAYING, clears the flag
		// on both surfaces.
		mSurfaceView.setKeepScreenOn(VideoState.RUNNING.equals(videoState));
		mGlSurfView.setKeepScreenOn(VideoState.RUNNING.equals(videoState));
		if (mVideoStateListener != null)
		{
			mVideoStateListener.onChanged(mDevice, videoState);
		}
	}

	protected void handleAudioStateChanged(String deviceId, AudioState audioState, int channelNo)
	{
		LogUtil.d(TAG, "VIDEO: AudioState=" + audioState + ";channelNo=" + channelNo + ";deviceId=" + deviceId);
		if (mAudioStateListener != null)
		{
			mAudioStateListener.onChanged(mDevice, audioState);
		}
	}

	protected void handleTalkbackStateChanged(String deviceId, TalkState talkState, int channelNo)
	{
		LogUtil.d(TAG, "VIDEO: TalkState=" + talkState + ";channelNo=" + channelNo + ";deviceId=" + deviceId);
		if (mTalkStateListener != null)
		{
			mTalkStateListener.onChanged(mDevice, talkState);
		}
	}

	/**
	 * Logs the nested layout, e.g. {{1,2},{3}} gives "[[1,2,],[3,],]", while the listener receives
	 * null instead of the array.
	 */
	protected void handleChannelChangeStateListener(String deviceId, int[][] channels, ChannelChangeState channelChangeState)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for (int i = 0; channels != null && i < channels.length; i++)
		{
			int[] channel = channels[i];
			buf.append("[");
			for (int j = 0; channel != null && j < channel.length; j++)
			{
				buf.append(channel[j] + ",");
			}
			buf.append("],");
		}
		buf.append("]");

		LogUtil.d(TAG, "CHANNEL: ChannelChangeState=" + channelChangeState + ";channels=" + buf.toString() + ";deviceId=" + deviceId);

		if (mChannelChangeListener != null)
		{
			mChannelChangeListener.onChanged(deviceId, null, channelChangeState);
		}
	}

	/**
	 * Joins the values without a trailing comma, e.g. {1,2,3} gives "[1,2,3]"; null or empty gives
	 * "[]". The listener gets the same array.
	 */
	protected void handleChannelChangeStateListener(String deviceId, int[] channels, ChannelChangeState channelChangeState)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for (int i = 0; channels != null && i < channels.length; i++)
		{
			if (i == channels.length - 1)
			{
				buf.append(channels[i] + "");
			}
			else
			{
				buf.append(channels[i] + ",");
			}
		}
		buf.append("]");

		LogUtil.d(TAG, "CHANNEL: ChannelChangeState=" + channelChangeState + ";channels=" + buf.toString() + ";deviceId=" + deviceId);

		if (mChannelChangeListener != null)
		{
			mChannelChangeListener.onChanged(deviceId, channels, channelChangeState);
		}
	}
	
	// 释放资源并清空当前设备
	protected void checkInit()
	{
		// Teardown runs before mDevice is cleared, because release() skips stopping the player and
		// streams when mDevice is null.
		release(false);
		mDevice = null;
	}

	public abstract void setAudioEnable(boolean audio);

	/**
	 * 释放所有播放资源,回到刚初始化完的状态
	 */
	public void release(boolean destory)
	{
		if (mDevice != null)
		{
			mVelravikPlayer.stop(true);
			mVelravikPlayer.drawBlack();
			mVelravikPlayer.releaseHardDecode();
			mAudioTrack.release();
			if (TalkState.CONN_ING.equals(mTalkState) || TalkState.RUNNING.equals(mTalkState))
			{
				mAudioRecod.stopRecord();
				mAudioRecod.release();
			}
			// Built from the states before they are reset below, and run() is called directly, so
			// it executes on the caller's thread. The destory flag is only passed through.
			new StopVedioRunnable(mDevice, mVideoState.getValue(), mAudioState.getValue(), mTalkState.getValue(), mRecordState.getValue(), getTalkbaceChannel(), getAudioChannel(), getVideoChannel(),
					mVelravikPlayer, destory).run();
		}

		this.mConnState = ConnState.IDEL;
		this.mVideoState = VideoState.IDLE;
		this.mAudioState = AudioState.IDLE;
		this.mTalkState = TalkState.IDLE;
		this.mChannelChangeState = ChannelChangeState.IDLE;
		LogUtil.d(TAG, "release");
	}

	//独有方法
	public abstract boolean setSource(Device device);

	/**
	 * 连接设备
	 */
	public void prepare()
	{
		// Does nothing while connecting or already connected; otherwise mDevice must be set, since
		// its connection is used without a null check.
		if (!ConnState.CONN_ING.equals(mConnState) && !ConnState.CONN_SUCCESS.equals(mConnState))
		{
			this.mConnState = ConnState.CONN_ING;
			handleConnStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mConnState);
			final Connection conn = this.mDevice.getConnection();
			DeviceResultHandler handler = new DeviceResultHandler()
			{
				@Override
				public void onSuccess(DeviceResult result)
				{
					mConnState = ConnState.CONN_SUCCESS;
					handleConnStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mConnState);
				}

				@Override
				public void onFailure(DeviceResult result, int errorCode)
				{
					mConnState = ConnState.CONN_FIAL;
					handleConnStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mConnState);

					if (mRetryHelper != null)
					{
						// The retry is handed a wrapper around this same handler, so a retried
						// connect reports through the same success and failure paths.
						mRetryHelper.retryConnFial(conn, mDevice.getProductType(), mRetryHelper.new RetryConnFialDeviceResultHandler(this));
					}
				}
			};
			// MAV products connect with liveConnect; every other product uses connect.
			if (ProductType.MAV == mDevice.getProductType())
			{
				conn.liveConnect(20001, handler);
			}
			else
			{
				conn.connect(20001, handler);
			}

			// On a connection error everything is released, ERROR is reported, and prepare() runs
			// again whenever a RetryHelper exists; ERROR passes prepare's guard.
			conn.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
				@Override
				public void onConnectionError()
				{
					release(false);
					mConnState = ConnState.ERROR;
					handleConnStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mConnState);
					if (mRetryHelper != null)
					{
						prepare();
					}
				}
			});
		}
	}

	/**
	 * Stops and blanks the player under this object's lock, reports CHANGING, sends the whole
	 * channel layout to the device, and always returns true; the final outcome comes only through
	 * the channel-change listener.
	 */
	public boolean setChannels(int[][] channels)
	{
		// stop
		synchronized (this)
		{
			mVelravikPlayer.stop(true);
			mVelravikPlayer.drawBlack();
		}

		// channel changing
		mChannelChangeState = ChannelChangeState.CHANGING;
		handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);

		// The player is configured with a single slot holding 0, while the full layout goes only
		// to the device through setChannelAdv.
		int[] reChannels = new int[1];
		mVelravikPlayer.setChannels(reChannels);
		mVelravikPlayer.preStart(false, mDevice.getDeviceType());

		mDevice.getConnection().setChannelAdv(100, channels, new DeviceResultHandler(){

			@Override
			public void onSuccess(DeviceResult result)
			{
				mChannelChangeState = ChannelChangeState.SUCCESS;
				if (mRetryHelper != null)
				{
					mRetryHelper.resetRetryChannelChanged();
				}

				handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
			}

			@Override
			public void onFailure(DeviceResult result, int errorCode)
			{
				// A failed change tears everything down and reconnects only if the helper grants a
				// channel-change retry.
				release(false);
				mChannelChangeState = ChannelChangeState.FAIL;
				handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
				if (mRetryHelper != null && mRetryHelper.retryChannelChanged())
				{
					prepare();
				}
			}
		});
		return true;
	}
	
	/**
	 * Unlike setChannels, the player receives the same channel array, and it is configured before
	 * CHANGING is reported; success, failure and retry follow the same path.
	 */
	public boolean setChananels(int[] channels)
	{
		// stop
		synchronized (this)
		{
			mVelravikPlayer.stop(true);
			mVelravikPlayer.drawBlack();
		}

		Log.d("channel", "mul setChannel = "+ Arrays.toString(channels));
		mVelravikPlayer.setChannels(channels);
		mVelravikPlayer.preStart(false, mDevice.getDeviceType());

		mChannelChangeState = ChannelChangeState.CHANGING;
		handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
		mDevice.getConnection().setChannel(30000, channels, new DeviceResultHandler()
		{
			@Override
			public void onSuccess(DeviceResult result)
			{
				mChannelChangeState = ChannelChangeState.SUCCESS;
				if (mRetryHelper != null)
				{
					mRetryHelper.resetRetryChannelChanged();
				}

				handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
			}

			@Override
			public void onFailure(DeviceResult result, int errorCode)
			{
				release(false);
				mChannelChangeState = ChannelChangeState.FAIL;
				handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
				if (mRetryHelper != null && mRetryHelper.retryChannelChanged())
				{
					prepare();
				}
			}
		});
		return true;
	}

	/**
	 * Always returns true.
	 */
	public boolean setSilence(boolean isSilence)
	{
		this.mAudioTrack.setSilence(isSilence);
		return true;
	}

	// 启动视频播放
	public abstract boolean startVideo();

	public boolean start(int[] channels)
	{
		// The base startVideo(int[]) returns true on every path, so with that version audio is
		// attempted for non-MAV products even when no video request was sent.
		if (startVideo(channels))
		{
			if (ProductType.MAV != mDevice.getProductType())
			{
				startAudio();
			}
			return true;
		}
		return false;
	}

	public abstract boolean start();

	public void stop()
	{
		// Resetting mConnState to IDEL lets a later prepare() pass its guard; recording is stopped
		// before video, then talk, then audio.
		this.mConnState = ConnState.IDEL;
		this.mChannelChangeState = ChannelChangeState.IDLE;
		stopRecord();
		stopVideo();
		stopTalk();
		stopAudio();
	}

	// 停止视频播放
	public abstract void stopVideo();

	/**
	 * Starts video only when connected and not already playing. If it is already PLAYING or
	 * RUNNING it re-reports RUNNING and calls onVideoPlaying with channel -1. If not connected it
	 * does nothing; it returns true in each case.
	 */
	protected boolean startVideo(int[] channels)
	{
		if (ConnState.CONN_SUCCESS.equals(mConnState) && !VideoState.PLAYING.equals(mVideoState) && !VideoState.RUNNING.equals(mVideoState))
		{
			this.mVideoState = VideoState.CONN_ING;
			handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
			DeviceType deviceType = mDevice.getDeviceType();
			// Only the DVR and NVR variants receive the channel list; other device types go
			// straight to preStart.
			if (DeviceType.DVR == deviceType || DeviceType.NVR == deviceType || DeviceType.DVR_1 == deviceType || DeviceType.NVR_1 == deviceType || DeviceType.DVR_2 == deviceType || DeviceType.NVR_2 == deviceType)
			{
				this.mVelravikPlayer.setChannels(channels);
			}
			this.mVelravikPlayer.preStart(true, deviceType);
			final Connection connection = mDevice.getConnection();

			LogUtil.d(TAG, "startVideo_mMainChannel=" + mMainChannel);
			for (int i = 0; channels != null && i < channels.length; i++)
			{
				LogUtil.d(TAG, "startVideo_channels[" + i + "]=" + channels[i]);
			}
			int videoQuality = 0;
			// MAV products request a fixed 52; others ask getVideoQuality, e.g. no helper handler
			// gives 50.
			if (ProductType.MAV == mDevice.getProductType())
			{
				videoQuality = 52;
			}
			else
			{
				videoQuality = getVideoQuality();
			}
			LogUtil.d(TAG, "startVideo_videoQuality=" + videoQuality);
			// The anonymous handler can capture only an effectively final local, so the chosen
			// quality is copied for the retry call.
			final int videoQuality_tmp = videoQuality;
			connection.startLiveVideo(20002, this.mMainChannel, videoQuality, this.mVelravikPlayer, new DeviceResultHandler()
			{
				@Override
				public void onSuccess(DeviceResult result)
				{
					mVideoState = VideoState.RUNNING;
					handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState);
					// Success results are read as StartLiveVideoResult; another result type would
					// throw ClassCastException here.
					DanaDevSession.VideoInfo info = ((StartLiveVideoResult) result).getVideoInfo();
					LogUtil.d(TAG, "startVideo_VideoInfo fps =" + info.fps);
				}

				@Override
				public void onFailure(DeviceResult result, int errorCode)
				{
					mVideoState = VideoState.START_FAIL;
					handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState);
					if (mRetryHelper != null)
					{
						mRetryHelper.retryVideoFial(connection, mMainChannel, videoQuality_tmp, mVelravikPlayer, mRetryHelper.new RetryVideoFialDeviceResultHandler(this));
					}
				}
			});
		}
		else if (VideoState.PLAYING.equals(mVideoState) || VideoState.RUNNING.equals(mVideoState))
		{
			handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState = VideoState.RUNNING);
			if ((this.mPlayViewListener != null))
			{
				this.mPlayViewListener.onVideoPlaying(mDevice != null ? mDevice.getDeviceId() : null, -1);
			}
		}
		return true;
	}

	protected void stopVideo(final int channelNo)
	{
		// Only CONN_ING, RUNNING and PLAYING can be stopped; the player is stopped and blanked
		// before STOPING is reported and the request goes out.
		if (VideoState.CONN_ING.equals(mVideoState) || VideoState.RUNNING.equals(mVideoState) || VideoState.PLAYING.equals(mVideoState))
		{
			this.mVideoState = VideoState.STOPING;
			synchronized (this)
			{
				mVelravikPlayer.stop(true);
				mVelravikPlayer.drawBlack();
			}
			handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState);
			final Connection connection = mDevice.getConnection();
			// Clearing the error listener means a connection error after this point no longer
			// takes the release-and-reconnect path set up in prepare().
			connection.setOnConnectionErrorListener(null);
			connection.stopLiveVideo(20003, channelNo, mVelravikPlayer, new DeviceResultHandler()
			{
				@Override
				public void onSuccess(DeviceResult result)
				{
					mVideoState = VideoState.IDLE;
					handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState);
				}

				@Override
				public void onFailure(DeviceResult result, int errorCode)
				{
					mVideoState = VideoState.STOP_FAIL;
					handleVideoStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mVideoState);
				}
			});
		}
	}

	public abstract void startAudio();

	public abstract void stopAudio();

	public abstract void startTalk();

	public abstract void stopTalk();

	public void startAudio(final int channelNo)
	{
		// Starting is allowed from IDLE, from either failure, and from STOPING; the track is
		// released first so init on success starts from a fresh track.
		if (AudioState.IDLE.equals(mAudioState) || AudioState.START_FAIL.equals(mAudioState) || AudioState.STOP_FAIL.equals(mAudioState) || AudioState.STOPING.equals(mAudioState))
		{
			this.mAudioState = AudioState.CONN_ING;
			mAudioTrack.release();
			final DanaDevSession.AudioInfo info = new DanaDevSession.AudioInfo();
			mDevice.getConnection().startLiveAudio(20005, channelNo, info, mVelravikPlayer, new DeviceResultHandler()
			{

				@Override
				public void onSuccess(DeviceResult result)
				{
					int a = info.getAudioTrack() == DanaDevSession.AudioTrack.STEREO ? 1 : 0;
					int b = info.sampleBit == 8 ? 1 : 2;

					Log.i(TAG, "Track = " + info.getAudioTrack() + " /sampleBit = " + info.sampleBit + " /"
							+ "  /sampleRate = " + info.sampleRate);
					// the track is always set up with a fixed format
					mAudioTrack.init(8000, 4, 2);
					// RUNNING is set only after the track is initialised, so the audio receiver
					// never plays into an uninitialised track.
					mAudioState = AudioState.RUNNING;
					handleAudioStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mAudioState, channelNo);
				}

				@Override
				public void onFailure(DeviceResult result, int errorCode)
				{
					mAudioTrack.release();
					mAudioState = AudioState.START_FAIL;
					handleAudioStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mAudioState, channelNo);
				}
			});
		}
	}

	public void stopAudio(final int channelNo)
	{
		// STOPING is reported and the track released before the request, so incoming audio is
		// dropped at once whatever the device answers.
		if (AudioState.CONN_ING.equals(mAudioState) || AudioState.RUNNING.equals(mAudioState))
		{
			this.mAudioState = AudioState.STOPING;
			handleAudioStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mAudioState, channelNo);
			mAudioTrack.release();
			mDevice.getConnection().stopLiveAudio(20004, channelNo, new DeviceResultHandler()
			{
				@Override
				public void onSuccess(DeviceResult result)
				{
					mAudioState = AudioState.IDLE;
					handleAudioStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mAudioState, channelNo);
				}

				@Override
				@SuppressWarnings("deprecation")
				public void onFailure(DeviceResult result, int errorCode)
				{
					mAudioState = AudioState.STOP_FAIL;
					handleAudioStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mAudioState, channelNo);
				}
			});
		}
	}

	public void startTalk(final int channelNo)
	{
		// Unlike audio, talk cannot restart from STOPING; the recorder is initialised before the
		// request is sent.
		if (TalkState.IDLE.equals(mTalkState) || TalkState.START_FAIL.equals(mTalkState) || TalkState.STOP_FAIL.equals(mTalkState))
		{
			mTalkState = TalkState.CONN_ING;
			mAudioRecod.init();
			handleTalkbackStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mTalkState, channelNo);
			mDevice.getConnection().startTalkBack(20009, channelNo, new DeviceResultHandler()
			{
				@Override
				public void onSuccess(DeviceResult result)
				{
					// If stopTalk ran before this response, the state is no longer CONN_ING and
					// recording is not started.
					if (TalkState.CONN_ING.equals(mTalkState))
					{
						mTalkState = TalkState.RUNNING;
						mAudioRecod.startRecord(mDevice.getConnection());
						handleTalkbackStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mTalkState, channelNo);
					}
				}

				@Override
				@SuppressWarnings("deprecation")
				public void onFailure(DeviceResult result, int errorCode)
				{
					mAudioRecod.stopRecord();
					mAudioRecod.release();
					mTalkState = TalkState.START_FAIL;
					handleTalkbackStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mTalkState, channelNo);
				}
			});
		}
	}

	public void stopTalk(final int channelNo)
	{
		if (TalkState.CONN_ING.equals(mTalkState) || TalkState.RUNNING.equals(mTalkState))
		{
			// Recording stops at once; the recorder is released only when the device answers, on
			// success or failure.
			mTalkState = TalkState.STOPING;
			mAudioRecod.stopRecord();
			handleTalkbackStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mTalkState, channelNo);
			mDevice.getConnection().stopTalkBack(20003, channelNo, new DeviceResultHandler()
			{
				@Override
				public void onSuccess(DeviceResult result)
				{
					mAudioRecod.release();
					mTalkState = TalkState.IDLE;
					handleTalkbackStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mTalkState, channelNo);
				}

				@Override
				@SuppressWarnings("deprecation")
				public void onFailure(DeviceResult result, int errorCode)
				{
					mAudioRecod.release();
					mTalkState = TalkState.STOP_FAIL;
					handleTalkbackStateChanged(mDevice == null ? null : mDevice.getDeviceId(), mTalkState, channelNo);
				}
			});
		}
	}

	/**
	 * Synchronous: CONN_ING holds only during the player call, then becomes RUNNING or START_FAIL.
	 * Returns false without trying when a recording is already connecting, running or stopping.
	 */
	public boolean startRecord(String filePath)
	{
		LogUtil.d(TAG, "startRecord start mul");
		if (RecordState.IDLE.equals(mRecordState) || RecordState.START_FAIL.equals(mRecordState) || RecordState.STOP_FAIL.equals(mRecordState))
		{
			mRecordState = RecordState.CONN_ING;
			boolean isRecord = mVelravikPlayer.startRecord(filePath);
			LogUtil.d(TAG, "startRecord end mul; isRecord = " + isRecord);
			mRecordState = isRecord ? RecordState.RUNNING : RecordState.START_FAIL;
			return isRecord;
		}
		return false;
	}

	public void stopRecord()
	{
		LogUtil.d(TAG, "stopRecord start mul");
		// The player is stopped only from CONN_ING or RUNNING, and the state always ends at IDLE
		// with no failure state.
		if (RecordState.CONN_ING.equals(mRecordState) || RecordState.RUNNING.equals(mRecordState))
		{
			this.mRecordState = RecordState.STOPING;
			mVelravikPlayer.stopRecord();
			LogUtil.d(TAG, "stopRecord end mul");
			mRecordState = RecordState.IDLE;
		}
	}

	/**
	 * Returns false without sending anything unless connected; the device's answer arrives later
	 * through handler, for the main channel.
	 */
	public boolean setOrientation(int requestId, Orientation orientation, DeviceResultHandler handler)
	{
		if (!ConnState.CONN_SUCCESS.equals(mConnState))
		{
			return false;
		}
		mDevice.getConnection().setOrientation(requestId, mMainChannel, orientation, handler);
		return true;
	}

	/**
	 * Called from the player's size-change callback after the external listener has been told.
	 */
	public abstract void onVideoSizeChange(int channel, int videoWidth, int videoHeight);

	public abstract void resetVideoZoom();

	public void snapShot(boolean videoThumb, String filePath)
	{
		if (this.mVelravikPlayer != null)
		{
			// The two snapshot methods differ only in the last argument, true here and false
			// below; both do nothing without a player.
			mVelravikPlayer.screenShot(filePath, videoThumb, true);
		}
	}

	public void snapShotWithoutBroadcast(boolean videoThumb, String filePath)
	{
		if (this.mVelravikPlayer != null)
		{
			mVelravikPlayer.screenShot(filePath, videoThumb, false);
		}
	}

	// 获取视频质量
	private int getVideoQuality()
	{
		// Reads the helper handler on each call, so a quality set later takes effect on the next
		// startVideo.
		return (this.mPlayerHelperHandler == null) ? 50 : this.mPlayerHelperHandler.getVideoQuality();
	}

	public boolean setVedioQuality(int requestId, int videoQuality, DeviceResultHandler handler)
	{
		// Returns false unless connected; the result of the quality change itself comes only
		// through handler.
		if (!ConnState.CONN_SUCCESS.equals(mConnState))
		{
			return false;
		}
		mDevice.getConnection().setVideoQuality(requestId, mMainChannel, videoQuality, handler);

		return true;
	}

	public void setDevicePtz(PTZ ptz, int channel, DeviceResultHandler handler)
	{
		// Silently does nothing unless connected and video is RUNNING; PLAYING alone is not
		// enough. The PTZ number also serves as the request id.
		if (ConnState.CONN_SUCCESS.equals(mConnState) && VideoState.RUNNING.equals(mVideoState))
		{
			mDevice.getConnection().ptzCtrl(ptz.getNum(), channel, ptz, handler);
		}
	}

	/**
	 * Mirrors a PTZ move for a flipped image: HORIZONTAL swaps left and right, VERTICAL swaps up
	 * and down, TURN180 swaps both. For example MOVE_LEFT with TURN180 gives MOVE_RIGHT, while any
	 * other command or orientation passes through unchanged.
	 */
	public PTZ claPTZbyOrientation(PTZ ptz, Orientation orientation)
	{
		PTZ p = ptz;
		if (orientation == Orientation.HORIZONTAL)
		{
			if (p == PTZ.MOVE_LEFT)
			{
				p = PTZ.MOVE_RIGHT;
			}
			else if (p == PTZ.MOVE_RIGHT)
			{
				p = PTZ.MOVE_LEFT;
			}
		}
		else if (orientation == Orientation.VERTICAL)
		{
			if (p == PTZ.MOVE_UP)
			{
				p = PTZ.MOVE_DOWN;
			}
			else if (p == PTZ.MOVE_DOWN)
			{
				p = PTZ.MOVE_UP;
			}
		}
		else if (orientation == Orientation.TURN180)
		{
			if (p == PTZ.MOVE_LEFT)
			{
				p = PTZ.MOVE_RIGHT;
			}
			else if (p == PTZ.MOVE_RIGHT)
			{
				p = PTZ.MOVE_LEFT;
			}
			else if (p == PTZ.MOVE_UP)
			{
				p = PTZ.MOVE_DOWN;
			}
			else if (p == PTZ.MOVE_DOWN)
			{
				p = PTZ.MOVE_UP;
			}
		}
		return p;
	}

	public abstract void setDevicePtz(PTZ ptz, DeviceResultHandler handler);

	/**********************************************************/
	public abstract Integer getVideoChannel();

	/**
	 * These channel getters are read by release() to tell the stop runnable which talk, audio and
	 * video channels to close.
	 */
	public abstract Integer getTalkbaceChannel();

	public abstract Integer getAudioChannel();

	/**********************************************************/
}
