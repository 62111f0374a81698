/*
 * Connects a player view to a VideoControlManager: playback, audio, talk, record, capture, channel
 * and fisheye commands are passed to the manager, and the manager reports state changes and screen
 * clicks back through this object as its listener. Most of those callbacks are posted to the main
 * thread and then passed to whichever view interfaces the constructor's view implements. Video
 * quality and flip commands work apart from the manager: they look up the device in DeviceCache,
 * run a device SDK command on a new thread, and give the result to IVideoOperationView on the main
 * thread. Static helpers turn second or millisecond counts into clock strings for display.
 */
package com.evderix.jcoplus.device.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.velravik.player.SPlayer;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.GetVideoQualityRequest;
import com.velravik.sdk.device.service.request.SetFlipRequest;
import com.velravik.sdk.device.service.request.SetVideoRequest;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.device.service.response.GetVideoQualityResponse;
import com.velravik.sdk.device.service.response.SetVideoResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.listener.OnMediaStateListener;
import com.evderix.jcoplus.device.listener.OnPlayerClickListener;
import com.evderix.jcoplus.device.model.ControlManager;
import com.evderix.jcoplus.device.model.impl.VideoControlManager;
import com.evderix.jcoplus.device.presenter.IVideoPresenter;
import com.evderix.jcoplus.device.view.ILivePlayView;
import com.evderix.jcoplus.device.view.IPlayerGestureView;
import com.evderix.jcoplus.device.view.IVideoOperationView;
import com.galvotra.fisheye.render.FishEyeRender;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description :视频播放
 */
public class VideoPresenterImpl implements IVideoPresenter, OnMediaStateListener, OnPlayerClickListener {

    /**
     * Each of the three view fields is set only if the constructor's view implements that
     * interface and stays null otherwise, so every callback below checks for null before calling
     * the view.
     */
    private ILivePlayView videoPlayView;
    private IPlayerGestureView playerGestureView;
    private IVideoOperationView videoOperationView;
    /**
     * Created once in the constructor and used for every playback command; this presenter
     * registers itself on it for both media-state and click callbacks.
     */
    private ControlManager controlManager;

    /**
     * view 可选实现 ILivePlayView、IPlayerGestureView、IVideoOperationView，未实现的接口不回调
     */
    public VideoPresenterImpl(IBaseView baseView, VideoDataType type, SPlayer sPlayer, boolean isCardPlay) {
        // The three instanceof checks are independent, so one view object can fill any mix of the
        // three roles.
        if (baseView instanceof ILivePlayView) {
            videoPlayView = (ILivePlayView) baseView;
        }

        if (baseView instanceof IPlayerGestureView) {
            playerGestureView = (IPlayerGestureView) baseView;
        }

        if (baseView instanceof IVideoOperationView) {
            videoOperationView = (IVideoOperationView) baseView;
        }

        // The views are assigned before the listeners are registered, so any callback from the
        // manager sees the view fields already in place.
        controlManager = new VideoControlManager(type, sPlayer, isCardPlay);
        controlManager.setOnMediaStateListener(this);
        controlManager.setOnPlayerClickListener(this);
    }

    public VideoPresenterImpl(ILivePlayView playView, VideoDataType type, SPlayer sPlayer) {
        // Passes false for isCardPlay; since playView is an ILivePlayView, videoPlayView is always
        // set, while the gesture and operation views are set only if the same object also
        // implements them.
        this(playView, type, sPlayer, false);
    }

    @Override
    public void initPlay(int width, float factor, ScreenType screenType) {
        controlManager.initPlay(width, factor, screenType);
    }

    @Override
    public void resize(int width, float factor) {
        controlManager.resize(width, factor);
    }

    @Override
    public void release() {
        controlManager.release();
    }

    @Override
    public void prepare() {
        controlManager.prepare();
    }

    @Override
    public void startVideo() {
        controlManager.startVideo();
    }

    @Override
    public void clickAudio() {
        // Unlike the other forwarding methods, this one does not run controlManager.clickAudio()
        // on the caller's thread; each call starts its own new thread, so the caller returns at
        // once.
        new Thread(){
            @Override
            public void run() {
                super.run();
                controlManager.clickAudio();
            }
        }.start();
    }

    @Override
    public void startAudio() {
        controlManager.startAudio();
    }

    @Override
    public void stopAudio() {
        controlManager.stopAudio();
    }

    @Override
    public void startTalk() {
        controlManager.startTalk();
    }

    @Override
    public void stopTalk() {
        controlManager.stopTalk();
    }

    @Override
    public void setIsSilence(boolean isSilence) {
        controlManager.setIsSilence(isSilence);
    }

    @Override
    public void clickTalk() {
        controlManager.clickTalk();
    }

    @Override
    public void clickRecord() {
        controlManager.clickRecord();
    }

    @Override
    public void stopVideo() {
        controlManager.stopVideo();
    }

    @Override
    public void stopVideo(boolean closeConnection) {
        controlManager.stopVideo(closeConnection);
    }

    @Override
    public void stopVideo(boolean closeConnection, boolean needDrawBlack) {
        controlManager.stopVideo(closeConnection, needDrawBlack);
    }

    @Override
    public void stopVideoData() {
        controlManager.stopVideoData();
    }

    @Override
    public void capture() {
        controlManager.capture();
    }

    @Override
    public void deviceCapture(String deviceId) {
        controlManager.deviceCapture(deviceId);
    }

    @Override
    public void stopRecord() {
        controlManager.stopRecord();
    }

    @Override
    public void replaceWith(String device_id) {
        // The device id is used to pick a sub-screen in the manager, not to load new data.
        controlManager.selectSubScreen(device_id);
    }

    @Override
    public void startVideo(boolean visible) {
        controlManager.startVideo(visible);
    }

    @Override
    public void pause() {
        controlManager.pause();
    }

    @Override
    public void resume() {
        controlManager.resume();
    }


    @Override
    public int getCurrentPosition() {
        return controlManager.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return controlManager.getDuration();
    }

    @Override
    public void seekTo(int msic) {
        controlManager.seekTo(msic);
    }

    @Override
    public void releaseLocal() {
        controlManager.releaseLocal();
    }

    @Override
    public void setChannel(int channel) {
        controlManager.setChannel(channel);
    }

    @Override
    public void changeChannels(int[] channel) {
        // The array is passed to the manager as given, with no copy and no length check here.
        controlManager.changeChannel(channel);
    }

    @Override
    public void setData(String id) {
        controlManager.setId(id);
    }

    @Override
    public void updateData(String id) {
        controlManager.updateData(id);
    }

    @Override
    public void setCloudPlayData(CloudRecordDevice device) {
        controlManager.setCloudRecordData(device);
    }

    @Override
    public void setSDRecordData(SdRecordDevice device) {
        controlManager.setSDRecordData(device);
    }

    @Override
    public void setLocalRecordData(String path) {
        controlManager.setLocalRecordData(path);
    }

    @Override
    public void setMultiChanData(MultiChannelDevice device) {
        controlManager.setMultiChanDevice(device);
    }

    @Override
    public void multiply() {
        // Toggles the manager's screen layout through switchScreenState.
        controlManager.switchScreenState();
    }

    @Override
    public void setCameraType(FishEyeRender.CameraType cameraType) {
        controlManager.setCameraType(cameraType);
    }

    @Override
    public void setInstallOrientation(FishEyeRender.DisplayScene orientation) {
        controlManager.setInstallOrientation(orientation);
    }

    /**
     * 播放状态改变
     */
    @Override
    public void onVideoStateChange(final String id, final MediaState state) {
        // The manager may report from a non-UI thread, so the view update is posted to the main
        // looper; the parameters are final so the Runnable can capture them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayView != null) {
                    videoPlayView.showVideoState(id, state);
                }
            }
        });
    }

    /**
     * 音频状态改变
     */
    @Override
    public void onAudioStateChange(final MediaState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayView != null) {
                    videoPlayView.showAudioState(state);
                }
            }
        });

    }

    /**
     * 对讲状态改变
     */
    @Override
    public void onTalkStateChange(final MediaState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayView != null) {
                    videoPlayView.showTalkState(state);
                }
            }
        });
    }

    /**
     * 录像状态改变
     */
    @Override
    public void onRecordStateChange(final MediaState state, final int time, final String filepath) {
        // The elapsed time is treated as seconds and formatted by switchTime before it reaches the
        // view, e.g. 75 becomes "00:01:15".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayView != null) {
                    videoPlayView.showRecordState(state, switchTime(time), filepath);
                }
            }
        });
    }

    /**
     * 截图状态改变
     */
    @Override
    public void onCaptureStateChange(final MediaState state, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayView != null) {
                    videoPlayView.showCaptureState(state, path);
                }
            }
        });
    }

    /**
     * 单击屏幕
     */
    @Override
    public void onSingleClick(final String id) {
        // Single clicks are posted to the main thread, the same way the state callbacks are.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerGestureView != null) {
                    playerGestureView.onSingleClick(id);
                }
            }
        });
    }

    /**
     * 双击屏幕
     */
    @Override
    public void onDoubleClick() {
        // Unlike onSingleClick, this calls the gesture view directly on whatever thread the
        // manager uses.
        if (playerGestureView != null) {
            playerGestureView.onDoubleClick();
        }
    }

    /**
     * 秒时间转化为时分秒
     */

    public static String switchTime(int time) {
        // Splits a count of seconds into hours, minutes and seconds; hours are not wrapped, so
        // 3725 gives hour 1, minute 2, second 5, and 360000 gives hour 100.
        String returnTime = "";
        int sec = time % 60;
        int mintute = time / 60 % 60;
        int hour = time / 60 / 60;
        String sh = "";
        String sm = "";
        String ss = "";

        // Each part gets a leading zero below 10, so 3725 becomes "01:02:05", and an hour of 100
        // is printed in full as "100".
        if (hour >= 10) {
            sh += (hour + "");
        } else {
            sh += ("0" + hour + "");
        }

        if (mintute >= 10) {
            sm += (mintute + "");
        } else {
            sm += ("0" + mintute + "");
        }
        if (sec >= 10) {
            ss += (sec + "");
        } else {
            ss += ("0" + sec + "");
        }

        returnTime = sh + ":" + sm + ":" + ss;

        return returnTime;
    }

    /**
     * 格式化录像时长，不足一小时时省略小时
     *
     * @param time 毫秒数
     */
    public static String switchRecordTime(int time) {
        String returnTime = "";
        // Input is in milliseconds and is first cut to whole seconds, so 65999 ms counts as 65 s:
        // minute 1, second 5.
        int sec = (time / 1000) % 60;
        int mintute = (time / 1000 / 60) % 60;
        // Hours wrap modulo 24, so 90,000,000 ms (25 hours) gives hour 1, and exactly 24 hours
        // gives hour 0.
        int hour = ((time / 1000 / 60) / 60) % 24;
        String sh = "";
        String sm = "";
        String ss = "";

        if (hour >= 10) {
            sh += (hour + "");
        } else {
            sh += ("0" + hour + "");
        }

        if (mintute >= 10) {
            sm += (mintute + "");
        } else {
            sm += ("0" + mintute + "");
        }
        if (sec >= 10) {
            ss += (sec + "");
        } else {
            ss += ("0" + sec + "");
        }

        // The hour part is dropped when it is zero, e.g. 65000 ms gives "01:05" while 3,725,000 ms
        // gives "01:02:05"; because of the modulo above, an exact whole number of days also prints
        // in this short form.
        if (hour > 0) {
            returnTime = sh + ":" + sm + ":" + ss;
        } else {
            returnTime = sm + ":" + ss;
        }
        return returnTime;
    }

    /**
     * Gives the same "HH:MM:SS" form as switchTime for a count of seconds, built with a
     * StringBuilder; 3725 gives 1 hour, 125 % 60 = 2 minutes and 5 seconds, so "01:02:05", and
     * hours are not capped.
     */
    public static String formatTimerTime(int time) {

        int hours = time / 3600;// 转换小时
        int minutes = time % 3600 / 60;// 剩余秒数转换成分钟
        int seconds = time % 3600 % 60;// 剩余秒数

        StringBuilder strBuilder = new StringBuilder();
        if (hours < 10) {
            strBuilder.append("0");
        }
        strBuilder.append(hours);
        strBuilder.append(":");
        if (minutes < 10) {
            // append(0) adds the int 0, which StringBuilder writes as the character "0", the same
            // as append("0") above.
            strBuilder.append(0);
        }
        strBuilder.append(minutes);
        strBuilder.append(":");
        if (seconds < 10) {
            strBuilder.append(0);
        }
        strBuilder.append(seconds);
        return strBuilder.toString();
    }

    @Override
    public void getVideoQuality(String deviceId, int chn) {
        // The request carries only the channel number; the device id is resolved to a Device
        // through DeviceCache, and its command info addresses the SDK call.
        GetVideoQualityRequest request = new GetVideoQualityRequest();
        request.setCh_no(chn);
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // The command runs on a new thread and its result is observed on the Android main thread,
        // so the view callback can touch UI directly.
        Velravik.get().getDeviceSdk().command().getVideoQuality(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetVideoQualityResponse>() {
                    @Override
                    public void call(GetVideoQualityResponse getVideoQualityResponse) {
                        if (null != videoOperationView)
                            videoOperationView.getVideoQuality(getVideoQualityResponse.getVideo_quality());
                    }
                }, new Action1<Throwable>() {
                    // The error action is left empty, so a failed query gives the view no
                    // callback; it still has to be supplied, because an RxJava 1 subscribe without
                    // an error action would throw OnErrorNotImplementedException when the command
                    // fails.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void setVideoQuality(String deviceId, int chn, final int value) {
        SetVideoRequest request = new SetVideoRequest();
        request.setCh_no(chn);
        request.setVideo_quality(value);
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        Velravik.get().getDeviceSdk().command().setVideo(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetVideoResponse>() {
                    @Override
                    public void call(SetVideoResponse setVideoResponse) {
                        if (null != videoOperationView) {
                            videoOperationView.setVideoQualitySucc(value);
                        }
                    }
                }, new Action1<Throwable>() {
                    // A failure here is reported to the view, unlike in getVideoQuality.
                    @Override
                    public void call(Throwable throwable) {
                        if (null != videoOperationView) {
                            videoOperationView.setVideoQualityFail();
                        }
                    }
                });

    }

    @Override
    public void getVideoFlipType(String deviceId, int chn) {
        GetFlipRequest request = new GetFlipRequest();
        request.setCh_no(chn);
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        Velravik.get().getDeviceSdk().command().getFlip(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetFlipResponse>() {
                    @Override
                    public void call(GetFlipResponse getFlipResponse) {
                        // The flip type sent to the view comes straight from the device's
                        // response.
                        if (null != videoOperationView)
                            videoOperationView.getVideoFlipType(getFlipResponse.getFlip_type());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On any error the view is still given a flip type, with HORIZONTAL as the
                        // fallback, so it receives a value either way.
                        if (null != videoOperationView)
                            videoOperationView.getVideoFlipType(FlipType.HORIZONTAL);
                    }
                });

    }

    @Override
    public void setVideoFlipType(String deviceId, int chn, final FlipType flipType) {
        SetFlipRequest request = new SetFlipRequest();
        request.setCh_no(chn);
        request.setFlip_type(flipType);
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        Velravik.get().getDeviceSdk().command().setFlip(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        if (null != videoOperationView) {
                            videoOperationView.setVideoFlipTypeSucc(flipType);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are reported through setVideoFlipTypeFail without the throwable, so
                    // the view cannot tell why the command failed.
                    @Override
                    public void call(Throwable throwable) {
                        if (null != videoOperationView) {
                            videoOperationView.setVideoFlipTypeFail();
                        }
                    }
                });

    }
}
