package com.evderix.jcoplus.device.presenter;

import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.constant.FlipType;
import com.evderix.jcoplus.base.mvp.IBasePresenter;
import com.galvotra.fisheye.render.FishEyeRender;

/**
 * One presenter covers live multi-channel, SD card, cloud and local file playback, and the
 * set*Data calls choose which source is played.
 */
public interface IVideoPresenter extends IBasePresenter{

    /**
     * 设置实时直播数据
     *
     * @param devices 设备一切信息
     */
    void setMultiChanData(MultiChannelDevice devices);

    /**
     * 设置SD卡回放数据
     *
     * @param devices 设备一切信息
     */
    void setSDRecordData(SdRecordDevice devices);

    /**
     * 设置云回放数据
     *
     * @param devices 设备一切信息
     */
    void setCloudPlayData(CloudRecordDevice devices);

    /**
     * 设置本地回放数据
     *
     * @param desPath 播放的本地文件
     */
    void setLocalRecordData(String desPath);

    /**
     * Receives its data as a string rather than as a typed device object.
     */
    void setData(String data);

    /**
     * 改变播放的通道
     */
    void changeChannels(int[] channels);


    /*
      设备操作的相关数据
     */

    void setIsSilence(boolean isSilence);

    /**
     * 设置视频翻转
     *
     * @param flipType
     * @param device_id 设备id
     * @param cch       通道
     */
    void setVideoFlipType(String device_id, int cch, FlipType flipType);

    /**
     * 获取视频反转
     *
     * @param device_id
     * @param cch
     */
    void getVideoFlipType(String device_id, int cch);

    /**
     * 设置视频的质量
     *
     * @param device_id 设备id
     * @param cch       通道
     * @param level
     */
    void setVideoQuality(String device_id, int cch, int level);

    /**
     * 获取视频设备的质量
     *
     * @param device_id 设备id
     * @param cch       通道
     */
    void getVideoQuality(String device_id, int cch);

    /**
     * 设备快照
     *
     * @param device_id 设备id
     */
    void deviceCapture(String device_id);

    /**
     * 更新数据
     *
     * @param control
     */
    void updateData(String control);

    void clickTalk();

    void multiply();

    void capture();

    void startVideo();

    /**
     * keepData chooses whether the current play data survives the call.
     */
    void startVideo(boolean keepData);

    void stopVideo();

    void stopVideo(boolean keepData);

    /**
     * Besides the data, this form can also keep the model. The shorter stopVideo forms leave these
     * choices to the implementation.
     */
    void stopVideo(boolean keepData, boolean keepModel);

    /**
     * 设置安装方向
     *
     * @param displayScene 显示场景
     */
    void setInstallOrientation(FishEyeRender.DisplayScene displayScene);

    void setCameraType(FishEyeRender.CameraType cameraType);

    void replaceWith(String des_path);

    /**
     * 解码器的操作
     * pause/resume
     */
    void pause();

    /**
     * Pairs with pause, and both act on the decoder.
     */
    void resume();

    /**
     * 音频 本地 双向
     */
    void clickRecord();

    void clickAudio();

    void startTalk();

    void stopAudio();

    void startAudio();

    void stopTalk();

    /**
     * 设置视频比例
     *
     * @param screen_id 屏幕数
     * @param scale 尺寸
     */
    void resize(int screen_id, float scale);

    /**
     * 播放器的初始化
     *
     * @param screen_id
     * @param previewRatio
     * @param type
     */
    void initPlay(int screen_id, float previewRatio, ScreenType type);

    void prepare();

    void stopVideoData();

    void release();

    /**
     * 本地播放器操作
     */
    void stopRecord();

    void seekTo(int timeInMillis);

    int getCurrentPosition();

    int getDuration();

    void releaseLocal();

    void setChannel(int mCurChannel);
}
