/*
 * Captures microphone audio with Android's AudioRecord and sends it as talkback data over a
 * Connection on a background thread. The constructor stores the format, and init builds the
 * recorder, releasing any earlier one first. startRecord sets the connection and flag, then starts
 * a thread that polls until the recorder is initialized and then reads 640-byte chunks until
 * stopRecord clears the flag. release stops and frees the recorder and drops the connection. The
 * flag and the connection field are shared between the caller's thread and the recording thread.
 */
package com.velravik.ipc.player.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.sdk.device.entity.Connection;

public class DAudioRecord implements Runnable {

	private final String TAG = "DAudioRecord";

	private AudioRecord mAudioRecord;

	private int mFrequency;
	private int mChannel;
	private int mSampBit;
	/**
	 * Written by startRecord and stopRecord on the caller's thread and read by the recording loop,
	 * so it is volatile to make the change visible there.
	 */
	private volatile boolean recordTag;
	private Connection mConnection;

	public DAudioRecord(int frequency, int channel, int sampbit) {
		this.mFrequency = frequency;
		this.mChannel = channel;
		this.mSampBit = sampbit;
	}

	/**
	 * 初始化录音器
	 */
	public void init() {
		if (mAudioRecord != null) {
			release();
		}
		
		try {
			int bufferSize = AudioRecord.getMinBufferSize(mFrequency, mChannel,
					mSampBit);
			mAudioRecord = new AudioRecord(
					MediaRecorder.AudioSource.VOICE_COMMUNICATION, mFrequency,
					mChannel, mSampBit, bufferSize);
		} catch (Exception e) {
			LogUtil.i(TAG, "创建录音器出错");
		}

	}

	/*
	 * 开始录音
	 */
	public void startRecord(Connection conn) {
		this.mConnection = conn;
		recordTag = true;
		new Thread(this).start();
	}

	/*
	 * 停止录音
	 */
	public void stopRecord() {
		this.recordTag = false;
		mConnection = null;
	}

	/**
	 * 释放录音资源
	 */
	public void release() {
		if (mAudioRecord != null) {
			try {
				mAudioRecord.stop();
				mAudioRecord.release();
			} catch (Exception e) {
				LogUtil.i(TAG, "关闭录音出错");
			} finally {
				mAudioRecord = null;
				mConnection = null;
				System.gc();
			}

		}

	}

	@Override
	public void run() {
		int num = 0;
		try {
			boolean waiting = true;
			// Polls every 10 ms until the recorder reports STATE_INITIALIZED; if stopRecord runs
			// first, this loop exits and the read loop is skipped.
			while (waiting && recordTag) {
				if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

					mAudioRecord.startRecording();
					waiting = false;
				}
				LogUtil.i(TAG, "录音开始初始化");
				SystemClock.sleep(10);
			}

			byte[] audioData = new byte[640];
			while (recordTag) {

				num = mAudioRecord.read(audioData, 0, audioData.length);
				// only full buffers are sent as talkback data; stopRecord may clear the connection
				Connection conn = mConnection;
				if (num == audioData.length && conn != null) {
					conn.sendTalkBackData(1, audioData);
				}
			}
			mAudioRecord.stop();
		} catch (Exception e) {
			LogUtil.i(TAG, "录音过程出错");
			return;
		}
	}

}
