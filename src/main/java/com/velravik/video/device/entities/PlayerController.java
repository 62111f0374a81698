/*
 * Drives one channel of a device's live session: video, listen-in audio, two-way talk, local
 * recording and screenshots, each delegated to the Connection, VelravikPlayer or DeviceService
 * given to the constructor. Video, audio and talk each keep an int state taken from the STATE_
 * constants. Slow calls run on AsyncTask workers, and results of connection requests go to
 * deviceHandler. UI text and the record timer are posted to the Handler using the message codes
 * below.
 */
package com.velravik.video.device.entities;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.util.VelravikRecordFileUtil;

import java.util.concurrent.locks.ReentrantLock;

public class PlayerController {
	/**
	 * Message what codes for the UI Handler; MSG_SET_TEXT carries a string resource id in arg1 and
	 * the target TextView as obj.
	 */
	public final static int MSG_SHOW_TOAST = 0;
	public final static int MSG_SET_VISIBILITY = 1;
	public final static int MSG_SET_TEXT = 2;
	public final static int STOP_RECORD_TIMER = 6;
	public final static int START_RECORD_TIMER = 7;

	/**
	 * Lifecycle values shared by videoState, audioState and talkState.
	 */
	public final static int STATE_IDLE = 0;
	public final static int STATE_STARTING = 1;
	public final static int STATE_STARTED = 2;
	public final static int STATE_SHOW = 3;
	public final static int STATE_STOPING = 4;

	private VelravikPlayer velravikPlayer;
	/**
	 * Passed to DeviceService.getScreenShot with every capture request.
	 */
	private ReentrantLock captureLock = new ReentrantLock();
	private Device device;

	private DeviceService ds;

	/**
	 * These start at 0, which equals STATE_IDLE, so a new controller is idle for video, audio and
	 * talk.
	 */
	private int videoState;
	private int audioState;
	private int talkState;
	private boolean recordState;

	private Connection connection;
	private AudioRecord audioRecord;
	private AudioTrack audioTrack;
	private int channel;
	private Handler handler;
	private PlatformResultHandler resultHandler;
	private DeviceResultHandler deviceHandler;

	public PlayerController(DeviceService ds, Device device,
			VelravikPlayer velravikPlayer, int channel, Connection connection,
			PlatformResultHandler resultHandler,
			final DeviceResultHandler deviceHandler, Handler handler) {
		this.device = device;
		this.ds = ds;
		this.velravikPlayer = velravikPlayer;
		this.channel = channel;
		this.connection = connection;
		this.resultHandler = resultHandler;
		this.deviceHandler = deviceHandler;
		this.handler = handler;
	}

	public void onResume(AudioTrack audioTrack) {
	}

	/**
	 * Pauses the player before the track; the track must be non-null, since onAudioPause calls
	 * pause on it directly.
	 */
	public void onPause(AudioTrack audioTrack) {
		this.onPlayerPause();
		this.onAudioPause(audioTrack);
	}

	public void onPlayerPause() {
		velravikPlayer.pause();
	}

	public void onAudioPause(AudioTrack audioTrack) {
		audioTrack.pause();
	}

	public void getScreenShot() {
		ds.getScreenShot(captureLock, device, velravikPlayer, handler);
	}

	/**
	 * Acts only from IDLE and sets STARTING at once on the caller thread, so a second call made
	 * before the worker runs is ignored.
	 */
	public void startMediaPlay(final TextView loadingTextView) {
		if (this.getVideoState() == STATE_IDLE) {
			setVideoState(STATE_STARTING);
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					// When not connected, connect only posts the connecting text and opens the
					// connection; live video is not started and the state stays STARTING.
					if (!connection.getConnectionInfo().isConnected()) {
						connect(loadingTextView);
					} else {
						// Reset to IDLE because startLivePlay itself returns early unless video is
						// IDLE; STARTED is set once the start request has been issued.
						setVideoState(STATE_IDLE);
						startLivePlay(loadingTextView);
						setVideoState(STATE_STARTED);
					}
				}

			});

		}
	}

	/**
	 * Does nothing when video is already idle; otherwise stopLivePlay runs on a worker and ends in
	 * IDLE.
	 */
	public void stopMediaPlay() {
		if (this.getVideoState() != STATE_IDLE) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					stopLivePlay();
				}
			});
		}
	}

	/**
	 * Acts only when audio is idle; on the worker it marks STARTING and asks the connection to
	 * start listen-in audio on this channel, with samples going to the receiver.
	 */
	public void startAudioPlay(final Connection.LiveAudioReceiver receiver) {
		if (getAudioState() == STATE_IDLE) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					setAudioState(STATE_STARTING);
					DanaDevSession.AudioInfo audioInfo = new DanaDevSession.AudioInfo();
					connection.startLiveAudio(0, channel, audioInfo, receiver,
							deviceHandler);

				}
			});
		}
	}

	/**
	 * Always stores the given track, even null; it stops only when audio is not idle and the track
	 * is non-null, and this method leaves the state at STOPING rather than IDLE.
	 */
	public void stopAudioPlay(final AudioTrack audioTrack) {
		this.audioTrack = audioTrack;
		if (getAudioState() != STATE_IDLE && audioTrack != null) {
			setAudioState(STATE_STOPING);
			audioTrack.stop();
			connection.stopLiveAudio(2, channel, deviceHandler);
		}
	}

	/**
	 * Runs only from IDLE: it posts the loading text, requests the channel orientation, prepares
	 * the player for this device type and asks for live video into the player, leaving the state
	 * at STARTING.
	 */
	public void startLivePlay(final TextView loadingTextView) {
		if (getVideoState() == STATE_IDLE) {
			setVideoState(STATE_STARTING);

			handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT,
					R.string.live_video_loading, 0, loadingTextView));

			connection.getOrientation(1, channel, deviceHandler);
			velravikPlayer.preStart(true, device.getDeviceType());
			Log.d("startVideo", "start");
			connection.startLiveVideo(1, channel, 10, velravikPlayer,
					deviceHandler);

		}
	}

	/**
	 * The connection error listener is cleared before the stop request, and the state becomes IDLE
	 * as soon as stopLiveVideo returns.
	 */
	public void stopLivePlay() {
		setVideoState(STATE_STOPING);
		connection.setOnConnectionErrorListener(null);
		
		connection.stopLiveVideo(0, channel, velravikPlayer,
				deviceHandler);
		setVideoState(STATE_IDLE);
		
	}

	/**
	 * Shows the starting toast on the caller thread, then on a worker marks talk STARTING and
	 * requests talk-back; unlike the other start methods, it has no idle check.
	 */
	public void startTalk() {
		ToastUtil.showToast(R.string.live_video_talk_starting);

		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				setTalkState(STATE_STARTING);

				connection.startTalkBack(0, channel, deviceHandler);
			}
		});

	}

	/**
	 * Streams only when talk is STARTED and the recorder is initialized; this class never sets
	 * STARTED itself, so that must come through setTalkState.
	 */
	public void talk(final Activity context, final AudioRecord audioRecord) {
		this.audioRecord = audioRecord;
		if (this.audioRecord != null && getTalkState() == STATE_STARTED && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						// One 640-byte buffer is reused for every read and send.
						byte[] buffer = new byte[640];
						// The loop condition is re-evaluated on each pass, so unchecking the
						// switch for the current orientation ends streaming; the recorder-state
						// test applies only to the portrait branch.
						audioRecord.startRecording();
						// Send microphone data while the talk switch of the current orientation is checked
						while ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ((CheckBox) context.findViewById(R.id.talk)).isChecked())
								|| (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && ((CheckBox) context.findViewById(R.id.voice)).isChecked()
										&& audioRecord.getState() == AudioRecord.STATE_INITIALIZED)) {
							audioRecord.read(buffer, 0, buffer.length);
							// The whole buffer is sent on each pass, whatever byte count read
							// returned.
							connection.sendTalkBackData(channel, buffer);
						}
					}
				});
		}
	}

	/**
	 * Acts only when talk is not idle and the recorder is non-null; on the worker it stops the
	 * recorder and talk-back, leaving talk at STOPING.
	 */
	public void stopTalk(final AudioRecord audioRecord) {
		this.audioRecord = audioRecord;
		if (getTalkState() != STATE_IDLE && this.audioRecord != null) {
			ToastUtil.showToast(R.string.live_video_talk_stoping);
			AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				setTalkState(STATE_STOPING);
				audioRecord.stop();
				connection.stopTalkBack(0, channel, deviceHandler);
			}
		});

		}
	}

	/**
	 * recordState stops a second start; the .mp4 path is built from the current account name,
	 * device id and channel, and a thumbnail screenshot is written to the matching path just
	 * before recording starts.
	 */
	public void startRecordVideo() {
		if (!recordState) {
			recordState = true;

			ToastUtil.showToast(R.string.open_record);

			String filePath = VelravikRecordFileUtil.getRecordFilePath(
					GlobalPrefs
							.getPreferences(VelravikApplication.mContext)
							.getCurrentAccName(), device.getDeviceId(), channel,
					".mp4");
			String thumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(
					GlobalPrefs
							.getPreferences(VelravikApplication.mContext)
							.getCurrentAccName(), filePath, ".mp4");
			handler.sendEmptyMessage(START_RECORD_TIMER);
			velravikPlayer.screenShot(thumbPath, false, false);
			velravikPlayer.startRecord(filePath);
		}
	}

	public void stopRecordVideo() {
		if (recordState) {
			recordState = false;

			ToastUtil.showToast(R.string.save_record);

			handler.sendEmptyMessage(STOP_RECORD_TIMER);
			velravikPlayer.stopRecord();
		}
	}

	/**
	 * Posts the connecting text to the loading view, then opens the connection.
	 */
	public void connect(final TextView loadingTextView) {
		handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT,
				R.string.live_video_connect, 0, loadingTextView));

		connection.connect(1, this.deviceHandler);
	}

	public VelravikPlayer getVelravikPlayer() {
		return velravikPlayer;
	}

	public void setVelravikPlayer(VelravikPlayer velravikPlayer) {
		this.velravikPlayer = velravikPlayer;
	}

	public DeviceService getDs() {
		return ds;
	}

	public void setDs(DeviceService ds) {
		this.ds = ds;
	}

	public int getVideoState() {
		return videoState;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}

	public int getAudioState() {
		return audioState;
	}

	public void setAudioState(int audioState) {
		this.audioState = audioState;
	}

	public int getTalkState() {
		return talkState;
	}

	public void setTalkState(int talkState) {
		this.talkState = talkState;
	}

	public boolean isRecordState() {
		return recordState;
	}

	public void setRecordState(boolean recordState) {
		this.recordState = recordState;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public AudioTrack getAudioTrack() {
		return audioTrack;
	}

	public void setAudioTrack(AudioTrack audioTrack) {
		this.audioTrack = audioTrack;
	}

	public AudioRecord getAudioRecord() {
		return audioRecord;
	}

	public void setAudioRecord(AudioRecord audioRecord) {
		this.audioRecord = audioRecord;
	}

	public ReentrantLock getCaptureLock() {
		return captureLock;
	}

	public void setCaptureLock(ReentrantLock captureLock) {
		this.captureLock = captureLock;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

}
