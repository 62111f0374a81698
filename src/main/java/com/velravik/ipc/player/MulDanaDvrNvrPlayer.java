/*
 * Plays a multi-channel recorder, where the caller picks channels with setChananels or setChannels
 * and audio, talkback, PTZ and snapshots then act on given channels. start and startVideo return
 * false and start nothing. Audio plays only while exactly one channel is selected. Talkback
 * follows one active channel and stops the previous one when switching. The PTZ orientation is
 * cached with the channel it was read for, and it is read again for another channel, after
 * setChananels, or after a new source.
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
import com.velravik.video.interf.MulPlayerInterf;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class MulDanaDvrNvrPlayer extends MulPlayerInterf {

    public MulDanaDvrNvrPlayer(Context context) {
        super(context);
    }

    public MulDanaDvrNvrPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MulDanaDvrNvrPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void resetVideoZoom() {

    }
    /**
     * mChannels holds the last one-dimensional selection, whose first entry has its audio stopped
     * before it is replaced; mChannelss only stores the two-dimensional form.
     */
    int[] mChannels;
    int[][] mChannelss;
    public final String TAG = "DanaDvrNvrPlayer";

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.d(TAG, "l=" + l + " /t=" + t + " /r=" + r + " /b=" + b);
        // Each child fills this view from its own origin: width r-l and height b-t, so l=0, r=720
        // gives 720.
        mSurfaceView.layout(0, 0, r - l, b - t);
        mGlSurfView.layout(0, 0, r - l, b - t);
    }


    private Orientation mDevOrientation;

    @Override
    public boolean setSource(Device device) {
        boolean isFirst = true;
        if (mDevice != null && TextUtils.equals(device.getDeviceId(), mDevice.getDeviceId()) &&
                (VideoState.CONN_ING.equals(mVideoState) || VideoState.RUNNING.equals(mVideoState))) {
            isFirst = false;
        } else {
            mRetryHelper = new RetryHelper(3, 3, 3);
            handleConnStateChanged(device.getDeviceId(), ConnState.CONN_PRE);
            checkInit();
            mMainChannel = 0;
            mDevOrientation = null;
            mDevice = device;
        }
        return isFirst;
    }

    @Override
    public boolean setChananels(int[] channels) {
        // The orientation is cleared because the channel it belongs to may change. Audio on the
        // old first channel is stopped before the list is replaced.
        mDevOrientation = null;
        if (mChannels != null && mChannels.length > 0) {
            super.stopAudio(mChannels[0]);
        }
        mChannels = channels;
        return super.setChananels(mChannels);
    }

    @Override
    public boolean setChannels(int[][] channels) {
        // The new grid is stored, but the audio stop uses the first entry of mChannels, not of the
        // new two-dimensional array.
        this.mChannelss = channels;
        if (this.mChannels != null && this.mChannels.length > 0) {
            super.stopAudio(mChannels[0]);
        }
        return super.setChannels(channels);
    }


    @Override
    public boolean start() {
        // Always reports false and starts nothing.
        return false;
    }


    public void stop() {
        super.stop();
    }

    @Override
    public boolean startVideo() {
        return false;
    }


    public void stopVideo() {
        super.stopVideo(mMainChannel);
    }

    /**
     * Channels on which audio and talkback were last started; each stays null until its first
     * start and is not cleared by stopping.
     */
    private Integer mAudioChannel;
    private Integer mTalkbackChannel;

    public void startAudio() {
        if (isAudioEnable) {
            // Audio starts only for a one-channel selection; with two channels selected nothing
            // starts and mAudioChannel keeps its old value.
            if (this.mChannels != null && this.mChannels.length == 1) {
                mAudioChannel = mChannels[0];
                super.startAudio(mChannels[0]);
            }
        }
    }

    public void stopAudio() {
        // Does nothing if audio was never started.
        if (mAudioChannel != null) {
            super.stopAudio(mAudioChannel);
        }
    }

    public void startTalk(int channelNo) {
        // With the same channel, talk is simply started again. With a new one, the old channel is
        // stopped first: talking on 2, then startTalk(5), stops 2 and starts 5.
        if (mTalkbackChannel != null && channelNo == mTalkbackChannel) {
            super.startTalk(channelNo);
        } else {
            if (mTalkbackChannel != null) {
                super.stopTalk(mTalkbackChannel);
            }
            mTalkbackChannel = channelNo;
            super.startTalk(mTalkbackChannel);
        }
    }

    public void stopTalk(int channelNo) {
        // Calls for any channel other than the active one are ignored.
        if (mTalkbackChannel != null && channelNo == mTalkbackChannel) {
            super.stopTalk(channelNo);
        }
    }

    @Override
    public boolean startRecord(String path) {
        return super.startRecord(path);
    }

    public void stopRecord() {
        super.stopRecord();
    }


    @Override
    public void setAudioEnable(boolean isEnable) {
        isAudioEnable = isEnable;
    }

    /**
     * 不处理
     *
     * @param channel
     * @param videoWidth
     * @param videoHeight
     */
    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {

    }

    /**
     * 不处理
     */
    public void startTalk() {

    }

    /**
     * 不处理
     */
    public void stopTalk() {

    }

    /**
     * Copies the optional bits into a list, or leaves it null when none are given, and builds a
     * snapshot task from the device id and type, so a source must be set. The task runs on a new
     * thread when its check passes or isForce is true. The result only says whether the thread was
     * started, not whether a file was written.
     */
    public boolean screenSnapShot(String path, ScreenType screenType,
                                  boolean isNotify, boolean isForce, boolean isVideoThumb, ScreenBit... screenBit) {
        boolean result = false;
        List<ScreenBit> screenBits = null;
        if (screenBit != null && screenBit.length != 0){
            screenBits = new ArrayList<ScreenBit>();
            for(int i = 0; i < screenBit.length; i++){
                screenBits.add(screenBit[i]);
            }
        }
        DNScreenSnapshotRunnable runnable = new DNScreenSnapshotRunnable(
                mVelravikPlayer, mDevice.getDeviceId(), path, screenType, isNotify,
                screenBits, mDevice.getDeviceType(), isVideoThumb);
        if (runnable.check() || isForce) {
            new Thread(runnable).start();
            result = true;
        }
        return result;
    }

    public ConnState getConnState() {
        return mConnState;
    }

    @Override
    public Integer getTalkbaceChannel() {
        return mTalkbackChannel;
    }

    @Override
    public Integer getAudioChannel() {
        return mAudioChannel;
    }

    @Override
    public Integer getVideoChannel() {
        return mMainChannel;
    }

    /**
     * 不处理
     *
     * @param ptz
     * @param handler
     */
    public void setDevicePtz(final PTZ ptz, DeviceResultHandler handler) {

    }

    /**
     * Channel the cached mDevOrientation was read for; it starts at 0.
     */
    private int mSelectChannel;

    public void setDevicePtz(final PTZ ptz, final int channel, final DeviceResultHandler handler) {
        // STOP is sent straight to the given channel with no orientation lookup.
        if (PTZ.STOP.equals(ptz)) {
            super.setDevicePtz(ptz, channel, handler);
        } else {
            LogUtil.d(TAG, "setDevicePtz_mDevOrientation_2=" + mDevOrientation + ";channel=" + channel);
            // The cached orientation is reused only for the channel it was read for, so switching
            // channels always costs one read.
            if (mDevOrientation != null && channel == mSelectChannel) {
                PTZ p = claPTZbyOrientation(ptz, mDevOrientation);
                super.setDevicePtz(p, channel, handler);
            } else {
                mDevice.getConnection().getOrientation(1000, channel, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult result) {
                        GetOrientaionResult infoRes = (GetOrientaionResult) result;
                        mDevOrientation = infoRes.getOrientation();
                        mSelectChannel = channel;
                        LogUtil.d(TAG, "XXsetDevicePtz_mDevOrientation_2=" + String.valueOf(mDevOrientation) + ";channel=" + mMainChannel);
                        PTZ p = claPTZbyOrientation(ptz, mDevOrientation);
                        // Inside the anonymous handler a plain super call would refer to the
                        // handler's own superclass, so the outer class's super is named to reach
                        // the player's setDevicePtz.
                        MulDanaDvrNvrPlayer.super.setDevicePtz(p, channel, handler);
                    }

                    @Override
                    public void onFailure(DeviceResult result, int errorCode) {
                        // On failure the command is dropped and handler is told of the failure.
                        LogUtil.e(TAG, "XXsetDevicePtz_错误;errorCode=" + errorCode + ";channel=" + mMainChannel);
                        if (handler != null) {
                            handler.onFailure(result, errorCode);
                        }
                    }
                });
            }
        }
    }
}
