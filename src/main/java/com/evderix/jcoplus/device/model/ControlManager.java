/*
 * Base class for video player controllers. It holds the state a controller works on: the device,
 * its channels, the SD, cloud and local record sources, the player and the play model. It also
 * holds listeners that report back, each set through its setter. Nearly every public operation is
 * an empty default or returns 0, so a subclass overrides only what its source supports. The one
 * shared behaviour is the record timer: startTimer reports a count once a second to
 * onMediaStateListener, and stopTimer ends it and resets the count.
 */
package com.evderix.jcoplus.device.model;

import com.velravik.player.SPlayer;
import com.velravik.player.content.UniqueId;
import com.velravik.player.entity.ChannelDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.evderix.jcoplus.device.bean.VideoDevice;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.listener.OnCallbackListener;
import com.evderix.jcoplus.device.listener.OnDeviceCallback;
import com.evderix.jcoplus.device.listener.OnMediaStateListener;
import com.evderix.jcoplus.device.listener.OnPlayerClickListener;
import com.galvotra.fisheye.render.FishEyeRender;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ControlManager {
    protected int[] channels;
    protected Device device;
    protected ChannelDevice channelDevice;
    protected MultiChannelDevice multiChannelDevice;
    protected SdRecordDevice sdRecordDevice;
    protected CloudRecordDevice cloudRecordDevice;
    protected LocalRecord localRecord;
    protected String id;
    protected boolean isCardPlayer;
    protected SPlayer sPlayer;
    protected UniqueId uniqueId;
    protected IVideoPlayModel videoPlayModel;
    protected VideoDevice currentVideoDevice;
    protected VideoDataType videoDataType;
    protected String local_id;
    protected String cloud_id;
    protected String sd_id;

    protected OnDeviceCallback onDeviceCallback;
    protected OnMediaStateListener onMediaStateListener;
    protected OnPlayerClickListener onPlayerClickListener;
    protected OnCallbackListener onCallbackListener;

    public void setOnDeviceCallback(OnDeviceCallback onDeviceCallback) {
        this.onDeviceCallback = onDeviceCallback;
    }

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }

    public void setOnMediaStateListener(OnMediaStateListener listener) {
        this.onMediaStateListener = listener;
    }


    public void setCurrentVideoDevice(VideoDevice currentVideoDevice) {
        this.currentVideoDevice = currentVideoDevice;
    }

    /**
     * Record tick state shared by startTimer, stopTimer and the timer thread; recordCount changes
     * only while this object's lock is held.
     */
    Timer recordTimer;
    TimerTask recordTimerTask;
    int recordCount = 0;

    /**
     * Reports immediately and then every 1000 ms, so the first callback gives count 1. A second
     * call while running changes nothing, because the task and timer already exist, and the file
     * path from the first call stays in use. onMediaStateListener must be set first, since each
     * tick calls it without a check.
     */
    protected void startTimer(final String recordFilePath) {
        if (recordTimerTask == null) {
            recordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    int count;
                    synchronized (ControlManager.this) {
                        // stopTimer nulls recordTimerTask under the same lock, so a tick that
                        // fires after a stop sees it is no longer the current task and returns
                        // without reporting.
                        if (recordTimerTask != this) {
                            return;
                        }
                        count = ++recordCount;
                    }
                    // The listener is called outside the lock, on the Timer thread rather than the
                    // main thread.
                    onMediaStateListener.onRecordStateChange(MediaState.RUNNING, count, recordFilePath);
                }
            };
        }
        if (recordTimer == null) {
            recordTimer = new Timer();
            recordTimer.schedule(recordTimerTask, 0, 1000);
        }
    }


    /**
     * Resets the count so the next startTimer counts from 1 again. Both fields are nulled so
     * startTimer builds a fresh task and timer, since a cancelled Timer cannot schedule again.
     */
    protected synchronized void stopTimer() {
        recordCount = 0;
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }

        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * From here to the end, setId is the only method that does anything; the rest are empty and
     * the two getters return 0 until a subclass overrides them.
     */
    public void initPlay(int channel, float scale, ScreenType screenType) {

    }

    public void resize(int window_w, float scale) {
    }
    public void setId(String id) {
        this.id = id;
    }
    public void updateData(String device_id) {

    }

    public void setCameraType(FishEyeRender.CameraType cameraType) {

    }

    public void setInstallOrientation(FishEyeRender.DisplayScene scene) {
    }

    public void prepare() {

    }

    public void release() {

    }

    public void stopRecord() {

    }

    public void startVideo() {

    }

    public void startVideo(boolean isPass) {

    }

    public void clickAudio() {

    }

    public void clickTalk() {

    }

    public void clickRecord() {

    }

    public void startTalk() {

    }

    public void stopTalk() {

    }

    public void startAudio() {

    }

    public void stopAudio() {

    }

    public void setIsSilence(boolean state) {

    }

    public void stopVideo() {

    }

    public void stopVideo(boolean isPass) {

    }

    public void stopVideo(boolean isPass, boolean needDrawBlack) {

    }

    public void stopVideoData() {

    }

    public void capture() {

    }

    public void deviceCapture(String serial) {

    }

    public void pause() {

    }

    public void resume() {

    }

    public void selectSubScreen(String uniqueId) {

    }

    public void switchScreenState() {

    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void seekTo(int misc) {

    }

    public void releaseLocal() {

    }

    public void setCloudRecordData(CloudRecordDevice cloudRecordDevice) {

    }

    public void setSDRecordData(SdRecordDevice sdRecordDevice) {

    }

    public void setLocalRecordData(String file_path) {

    }

    public void setMultiChanDevice(MultiChannelDevice multiChanDevice) {

    }

    public void getLayout() {

    }

    public void setChannel(int id) {

    }

    public void changeChannel(int[] ids) {

    }

    public void getSdState(int chn) {

    }


    public void getSDRecordList(long timestamp, int chn) {

    }

    public void getSDRecordList(long timestamp) {

    }

    public void getSDRecordPlayInfo(long timestamp, int chn) {

    }

    public void getSDRecordPlayInfo(long timestamp) {

    }

    public void getCloudState() {

    }

    public void getCloudStateByList(List<Device> list) {

    }

    public void getCloudRecordList(long timestamp, int chn) {

    }

    public void getCloudRecordList(long timestamp) {

    }

    public void getCloudRecordPlayInfo(long timestamp, int chn) {

    }

    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg) {

    }

    public void getCloudRecordPlayInfo(long timestamp) {

    }
}
