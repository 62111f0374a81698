/*
 * Drives playback for a multi-channel device on top of the shared player base class, passing most
 * calls to it along with a channel number. Setting a source resets connection state and cached
 * values, and setting channels stores the list that audio depends on. Talkback and audio remember
 * the channel they last used, so later stop calls can target that channel. PTZ commands are
 * remapped by a device orientation that is queried per channel and then cached. Snapshots run on a
 * separate thread.
 */
package com.velravik.ipc.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.runnable.DNScreenSnapshotRunnable;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.util.RetryHelper;
import com.velravik.video.interf.PlayerInterf;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class DanaDvrNvrPlayer extends PlayerInterf {

	public final String TAG="DanaDvrNvrPlayer";
	
	/**
	 * Channel currently used for talkback; it stays null until startTalk(int) first runs and is
	 * not cleared by stopTalk.
	 */
	private Integer mTalkbackChannel; 
	/**
	 * Set by startAudio only when exactly one channel is shown; stopAudio does nothing while this
	 * is null.
	 */
	private Integer mAudioChannel; 
	
	/**
	 * Orientation cached for mSelectChannel; it is cleared whenever the source or the channel list
	 * changes, so the next PTZ command queries it again.
	 */
	private Orientation mDevOrientation;
	private int mSelectChannel;

	int[]  mChannels;
	public DanaDvrNvrPlayer(Context context ) {
		super(context);
	}
	 
	public DanaDvrNvrPlayer(Context context, AttributeSet attrs ) {
		super(context,attrs);
	}

	public DanaDvrNvrPlayer(Context context, AttributeSet attrs , int defStyleAttr) {
		super(context,attrs,defStyleAttr);
	}
 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogUtil.d(TAG, "l="+l+" /t="+t+" /r="+r+" /b="+b);
		// Both surfaces fill the whole view starting at its own origin, so with l=100 and r=740
		// they are 640 wide.
		mSurfaceView.layout(0, 0, r - l, b - t);
		mGlSurfView.layout(0, 0, r - l, b - t);
	}
	
	@Override
	public boolean setSource(Device device) {
		// A source is refused while the player is playing, or while the same device is still
		// connecting or running; a different device, or the same device in any other state,
		// replaces it.
		if (((mDevice==null ||  
				!TextUtils.equals(device.getDeviceId(), mDevice.getDeviceId()))  
				|| (!VideoState.CONN_ING.equals(this.mVideoState) && !VideoState.RUNNING.equals(this.mVideoState)))
				&& !VideoState.PLAYING.equals(this.mVideoState)) {
			mRetryHelper = new RetryHelper(3, 3, 3);
			
			handleConnStateChanged(device.getDeviceId(), ConnState.CONN_PRE);
			checkInit();
			
			// Per-device state is reset before mDevice is replaced, so the video channel goes back
			// to 0 and the next PTZ command queries orientation again.
			mMainChannel = 0;
			mDevOrientation = null;
			
			this.mDevice = device; 
			return true;
		}
		return false;
	}

	@Override
	public boolean setChananels(int[] chanNos) {
		mDevOrientation = null;
		mChannels = chanNos ;
		return super.setChananels(mChannels);
	}

	@Override
	public boolean start() {
		return false;
	}

	@Override
	public void stop() {
		super.stop();
	}
	
	@Override
	public boolean startVideo() {
		return false;
	}

	@Override
	public void stopVideo() {
		super.stopVideo(mMainChannel);
	}
	

	@Override
	public void startAudio() {
		if(isAudioEnable && mChannels!=null && mChannels.length == 1){ // 不支持多开
			// With chanNos {5}, channel 5 becomes the audio channel; when audio is disabled or
			// there are two or more channels, nothing starts.
			mAudioChannel = mChannels[0];
			super.startAudio(mAudioChannel);
		}
	}

	@Override
	public void stopAudio() {
		if(mAudioChannel!=null){
			super.stopAudio(mAudioChannel);
		}
	}
	
	@Override
	public void startTalk(int channel) {
		// Asking again for the current channel restarts talk on it; asking for a new channel first
		// stops talk on the old one and then switches.
		if(mTalkbackChannel!=null && channel==mTalkbackChannel){
			super.startTalk(channel);
		}else{
			if(mTalkbackChannel!=null){
				super.stopTalk(mTalkbackChannel);
			}
			mTalkbackChannel = channel;
			super.startTalk(mTalkbackChannel);
		}
	}

	@Override
	public void stopTalk(int channel) {
		// Requests for any channel other than the current talkback channel are ignored.
		if(mTalkbackChannel!=null && channel==mTalkbackChannel){
			super.stopTalk(channel);
		};
	}

	@Override
	public void startTalk() {
	}

	@Override
	public void stopTalk() {
	}
	
	@Override
	public boolean startRecord(String path) {
			return super.startRecord(path);
	}

	@Override
	public void stopRecord() {
			super.stopRecord();
	}
	
	@Override
	public void  setAudioEnable(boolean isAudioEnable){
		this.isAudioEnable = isAudioEnable;
	}

	
	public boolean screenSnapShot(String path, ScreenType screenType,
			boolean toUpload, boolean isFromPlay, boolean isVideoThumb ,ScreenBit...recycler) {
		
		List<ScreenBit> recyclerList = null ;
		// The varargs are copied into a list only when some were passed; otherwise the runnable
		// receives null.
		if (!(recycler== null || recycler.length==0)) {
			recyclerList = new ArrayList<ScreenBit>();
			for (int i = 0; i < recycler.length; i++) {
				recyclerList.add(recycler[i]);
			}
		}
		DNScreenSnapshotRunnable runnable = new DNScreenSnapshotRunnable(mVelravikPlayer, mDevice.getDeviceId(), path , 
				screenType, toUpload, recyclerList, mDevice.getDeviceType() , isVideoThumb );
		
		// A snapshot started from playback skips the runnable's own check; because the capture
		// runs on a new thread, true only means it was started.
		if (runnable.check() || isFromPlay) {
			new Thread(runnable).start();
			return true;
		}
		return false;
	}
	
	public ConnState getConnState() {
		return mConnState;
	}
	
	@Override
	public Integer getTalkbaceChannel(){
		return mTalkbackChannel;
	}
	
	@Override
	public Integer getAudioChannel(){
		return mAudioChannel;
	}
	
	@Override
	public Integer getVideoChannel(){
		return mMainChannel;
	}
	 
	@Override
	public void setDevicePtz(PTZ ptz, DeviceResultHandler callback) {
		
	}
	
	@Override
	public void setDevicePtz(final PTZ ptz, final int channel, final DeviceResultHandler callback) {
		// STOP needs no direction mapping, so it goes straight to the base class.
		if(PTZ.STOP.equals(ptz)){
			super.setDevicePtz(ptz, channel, callback);
		}else{
			LogUtil.d(TAG, "setDevicePtz_mDevOrientation_2="+this.mDevOrientation+";channel="+channel);
			// The orientation is cached for one channel only. Another channel triggers a query
			// with a 1000 timeout. On failure the command is dropped and callback receives the failure.
			if(this.mDevOrientation==null || channel!=mSelectChannel){
				// Orientation is unknown for this channel: query it first, then send the adjusted command
				mDevice.getConnection().getOrientation(1000, channel, new DeviceResultHandler() {
					@Override
					public void onSuccess(DeviceResult result) {
						GetOrientaionResult infoRes = (GetOrientaionResult)result;
						mDevOrientation = infoRes.getOrientation();
						mSelectChannel = channel;
						LogUtil.d(TAG, "XXsetDevicePtz_mDevOrientation_2="+mDevOrientation+";channel="+mMainChannel);
						PTZ p = claPTZbyOrientation(ptz, mDevOrientation);
						// The qualified super call reaches the base class implementation from
						// inside the anonymous handler.
						DanaDvrNvrPlayer.super.setDevicePtz(p,channel, callback);
					}
					@Override
					public void onFailure(DeviceResult result, int errorCode) {
						LogUtil.e(TAG, "XXsetDevicePtz_错误;errorCode="+errorCode+";channel="+mMainChannel);
						if (callback != null) {
							callback.onFailure(result, errorCode);
						}
					}
				});
			}else{
				// When the cached orientation already belongs to this channel, the command is
				// remapped without querying the device again.
				PTZ p = claPTZbyOrientation(ptz, mDevOrientation);
				super.setDevicePtz(p,channel, callback);
			}
		}
	}

	@Override
	public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
		
	}
	
	@Override
	public void resetVideoZoom() {
		
	}
}
