/*
 * Runs live playback of one device inside an Android view group. On inflation it builds two
 * surface views, a player over them and an audio track. It then connects to the device and starts
 * video, audio, talkback and local recording as separate requests whose results arrive in
 * callbacks. Each stream keeps its own state field, and most callbacks check that field before
 * changing it, so a reply that comes after a stop or release is ignored or undone. Once a device
 * is set, prepare must reach CONN_SUCCESS before video, orientation, quality or PTZ requests are
 * sent. Connection errors, video timeouts and failed channel changes release the streams and may
 * call prepare again through the retry helper.
 */
package com.velravik.video.interf;

import android.content.Context;
import android.util.AttributeSet;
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

/**
 * Base view for live playback of one Device. It hosts a SurfaceView and a VelravikGlSurfaceView for
 * VelravikPlayer and tracks separate connection, video, audio, talkback, record and channel states.
 * Every change that is reported goes through a handle* method to the listeners. Subclasses supply
 * the channel numbers through the abstract getters and no-argument overloads.
 */
public abstract class PlayerInterf extends ViewGroup {
	protected final String TAG = "PlayerInterf";

	protected Device mDevice;
	protected boolean isAudioEnable = true;// 默认audio是打开的
	/**
	 * Quality levels sent with live video requests; VIDEO_QUALITY_ONE is what getVideoQuality
	 * returns when no helper handler is set.
	 */
	public static final int VIDEO_QUALITY_FULL = 60;
	public static final int VIDEO_QUALITY_ONE = 50;
	public static final int VIDEO_QUALITY_FOUR = 20;

	/**
	 * Both surfaces are handed to the player when it is built, so replacing them in
	 * initSurfaceView means the player must be rebuilt too.
	 */
	protected SurfaceView mSurfaceView;
	public VelravikGlSurfaceView mGlSurfView;

	protected VelravikPlayer mVelravikPlayer;
	/**
	 * Channel used for starting live video, for video retries and for orientation and quality
	 * requests; nothing in this class assigns it, so it stays 0 unless a subclass sets it.
	 */
	protected int mMainChannel;

	/**
	 * The track plays audio received from the device, and the recorder captures local audio that
	 * is sent during talkback.
	 */
	protected DAudioTrack mAudioTrack;
	protected DAudioRecord mAudioRecod;

	/**
	 * release resets every state field here to idle except mRecordState, which only startRecord
	 * and stopRecord change.
	 */
	protected ConnState mConnState = ConnState.IDEL;
	protected VideoState mVideoState = VideoState.IDLE;
	protected AudioState mAudioState = AudioState.IDLE;
	protected TalkState mTalkState = TalkState.IDLE;
	protected RecordState mRecordState = RecordState.IDLE;
	protected ChannelChangeState mChannelChangeState = ChannelChangeState.IDLE;

	protected Context context;

	protected final int CONN_FAIL_DEFAULT_RETORY = 3;
	protected final int CONN_VIDEO_DEFAULT_RETORY = 3;
	protected final int CONN_VIDEO_TIME_OUT_DEFAULT_RETORY = 3;

	/**
	 * Every listener is optional; the handle methods and the player callbacks check for null
	 * before calling one.
	 */
	protected OnAudioStateChangedListener mAudioStateListener;
	protected OnConnStateChangedListener mConnStateListener;
	protected OnVideoStateChangedListener mVideoStateListener;
	protected OnTalkbackStateChangedListener mTalkStateListener;
	protected OnPlayerViewChangeListener mPlayViewListener;
	protected OnPlayerHelperHandler mPlayerHelperHandler;
	protected OnDoubleClickListener mDoubleClickListener;
	private OnChannelChangeStateListener mChannelChangeListener;

	/**
	 * Nothing in this class assigns this helper; while it is null, failures are still reported but
	 * no retry or reconnect is attempted.
	 */
	protected RetryHelper mRetryHelper;

	/**
	 * The context is kept because initSurfaceView and initVelravikPlayer create the views and the
	 * player with it after inflation.
	 */
	public PlayerInterf(Context context) {
		super(context);
		this.context = context;
	}

	public PlayerInterf(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PlayerInterf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setOnAudioStateChangedListener(OnAudioStateChangedListener listener) {
		mAudioStateListener = listener;
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
		mVideoStateListener = listener;
	}

	public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedListener listener) {
		mTalkStateListener = listener;
	}

	public void setOnConnStateChangedListener(OnConnStateChangedListener listener) {
		mConnStateListener = listener;
	}

	public void setOnPlayerViewChangeListener(OnPlayerViewChangeListener listener) {
		mPlayViewListener = listener;
	}

	public void setOnChannelChangeStateListener(OnChannelChangeStateListener listener) {
		mChannelChangeListener = listener;
	}

	/**
	 * The handler is asked for the video quality each time live video starts, so a change takes
	 * effect on the next start.
	 */
	public void setOnPlayerHelperHandler(OnPlayerHelperHandler handler) {
		mPlayerHelperHandler = handler;
	}

	public void setPlayerOnDoubleClickListener(OnDoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

	/**
	 * The surface views must exist before the player is built, because VelravikPlayer takes them in
	 * its constructor. The audio track must exist before the player's audio callback can run.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSurfaceView();
		initVelravikPlayer();// 创建播放器
		initAudio();
	}

	public void initSurfaceView() {
		if (mDevice != null) {
			LogUtil.d(TAG, "alias=" + mDevice.getAlias() + " initSurfaceView ");
		}
		// Calling this again replaces the views instead of stacking them. The player keeps the old
		// views until initVelravikPlayer runs again.
		removeAllViews();
		mSurfaceView = new SurfaceView(context);
		mGlSurfView = new VelravikGlSurfaceView(context);
		addView(mSurfaceView);
		addView(mGlSurfView);
		mSurfaceView.getHolder().setFormat(1);
		mGlSurfView.init();
	}

	/**
	 * Builds a new player over the current surfaces, with buffering off, and wires its state and
	 * audio callbacks back into this view's state fields.
	 */
	public void initVelravikPlayer() {// 将播放视频的工具类 初始化
		if (mDevice != null) {
			LogUtil.d(TAG, "alias=" + mDevice.getAlias() + " initVelravikPlayer ");
		}
		mVelravikPlayer = new VelravikPlayer(context, mSurfaceView, mGlSurfView);
		mVelravikPlayer.useBuffer(false);
		mVelravikPlayer.setOnPlayerStateChangeListener(new VelravikPlayer.OnPlayerStateChangeListener() {
			@Override
			public void onVideoTimout() { // 播放器监听到 视频超时 就停止 播放器，再准备播放
				LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  VELRAVIK_PLAYER: onVideoTimout ");
				// A timeout only counts while video is RUNNING or PLAYING, so a late timeout after
				// a stop or release is ignored; START_FAIL is set after release because release
				// resets the video state to IDLE.
				if (mVideoState == VideoState.RUNNING || mVideoState == VideoState.PLAYING) {
					release(false);
					mVideoState = VideoState.START_FAIL;
					handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
					if (mPlayViewListener != null) {
						mPlayViewListener.onVideoTimout();
					}
					// retryVideoTimeOut decides whether another attempt is allowed; prepare can
					// reconnect here because release has already reset the connection state to
					// IDEL.
					if (null != mRetryHelper && mRetryHelper.retryVideoTimeOut()) {// 是否启用重连
						prepare();
					}
				}
			}

			@Override
			public void onVideoSizeChange(int channel, int videoWidth, int videoHeigh) {
				LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  VELRAVIK_PLAYER: onVideoSizeChange /channel=" + channel + "/videoWidth=" + videoWidth + "/videoHeigh=" + videoHeigh);
				if (mPlayViewListener != null) {
					mPlayViewListener.onVideoSizeChange(channel, videoWidth, videoHeigh);
				}
				// The subclass hook runs after the listener, so layout changes in the subclass see
				// the new size after the listener has been told.
				PlayerInterf.this.onVideoSizeChange(channel, videoWidth, videoHeigh);
			}

			@Override
			public void onVideoPlaying(int channel) {
				LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  VELRAVIK_PLAYER: onVideoPlaying /channel=" + channel);
				// Only the first frame after RUNNING moves the state to PLAYING and reaches the
				// listener. Reaching PLAYING also resets the timeout retry count, so that budget
				// covers consecutive timeouts only.
				if (mVideoState == VideoState.RUNNING) {
					if (null != mRetryHelper) {
						mRetryHelper.resetRetryVideoTimeOut();// 重置超时重连的次数
					}
					mVideoState = VideoState.PLAYING;
					if (mPlayViewListener != null) {
						// 回调通知外部 监听类 更新状态
						mPlayViewListener.onVideoPlaying(null != mDevice ? mDevice.getDeviceId() : null, channel);
					}
				}

			}
		});

		mVelravikPlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {
			
			@Override
			public void onReceiveAudio(byte[] audioData) {
				// Frames that arrive in any state but RUNNING are dropped, so nothing plays while
				// startAudio is still waiting for its reply or after stopAudio began.
				if (AudioState.RUNNING.equals(mAudioState)) {
					mAudioTrack.playAudioTrack(audioData, 0, audioData.length);
				}
			}
		});
	}

	/**
	 * The track is only created here; it is initialized later, in startAudio's success callback.
	 */
	private void initAudio() {
		mAudioTrack = new DAudioTrack();
		mAudioRecod = new DAudioRecord(8000, 16, 2);
	}

	// 状态的改变
	protected void handleConnStateChanged(String deviceId, ConnState connState) {
		LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  CONN: ConnSteat=" + connState + ";deviceId="
				+ deviceId);
		// The listener gets the whole device; the deviceId argument is only used in the log line.
		if (mConnStateListener != null) {
			mConnStateListener.connect(mDevice, connState);
		}
	}

	protected void handleVideoStateChanged(String deviceId, VideoState videoState) {
		LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  VIDEO: VideoState=" + videoState + ";deviceId="
				+ deviceId);
		// Keep-screen-on is set only when the reported state is RUNNING and is cleared by any
		// other reported state; the move to PLAYING is not reported through here, so the flag
		// stays on while frames play.
		mSurfaceView.setKeepScreenOn(VideoState.RUNNING.equals(videoState));
		mGlSurfView.setKeepScreenOn(VideoState.RUNNING.equals(videoState));
		if (mVideoStateListener != null) {
			mVideoStateListener.onChanged(mDevice, videoState);
		}
	}

	protected void handleAudioStateChanged(String deviceId, AudioState audioState, int channelNo) {
		LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  AUDIO: AudioState=" + audioState + ";channelNo="
				+ channelNo + ";deviceId=" + deviceId);
		if (mAudioStateListener != null) {
			mAudioStateListener.onChanged(mDevice, audioState);
		}
	}

	protected void handleTalkbackStateChanged(String deviceId, TalkState talkState, int channelNo) {
		LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  TALK: TalkState=" + talkState + ";channelNo="
				+ channelNo + ";deviceId=" + deviceId);
		if (mTalkStateListener != null) {
			mTalkStateListener.onChanged(mDevice, talkState);
		}
	}

	protected void handleChannelChangeStateListener(String deviceId, int[] channel, ChannelChangeState changeState) {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("[");
		// The last element gets no trailing comma, so {1,2,3} logs as [1,2,3]; a null array logs
		// as [] and the listener still receives null.
		for (int i = 0; null != channel && i < channel.length; i++) {
			if (i == channel.length - 1) {
				mStringBuffer.append(channel[i] + "");
			} else {
				mStringBuffer.append(channel[i] + ",");
			}

		}
		mStringBuffer.append("]");
		LogUtil.d(TAG, "alias=" + (mDevice != null ? mDevice.getAlias() : "null") + "  CHANNEL: ChannelChangeState=" + changeState + ";channels="
				+ mStringBuffer.toString() + ";deviceId=" + deviceId);
		if (mChannelChangeListener != null) {
			// Unlike the other handle methods, this one passes on the deviceId argument rather
			// than the device.
			mChannelChangeListener.onChanged(deviceId, channel, changeState);
		}
	}

	public abstract void onVideoSizeChange(int channel, int videoWidth, int videoHeigh);

	/**
	 * Tears down the current device's streams and then forgets the device, so later release calls
	 * skip device teardown until a new device is set.
	 */
	protected void checkInit() {
		release(false);
		mDevice = null;
	}

	/**
	 * Synchronized on the same monitor as start, stopVideo's player stop and setChananels' player
	 * stop, so teardown cannot interleave with them. With no device set, only the talkback
	 * recorder may be stopped, and then the states are reset.
	 */
	public synchronized void release(boolean destory) {
		if (null != mDevice) {
			mVelravikPlayer.stop(true);
			mVelravikPlayer.drawBlack();
			mVelravikPlayer.releaseHardDecode();
			mAudioTrack.release();
			// The runnable receives the state values before they are reset below, and run is
			// called directly, so its work finishes on this thread before release returns.
			// Whenever a device is set, it also calls all three channel getters.
			new StopVedioRunnable(mDevice, mVideoState.getValue(), mAudioState.getValue(), mTalkState.getValue(), mRecordState.getValue(),
					getTalkbaceChannel(), getAudioChannel(), getVideoChannel(), mVelravikPlayer, destory).run();
		}
		// This check reads mTalkState before the reset below; if the order were swapped, the
		// recorder would never be stopped here.
		if (TalkState.CONN_ING.equals(mTalkState) || TalkState.RUNNING.equals(mTalkState)) {
			mAudioRecod.stopRecord();
			mAudioRecod.release();
		}

		mConnState = ConnState.IDEL;
		mVideoState = VideoState.IDLE;
		mAudioState = AudioState.IDLE;
		mTalkState = TalkState.IDLE;
		mChannelChangeState = ChannelChangeState.IDLE;
		LogUtil.d(TAG, "release");
	}

	public abstract boolean setSource(Device device);

	public void prepare() {
		LogUtil.d(TAG, "prepare");
		// Skips when already connecting or connected, so repeated calls from retries or error
		// handlers never open a second connection; from IDEL, CONN_FIAL or ERROR it connects
		// again.
		if (!ConnState.CONN_ING.equals(mConnState) && !ConnState.CONN_SUCCESS.equals(mConnState)) {
			mConnState = ConnState.CONN_ING;
			handleConnStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mConnState);
			// mDevice must be set before prepare; it is used here without a null check.
			final Connection conn = mDevice.getConnection();

			DeviceResultHandler handler = new DeviceResultHandler() {

				@Override
				public void onSuccess(DeviceResult deviceResult) {
					mConnState = ConnState.CONN_SUCCESS;
					handleConnStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mConnState);
				}

				@Override
				public void onFailure(DeviceResult deviceResult, int errorCode) {
					mConnState = ConnState.CONN_FIAL;
					handleConnStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mConnState);
					if (null != mRetryHelper) {
						// The retry helper receives this same handler, so a retried connect can
						// report again through onSuccess and onFailure.
						mRetryHelper.retryConnFial(conn, mDevice.getProductType(), mRetryHelper.new RetryConnFialDeviceResultHandler(this));
					}
				}
			};

			if (ProductType.MAV == mDevice.getProductType()) {// 不同设备类型连接的方式不一样
				conn.liveConnect(20001, handler);
			} else {
				conn.connect(20001, handler);
			}

			// 连接出错时释放资源，有重连策略时重新连接
			conn.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
				@Override
				public void onConnectionError() {
					// ERROR is set only after release, because release resets every state to idle;
					// prepare's guard lets ERROR through, so a reconnect begins when a retry
					// helper exists.
					release(false);
					mConnState = ConnState.ERROR;
					handleConnStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mConnState);
					if (null != mRetryHelper) {// 执行重连
						prepare();
					}
				}
			});
		}
	}

	/**
	 * Returns false when not connected. Otherwise it returns true once the video request is sent,
	 * not when frames arrive, and audio is requested right after.
	 */
	public boolean start(int[] channels) {
		synchronized (this) {
			if (startVideo(channels)) {
				if (ProductType.MAV != mDevice.getProductType()) {
					startAudio(); // MAV 类设备不请求音频
				}
				return true;
			} else {
				return false;
			}
		}
	}

	public abstract boolean start();

	/**
	 * The connection state goes back to IDEL without a disconnect request, so a later prepare
	 * connects again. Recording is stopped before stopVideo stops the player.
	 */
	public void stop() {
		mConnState = ConnState.IDEL;
		mChannelChangeState = ChannelChangeState.IDLE;
		stopRecord();
		stopVideo();
		stopTalk();
		stopAudio();
	}

	public abstract void stopVideo();

	public abstract boolean startVideo();

	protected boolean startVideo(int[] channels) {
		// Returns false unless connected; otherwise it returns true as soon as the request is
		// sent, whatever the device answers later.
		if (!ConnState.CONN_SUCCESS.equals(mConnState)) {
			return false;
		}
		mVideoState = VideoState.CONN_ING;
		handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
		DeviceType deviceType = mDevice.getDeviceType();
		// 多通道的录像机类设备需要先设置通道
		if (DeviceType.DVR == deviceType || DeviceType.NVR == deviceType || DeviceType.DVR_1 == deviceType
				|| DeviceType.NVR_1 == deviceType || DeviceType.DVR_2 == deviceType || DeviceType.NVR_2 == deviceType) {
			mVelravikPlayer.setChannels(channels);
		}
		mVelravikPlayer.preStart(true, deviceType, mDevice.getAlias());
		final Connection connection = mDevice.getConnection();
		// MAV products use a fixed quality value; other products use the helper handler's value,
		// or 50 when there is none.
		final int videoQuality = ProductType.MAV == mDevice.getProductType() ? 52 : getVideoQuality();
		connection.startLiveVideo(20002, mMainChannel, videoQuality, mVelravikPlayer, new DeviceResultHandler() {

			@Override
			public void onSuccess(DeviceResult result) {
				// Only a success that arrives while the state is still CONN_ING moves it to
				// RUNNING; a reply after stopVideo or release changed the state is ignored.
				if (mVideoState != VideoState.PLAYING && mVideoState == VideoState.CONN_ING) {
					mVideoState = VideoState.RUNNING;
					handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
				}
				((StartLiveVideoResult) result).getVideoInfo();
			}

			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				if (mVideoState == VideoState.CONN_ING) {
					mVideoState = VideoState.START_FAIL;
					handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
					// The retry receives this same handler, so a retried start goes through these
					// success and failure checks again.
					if (null != mRetryHelper) {
						mRetryHelper.retryVideoFial(connection, mMainChannel, videoQuality, mVelravikPlayer,
								mRetryHelper.new RetryVideoFialDeviceResultHandler(this));
					}
				}
			}
		});
		return true;
	}

	/**
	 * Blanks the current picture, passes the new channel set to the player and the device, and
	 * reports CHANGING, then SUCCESS or FAIL from the device reply. It always returns true, and
	 * the outcome arrives only through the channel listener.
	 */
	public boolean setChananels(final int[] channels) {
		synchronized (this) {
			mVelravikPlayer.stop(true);
			mVelravikPlayer.drawBlack();
		}
		mChannelChangeState = ChannelChangeState.CHANGING;
		handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
		mVelravikPlayer.setChannels(channels);
		mVelravikPlayer.preStart(false, mDevice.getDeviceType());
		mDevice.getConnection().setChannel(30000, channels, new DeviceResultHandler() {

			@Override
			public void onSuccess(DeviceResult result) {
				mChannelChangeState = ChannelChangeState.SUCCESS;
				if (null != mRetryHelper) {
					mRetryHelper.resetRetryChannelChanged();
				}
				handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
			}

			@Override
			public void onFailure(DeviceResult deviceResult, int errorCode) {
				// A failed change tears down every stream. If retryChannelChanged allows another
				// attempt, it reconnects from prepare, since release has reset the connection
				// state.
				release(false);
				mChannelChangeState = ChannelChangeState.FAIL;
				handleChannelChangeStateListener(mDevice != null ? mDevice.getDeviceId() : null, channels, mChannelChangeState);
				if (null != mRetryHelper && mRetryHelper.retryChannelChanged()) {
					prepare();
				}
			}
		});
		return true;
	}

	public void startAudio(final int audioChannelNo) {
		// Starts only from IDLE or a failed state, so a second call while connecting, running or
		// stopping does nothing. CONN_ING is not reported; the listener's first report is RUNNING
		// or START_FAIL.
		if (AudioState.IDLE.equals(mAudioState) || AudioState.START_FAIL.equals(mAudioState) || AudioState.STOP_FAIL.equals(mAudioState)) {
			mAudioState = AudioState.CONN_ING;
			// The track is released first and only initialized on success, so it holds no open
			// output while the request is pending.
			mAudioTrack.release();
			final DanaDevSession.AudioInfo info = new DanaDevSession.AudioInfo();
			mDevice.getConnection().startLiveAudio(20005, audioChannelNo, info, mVelravikPlayer,
					new DeviceResultHandler() {
						@Override
						public void onSuccess(DeviceResult result) {
							// If stopAudio or release moved the state on while the request was
							// pending, the stream the device just opened is closed again instead
							// of played.
							if (mAudioState == AudioState.CONN_ING) {
								mAudioTrack.init(8000, 4, 2);
								mAudioState = AudioState.RUNNING;
								handleAudioStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mAudioState, audioChannelNo);

							} else {
								mAudioTrack.release();
								if(mDevice != null){
								mDevice.getConnection().stopLiveAudio(0, audioChannelNo, null);
								}
							}
						}

						@Override
						public void onFailure(DeviceResult result, int errorCode) {
							mAudioTrack.release();
							mAudioState = AudioState.START_FAIL;
							handleAudioStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mAudioState, audioChannelNo);
						}
					});
		}
	}

	public abstract void startAudio();

	public void stopAudio(final int audioChannelNo) {
		// Acts only while connecting or running. When it interrupts a pending start, that start's
		// success sees STOPING and closes the stream itself.
		if (AudioState.CONN_ING.equals(mAudioState) || AudioState.RUNNING.equals(mAudioState)) {
			mAudioState = AudioState.STOPING;
			handleAudioStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mAudioState, audioChannelNo);
			mAudioTrack.release();
			mDevice.getConnection().stopLiveAudio(20004, audioChannelNo,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							mAudioState = AudioState.IDLE;
							handleAudioStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mAudioState, audioChannelNo);
						}

						@Override
						public void onFailure(DeviceResult result, int errorCode) {
							mAudioState = AudioState.STOP_FAIL;
							handleAudioStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mAudioState, audioChannelNo);
						}
					});
		}
	}

	public abstract void stopAudio();

	protected void stopVideo(final int videoChannelNo) {
		// Acts only from CONN_ING, RUNNING or PLAYING. The player is stopped under the same lock
		// as release and start, so a release running at the same time cannot interleave with it.
		if (VideoState.CONN_ING.equals(mVideoState) || VideoState.RUNNING.equals(mVideoState) || VideoState.PLAYING.equals(mVideoState)) {
			mVideoState = VideoState.STOPING;
			synchronized (this) {
				mVelravikPlayer.stop(true);
				mVelravikPlayer.drawBlack();
			}
			handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
			
			mDevice.getConnection().setOnConnectionErrorListener(null);// 停止后不再监听连接错误
			mDevice.getConnection().stopLiveVideo(20003, videoChannelNo, mVelravikPlayer,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							// A reply that arrives after release or a new start has changed the
							// state leaves that state untouched.
							if (mVideoState == VideoState.STOPING) {
								mVideoState = VideoState.IDLE;
								handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
							}
						}

						@Override
						public void onFailure(DeviceResult result, int errorCode) {
							if (mVideoState == VideoState.STOPING) {
								mVideoState = VideoState.STOP_FAIL;
								handleVideoStateChanged(mDevice != null ? mDevice.getDeviceId() : null, mVideoState);
							}
						}
					});

		}
	}

	public abstract void startTalk();

	public abstract void stopTalk();

	/**
	 * release calls all three channel getters whenever a device is set, whichever streams are
	 * active, and passes their values to its teardown runnable.
	 */
	public abstract Integer getTalkbaceChannel();

	public abstract Integer getVideoChannel();

	public abstract Integer getAudioChannel();

	public void startTalk(final int talkbackChannelNo) {
		// Starts only from IDLE or a failed state. Unlike audio, CONN_ING is reported here, and
		// the recorder is initialized before the request is sent.
		if (TalkState.IDLE.equals(mTalkState) || TalkState.START_FAIL.equals(mTalkState) || TalkState.STOP_FAIL.equals(mTalkState)) {
			mTalkState = TalkState.CONN_ING;
			mAudioRecod.init();
			handleTalkbackStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mTalkState, talkbackChannelNo);
			mDevice.getConnection().startTalkBack(20009, talkbackChannelNo,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							// Recording begins only if the state is still CONN_ING, so a stopTalk
							// or release that ran first keeps the microphone off.
							if (mTalkState == TalkState.CONN_ING) {
								mTalkState = TalkState.RUNNING;
								mAudioRecod.startRecord(mDevice.getConnection());
								handleTalkbackStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mTalkState, talkbackChannelNo);
							}
						}

						@Override
						public void onFailure(DeviceResult result, int errorCode) {
							// A failure stops and frees the recorder and leaves START_FAIL, which
							// lets a later startTalk try again.
							mAudioRecod.stopRecord();
							mAudioRecod.release();
							mTalkState = TalkState.START_FAIL;
							handleTalkbackStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mTalkState, talkbackChannelNo);

						}
					});
		}

	}

	public void stopTalk(final int talkbackChannelNo) {
		// Recording stops at once. The recorder is freed in both reply branches, so it ends up
		// released whether or not the device confirms the stop.
		if (TalkState.CONN_ING.equals(mTalkState) || TalkState.RUNNING.equals(mTalkState)) {
			mTalkState = TalkState.STOPING;
			mAudioRecod.stopRecord();
			handleTalkbackStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mTalkState, talkbackChannelNo);
			mDevice.getConnection().stopTalkBack(20003, talkbackChannelNo,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							mAudioRecod.release();
							mTalkState = TalkState.IDLE;
							handleTalkbackStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mTalkState, talkbackChannelNo);
						}

						@Override
						public void onFailure(DeviceResult result, int errorCode) {
							mAudioRecod.release();
							mTalkState = TalkState.STOP_FAIL;
							handleTalkbackStateChanged(null != mDevice ? mDevice.getDeviceId() : null, mTalkState, talkbackChannelNo);
						}
					});
		}
	}

	public abstract void setDevicePtz(PTZ ptz, DeviceResultHandler handler);

	public void setDevicePtz(PTZ ptz, int ptzChannle, DeviceResultHandler handler) {// 控制转动配置 方向

		// The command is sent only when connected and video is RUNNING or PLAYING; in any other
		// state the handler is never called.
		if (ConnState.CONN_SUCCESS.equals(mConnState)) {
			if ((VideoState.RUNNING.equals(mVideoState) || VideoState.PLAYING.equals(mVideoState))) {
				mDevice.getConnection().ptzCtrl(ptz.getNum(), ptzChannle, ptz, handler);
			}
		}
	}

	public boolean startRecord(String recordPath) {
		LogUtil.d(TAG, "startRecord start");
		boolean isRecord = false;
		// The player call returns its result directly, so the state ends as RUNNING or START_FAIL
		// before this returns. When already CONN_ING, RUNNING or STOPING, nothing changes and
		// false is returned.
		if (RecordState.IDLE.equals(mRecordState) || RecordState.START_FAIL.equals(mRecordState)
				|| RecordState.STOP_FAIL.equals(mRecordState)) {
			mRecordState = RecordState.CONN_ING;
			isRecord = mVelravikPlayer.startRecord(recordPath);
			LogUtil.d(TAG, "startRecord end; isRecord = " + isRecord);
			mRecordState = isRecord ? RecordState.RUNNING : RecordState.START_FAIL;
		}
		return isRecord;
	}

	public void stopRecord() { // 停止录像
		LogUtil.d(TAG, "stopRecord start");
		// STOPING lasts only for the player call; the state always ends as IDLE, with no failure
		// state on this path.
		if (RecordState.CONN_ING.equals(mRecordState) || RecordState.RUNNING.equals(mRecordState)) {
			mRecordState = RecordState.STOPING;
			LogUtil.d(TAG, "stopRecord end_01");
			mVelravikPlayer.stopRecord();
			LogUtil.d(TAG, "stopRecord end_02");
			mRecordState = RecordState.IDLE;

		}
	}

	public boolean setOrientation(int requestID, Orientation orientation, DeviceResultHandler handler) {
		// Returns false without sending anything when not connected; the device reply goes only to
		// the caller's handler.
		if (!ConnState.CONN_SUCCESS.equals(mConnState)) {
			return false;
		}
		mDevice.getConnection().setOrientation(requestID, mMainChannel, orientation, handler);
		return true;
	}

	public boolean setVedioQuality(int requestId, int quality, DeviceResultHandler handler) {
		// Same rule as setOrientation: nothing is sent unless connected, and the result reaches
		// only the given handler.
		if (!ConnState.CONN_SUCCESS.equals(mConnState)) {
			return false;
		}
		mDevice.getConnection().setVideoQuality(requestId, mMainChannel, quality, handler);
		return true;
	}

	public void snapShot(boolean videoThumb, String path) {
		// The third screenShot argument is the only difference from snapShotWithoutBroadcast; both
		// do nothing before a player exists.
		if (null != mVelravikPlayer) {
			mVelravikPlayer.screenShot(path, videoThumb, true);
		}
	}

	public void snapShotWithoutBroadcast(boolean videoThumb, String path) {
		if (null != mVelravikPlayer) {
			mVelravikPlayer.screenShot(path, videoThumb, false);
		}
	}

	public abstract void resetVideoZoom();

	public abstract void setAudioEnable(boolean isAudioEnable);

	public boolean setSilence(boolean isSilent) { // 静音
		// Always returns true; the flag is set on the current track object.
		mAudioTrack.setSilence(isSilent);
		return true;
	}

	private int getVideoQuality() {
		// Example: with no helper handler the result is 50, and with one, its value is used as
		// given.
		int quality = VIDEO_QUALITY_ONE;
		if (null != mPlayerHelperHandler) {
			quality = mPlayerHelperHandler.getVideoQuality();
		}
		return quality;
	}

	public DeviceType getDeviceType() {
		// Returns null when no device has been set.
		if (null != mDevice) {
			return mDevice.getDeviceType();
		}
		return null;
	}

	public PTZ claPTZbyOrientation(PTZ ptz, Orientation orientation) {
		// HORIZONTAL swaps left and right, VERTICAL swaps up and down, and TURN180 swaps both. For
		// example, MOVE_UP with VERTICAL returns MOVE_DOWN, while MOVE_UP with HORIZONTAL returns
		// MOVE_UP. Other commands, other orientations and a null orientation return ptz unchanged.
		if (null != orientation) {
			if (orientation == Orientation.HORIZONTAL) {
				if (ptz == PTZ.MOVE_LEFT) {
					ptz = PTZ.MOVE_RIGHT;
				} else if (ptz == PTZ.MOVE_RIGHT) {
					ptz = PTZ.MOVE_LEFT;
				}
			} else if (orientation == Orientation.VERTICAL) {
				if (ptz == PTZ.MOVE_UP) {
					ptz = PTZ.MOVE_DOWN;
				} else if (ptz == PTZ.MOVE_DOWN) {
					ptz = PTZ.MOVE_UP;
				}
			} else if (orientation == Orientation.TURN180) {
				if (ptz == PTZ.MOVE_LEFT) {
					ptz = PTZ.MOVE_RIGHT;
				} else if (ptz == PTZ.MOVE_RIGHT) {
					ptz = PTZ.MOVE_LEFT;
				} else if (ptz == PTZ.MOVE_UP) {
					ptz = PTZ.MOVE_DOWN;
				} else if (ptz == PTZ.MOVE_DOWN) {
					ptz = PTZ.MOVE_UP;
				}
			}
		}
		return ptz;
	}
}
