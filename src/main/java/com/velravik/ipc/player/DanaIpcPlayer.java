/*
 * Plays one device on a single main channel, sending every start and stop of video, audio,
 * talkback and recording to that channel through the inherited player. setSource must run first:
 * it stores the device, resets the retry helper and the cached orientation, and fixes the channel
 * at 1, and every other method reuses mDevice and mMainChannel. Pan-tilt commands other than STOP
 * are first passed through claPTZbyOrientation with the device orientation. That orientation is
 * read over the device connection on first use and cached until a new source is set.
 */
package com.velravik.ipc.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.util.RetryHelper;
import com.velravik.video.interf.PlayerInterf;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.platform.entity.Device;

public class DanaIpcPlayer extends PlayerInterf {
    public DanaIpcPlayer(Context context) {
        super(context);
    }

    public DanaIpcPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanaIpcPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final String TAG = "DanaIpcPlayer";

    /**
     * Both child surfaces are measured to exactly the size this view was given, whatever the
     * parent's spec mode, so the video fills the view; a 1080x608 spec makes each child 1080x608.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heigh = MeasureSpec.getSize(heightMeasureSpec);
        LogUtil.d(TAG, "  view_group_width:" + width + "/view_group_heigh:" + heigh);
        int cWidthMakeMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int cHeighMakeMeasureSpec = MeasureSpec.makeMeasureSpec(heigh, MeasureSpec.EXACTLY);
        mSurfaceView.measure(cWidthMakeMeasureSpec, cHeighMakeMeasureSpec);
        mGlSurfView.measure(cWidthMakeMeasureSpec, cHeighMakeMeasureSpec);
    }

    /**
     * The given bounds are ignored. Both surfaces sit at the top-left corner, and the GL view
     * takes the surface view's measured size, so the two always overlap exactly.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        mSurfaceView.layout(0, 0, mSurfaceView.getMeasuredWidth(),
                mSurfaceView.getMeasuredHeight());
        mGlSurfView.layout(0, 0, mSurfaceView.getMeasuredWidth(),
                mSurfaceView.getMeasuredHeight());

    }

    /**
     * Device orientation used to map PTZ directions; null means not yet read, and setSource clears
     * it for each new device.
     */
    private Orientation mDevOrientation;

    /**
     * Returns false, changing nothing, when the same device id is already connecting, running or
     * playing; otherwise it resets state and returns true. The device must not be null, since its
     * id is read on every path.
     */
    @Override
    public boolean setSource(Device device) {
        boolean isFirst = true;
        if (mDevice != null && TextUtils.equals(device.getDeviceId(), mDevice.getDeviceId()) &&
                (VideoState.CONN_ING.equals(mVideoState) || VideoState.RUNNING.equals(mVideoState) || VideoState.PLAYING.equals(mVideoState))) {
            isFirst = false;
        } else {
            // A new helper is made so retry counts from the previous device do not carry over.
            mRetryHelper = null;
            mRetryHelper = new RetryHelper(3, 3, 3);
            // CONN_PRE is reported for the new id before checkInit runs and before mDevice is
            // replaced.
            handleConnStateChanged(device.getDeviceId(), ConnState.CONN_PRE);
            checkInit();
            mDevice = device;
            mDevOrientation = null;
            mMainChannel = 1;
        }
        return isFirst;
    }

    @Override
    public void setAudioEnable(boolean isEnable) {
        isAudioEnable = isEnable;
    }

    public boolean start() {
        return super.start(new int[]{mMainChannel});
    }

    public void stop() {
        super.stop();
    }

    public boolean startVideo() {
        return super.startVideo(new int[]{mMainChannel});
    }

    public void stopVideo() {
        super.stopVideo(mMainChannel);
    }

    /**
     * Audio starts only if setAudioEnable(true) was called before; setAudioEnable itself neither
     * starts nor stops audio.
     */
    public void startAudio() {
        if (isAudioEnable)
            super.startAudio(mMainChannel);
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {

    }

    public void stopAudio() {
        super.stopAudio(mMainChannel);
    }

    public boolean startRecord(String path) {
        return super.startRecord(path);
    }

    public void stopRecord() {
        super.stopRecord();
    }

    public void startTalk() {
        super.startTalk(mMainChannel);
    }

    public void stopTalk() {
        super.stopTalk(mMainChannel);
    }

    /**
     * The talkback, audio and video getters all report the same main channel.
     */
    public Integer getTalkbaceChannel() {
        return mMainChannel;
    }

    public Integer getAudioChannel() {
        return mMainChannel;
    }

    @Override
    public void resetVideoZoom() {

    }

    public Integer getVideoChannel() {
        return mMainChannel;
    }

    /**
     * STOP goes straight to the main channel without an orientation lookup; any other direction is
     * mapped by orientation first.
     */
    @Override
    public void setDevicePtz(final PTZ ptz, final DeviceResultHandler handler) {
        if (PTZ.STOP.equals(ptz)) {
            setDevicePtz(ptz, mMainChannel, handler);
        } else {
            LogUtil.d(TAG, "setDevicePtz_mDevOrientation_1=" + mDevOrientation + ";channel=" + mMainChannel);
            if (mDevOrientation == null) {
                // On success the orientation is cached, so later commands take the branch below
                // without a round trip, and the mapped command is then sent with the caller's
                // handler.
                mDevice.getConnection().getOrientation(1000, mMainChannel, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult result) {
                        GetOrientaionResult infoRes = (GetOrientaionResult) result;
                        mDevOrientation = infoRes.getOrientation();
                        LogUtil.d(TAG, "setDevicePtz_mDevOrientation_2=" + String.valueOf(mDevOrientation) + ";channel=" + mMainChannel);
                        PTZ p = claPTZbyOrientation(ptz, mDevOrientation);
                        setDevicePtz(p, mMainChannel, handler);
                    }

                    @Override
                    public void onFailure(DeviceResult result, int errorCode) {
                        // On failure the command is dropped and handler is told of the error.
                        LogUtil.e(TAG, "setDevicePtz_错误;errorCode=" + errorCode + ";channel=" + mMainChannel);
                        if (handler != null)
                            handler.onFailure(result, errorCode);
                    }
                });
            } else {
                // Cached path: the mapped command is sent at once.
                PTZ p = claPTZbyOrientation(ptz, mDevOrientation);
                setDevicePtz(p, mMainChannel, handler);
            }
        }

    }
}
