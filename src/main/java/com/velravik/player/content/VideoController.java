/*
 * Starts and stops live device video, channel and grid layouts on multi-channel devices, SD card
 * and cloud record playback, and local files through MediaPlayer, and reports transitions to the
 * inherited mOnMediaStateChangedListener. The device paths first bind a VelravikPlayer to the
 * stream through DevicePlayHelper. They then send a command from getCommand() as an Rx Observable
 * on a background scheduler. StateMonitor entries are added when a session starts and removed on
 * stop or failure, and the live error handlers check them so a session that has already stopped is
 * not torn down twice. Stop methods undo the local start steps before sending closeConn or a stop
 * command whose result is ignored.
 */
package com.velravik.player.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.listener.MediaState;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.callback.OnConnectionStatusCallback;
import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.helper.SdRepairHelper;
import com.velravik.sdk.device.helper.StateMonitor;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.PlayRecordRequest;
import com.velravik.sdk.device.service.request.SetChanADVRequest;
import com.velravik.sdk.device.service.request.SetChanRequest;
import com.velravik.sdk.device.service.request.StartAudioRequest;
import com.velravik.sdk.device.service.request.StartTalkBackRequest;
import com.velravik.sdk.device.service.request.StartVideoRequest;
import com.velravik.sdk.device.service.request.StopPlayRecordRequest;
import com.velravik.sdk.device.service.request.StopVideoRequest;
import com.velravik.sdk.device.service.response.StartAudioResponse;
import com.velravik.sdk.device.service.response.StartTalkBackResponse;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.ContextUtil;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.constant.Category;
import com.velravik.video.controller.DevicePlayHelper;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.fenvaren.ddp.AudioControlManager;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoController extends MediaController {

    /**
     * Set through setFishEyeRender. When it is non-null at the moment a local MediaPlayer finishes
     * preparing, that player's output is sent to this renderer's surface.
     */
    private FishEyeRender fishEyeRender;

    /**
     * Log tag used by changeChannel; the other methods log under their own tags.
     */
    public static final String TAG = "SPlayer";

    /**
     * Reports STARTING, registers a connection callback that restarts the stream, binds the player
     * to channel 0 and marks live video slot 1 as watched. If playDevice returns true, STARTED is
     * reported and no startVideo goes out. Otherwise STARTED is still reported at once, before the
     * device answers, and a startVideo failure that outlasts the retryWhen policy arrives later as
     * START_FAIL followed by IDLE. A non-null parameter sets the IPC video quality.
     */
    public void startDanaIPCPlayer(final UniqueId uniqueId, final Device device, final VelravikPlayer player, Parameter parameter){
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTING);
        // The callback stays registered until stopDanaPlayer or unbindRenderView unregisters it,
        // and it calls retryToPlay whatever connStatus says, so each reported connection change
        // for this device restarts the stream.
        getConnectionDispatcher().register(device.getDeviceId(), new OnConnectionStatusCallback() {
            @Override
            public int onChanged(String devId, int connStatus) {
                LogUtil.d("connection" ,"connection callback: devId = " + devId + ";connStatus = " + connStatus);
                // 重试播放
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                                retryToPlay(uniqueId, device, player);
                        }
                    });
                return -1;
            }
        });
        player.setChannels(0);
        // Slot 1 is the same slot that the onError guard below checks and that stopDanaPlayer
        // unwatches, which lets a stopped session ignore late command failures.
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
        boolean isReplay = DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(), Category.LIVE_VIDEO, device.getDeviceId(), new int[]{0}, DeviceHelper.isFishDevice(device), DeviceHelper.isDvrOrNvr(device), player);
        // When playDevice returns true, the method ends here without sending startVideo, but the
        // connection callback registered above stays in place.
        if (isReplay){
            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTED);
            return;
        }
        // STARTED is sent before startVideo is even subscribed, so listeners must expect a later
        // START_FAIL for the same uniqueId.
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTED);

        // Uses the three-argument request builder, so a non-null parameter overrides the default
        // IPC quality; non-IPC devices take their quality from the VIDEO_CONFIG preferences
        // instead.
        getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType.Device, parameter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 3, 500L, true, player))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Tears down only if slot 1 is still watched. Once stopDanaPlayer has
                        // unwatched it, a late failure causes no second stop and no START_FAIL.
                        if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                            LogUtil.d("connection" ,"connection callback: devId = " + device.getDeviceId() + ";connStatus = " + "startVideo erro");
                            player.stop(true);
                            DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(), player);
                            // The failure is reported first, then IDLE, so listeners end this
                            // session in the idle state.
                            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.START_FAIL);
                            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.IDLE);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    //播放视频，无指令控制
    public void startDanaIPCPlayerNoCmd(UniqueId uniqueId, Device device, VelravikPlayer player) {
        // Performs only the local half of startDanaIPCPlayer: there is no connection callback and
        // no startVideo command. Nothing here asks the device for the stream, retries it or
        // reports a failure, and STARTED follows straight after binding.
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTING);
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
        DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(), Category.LIVE_VIDEO, device.getDeviceId(), new int[]{0}, DeviceHelper.isFishDevice(device), DeviceHelper.isDvrOrNvr(device), player);
        player.setChannels(0);
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTED);
        Log.e("playingTime", "====================running time = " + System.currentTimeMillis());
    }

    /**
     * Restarts a live session after a connection change. It marks live video slot 1 as watched
     * again and resends startVideo. It then resumes live audio and talkback only if StateMonitor
     * still records them as active for slot 1. A failed video command reports DIS_CONNECTED rather
     * than START_FAIL and leaves audio and talkback alone.
     */
    private void retryToPlay(final UniqueId uniqueId, final Device device, final VelravikPlayer player) {
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
        // The two-argument builder passes a null Parameter, so an IPC stream restarted here uses
        // the default quality of 45 or 60, even if the first start used a custom one.
        getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType.Device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 4, 1000L, true, player))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same stale-session guard as in startDanaIPCPlayer: once stopDanaPlayer
                        // has unwatched slot 1, a failed retry is ignored.
                        if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                            player.stop(true);
                            DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(), player);
                            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.DIS_CONNECTED);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

        getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType.Device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 4, 1000L, true, player))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                            player.stop(true);
                            DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(), player);
                            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.DIS_CONNECTED);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

        //恢复音频
        if (StateMonitor.getInstance().isPlayingLiveAudio(device.getDeviceId(), 1)) {
            StartAudioRequest request = new StartAudioRequest();
            if (DeviceHelper.isIpc(device)) {
                request.setCh_no(1);
            }
            else {
                if (uniqueId instanceof UniqueId.ChannelNumber) {
                    request.setCh_no(((int[]) uniqueId.getUniqueId())[0]);
                }
                else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
                    request.setCh_no(((int[][]) uniqueId.getUniqueId())[0][0]);
                }
            }
            // There is no observeOn here, so unlike the video chain, the callbacks below,
            // including the teardown in onError, are not moved to the main thread.
            getCommand().startAudio(setupCmdDeviceInfo(device, true), request)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 2, 1000L, true, player))
                    .subscribe(new Subscriber<StartAudioResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed audio restart undoes audio fully. It clears the monitor
                            // slot, sets the audio data callback to null, stops the AudioTrack and
                            // unregisters the audio dispatcher listeners, reporting STOPPED and
                            // then IDLE along the way.
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
                            mOnMediaStateChangedListener.OnAudioStateChanged(uniqueId, MediaState.STOPPED);
                            DevicePlayHelper.getInstance().insertAudioDataCallback(Category.LIVE_VIDEO, device.getDeviceId(), 0, null);
                            AudioControlManager.get().stopAudioTrack();
                            mOnMediaStateChangedListener.OnAudioStateChanged(uniqueId, MediaState.IDLE);
                            getAudioDispatcher().unregisterAll(device.getDeviceId());
                        }

                        @Override
                        public void onNext(StartAudioResponse startAudioResponse) {

                        }
                    });
        }

        //恢复对讲
        if (StateMonitor.getInstance().isPlayingLiveTalkback(device.getDeviceId(), 1)) {
            StartTalkBackRequest request = new StartTalkBackRequest();
            if (DeviceHelper.isIpc(device)) {
                request.setCh_no(1);
            }
            else {
                if (uniqueId instanceof UniqueId.ChannelNumber) {
                    int[] channels = (int[]) uniqueId.getUniqueId();
                    if (channels.length == 1) {
                        request.setCh_no(channels[0]);
                    }
                }
                else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
                    int[][] channels = (int[][]) uniqueId.getUniqueId();
                    if (channels.length == 1) {
                        request.setCh_no(channels[0][0]);
                    }
                }
            }

            getCommand().startTalkBack(setupCmdDeviceInfo(device, true), request)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 2, 1000L, true, player))
                    .subscribe(new Subscriber<StartTalkBackResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed talkback restart clears its monitor slot, reports STOPPED
                            // and stops microphone capture; unlike audio, no IDLE is reported.
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                            mOnMediaStateChangedListener.OnTalkStateChanged(uniqueId, MediaState.STOPPED);
                            AudioControlManager.get().stopAudioRecord();
                        }

                        @Override
                        public void onNext(StartTalkBackResponse startTalkBackResponse) {

                        }
                    });
        }
    }

    /**
     * Resends only the video part of retryToPlay, without StateMonitor bookkeeping or the
     * stale-session guard. A final failure stops the player and reports DIS_CONNECTED, and audio
     * and talkback are not restored.
     */
    private void retryToPlayNvr(final UniqueId uniqueId, final Device device, final VelravikPlayer player) {
        getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType.Device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 4, 1000L, true, player))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        player.stop(true);
                        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.DIS_CONNECTED);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Affects only MediaPlayers that finish preparing after this call, because the surface is
     * applied in onPrepared.
     */
    public void setFishEyeRender(FishEyeRender fishEyeRender) {
        this.fishEyeRender = fishEyeRender;
    }

    /**
     * 与{@link #changeChannel(UniqueId, Device, DataType, VelravikPlayer, Subscriber)}功能类似，但是调用此方法会默认调getCommand().startVideo
     */
    public void startDanaChannelPlayer(final UniqueId uniqueId, final Device device, final DataType dataType, final VelravikPlayer player) {
        // Starts a channel or grid layout on a multi-channel device. changeChannel binds the
        // player and sends setChan or setChanAdv, and startVideo goes out only once that command
        // emits. Unlike the IPC path, STARTED waits until startVideo emits. With DataType.Device,
        // changeChannel does nothing, so no command is sent and STARTED never arrives.
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTING);
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 0);
        changeChannel(uniqueId, device, dataType, player, new DefaultSubscriber() {
            @Override
            public void onNext(Object o) {
                // Built with dataType, so for a non-IPC device with Channel or MultiChannel, the
                // quality comes from VIDEO_CONFIG with a default of 25, and ch_no is left unset.
                getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, dataType))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTED);
                            }
                        });
            }
        });

    }


    /**
     * 用于切换通道都命令控制
     * @param uniqueId 多个通道视图的唯一标识
     * @param device 设备
     * @param dataType {@link UniqueId}的子类
     * @param player 视频播放器
     * @param subscriber command的订阅者
     */
    public void changeChannel(UniqueId uniqueId, Device device, DataType dataType, VelravikPlayer player, Subscriber subscriber) {
        LogUtil.d(TAG, "dataType: " + dataType);
        // DataType.Channel needs a UniqueId.ChannelNumber holding an int[], because
        // setupSetChanRequest casts to that type; the player is bound to exactly those channels. A
        // DataType that matches neither branch sends nothing and never calls subscriber.
        if (dataType == DataType.Channel) {
            DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(), Category.LIVE_VIDEO, device.getDeviceId(),
                    (int[]) uniqueId.getUniqueId(), DeviceHelper.isFishDevice(device), DeviceHelper.isDvrOrNvr(device), player);
            getCommand().setChan(setupCmdDeviceInfo(device), setupSetChanRequest(uniqueId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(subscriber);
        } else if (dataType == DataType.MultiChannel) {
            // A MultiChannel id holds a rows-by-columns int[][]; an empty array fails at matrix[0]
            // with ArrayIndexOutOfBoundsException.
            int[][] matrix = (int[][]) uniqueId.getUniqueId();
            int X = matrix.length;
            int Y = matrix[0].length;
            // A 1x1 grid such as {{5}} is treated as a single channel: it is flattened, wrapped in
            // a ChannelNumber, and a plain setChan is sent instead of setChanAdv.
            if (X == 1 && Y == 1) {
                DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(), Category.LIVE_VIDEO, device.getDeviceId(), ContentController.flatArray(matrix, X, Y), DeviceHelper.isFishDevice(device), DeviceHelper.isDvrOrNvr(device), player);
                getCommand().setChan(setupCmdDeviceInfo(device), setupSetChanRequest(new UniqueId.ChannelNumber(ContentController.flatArray(matrix, X, Y))))
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(subscriber);
            } else {
                // For a larger grid the player binds to channel 0 only, and the layout goes to the
                // device through setChanAdv, e.g. {{1,2},{3,4}} gives a 2 by 2 matrix with 4
                // channels.
                DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(), Category.LIVE_VIDEO, device.getDeviceId(), new int[]{0}, DeviceHelper.isFishDevice(device), DeviceHelper.isDvrOrNvr(device), player);
                getCommand().setChanAdv(setupCmdDeviceInfo(device), setupSetChanADVRequest(uniqueId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(subscriber);
            }

        }
    }

    /**
     * Uses the String held by uniqueId as the CLOUD_RECORD monitor key. No STARTING or STARTED is
     * reported here, only END when playback finishes or OTHER_ERROR on failure, each after the
     * monitor entry is removed. Raw video and audio go to the two receivers passed in.
     */
    public void startCloudPlayer(final UniqueId uniqueId, CloudRecordPlayback cloudPlayer, CloudRecordStorageType cloudType, CloudRecordPlayInfo info, CloudRecordPlayback.RawLiveVideoReceiver videoReceiver, CloudRecordPlayback.LiveAudioReceiver audioReceiver) {
        StateMonitor.getInstance().watch(StateMonitor.Type.CLOUD_RECORD, (String)uniqueId.getUniqueId(), 1);
        cloudPlayer.playVideoRawByCloudRecordPlayInfo(cloudType, info, videoReceiver, audioReceiver, new OnCloudRecordPlaybackStateListener() {
            @Override
            public void onPlaybackEnd() {
                StateMonitor.getInstance().unwatch(StateMonitor.Type.CLOUD_RECORD, (String)uniqueId.getUniqueId(), 1);
                mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.END);
            }

            @Override
            public void onPlaybackError() {
                StateMonitor.getInstance().unwatch(StateMonitor.Type.CLOUD_RECORD, (String)uniqueId.getUniqueId(), 1);
                mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.OTHER_ERROR);
            }

        });
    }

    /**
     * Keys the monitor entry by the String in uniqueId. Binds the player to the record's channel
     * before asking the device to play from the record's start time. The playRecord chain has no
     * observeOn, so STARTED is not moved to the main thread. STARTED is reported after
     * SdRepairHelper starts tracking that device and channel, and stopSdPlayer stops the tracking.
     */
    public void startSdPlayer(final UniqueId uniqueId, final Device device, VelravikPlayer player, final SdRecord info) {
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTING);
        StateMonitor.getInstance().watch(StateMonitor.Type.SD_RECORD, (String)uniqueId.getUniqueId(), 1);
        DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(), Category.SDCARD_VIDEO, device.getDeviceId(), new int[]{info.getChannelNum()}, DeviceHelper.isFishDevice(device), DeviceHelper.isDvrOrNvr(device), player);
        getCommand().playRecord(setupCmdDeviceInfo(device), setupPlayRecordRequest(info))
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultSubscriber<BaseCmdResponse>() {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        // start monitor sd fix progress
                        SdRepairHelper.getInstance().start(device.getDeviceId(), info.getChannelNum(), info.getStartTime(), 0L, setupCmdDeviceInfo(device));
                        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTED);
                    }
                });
    }

    /**
     * The player must be in its initial state, because setDataSource runs first. Playback begins
     * asynchronously in onPrepared, so this method returns before STARTED is reported. An
     * IOException from setDataSource propagates after STARTING has already been sent.
     */
    public void startMediaPlayer(final UniqueId uniqueId, LocalRecord record, MediaPlayer player) throws IOException {
        setMediaPlayerDataSource(uniqueId, record, player);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Timeouts map to TIME_OUT and all other errors to OTHER_ERROR. Returning true
                // marks the error handled, so MediaPlayer does not also call the completion
                // listener and END does not follow an error.
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.TIME_OUT);
                        break;
                    default:
                        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.OTHER_ERROR);
                        break;
                }
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.END);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first-frame rendering event is translated, to RUNNING; returning false
                // for the rest leaves them unhandled.
                boolean isHandled = false;
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        isHandled = true;
                        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.RUNNING);
                        break;
                }
                return isHandled;
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The fisheye surface is applied just before start, replacing any surface set
                // earlier; without a renderer the player keeps the output it already has.
                if (fishEyeRender != null) {
                    mp.setSurface(fishEyeRender.getSurface());
                }
                mp.start();
                mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTED);
            }
        });
        player.prepareAsync();
    }

    /**
     * Reports STARTING before setting the source. A LocalRecord with a Uri is opened through its
     * Context, otherwise by its file path.
     */
    public void setMediaPlayerDataSource(final UniqueId uniqueId, LocalRecord record, MediaPlayer player) throws IOException {
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STARTING);
        if (record.getUri() == null) {
            player.setDataSource(record.getFilePath());
        } else {
            player.setDataSource(record.getContext(), record.getUri());
        }
    }

    /**
     * 暂停bmj播放
     * @param uniqueId 正在播放视频对应的UniqueId
     */
    public void pauseDanaPlayer(final UniqueId uniqueId, VelravikPlayer player) {
        // Pauses only the local player; no command is sent to the device.
        player.pause();
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.PAUSE);
    }

    public void pauseMediaPlayer(final UniqueId uniqueId, MediaPlayer player) {
        player.pause();
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.PAUSE);
    }

    /**
     * 继续bmj播放
     * @param uniqueId 正在播放视频对应的UniqueId
     */
    public void resumeDanaPlayer(final UniqueId uniqueId, VelravikPlayer player) {
        // Resuming reports RUNNING directly, without STARTING or STARTED.
        player.resume();
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.RUNNING);
    }

    public void resumeMediaPlayer(final UniqueId uniqueId, MediaPlayer player) {
        // MediaPlayer continues from the paused position through start(), since it has no separate
        // resume call.
        player.start();
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.RUNNING);
    }

    /**
     * Seeking and the two getters below pass straight to MediaPlayer and report nothing to the
     * listener.
     */
    public void mediaPlayerSeekTo(final UniqueId uniqueId, int msec, MediaPlayer player) {
        player.seekTo(msec);
    }

    public int mediaPlayerGetDuration(final UniqueId uniqueId, MediaPlayer player) {
        return player.getDuration();
    }

    public int mediaPlayerGetCurrentPosition(final UniqueId uniqueId, MediaPlayer player) {
        return player.getCurrentPosition();
    }

    /**
     * Does nothing when device is null, not even a state report. Otherwise the local teardown runs
     * first and synchronously reports STOPPING, STOPPED and IDLE. Unwatching slot 1 makes pending
     * start-path error handlers skip their teardown, and unregistering the connection callback
     * ends automatic retries. Then closeConn is sent if requested, otherwise stopVideo unless
     * ignoreStopCmd is set; closeConn wins over ignoreStopCmd, and both results are ignored.
     */
    public void stopDanaPlayer(final UniqueId uniqueId, final Device device, VelravikPlayer player, boolean closeConn, boolean ignoreStopCmd) {
        LogUtil.d("Texture" ,"splayer : stopDanaPlayer : time = " + System.currentTimeMillis());
        if (device != null) {
            DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId());
            //player.stop会播放资源，执行一次黑屏
            player.stop(true);
            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPING);
            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPED);
            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.IDLE);
            getConnectionDispatcher().unregister(device.getDeviceId());
            if (closeConn) {
                getCommand().closeConn(setupCmdDeviceInfo(device))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseCmdResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseCmdResponse baseCmdResponse) {

                            }
                        });
            } else {
                if (!ignoreStopCmd) {
                    getCommand().stopVideo(setupCmdDeviceInfo(device), setupStopVideoRequest(device))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {

                                }
                            });
                }
            }
        }
    }

    /**
     * Detaches a player from a live stream without telling the device: there is no StateMonitor
     * change and no stop command. It reports STOPPING then IDLE, with no STOPPED in between. The
     * connection callback is removed, so connection changes no longer restart playback.
     */
    public void unbindRenderView(UniqueId uniqueId, Device device, VelravikPlayer player) {
        player.stop(true);
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPING);
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.IDLE);
        DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(), player);
        getConnectionDispatcher().unregister(device.getDeviceId());
    }

    /**
     * needDrawBlack is passed to the player's stop. uniqueId must hold the same String used by
     * startSdPlayer so that the right monitor entry is removed. closeConn drops the whole
     * connection; otherwise only stopPlayRecord is sent for the record's channel.
     */
    public void stopSdPlayer(final UniqueId uniqueId, final SdRecord sd, final Device device, VelravikPlayer player, boolean closeConn, boolean needDrawBlack) {
        player.stop(true, needDrawBlack);
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPING);
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPED);
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.IDLE);
        DevicePlayHelper.getInstance().stopPlayDevice(Category.SDCARD_VIDEO, device.getDeviceId());
        StateMonitor.getInstance().unwatch(StateMonitor.Type.SD_RECORD, (String)uniqueId.getUniqueId(), 1);
        // Stops the tracking that began when playRecord answered, matched by device id and record
        // channel.
        SdRepairHelper.getInstance().stop(device.getDeviceId(), sd.getChannelNum());
        if (closeConn) {
            getCommand().closeConn(setupCmdDeviceInfo(device))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseCmdResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseCmdResponse baseCmdResponse) {

                        }
                    });
        } else {
            getCommand().stopPlayRecord(setupCmdDeviceInfo(device), setupStopPlayRecordRequest(uniqueId, sd))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<BaseCmdResponse>() {
                        @Override
                        public void onNext(BaseCmdResponse baseCmdResponse) {
                        }
                    });
        }
    }

    /**
     * Stops only the rendering player and the monitor entry; the CloudRecordPlayback used to start
     * is not touched here. device serves only as a null check, and nothing happens when it is
     * null. Reports STOPPED and IDLE, without STOPPING.
     */
    public void stopCloudPlayer(UniqueId uniqueId, final Device device, VelravikPlayer player, boolean needDrawBlack) {
        if (device != null) {
            player.stop(true, needDrawBlack);
            StateMonitor.getInstance().unwatch(StateMonitor.Type.CLOUD_RECORD, (String)uniqueId.getUniqueId(), 1);
            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPED);
            mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.IDLE);
        }
    }

    /**
     * release() frees the MediaPlayer, so the next startMediaPlayer needs a new instance. STOPPING
     * is reported before stop, and STOPPED before release.
     */
    public void stopMediaPlayer(UniqueId uniqueId, MediaPlayer player) {
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPING);
        player.stop();
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.STOPPED);
        player.release();
        mOnMediaStateChangedListener.OnVideoStateChanged(uniqueId, MediaState.IDLE);
    }

    /**
     * 截图
     */
    public void capture(UniqueId uniqueId, boolean videoThumb, boolean needNotify, String filePath, VelravikPlayer player) {
        // Unlike the other methods, capture checks the listener for null, so it runs without one.
        // IDLE is reported as soon as screenShot returns.
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.OnCaptureStateChanged(uniqueId, MediaState.STARTED);
        }
        player.screenShot(filePath, videoThumb, needNotify);
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.OnCaptureStateChanged(uniqueId, MediaState.IDLE);
        }
    }

    /**
     * 录像
     */
    public void startRecord(UniqueId uniqueId, String filePath, VelravikPlayer player) {
        mOnMediaStateChangedListener.OnVideoRecordStateChanged(uniqueId, MediaState.STARTING);
        // Recording is keyed by the player's device id, so stopRecord must be given a player for
        // the same device.
        DevicePlayHelper.getInstance().startRecord(player.getDeviceId(), filePath);
        mOnMediaStateChangedListener.OnVideoRecordStateChanged(uniqueId, MediaState.STARTED);
    }

    public void stopRecord(UniqueId uniqueId, VelravikPlayer player) {
        mOnMediaStateChangedListener.OnVideoRecordStateChanged(uniqueId, MediaState.STOPPING);
        DevicePlayHelper.getInstance().stopRecord(player.getDeviceId());
        mOnMediaStateChangedListener.OnVideoRecordStateChanged(uniqueId, MediaState.STOPPED);
        mOnMediaStateChangedListener.OnVideoRecordStateChanged(uniqueId, MediaState.IDLE);
    }

    public Bitmap getScreenShotBitmap(VelravikPlayer player) {
        return player.getScreenShotBitmap();
    }

    /**
     * Passes a null Parameter, so IPC requests built here use the default quality.
     */
    private StartVideoRequest setupStartVideoRequest(Device device, DataType dataType) {
       return setupStartVideoRequest(device, dataType, null);
    }

    @NonNull
    private StartVideoRequest setupStartVideoRequest(Device device, DataType dataType,Parameter parameter) {
        StartVideoRequest request = new StartVideoRequest();
        if (device.getDeviceType() == DeviceType.IPC) {
            request.setCh_no(1);
            if(parameter==null){
                if (DeviceHelper.isEapilDevice(device)) {
                    request.setVideo_quality(45);
                } else {
                    request.setVideo_quality(60);
                }
            }else{
                request.setVideo_quality(parameter.getQuality());
            }
        } else {
            if (dataType == DataType.Channel || dataType == DataType.MultiChannel) {
                request.setVideo_quality(ContextUtil.get().getContext().getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE).getInt(device.getDeviceId(), 25));
            } else {
                if (DeviceHelper.isEapilDevice(device)) {
                    request.setVideo_quality(ContextUtil.get().getContext().getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE).getInt(device.getDeviceId(), 45));
                } else {
                    request.setVideo_quality(ContextUtil.get().getContext().getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE).getInt(device.getDeviceId(), 60));
                }
                request.setCh_no(1);
            }
        }
        request.setClient_type(ClientType.PHONE_ANDROID);
        request.setVstrm(0);
        return request;
    }

    /**
     * Optional override of the IPC video quality for startDanaIPCPlayer; a Parameter whose
     * setQuality was never called sends quality 0.
     */
    public static class Parameter {
        int quality;

        public void setQuality(int quality){
            this.quality = quality;
        }

        public int getQuality() {
            return quality;
        }
    }

    @NonNull
    private StopVideoRequest setupStopVideoRequest(Device device) {
        // Only IPCs get ch_no 1; for other devices the channel is left unset.
        StopVideoRequest request = new StopVideoRequest();
        if (DeviceHelper.isIpc(device)) {
            request.setCh_no(1);
        }
        return request;
    }

    /**
     * Plays from the record's start time on its channel; nothing about where the record ends is
     * sent.
     */
    private PlayRecordRequest setupPlayRecordRequest(SdRecord info) {
        PlayRecordRequest request = new PlayRecordRequest();
        request.setCh_no(info.getChannelNum());
        request.setTime_stamp(info.getStartTime());

        return request;
    }

    private StopPlayRecordRequest setupStopPlayRecordRequest(UniqueId sdId, SdRecord sd) {
        // Only the record's channel number goes into the request.
        StopPlayRecordRequest request = new StopPlayRecordRequest();
        request.setCh_no(sd.getChannelNum());
        return request;
    }

    private SetChanRequest setupSetChanRequest(UniqueId id) {
        // The id must be a UniqueId.ChannelNumber, or the cast throws ClassCastException. Channels
        // {2,5}, for example, give chans {2,5}, chans_count 2 and ch_no 0.
        UniqueId.ChannelNumber uniqueId = (UniqueId.ChannelNumber) id;
        SetChanRequest request = new SetChanRequest();
        request.setCh_no(0);
        request.setChans((int[]) uniqueId.getUniqueId());
        request.setChans_count(((int[]) uniqueId.getUniqueId()).length);
        return request;
    }

    private SetChanADVRequest setupSetChanADVRequest(UniqueId id) {
        // The grid size comes from the row count and the first row's length, so the array must be
        // non-empty and rectangular. A 2x3 grid gives matrix_x 2, matrix_y 3 and chans_count 6,
        // with the channels flattened by ContentController.flatArray.
        int[][] channels = (int[][]) id.getUniqueId();
        SetChanADVRequest request = new SetChanADVRequest();

        int matrixX = channels.length;
        int matrixY = channels[0].length;
        request.setMatrix_x(matrixX);
        request.setMatrix_y(matrixY);
        request.setChans_count(matrixX * matrixY);
        request.setCh_no(0);

        request.setChans(ContentController.flatArray(channels, matrixX, matrixY));
        return request;
    }
}
