/*
 * Wraps one native video player instance for a stream at a given path with a user name and
 * password. Every public method forwards to a native method and passes num first. Live video,
 * camera commands and snapshots report through the callback objects passed in. Record and snapshot
 * calls also return the native status code directly.
 */
package com.evderix.jcoplus.localconnect.jni;

import android.os.Build;

import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.interfaces.IPlayCallback;
import com.evderix.jcoplus.localconnect.interfaces.ISnapshotCallback;

public class Decoder {
	private String path;

	private String userName;

	private double seekToSeconds;

	private String userPwd;

	private int isRecord;

	private int num = 0;

	static {

		// On API 17 and below, the five codec libraries are loaded explicitly, in this order,
		// before bbVideoPlayer. On newer releases, only bbVideoPlayer is loaded here.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			System.loadLibrary("avutil-55");
			System.loadLibrary("swscale-4");
			System.loadLibrary("swresample-2");
			System.loadLibrary("avcodec-57");
			System.loadLibrary("avformat-57");
		}
		System.loadLibrary("bbVideoPlayer");
}

	/**
	 * seekToSeconds stays at 0.0 and isRecord stays at 0, the field defaults, and startLiveVideo
	 * passes those values to native code.
	 */
	public Decoder(int num, String path, String userName, String userPwd) {
		this.num = num;
		this.path = path;
		this.userName = userName;
		this.userPwd = userPwd;
	}


	public Decoder(int num, String path, String userName, String userPwd, double seekToSeconds, int isRecord) {
		this.num = num;
		this.path = path;
		this.userName = userName;
		this.userPwd = userPwd;
		this.seekToSeconds = seekToSeconds;
		this.isRecord = isRecord;
	}

	public void startLiveVideo(IPlayCallback mcallback) {
		// The second argument, the type given to native code, is fixed at 0 here. Frames and
		// errors come back only through mcallback.
		nativeStartLiveVideo(num, 0, path, userName, userPwd, this.seekToSeconds, this.isRecord, mcallback);

	}

	public void stopLiveVideo() {
		nativeStopLiveVideo(num);
	}

	//播放器，开始录制
	public int startRecord(String szPath) {
		return nativeStartRecord(num, szPath);
	}

	//播放器，停止录制
	public int stopRecord() {
		return nativeStopRecord(num);
	}

	//抓拍图像
	public int snapShot(String szPath, ISnapshotCallback pCallback) {
		return nativeSnapShot(num, szPath, pCallback);
	}

	public void playAudio(){
		 // The native status code is discarded here, unlike in startRecord and snapShot.
		 nativePlayAudio(num);
	}

	//播放器，停止音频
	public void stopAudio(){
		nativeStopAudio(num);
	}

	//收发摄像机命令
	public void jcpCmd(String body, int nSeq, IJcpCallback icallback){
		nativeJcpCmd(num, body, nSeq, icallback);
	}

	public void playTalk(String ip, int port){
		nativeStartTalk(num, ip, port);
	}

	public void sendTalkData(byte[] data, int len){
		nativeSendTalk(num, data, len);
	}

	public void stopTalk(){
		nativeStopTalk(num);
	}
	
	private native void nativeStartLiveVideo(int retNum, int nType,  String path, String sid, String sName, double timestamp, int isRecord,IPlayCallback mcallback);

	private native int nativePlayAudio(int retNum);
	private native int nativeStopAudio(int retNum);
	private native  void nativeStopLiveVideo(int retNum);


	private native int nativeStartRecord(int retNum, String szPath);
	private native int nativeStopRecord(int retNum);

	private native int nativeSnapShot(int retNum, String szPath, ISnapshotCallback pCallback);

	private native  void nativeJcpCmd(int retNum, String body, int nSeq, IJcpCallback pCallback);

	private native  void nativeStartTalk(int retNum, String ip, int id);
	private native void nativeSendTalk(int retNum, byte[] data, int len);
	private native void nativeStopTalk(int retNum);

}
