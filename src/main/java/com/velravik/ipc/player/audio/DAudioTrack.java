/*
 * Plays raw audio through an Android AudioTrack in stream mode on the music stream. init stores
 * the format, releases any earlier track, creates a new one sized by the platform minimum buffer,
 * applies the stored mute setting and starts playback. After that, playAudioTrack only writes
 * bytes. setSilence may be called before init, because the flag is kept and applied when the track
 * is built. After release the track is null, so writes are ignored.
 */
package com.velravik.ipc.player.audio;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.velravik.ipc.player.util.LogUtil;

public class DAudioTrack {

	private final String TAG = "DAudioTrack";
	private int mFrequency;
	private int mChannel;
	private int mSampBit;
	private AudioTrack mAudioTrack;

	private boolean isSilence = false;

	public DAudioTrack() {

	}

	/**
	 * 初始化音频播放器
	 * @param I_Frequency  频率
	 * @param I_Channel   声道(单声道，立体声)
	 * @param I_SampBit   采样精度
	 */
	public void init(int I_Frequency, int I_Channel, int I_SampBit) {
		this.mFrequency = I_Frequency;
		this.mChannel = I_Channel;
		this.mSampBit = I_SampBit;
		if (mAudioTrack != null) {
			release();
		}
		int bufferSize = AudioTrack.getMinBufferSize(I_Frequency, I_Channel,
				I_SampBit);
		try {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					I_Frequency, I_Channel, I_SampBit,
					bufferSize, AudioTrack.MODE_STREAM);
			setSilence(isSilence);
			mAudioTrack.play();
		} catch (Exception e) {
			LogUtil.i(TAG, "初始化音频出错");
		}
	}

	/**
	 * 播放音频数据
	 */
	public void playAudioTrack(byte[] data, int offset, int length) {
		// Null or empty data, or a missing track, returns without writing; offset and length are
		// passed to write as given.
		if (data == null || data.length == 0 || mAudioTrack == null) {
			return;
		}

		try {
			mAudioTrack.write(data, offset, length);
		} catch (Exception e) {
			LogUtil.i(TAG, "播放音频出错");
		}
	}

	public void release() {
		if (mAudioTrack != null) {
			try {
				mAudioTrack.stop();
				mAudioTrack.release();
			} catch (Exception e) {
				LogUtil.i(TAG, "关闭音频失败");
			} finally {
				mAudioTrack = null;
			}
		}
	}
	
	public void setSilence(boolean mIsSilence) {
		this.isSilence = mIsSilence;
		if (mAudioTrack != null) {
			if (mIsSilence) {
				mAudioTrack.setStereoVolume(0.0f, 0.0f);
			} else {
				mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
						AudioTrack.getMaxVolume());
			}
		}
	}

}
