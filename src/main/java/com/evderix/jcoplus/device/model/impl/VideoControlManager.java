/*
 * Wraps an SPlayer view for the app's live, NVR, cloud, SD-card and local-file video screens. The
 * constructor picks, filters and sorts a device list by data type, hands it to the player and
 * registers this object for the player's state, click and connect callbacks. Most user actions
 * (play, talk, audio, record, capture) first call prepareData to resolve the device for the
 * selected screen, then send a command keyed by uniqueId. prepare builds that uniqueId and the
 * player source, so the setXxxData methods it reads from must run first, and startVideo relies on
 * the result. Player callbacks write each new media state onto currentVideoDevice and forward it
 * to onMediaStateListener, and the click toggles read those stored states to decide between start
 * and stop.
 */
package com.evderix.jcoplus.device.model.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.player.SPlayer;
import com.velravik.player.Utils;
import com.velravik.player.content.UniqueId;
import com.velravik.player.entity.ChannelDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnConnectListener;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.bean.VideoDevice;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.model.ControlManager;
import com.evderix.jcoplus.util.FileUtil;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 播放器管理类。对SPlayer进行封装，并实现自己的业务逻辑。
 */
public class VideoControlManager extends ControlManager implements OnMediaStateChangedListener,
        OnSingleClickListener, OnDoubleClickListener, OnConnectListener {

    /**
     * Path of the recording started last; also the base for its thumbnail path and the path
     * reported when recording ends.
     */
    private String recordFilePath;
    /**
     * Set on every capture request before the prepareData check, so OnCaptureStateChanged reports
     * the most recently requested path even if that request was not sent.
     */
    private String capturePath;

    /**
     * GARAGE, DOORBELL and IPC_HUB are all stored as ONLINE_IPC so later switches treat them like
     * plain cameras, while the model below is built with the argument as passed (e.g. DOORBELL
     * stores ONLINE_IPC in the field but creates the model with DOORBELL).
     */
    public VideoControlManager(VideoDataType videoDataType, SPlayer sPlayer, boolean isCardPlayer) {
        this.sPlayer = sPlayer;
        this.isCardPlayer = isCardPlayer;
        List<Device> devices;
        switch (videoDataType) {
            case ONLINE_IPC:
                // ONLINE_IPC merges filtered IPC and DV lists; filterDevice drops offline devices
                // and types it does not accept.
                devices = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.IPC, false));
                devices.addAll(filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.DV, false)));
                this.videoDataType = VideoDataType.ONLINE_IPC;
                break;
            case GARAGE:
                devices = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.VISUAL_GARAGE_DOOR, false));
                this.videoDataType = VideoDataType.ONLINE_IPC;
                break;
            case DOORBELL:
                devices = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.DOORBELL, false));
                this.videoDataType = VideoDataType.ONLINE_IPC;
                break;
            case IPC_HUB:
                // The IPC_HUB list goes straight from the cache without filterDevice.
                devices = DeviceCache.getInstance().getDeviceByDeviceType(DeviceType.IPC_HUB, false, true);
                this.videoDataType = VideoDataType.ONLINE_IPC;
                break;
            default:
                devices = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.IPC, false));
                this.videoDataType = videoDataType;
                break;
        }
        videoPlayModel = new VideoPlayerModel(videoDataType);
        // With a null or empty list the player gets no source and no screen is selected in the
        // model.
        if (devices != null && devices.size() > 0) {
            DeviceHelper.sortVideoDevice(devices, new DeviceHelper.DeviceComparator());
            videoPlayModel.setDevices(devices);
            // NVR mode starts at screen 0 without a player source; prepare later sets the source
            // from channelDevice or multiChannelDevice.
            if (this.videoDataType == VideoDataType.ONLINE_NVR) {
                videoPlayModel.setCurSelectScreen(0);
            } else {
                // Other modes give the player the whole sorted list, and the model mirrors
                // whichever index the player selects.
                sPlayer.setSource(devices);
                videoPlayModel.setCurSelectScreen(sPlayer.getCurrentSelectedIndex());
            }
        }
        setListener();
    }

    /**
     * 对SPlayer有用的一些回调进行监听
     */
    public void setListener() {
        // Each callback interface is implemented by this class, so state changes, clicks and
        // retries all come back here.
        sPlayer.setOnMediaStateChangedListener(this);
        sPlayer.setOnSingleClickListener(this);
        sPlayer.setOnDoubleClickListener(this);
        sPlayer.setOnConnectListener(this);
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // A null uniqueId means nothing was prepared, so there is nothing to stop. Suspended
        // devices use the boolean overloads: stopVideo(true) asks to stop the whole group, and the
        // audio and talk variants pass ignoreCmd.
        if (uniqueId != null) {
            if (DeviceFeatureHelper.isSuspend(device)) {
                stopVideo(true);
                stopAudio(true);
                stopTalk(true);
            } else {
                stopVideo();
                stopAudio();
                stopTalk();
            }
            // Recording is stopped in both branches so its timer does not keep running after
            // release.
            stopRecord();
        }
    }

    /**
     * 释放
     */
    @Override
    public void releaseLocal() {
        // Unlike release, talk and recording are left untouched here.
        if (uniqueId != null) {
            stopAudio();
            stopVideo();
        }
    }

    /**
     * 在播放、截图、录像、语音对讲前准备数据
     */
    private boolean prepareData() {
        // Resolves device and currentVideoDevice. ONLINE_IPC takes the Device at the player's
        // selected index and looks up its VideoDevice by device id; e.g. three devices with index
        // 1 selected gives sPlayer.get(1) and its map entry. Other types use the first model
        // device and create a blank Device if none exists yet. If the index is past the list end,
        // the previous values are kept.
        LinkedList<VideoDevice> devices = videoPlayModel.getDevices();
        if (devices != null && devices.size() > 0) {
            switch (videoDataType) {
                case ONLINE_IPC:
                    int index = sPlayer.getCurrentSelectedIndex();
                    if (index < devices.size()) {
                        index = sPlayer.getCurrentSelectedIndex();
                        device = (Device) sPlayer.get(index);
                        setCurrentVideoDevice(videoPlayModel.getDeviceMap().get(device.getDeviceId()));
                    }
                    break;
                default:
                    if (null == device) {
                        device = new Device();
                    }
                    setCurrentVideoDevice(devices.get(0));
                    break;
            }
        }
        // True only when both a VideoDevice and a Device are known; callers skip their player
        // command otherwise.
        return currentVideoDevice != null && device != null;
    }

    /**
     * Builds uniqueId and the player source for the current data type; every type except RECORD
     * switches the player to card play.
     */
    @Override
    public void prepare() {
        if (prepareData()) {
            if (videoDataType != VideoDataType.RECORD) {
                sPlayer.setCardPlay(true);
            }
            switch (videoDataType) {
                case ONLINE_IPC:
                case GARAGE:
                case DOORBELL:
                    sPlayer.setCardPlay(true);
                    // The key comes from the id field rather than from the device prepareData
                    // resolved.
                    uniqueId = new UniqueId.DeviceId(id);
                    if (currentVideoDevice.getOnlineType() != OnlineType.ONLINE) {
                    }
                    break;
                case ONLINE_NVR:
                    // Split NVR/DVR devices are keyed by the matrix from setMultiChanDevice, so
                    // that must have been called first; other NVRs use the channels array built in
                    // setId.
                    DeviceType deviceType = device.getDeviceType();
                    switch (deviceType) {
                        case NVR_SPLIT:
                        case DVR_SPLIT:
                            uniqueId = new UniqueId.MultiChannelNumber(multiChannelDevice.getMatrix());
                            sPlayer.setSource(multiChannelDevice);
                            break;
                        default:
                            uniqueId = new UniqueId.ChannelNumber(channels);
                            sPlayer.setSource(channelDevice);
                            break;
                    }
                    break;
                case CLOUD:
                case CLOUD_SINGLE:
                    // cloud_id and cloudRecordDevice come from setCloudRecordData, and playback is
                    // set to file storage.
                    uniqueId = new UniqueId.CloudId(cloud_id);
                    sPlayer.setSource(cloudRecordDevice);
                    sPlayer.setCloudRecordStorageType(CloudRecordStorageType.FILE_STORAGE);
                    break;
                case DISK:
                    // sd_id and sdRecordDevice come from setSDRecordData; local_id and localRecord
                    // below come from setLocalRecordData.
                    uniqueId = new UniqueId.SdId(sd_id);
                    sPlayer.setSource(sdRecordDevice);
                    break;
                case RECORD:
                    uniqueId = new UniqueId.LocalRecordId(local_id);
                    sPlayer.setSource(localRecord);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 开始播放
     */
    @Override
    public void startVideo(boolean cmd) {
        // The base class is notified first; nothing is sent if prepareData cannot resolve a
        // device.
        super.startVideo(cmd);
        if (prepareData()) {
            switch (videoDataType) {
                case ONLINE_NVR:
                    // NVRs start only when online; a fresh key with the same channel data is then
                    // handed to cacheIfChannels.
                    if (currentVideoDevice.getOnlineType() == OnlineType.ONLINE) {
                        sPlayer.startVideo(uniqueId, cmd);
                        UniqueId current_uid;
                        switch (device.getDeviceType()) {
                            case NVR_SPLIT:
                            case DVR_SPLIT:
                                current_uid = new UniqueId.MultiChannelNumber(multiChannelDevice.getMatrix());
                                break;
                            default:
                                current_uid = new UniqueId.ChannelNumber(channels);
                                break;
                        }
                        sPlayer.cacheIfChannels(current_uid);
                    }
                    break;
                case RECORD:
                    sPlayer.startVideo(uniqueId, cmd);
                    break;
                default:
                    // Video state is tracked per channel of the current device.
                    MediaState state = currentVideoDevice.getVideoState(currentVideoDevice.getChan_num());
                    // Skip the start when this id is already the current device and its video is
                    // in any state other than STOPPING, STOPPED, IDLE, TIME_OUT or START_FAIL,
                    // e.g. RUNNING or STARTING.
                    if (id.equals(currentVideoDevice.getDevice_id()) && state != MediaState.STOPPING
                            && state != MediaState.STOPPED && state != MediaState.IDLE
                            && state != MediaState.TIME_OUT && state != MediaState.START_FAIL) {
                        // 当前设备已在播放或正在启动，无需重新开始
                        break;
                    }
                    sPlayer.startVideo(uniqueId, cmd);
                    break;
            }
            // Runs after every branch, including the skipped start and an offline NVR.
            sPlayer.initSelectIndex(uniqueId);
        }

    }

    /**
     * 开始播放
     */
    @Override
    public void startVideo() {
        // Default call sends the start command (cmd = true).
        startVideo(true);
    }

    /**
     * 切换声音开关
     */
    @Override
    public void clickAudio() {
        // Reads currentVideoDevice without calling prepareData, so a device must already be
        // resolved. States not listed, such as STARTING, do nothing; unlike talk and record,
        // OTHER_ERROR and START_FAIL also allow a fresh start.
        MediaState state = currentVideoDevice.getAudioState(currentVideoDevice.getChan_num());
        switch (state) {
            case RUNNING:
            case STARTED:
                stopAudio();
                break;
            case OTHER_ERROR:
            case START_FAIL:
            case STOPPED:
            case IDLE:
                startAudio();
                break;
        }
    }

    /**
     * 切换语音对讲开关
     */
    @Override
    public void clickTalk() {
        if (prepareData()) {
            // Talk restarts only from STOPPED or IDLE; error and transitional states leave it
            // alone.
            MediaState dispatcher_state = currentVideoDevice.getTalkState(currentVideoDevice.getChan_num());
            switch (dispatcher_state) {
                case RUNNING:
                case STARTED:
                    stopTalk();
                    break;
                case STOPPED:
                case IDLE:
                    startTalk();
                    break;
            }
        }
    }

    /**
     * 开启语音对讲
     */
    @Override
    public void startTalk() {
        if (prepareData()) {
            sPlayer.talk(uniqueId);
        }
    }

    /**
     * 停止语音对讲
     */
    @Override
    public void stopTalk() {
        if (prepareData()) {
            sPlayer.stopTalk(uniqueId);
        }
    }

    /**
     * ignoreCmd variant, used by release for suspended devices.
     */
    public void stopTalk(boolean ignoreCmd) {
        if (prepareData()) {
            sPlayer.stopTalk(uniqueId, ignoreCmd);
        }
    }

    /**
     * 切换录像开关
     */
    @Override
    public void clickRecord() {
        if (prepareData()) {
            // Same toggle rule as talk, applied to the per-channel record state.
            MediaState dispatcher_state = currentVideoDevice.getRecordState(currentVideoDevice.getChan_num());
            switch (dispatcher_state) {
                case RUNNING:
                case STARTED:
                    stopRecord();
                    break;
                case STOPPED:
                case IDLE:
                    startRecord();
                    break;
            }
        }
    }

    /**
     * 开启录像
     */
    private void startRecord() {
        // Reached only through clickRecord, which has already run prepareData. RING devices use a
        // portrait-bell path, fisheye devices also embed the player's current config text for this
        // key, and the rest use the plain record path, all ending in ".mp4".
        String userName = JcoApplication.get().getUserName();
        if (device.getDeviceType() == DeviceType.RING) {
            recordFilePath = FileUtil.getRecordFilePathPortraitBell(userName, device.getDeviceId(),
                    device.getChannelNum(), ".mp4");
        } else if (DeviceHelper.isFishDevice(device)) {
            recordFilePath = FileUtil.getRecordFilePathPortraitFisher(userName, device.getDeviceId(),
                    device.getChannelNum(), sPlayer.getCurrConfigText(uniqueId), ".mp4");
        } else {
            recordFilePath = FileUtil.getRecordFilePath(userName, device.getDeviceId(),
                    device.getChannelNum(), ".mp4");
        }
        // Recording, its timer and a cover capture share one path; the capture overwrites
        // capturePath with the thumbnail path and sends no broadcast.
        sPlayer.videoRecord(uniqueId, recordFilePath);
        startTimer(recordFilePath);
        capture(getRecordThumbPath(), false, false);
    }

    private String getRecordThumbPath() {
        // Derived from recordFilePath, so it is valid only after startRecord has set that path.
        String userName = JcoApplication.get().getUserName();
        return FileUtil.getRecordFileThumbPath(userName, recordFilePath, ".mp4");
    }

    /**
     * 停止播放
     */
    @Override
    public void stopVideo() {
        // Stops without stopping the group.
        stopVideo(false);
    }

    /**
     * 停止播放
     */
    @Override
    public void stopVideo(boolean isStopGroup, boolean isReset) {
        // NVRs are stopped only when online. Other types need a non-empty id; in the four-split
        // layout stopGroup replaces the single-stream stop, and isReset is not passed there.
        super.stopVideo(isStopGroup, isReset);
        if (currentVideoDevice != null) {
            if (videoDataType == VideoDataType.ONLINE_NVR) {
                if (currentVideoDevice.getOnlineType() == OnlineType.ONLINE) {
                    sPlayer.stopVideo(uniqueId, isStopGroup, false, isReset);
                }
            } else {
                MediaState state = currentVideoDevice.getVideoState(currentVideoDevice.getChan_num());
                if (!TextUtils.isEmpty(id)) {
                    if (id.equals(currentVideoDevice.getDevice_id()) && state != MediaState.RUNNING
                            && state != MediaState.STARTED && state == MediaState.STARTING) {
                    }
                    if (sPlayer.getScreenType() == ScreenType.Four) {
                        sPlayer.stopGroup(isStopGroup);
                    } else {
                        sPlayer.stopVideo(uniqueId, isStopGroup, false, isReset);
                    }
                }
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopVideo(boolean isStopGroup) {
        // Same as the two-argument overload without isReset. Here id must be non-null, since it is
        // dereferenced without the empty check the other overload makes.
        super.stopVideo(isStopGroup);
        if (currentVideoDevice != null) {
            if (videoDataType == VideoDataType.ONLINE_NVR) {
                if (currentVideoDevice.getOnlineType() == OnlineType.ONLINE) {
                    sPlayer.stopVideo(uniqueId, isStopGroup);
                }
            } else {
                MediaState state = currentVideoDevice.getVideoState(currentVideoDevice.getChan_num());
                if (id.equals(currentVideoDevice.getDevice_id()) && state != MediaState.RUNNING
                        && state != MediaState.STARTED && state == MediaState.STARTING) {
                }
                if (sPlayer.getScreenType() == ScreenType.Four) {
                    sPlayer.stopGroup(isStopGroup);
                } else {
                    sPlayer.stopVideo(uniqueId, isStopGroup);
                }
            }
        }
    }

    /**
     * 仅停止视频数据的播放
     */
    @Override
    public void stopVideoData() {
        super.stopVideoData();
        // Stops only the video data for the current key.
        sPlayer.stopVideoPlaying(uniqueId);
    }


    /**
     * 开启语音
     */
    @Override
    public void startAudio() {
        if (prepareData()) {
            // Audio, like talk, is sent only after prepareData resolves a device.
            sPlayer.startAudio(uniqueId);
        }
    }

    /**
     * 关闭语音
     */
    @Override
    public void stopAudio() {
        stopAudio(false);
    }

    public void stopAudio(boolean ignoreCmd) {
        if (prepareData()) {
            sPlayer.stopAudio(uniqueId, ignoreCmd);
        }
    }

    @Override
    public void setIsSilence(boolean isSilence) {
        // Silence is set on the player as a whole, not on the current key.
        sPlayer.setSilence(isSilence);
    }

    @Override
    public void stopRecord() {
        // Timer first, then the player; no prepareData, so the current uniqueId is used as is.
        stopTimer();
        sPlayer.stopVideoRecord(uniqueId);
    }

    @Override
    public void changeChannel(int[] channel) {
        // Split devices keep only the first channel in a 1x1 matrix, e.g. {3, 5} becomes {{3}};
        // other devices use the whole array. The player then switches to the new key.
        super.changeChannel(channel);
        switch (device.getDeviceType()) {
            case NVR_SPLIT:
            case DVR_SPLIT:
                int matrix[][] = new int[1][1];
                matrix[0][0] = channel[0];
                uniqueId = new UniqueId.MultiChannelNumber(matrix);
                break;
            default:
                uniqueId = new UniqueId.ChannelNumber(channel);
                break;
        }
        sPlayer.changeChannel(uniqueId);
    }

    /**
     * NVR组合切换子设备,当只选择某个子设备播放时需要将组合改成单个
     */
    @Override
    public void setChannel(int channel) {
        // Only rebuilds uniqueId without telling the player, e.g. channel 2 becomes {{2}} for
        // split devices or {2} otherwise.
        switch (device.getDeviceType()) {
            case NVR_SPLIT:
            case DVR_SPLIT:
                int matrix[][] = new int[1][1];
                matrix[0][0] = channel;
                uniqueId = new UniqueId.MultiChannelNumber(matrix);
                break;
            default:
                int channels[] = new int[1];
                channels[0] = channel;
                uniqueId = new UniqueId.ChannelNumber(channels);
                break;
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        super.pause();
        // Pause and resume act on the current key after the base class is told.
        sPlayer.pause(uniqueId);
    }

    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        super.resume();
        sPlayer.resume(uniqueId);
    }

    /**
     * 截图
     */
    @Override
    public void capture() {
        // Skipped when no user name is known; the picture name comes from the user's snapshot
        // directory and the current device, and completion is broadcast.
        String userName = JcoApplication.get().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            File dir = FileUtil.getSnapshotDir(JcoApplication.get().getUserName());

            String picName = FileUtil.getSavedScreenShotPath(dir, device);
            capture(picName, false, true);
        }

    }

    /**
     * 在设备添加界面添加设备时需要截图，单独写出来，防止与平台图片的存放发生命名冲突
     */
    @Override
    public void deviceCapture(String deviceId) {
        // Device-add captures go to their own directory as <deviceId>.png; a null directory aborts
        // silently and no broadcast is sent.
        File dir = FileUtil.getDeviceCaptureDir(JcoApplication.get().getUserName());
        if (dir == null) {
            return;
        }
        String picName = dir.getAbsolutePath() + File.separatorChar + deviceId + ".png";
        capture(picName, false, false);
    }

    /**
     * 截图(发命令)
     *
     * @param fileName           截图路径名
     * @param isMultiVideoThumb  是否为视频封面采集
     * @param isSendBrodcastMsg  截图完成是否通知
     */
    private void capture(String fileName, boolean isMultiVideoThumb, boolean isSendBrodcastMsg) {
        // An empty file name or an unresolved device sends nothing.
        capturePath = fileName;
        if (prepareData() && !TextUtils.isEmpty(fileName)) {
            sPlayer.capture(uniqueId, fileName, isMultiVideoThumb, isSendBrodcastMsg);
        }
    }

    /**
     * 获取当前播放时间
     */
    @Override
    public int getCurrentPosition() {
        // Position, duration and seek all act on the current key.
        return sPlayer.getCurrentPosition(uniqueId);
    }

    /**
     * 获取总时长
     */
    @Override
    public int getDuration() {
        return sPlayer.getDuration(uniqueId);
    }

    /**
     * 定位播放
     */
    @Override
    public void seekTo(int progress) {
        super.seekTo(progress);
        sPlayer.seekTo(uniqueId, progress);
    }

    /**
     * 当设备显示列表显示多个设备时需要做相应的调整
     */
    @Override
    public void selectSubScreen(String id) {
        // The old key is taken from the player's selection before id changes; if nothing is
        // selected, null is passed to exchange. The local device shadows the field.
        UniqueId old_uniqueId = null;
        Device device = (Device) sPlayer.get(sPlayer.getCurrentSelectedIndex());
        if (device != null) {
            old_uniqueId = new UniqueId.DeviceId(device.getDeviceId());
        }
        this.id = id;
        this.device = DeviceCache.getInstance().getDevice(id);
        uniqueId = new UniqueId.DeviceId(this.id);
        // A new key already on screen is released first so exchange does not place it twice.
        if (sPlayer.isInScreen(uniqueId, true)) {
            sPlayer.release(uniqueId, false);
        }
        sPlayer.exchange(old_uniqueId, uniqueId);
    }

    /**
     * 切换窗口状态(大/小)
     */
    @Override
    public void switchScreenState() {
        // When integrated, talk, audio and recording are stopped before splitting, then the group
        // holding the current key starts; otherwise the player integrates. onDoubleClick(null)
        // then refreshes the key and device for the new layout; it does not read the view.
        if (sPlayer.isIntegrate()) {
            stopTalk();
            stopAudio();
            stopRecord();
            sPlayer.split();
            sPlayer.startGroup(sPlayer.calculateGroupIndex(uniqueId));
        } else {
            sPlayer.integrate();
        }
        onDoubleClick(null);
    }

    /**
     * 在第一次初始化的时候使用
     */
    @Override
    public void initPlay(int width, float proportion, ScreenType screenType) {
        // Size is applied before the screen layout is bound.
        super.initPlay(width, proportion, screenType);
        setSize(width, proportion);
        sPlayer.bindScreen(screenType);
    }

    /**
     * 在方向发生变化的时候重新调用，即横、竖屏切换时需要用到
     */
    @Override
    public void resize(int width, float proportion) {
        // Used on rotation; updates the existing window instead of binding again.
        super.resize(width, proportion);
        setSize(width, proportion);
        sPlayer.updateWindow();
    }

    private void setSize(int width, float proportion) {//比例
        // proportion must be non-zero. Example: width 1080 and proportion 16/9 on a 1080x1920
        // screen give wProportion 1.0, height 607.5, hProportion about 0.316 and a layout height
        // of 607 after truncation.
        int screenWidth = Utils.screenWidth(JcoApplication.get());
        int screenHeight = Utils.screenHeight(JcoApplication.get());
        float wProportion = ((float) width) / screenWidth;
        float hProportion = (width / proportion) / screenHeight;
        sPlayer.setProportion(wProportion, hProportion);
        sPlayer.setAspectRatio(proportion);

        ViewGroup.LayoutParams lp = sPlayer.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width / proportion);
        sPlayer.setLayoutParams(lp);
    }

    /**
     * 设置设备id
     */
    @Override
    public void setId(String id) {
        // For NVR mode the model is rebuilt with this single device, and channelDevice gets
        // channels {1, 2, 3, 4}, which prepare later uses as the source.
        super.setId(id);
        device = DeviceCache.getInstance().getDevice(id);
        if (videoDataType == VideoDataType.ONLINE_NVR) {
            List<Device> list = new ArrayList<>();
            list.add(device);
            videoPlayModel = new VideoPlayerModel(videoDataType);
            videoPlayModel.setDevices(list);
            channels = new int[4];
            for (int i = 0; i < channels.length; i++) {
                if (i >= 4) {
                    break;
                }
                channels[i] = i + 1;
            }
            channelDevice = new ChannelDevice(device, channels);
        }
    }


    /**
     * 根据设备id更新当前设备数据
     */
    @Override
    public void updateData(String id) {
        // Re-keys playback by device id and points currentVideoDevice at that id's model entry.
        super.updateData(id);
        device = DeviceCache.getInstance().getDevice(id);
        uniqueId = new UniqueId.DeviceId(id);
        setCurrentVideoDevice(videoPlayModel.getDeviceMap().get(id));
    }

    /**
     * 设置云回放数据
     */
    @Override
    public void setCloudRecordData(CloudRecordDevice cloudDevice) {
        // Uses the first play info's id, so the info list must not be empty; the model is reset to
        // just this cloud device.
        cloudRecordDevice = cloudDevice;
        cloud_id = ((CloudRecordPlayInfo) cloudDevice.getCloudRecordPlayInfos().get(0)).getId();
        Device device = cloudDevice.getDevice();
        List<Device> list = new ArrayList<>();
        list.add(device);
        videoPlayModel.setDevices(list);
        currentVideoDevice = videoPlayModel.getDevices().get(0);
    }

    /**
     * 设置sd回放数据
     */
    @Override
    public void setSDRecordData(SdRecordDevice sdRecordDevice) {
        // Same pattern with the first SdRecord's id.
        super.setSDRecordData(sdRecordDevice);
        this.sdRecordDevice = sdRecordDevice;
        Device device = sdRecordDevice.getDevice();
        List<Device> list = new ArrayList<>();
        list.add(device);
        videoPlayModel.setDevices(list);
        sd_id = ((SdRecord) sdRecordDevice.getSdRecords().get(0)).getId();
        currentVideoDevice = videoPlayModel.getDevices().get(0);
    }

    /**
     * 本地文件回放
     */
    @Override
    public void setLocalRecordData(String filePath) {
        // Takes the first cached IPC, or a placeholder Device typed IPC, so prepareData's default
        // branch has a device.
        super.setLocalRecordData(filePath);
        List<Device> list = DeviceCache.getInstance().getDeviceByProductType(ProductType.IPC, false);
        if (list == null || list.size() == 0) {
            device = new Device();
            List<ProductType> productTypes = new ArrayList<>();
            productTypes.add(ProductType.IPC);
            device.setProductTypes(productTypes);
            list = new ArrayList<>();
            list.add(device);
        } else {
            device = list.get(0);
        }
        videoPlayModel.setDevices(list);
        // Appending the current time gives the same file a different id on each open; id follows
        // it so start and stop use that key.
        local_id = filePath + System.currentTimeMillis();
        id = local_id;
        localRecord = new LocalRecord();
        localRecord.setContext(JcoApplication.get());
        localRecord.setFilePath(filePath);
        localRecord.setId(local_id);
    }

    /**
     * 多通道回放
     */
    @Override
    public void setMultiChanDevice(MultiChannelDevice multiChannelDevice) {
        // Stores the matrix source that prepare, startVideo and onDoubleClick read for split
        // devices.
        super.setMultiChanDevice(multiChannelDevice);
        this.multiChannelDevice = multiChannelDevice;
    }

    // --------------------同播放器回调相关----------------------------

    @Override
    public void OnVideoStateChanged(UniqueId uniqueId, MediaState state) {
        // The state is written to the current device's channel whatever key the callback names;
        // the parameter shadows the field.
        if (currentVideoDevice != null) {
            currentVideoDevice.setVideoState(currentVideoDevice.getChan_num(), state);
        }
        // Only full players take the thumbnail step, on RUNNING.
        if (state == MediaState.RUNNING && !isCardPlayer) {
            saveDevThumbnail(uniqueId);
        }
        if (onMediaStateListener != null) {
            if (videoDataType == VideoDataType.ONLINE_NVR) {
                // NVR listeners get the device id; others get the key's value as a string, and a
                // null key or value is not reported.
                onMediaStateListener.onVideoStateChange(device.getDeviceId(), state);
            } else if (uniqueId != null && uniqueId.getUniqueId() != null) {
                onMediaStateListener.onVideoStateChange(String.valueOf(uniqueId.getUniqueId()), state);
            }
        }
    }

    private void saveDevThumbnail(UniqueId uniqueId) {
    }

    @Override
    public void OnAudioStateChanged(UniqueId uniqueId, MediaState state) {
        // Audio and talk states are stored per channel, then forwarded.
        if (currentVideoDevice != null) {
            currentVideoDevice.setAudioState(currentVideoDevice.getChan_num(), state);
        }
        if (onMediaStateListener != null) {
            onMediaStateListener.onAudioStateChange(state);
        }
    }

    @Override
    public void OnCaptureStateChanged(UniqueId uniqueId, MediaState state) {
        // Reports the path set by the last capture call.
        if (onMediaStateListener != null) {
            onMediaStateListener.onCaptureStateChange(state, capturePath);
        }
    }

    @Override
    public void OnTalkStateChanged(UniqueId uniqueId, MediaState state) {
        if (currentVideoDevice != null) {
            currentVideoDevice.setTalkState(currentVideoDevice.getChan_num(), state);
        }
        if (onMediaStateListener != null) {
            onMediaStateListener.onTalkStateChange(state);
        }
    }

    @Override
    public void OnVideoRecordStateChanged(UniqueId uniqueId, MediaState state) {
        // Only terminal states (START_FAIL, STOPPED, IDLE) notify the listener with 0 and the last
        // record path and stop the timer; other states are just stored.
        if (currentVideoDevice != null) {
            currentVideoDevice.setRecordState(currentVideoDevice.getChan_num(), state);
        }
        switch (state) {
            case START_FAIL:
            case STOPPED:
            case IDLE:
                if (onMediaStateListener != null) {
                    onMediaStateListener.onRecordStateChange(state, 0, recordFilePath);
                }
                stopTimer();
                break;
        }
    }

    @Override
    protected void startTimer(String filePath) {
        super.startTimer(filePath);
    }

    @Override
    public void onDoubleClick(View view) {
        // The listener hears every double click; cloud and SD playback stop there, before device
        // is read.
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onDoubleClick();
        }
        if (videoDataType == VideoDataType.CLOUD
                || videoDataType == VideoDataType.DISK
                || videoDataType == VideoDataType.CLOUD_SINGLE) {
            return;
        }
        DeviceType deviceType = device.getDeviceType();
        //判断是否处于大屏的状态
        if (!sPlayer.isIntegrate()) {
            // Not integrated: split devices switch back to their full matrix, camera types stop
            // recording, talk and audio and start the group holding the current key, and the rest
            // use the full channels array.
            switch (deviceType) {
                case NVR_SPLIT:
                case DVR_SPLIT:
                    uniqueId = new UniqueId.MultiChannelNumber(multiChannelDevice.getMatrix());
                    break;
                case IPC:
                case NVR:
                case IPC_HUB:
                case FISH_EYE_IPC:
                case RING:
                case GARAGE_DOOR_OPENER_WITH_CAMERA:
                    stopRecord();
                    stopTalk();
                    stopAudio();
                    sPlayer.startGroup(sPlayer.calculateGroupIndex(uniqueId));
                    break;
                default:
                    uniqueId = new UniqueId.ChannelNumber(channels);
                    break;
            }
        } else {
            // Integrated: split devices and other channel devices narrow to the selected screen
            // channel and store it on the VideoDevice.
            switch (deviceType) {
                case NVR_SPLIT:
                case DVR_SPLIT:
                    int chans[][] = new int[1][1];
                    chans[0][0] = sPlayer.getSelectedScreenChannel();
                    uniqueId = new UniqueId.MultiChannelNumber(chans);
                    currentVideoDevice.setChan_num(sPlayer.getSelectedScreenChannel());
                    break;
                case GARAGE_DOOR_OPENER_WITH_CAMERA:
                case RING:
                case IPC:
                case IPC_HUB:
                case FISH_EYE_IPC:
                    // Camera types re-key to the selected device, then stop every other device in
                    // its group; e.g. group A, B, C, D with B selected stops A, C and D.
                    device = (Device) sPlayer.get(sPlayer.getCurrentSelectedIndex());
                    updateData(device.getDeviceId());
                    List<Object> objects = sPlayer.getGroup(sPlayer.calculateGroupIndex(sPlayer.getCurrentSelectedIndex()));
                    Device selectDev = (Device) sPlayer.get(sPlayer.getCurrentSelectedIndex());
                    for (Object o : objects) {
                        Device dev = (Device) o;
                        if (!dev.getDeviceId().equals(selectDev.getDeviceId())) {
                            sPlayer.stopVideo(new UniqueId.DeviceId(dev.getDeviceId()), true);
                        }
                    }
                    break;
                default:
                    int channels[] = new int[1];
                    channels[0] = sPlayer.getSelectedScreenChannel();
                    uniqueId = new UniqueId.ChannelNumber(channels);
                    currentVideoDevice.setChan_num(sPlayer.getSelectedScreenChannel());
                    break;
            }
        }

    }

    @Override
    public void onSingleClick(View view) {
        // Forwards the current id, not the view.
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onSingleClick(id);
        }
    }

    /*過濾設備 类型和设备状态*/
    List<Device> filterDevice(List<Device> list) {
        // Keeps devices whose online type is anything but OFFLINE and whose type is IPC, DV,
        // FISH_EYE_IPC, RING or GARAGE_DOOR_OPENER_WITH_CAMERA; IPC_HUB passes only for card
        // players. The function adds to devices as a side effect while subscribe() walks the list
        // on the calling thread, so the list is filled before it is returned.
        List<Device> devices = new ArrayList<>();
        Observable.from(list).flatMap(new Func1<Device, Observable<?>>() {
            @Override
            public Observable<?> call(Device device) {
                DeviceType deviceType = device.getDeviceType();
                if (device.getOnlineType() != OnlineType.OFFLINE) {
                    switch (deviceType) {
                        case IPC_HUB:
                            if (isCardPlayer) {
                                devices.add(device);
                            }
                            break;
                        case IPC:
                        case DV:
                        case FISH_EYE_IPC:
                        case RING:
                        case GARAGE_DOOR_OPENER_WITH_CAMERA:
                            devices.add(device);
                            break;
                    }
                }
                return null;
            }
        }).subscribe();
        return devices;
    }

    @Override
    public void onTimeout(int count) {

    }

    @Override
    public void onRetry(int index) {
        // For live cameras only the device at the retried index restarts, through the player
        // directly and without the already-running check; other types go back through startVideo.
        switch (videoDataType) {
            case ONLINE_IPC:
                Device device = (Device) sPlayer.get(index);
                sPlayer.startVideo(new UniqueId.DeviceId(device.getDeviceId()));
                break;
            default:
                startVideo();
                break;
        }
    }

    @Override
    public void setCameraType(FishEyeRender.CameraType cameraType) {
        // Fisheye camera type and mounting orientation are applied to the current key after the
        // base class stores them.
        super.setCameraType(cameraType);
        sPlayer.setFishCameraType(uniqueId, cameraType);
    }

    @Override
    public void setInstallOrientation(FishEyeRender.DisplayScene installOrientation) {
        super.setInstallOrientation(installOrientation);
        sPlayer.setFishEyeOrientation(uniqueId, installOrientation);
    }
}
