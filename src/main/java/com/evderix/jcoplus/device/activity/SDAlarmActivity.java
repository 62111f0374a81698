/*
 * Plays back the SD-card recording around an alarm push for one device, opened with a device id
 * and a push message. On the first resume, a push under 15 minutes old first gets an extend-data
 * command sent to the device, and the code waits for a status reply or a 10 s fallback before
 * querying. Older pushes query the SD card at once. The card state, then the day's record list,
 * choose a segment and a window of up to 60 s starting 10 s before the push, which the video
 * presenter then streams. Presenter callbacks and Timer threads only post messages to a
 * main-looper Handler, which applies every view change. Pause, seek and resume all restart the
 * stream through getSDPlayerInfo at playStartTime plus playPosition seconds.
 */
package com.evderix.jcoplus.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.player.SPlayer;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SendExtendDataRequest;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.bbplayer.utils.StringUtils;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.presenter.ICloudAndSDPresenter;
import com.evderix.jcoplus.device.presenter.IVideoPresenter;
import com.evderix.jcoplus.device.presenter.impl.CloudAndSdPresenter;
import com.evderix.jcoplus.device.presenter.impl.VideoPresenterImpl;
import com.evderix.jcoplus.device.util.AudioRouteManager;
import com.evderix.jcoplus.device.view.ICloudAndSdView;
import com.evderix.jcoplus.device.view.ILivePlayView;
import com.evderix.jcoplus.device.view.IPlayerGestureView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.FishUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SDAlarmActivity extends BaseActivity implements View.OnClickListener, ILivePlayView, IPlayerGestureView, ICloudAndSdView {

    private static final int DELAY_QUERY_RECORD_TIME = 10;
    private static final int HANDLER_SNAP_FLASH_HIDE = 26;                //闪烁截图隐藏
    private static final int HANDLER_SNAP_FLASH_SHOW = 27;                //闪烁截图显示View
    private static final int HANDLER_UPDATE_PROGRESS = 28;                //更新播放进度

    private static final int MSG_CANCEL_LOADING = 2;                     //取消loading
    private static final int MSG_HIDE_RECORD_TIME = 15;                 //隐藏录像时间
    private static final int MSG_HIDE_SNAP = 18;                         //隐藏截图
    private static final int MSG_LOADING = 1;                           //显示loading
    private static final int MSG_NO_RECORD = 4;                         //没有录像
    private static final int MSG_NO_SDCARD = 3;                         //无sd卡
    private static final int MSG_QUERY_RECORD = 5;                      //查询录像
    private static final int MSG_SHOW_CAPTURE_SNAP = 17;                //显示截图
    private static final int MSG_SHOW_RECORD_SNAP = 16;                 //显示录像缩略图
    private static final int MSG_SHOW_RECORD_TIME = 14;                 //显示录像时间
    private static final int MSG_STOP_VIDEO = 21;                       //停止视频播放
    private static final int MSG_VIDEO_PLAY_ERROR = 7;                  //视频播放错误
    private static final int MSG_VIDEO_PLAY_FINISH = 9;                 //视频播放结束
    private static final int MSG_VIDEO_PLAY_LOADING = 6;                //视频播放加载
    private static final int MSG_VIDEO_PLAY_SUCC = 8;                   //视频播放成功
    private static final int MSG_VOICE_CLOSE = 24;
    private static final int MSG_VOICE_OPEN = 23;
    /**
     * Seconds of footage shown before the push time; showRecordList subtracts it from the push
     * time, clamped to the segment start.
     */
    private static final int PRE_PLAY_TIME = 10;                        //扩展数据预录时间
    /**
     * Seconds; showRecordList caps playDuration at this, clamped again to the segment end.
     */
    private static final int RECORD_MAX_TIME = 60;                      //录像最长60s
    /**
     * Besides the one-second progress tick, this value in ms is the unit for the 10 s extend-data
     * fallback, the 15-minute freshness window in loadData and the 2 s snapshot display.
     */
    private static final int REFRESH_INTERVAL = 1000;                   //刷新时间间隔
    /**
     * The seek bar always runs 0..1000 whatever the clip length; setPlayProgress and
     * onProgressChanged convert between this scale and seconds.
     */
    private static final int SEEK_BAR_MAX_LENGTH = 1000;                //滑动条读的最大长度

    /**
     * Injected by ButterKnife.bind in onCreate, so it is set before initViews uses it.
     */
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    private CaptureBroadcastReceiver captureBroadcastReceiver;      //截图接收
    private ICloudAndSDPresenter cloudAndSDPresenter;
    private OnExtendDataCallback extendDataCallback;
    private boolean hasContinuePlayVoice;                           //是否有持续性播放声音，这里控制锁屏后继续播放
    private boolean hasResume;                                      //页面是否resume
    private boolean isVoiceStartClick;                              //是否语音点击触发
    private ImageView ivAlarmPlay;                                  //报警播放控制
    private ImageView ivCapture;                                    //截图
    private ImageView ivFull;                                       //全屏
    private ImageView ivFullBack;
    private ImageView ivFullCapture;                                //全屏截图
    private ImageView ivFullRecord;                                 //全屏录像
    private ImageView ivFullVoice;                                  //全屏语音
    private ImageView ivRecord;                                     //录像
    private ImageView ivSnapPlay;                                   //截图视频播放
    private ImageView ivSnapShow;                                   //截图
    private ImageView ivVoice;                                      //语音
    private LinearLayout llAlarmBottom;
    private RelativeLayout llBottom;
    private LinearLayout llFullIcon;
    private RelativeLayout llFullTop;
    private RelativeLayout llPlayer;
    private LinearLayout llRecordTime;
    private RelativeLayout llShowSnap;
    private RelativeLayout llTop;
    private AudioRouteManager mAudioRouteManager;
    private String mCurrPicturePath;               //当前截图的路径
    private String mCurrRecordPath;                //录像回放文件路径
    private Device mDevice;
    /**
     * True while the user holds the seek bar; progress ticks then leave the thumb alone, and the
     * loading state keeps the bar enabled.
     */
    private boolean mDragging;
    private PushMsg mPushMsg;
    private SeekBar mSeekBar;
    /**
     * One-shot fallback that triggers queryRecordList if no extend-data reply with the expected
     * status arrives within 10 s.
     */
    private Timer mSendExtendDataTimer;
    private TimerTask mSendExtendDataTimerTask;
    /**
     * Repeating 1 s timer that drives setPlayProgress through the handler.
     */
    private Timer mShowProgressTimer;
    private TimerTask mShowProgressTimerTask;
    /**
     * Last state reported by showVideoState; the pause button uses it to choose between stopping
     * and replaying.
     */
    private MediaState mVideoMediaState;
    /**
     * Becomes RUNNING only after showAudioState sees STARTED for a click-initiated request, and is
     * reset to IDLE whenever playback enters the loading state.
     */
    private MediaState mVoiceState = MediaState.IDLE;

    /**
     * Milliseconds, at most RECORD_MAX_TIME * 1000.
     */
    private long playDuration;                              //播放总时长
    /**
     * Offset from playStartTime; the resume point in ms is playStartTime + playPosition * 1000.
     */
    private int playPosition;                               //播放进度 单位：s
    /**
     * Epoch ms where the clip starts; it stays 0 until showRecordList picks a segment, and
     * onResume uses that as a guard.
     */
    private long playStartTime;                             //播放开始时间
    private View snapFlashView;
    private SPlayer splayer;
    private TextView tvFullTitle;
    private TextView tvPlayerDuration;
    private TextView tvPlayerProgress;
    private TextView tvRecordTime;
    private IVideoPresenter videoPresenter;

    /**
     * 开启报警播放的入口
     */
    public static void startActivity(Context context, String deviceId, PushMsg pushMsg) {
        // The extra keys must match those read in initData; the activity closes itself if either
        // extra is missing or the device is not in DeviceCache.
        Intent intent = new Intent(context, SDAlarmActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("push_msg", pushMsg);
        context.startActivity(intent);
    }

    /**
     * Portrait and fullscreen buttons that share an action fall through to the same call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_snap_show:
                // Only a plain capture opens the picture page; when the play overlay is visible
                // the thumbnail belongs to a recording, which the case below handles.
                if (ivSnapPlay.getVisibility() == View.GONE && mCurrPicturePath != null) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                    FileUtil.toPictureInfoPage(this, mCurrPicturePath);
                }
                break;

            case R.id.iv_snap_show_play:
                if (!TextUtils.isEmpty(mCurrRecordPath) && ivSnapPlay.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                    Intent intent = new Intent(this, PlaybackActivity.class);
                    intent.putExtra("record_path", mCurrRecordPath);
                    startActivity(intent);
                }
                break;
            case R.id.iv_record:
            case R.id.iv_full_record:
                videoPresenter.clickRecord();
                break;

            case R.id.iv_capture:
            case R.id.iv_full_capture:
                videoPresenter.capture();
                break;

            case R.id.iv_voice:
            case R.id.iv_full_voice:
                clickVoice();
                break;

            case R.id.iv_full:
                setOrientationLandscape();
                break;

            case R.id.iv_full_back:
                setOrientationPortrait();
                break;

            case R.id.iv_pause:                         //暂停 播放
                // Disabled to swallow repeat taps; it is re-enabled when showVideoState reports
                // RUNNING (via MSG_VIDEO_PLAY_SUCC) or STOPPED.
                ivAlarmPlay.setEnabled(false);
                if (mVideoMediaState == MediaState.RUNNING) {
                    onStopVideo();
                } else {
                    // Resumes from the last position: playStartTime 1,000,000 ms with playPosition
                    // 12 s asks for the stream at 1,012,000 ms.
                    cloudAndSDPresenter.getSDPlayerInfo(playStartTime + playPosition * 1000, mDevice.getChannelNum());      //重新播放
                }
                break;
        }
    }

    /**
     * Toggles audio based on mVoiceState; any state other than IDLE or RUNNING does nothing.
     * isVoiceStartClick is set so that showAudioState acts on the resulting callback.
     * hasContinuePlayVoice remembers the choice so showVideoState can reopen sound after a replay.
     * mAudioRouteManager is created in queryRecordList, and the voice buttons stay disabled until
     * MSG_VIDEO_PLAY_SUCC.
     */
    void clickVoice() {
        isVoiceStartClick = true;
        if (mVoiceState == MediaState.IDLE) {
            //监听3.5mm 插入
            mAudioRouteManager.changeFollowPriority();
            mAudioRouteManager.registerHeadsetBroadcastReceiver();
            hasContinuePlayVoice = true;
            videoPresenter.startAudio();
        } else if (mVoiceState == MediaState.RUNNING) {
            mAudioRouteManager.unregisterHeadsetBroadcastReceiver();
            hasContinuePlayVoice = false;
            videoPresenter.stopAudio();
        }
    }

    /**
     * Bound to the main looper, so presenter callbacks and Timer threads can post here while every
     * view change runs on the UI thread, in the order the messages were sent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING://显示loading
                    loading();
                    break;
                case MSG_CANCEL_LOADING://移除loading
                    cancelLoading();
                    break;
                case MSG_NO_SDCARD://无sd卡
                    ToastUtil.show(R.string.your_device_have_no_sdcard);
                    finish();
                    break;
                case MSG_NO_RECORD://没有录像
                    ToastUtil.show(R.string.no_record);
                    finish();
                    break;
                case MSG_QUERY_RECORD:
                    queryRecordList();
                    break;
                case MSG_VIDEO_PLAY_LOADING://视频播放加载
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no_circle);
                    isVoiceStartClick = false;
                    mVoiceState = MediaState.IDLE;
                    ivVoice.setEnabled(false);
                    ivRecord.setEnabled(false);
                    ivCapture.setEnabled(false);
                    ivFullVoice.setEnabled(false);
                    ivFullRecord.setEnabled(false);
                    ivFullCapture.setEnabled(false);
                    ivAlarmPlay.setEnabled(false);
                    // Leaves the bar usable while the user is still dragging, so the drag that
                    // caused the stop can finish.
                    if (!mDragging) {
                        mSeekBar.setEnabled(false);
                    }
                    break;
                case MSG_VIDEO_PLAY_ERROR://视频播放错误
                    ToastUtil.show(R.string.video_load_error);
                    finishPage();
                    break;
                case MSG_VIDEO_PLAY_SUCC://视频播放成功
                    ivVoice.setEnabled(true);
                    ivRecord.setEnabled(true);
                    ivCapture.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    ivFullRecord.setEnabled(true);
                    ivFullCapture.setEnabled(true);
                    ivAlarmPlay.setEnabled(true);
                    ivAlarmPlay.setBackgroundResource(R.drawable.icon_f_back1_pause);
                    mSeekBar.setEnabled(true);
                    break;
                // Nothing extra is done here; showVideoState updates the pause icon directly.
                case MSG_VIDEO_PLAY_FINISH://视频播放结束

                    break;
                case MSG_SHOW_RECORD_TIME://显示录像时间
                    llRecordTime.setVisibility(View.VISIBLE);
                    // msg.obj is the elapsed-time string passed from showRecordState.
                    tvRecordTime.setText("" + msg.obj);
                    ivRecord.setBackgroundResource(R.drawable.icon_stop_record);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_stoprecord_circle);
                    break;
                case MSG_HIDE_RECORD_TIME://隐藏录像时间
                    tvRecordTime.setText("");
                    llRecordTime.setVisibility(View.GONE);
                    ivRecord.setBackgroundResource(R.drawable.icon_record);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_record_circle);
                    break;

                case MSG_SHOW_RECORD_SNAP://显示录制缩略图
                    String path = (String) msg.obj;
                    // The message carries the recording file; its thumbnail path is derived per
                    // user from it, and nothing is shown if that thumbnail file does not exist.
                    path = FileUtil.getRecordFileThumbPath(JcoApplication.get().getUserName(), path, ".mp4");
                    File file = new File(path);
                    if (file.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        // The play overlay marks this thumbnail as a recording; onClick checks it
                        // to choose between the picture page and the playback page.
                        ivSnapPlay.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ivSnapShow.setImageBitmap(bitmap);
                    }
                    break;
                case MSG_SHOW_CAPTURE_SNAP://处理屏幕快照
                    File snapFile = new File((String) msg.obj);
                    if (snapFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(snapFile.getAbsolutePath());
                        ivSnapShow.setImageBitmap(bitmap);
                    }
                    break;
                case MSG_HIDE_SNAP://隐藏截图
                    llShowSnap.setVisibility(View.GONE);
                    ivSnapPlay.setVisibility(View.GONE);
                    break;
                case MSG_STOP_VIDEO:
                    videoPresenter.stopVideo(false, false);
                    break;
                case MSG_VOICE_OPEN:
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_yes);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes_circle);
                    break;
                case MSG_VOICE_CLOSE:
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no_circle);
                    break;
                case HANDLER_SNAP_FLASH_HIDE://截屏完成，闪烁后隐藏view
                    if (snapFlashView != null) {
                        splayer.removeView(snapFlashView);
                    }
                    break;
                case HANDLER_SNAP_FLASH_SHOW://闪烁截屏
                    // The flash view is created once and reused; it is detached from any earlier
                    // parent first, because a view can have only one parent.
                    if (snapFlashView == null) {
                        snapFlashView = new View(SDAlarmActivity.this);
                        snapFlashView.setBackgroundColor(getResources().getColor(R.color.quality_bg));
                    }
                    if (snapFlashView.getParent() != null) {
                        ((ViewGroup) snapFlashView.getParent()).removeView(snapFlashView);
                    }
                    RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    splayer.addView(snapFlashView, relLayoutParams);
                    break;
                case HANDLER_UPDATE_PROGRESS://更新播放进度
                    setPlayProgress();
                    break;
            }
        }
    };

    /**
     * initData may call finish when the device or the push message is missing; the isFinishing
     * check returns before initViews, which dereferences mDevice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_alarm);

        ButterKnife.bind(this);
        initData();
        if (isFinishing()) {
            return;
        }
        initViews();
        startOrientationListener();
    }

    private void initViews() {
        splayer = (SPlayer) findViewById(R.id.splayer);
        llPlayer = (RelativeLayout) findViewById(R.id.ll_player);
        llTop = (RelativeLayout) findViewById(R.id.ll_top);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        ivCapture = (ImageView) findViewById(R.id.iv_capture);
        ivFull = (ImageView) findViewById(R.id.iv_full);
        // Queued rather than run now: the handler processes it after initViews returns, by which
        // point every control it disables has been looked up.
        mHandler.sendEmptyMessage(MSG_VIDEO_PLAY_LOADING);
        llRecordTime = (LinearLayout) findViewById(R.id.ll_record_time);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        llShowSnap = (RelativeLayout) findViewById(R.id.ll_show_snap);
        ivSnapShow = (ImageView) findViewById(R.id.iv_snap_show);
        ivSnapPlay = (ImageView) findViewById(R.id.iv_snap_show_play);
        llFullTop = (RelativeLayout) findViewById(R.id.rl_full_top);
        ivFullBack = (ImageView) findViewById(R.id.iv_full_back);
        tvFullTitle = (TextView) findViewById(R.id.tv_full_title);
        ivFullVoice = (ImageView) findViewById(R.id.iv_full_voice);
        ivFullRecord = (ImageView) findViewById(R.id.iv_full_record);
        ivFullCapture = (ImageView) findViewById(R.id.iv_full_capture);

        llFullIcon = (LinearLayout) findViewById(R.id.ll_full_icon);
        ivVoice.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivCapture.setOnClickListener(this);
        ivFull.setOnClickListener(this);
        ivSnapShow.setOnClickListener(this);
        ivSnapPlay.setOnClickListener(this);
        llAlarmBottom = (LinearLayout) findViewById(R.id.ll_alarm_bottom);
        tvPlayerProgress = (TextView) findViewById(R.id.tv_progress);
        tvPlayerDuration = (TextView) findViewById(R.id.tv_duration);
        mSeekBar = (SeekBar) findViewById(R.id.tv_seek_bar);
        ivAlarmPlay = (ImageView) findViewById(R.id.iv_pause);
        ivFullBack.setOnClickListener(this);
        ivFullVoice.setOnClickListener(this);
        ivFullRecord.setOnClickListener(this);
        ivFullCapture.setOnClickListener(this);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        tlTitle.setTitleText(mDevice.getAlias());
        tvFullTitle.setText(mDevice.getAlias());

        // Both presenters are built for DISK data and report back through this activity's view
        // interfaces.
        cloudAndSDPresenter = new CloudAndSdPresenter(this, VideoDataType.DISK);
        videoPresenter = new VideoPresenterImpl(this, VideoDataType.DISK, splayer);
        final DisplayMetrics displayMetrics = getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        // The portrait player is 16:9 of the screen width; 1080 px wide gives (int)(1080 * 9 / 16)
        // = 607 px high.
        layoutParams.height = (int) ((float) displayMetrics.widthPixels * 9 / 16);
        llPlayer.setLayoutParams(layoutParams);
        videoPresenter.initPlay(displayMetrics.widthPixels, (float) 16 / 9, ScreenType.One);
        llAlarmBottom.setVisibility(View.VISIBLE);
        seekBarListener();
        // Stays disabled until MSG_VIDEO_PLAY_SUCC enables it.
        mSeekBar.setEnabled(false);     //不可拖动
        // Registers both the capture broadcast receiver and the device extend-data callback; this
        // needs mDevice, which initData sets.
        addRegisterReceiver();          //注册截图接收

    }

    private void seekBarListener() {
        //seekbar事件监听
        mSeekBar.setMax(SEEK_BAR_MAX_LENGTH);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb disables the bar and requests a new stream at the chosen
                // second; MSG_VIDEO_PLAY_SUCC re-enables it once that stream runs.
                mDragging = false;
                seekBar.setEnabled(false);
                LogUtils.e("seekto:" + (playStartTime + playPosition * 1000));
                cloudAndSDPresenter.getSDPlayerInfo(playStartTime + playPosition * 1000, mDevice.getChannelNum());    //重新设置seek播放
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops playback and the progress tick as soon as a drag starts, so ticks cannot
                // overwrite the position being chosen.
                mDragging = true;
                onStopVideo();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Converts the 0..1000 scale to seconds: progress 250 with playDuration 60,000
                    // ms gives 250 * 60000 / 1000 / 1000 = 15 s. Only user moves update
                    // playPosition; setProgress from the tick arrives with fromUser false.
                    playPosition = (int) (progress * playDuration / 1000 / 1000);
                    if (tvPlayerProgress != null) {
                        tvPlayerProgress.setText(StringUtils.stringForTime(playPosition * 1000));
                    }
                }
            }
        });
        ivAlarmPlay.setOnClickListener(this);
    }

    /**
     * Restarts the one-shot fallback. Any earlier timer is cancelled first, then MSG_QUERY_RECORD
     * is posted after 10 * 1000 ms. The task posts to the handler because Timer runs it on its own
     * background thread.
     */
    private void startSendExtendDataTimer() {
        stopSendExtendDataTimer();
        mSendExtendDataTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_QUERY_RECORD);
            }
        };
        mSendExtendDataTimer = new Timer();
        mSendExtendDataTimer.schedule(mSendExtendDataTimerTask, 10 * REFRESH_INTERVAL);    //十秒钟没有回调自动查询录像列表
    }

    /**
     * The null checks let this run when nothing is scheduled; the query, callback and release
     * paths all call it.
     */
    private void stopSendExtendDataTimer() {
        if (mSendExtendDataTimerTask != null) {
            mSendExtendDataTimerTask.cancel();
            mSendExtendDataTimerTask = null;
        }
        if (mSendExtendDataTimer != null) {
            mSendExtendDataTimer.cancel();
            mSendExtendDataTimer = null;
        }
    }

    /**
     * Fires at once and then every second. Each tick adds one second in setPlayProgress, so the
     * position is counted here rather than read from the player.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        mShowProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
            }
        };
        mShowProgressTimer = new Timer();
        mShowProgressTimer.schedule(mShowProgressTimerTask, 0, REFRESH_INTERVAL);
    }

    private void stopProgressTimer() {
        if (mShowProgressTimerTask != null) {
            mShowProgressTimerTask.cancel();
            mShowProgressTimerTask = null;
        }
        if (mShowProgressTimer != null) {
            mShowProgressTimer.cancel();
            mShowProgressTimer = null;
        }
    }

    /**
     * Advances one second per tick unless the user is dragging. Once playPosition exceeds
     * playDuration / 1000, the page closes through finishPage. Thumb example: playDuration 60,000
     * ms and playPosition 15 give 15 * 1000 / 60 = 250 of 1000. The playDuration > 0 check guards
     * the division.
     */
    private void setPlayProgress() {
        if (splayer != null && !mDragging) {
            playPosition++;
            if (playPosition > playDuration / 1000) {
                finishPage();
            } else {
                if (mSeekBar != null && playDuration > 0) {
                    mSeekBar.setProgress((int) (playPosition * 1000 / (playDuration / 1000)));
                }
                //设置textview当前秒数和时长
                tvPlayerDuration.setText(StringUtils.stringForTime((int) playDuration));
                tvPlayerProgress.setText(StringUtils.stringForTime(playPosition * 1000));
            }
        }
    }

    /**
     * Looks up the device by the intent id and closes the activity when it is not cached or when
     * the push extra is absent; mPushMsg stays null only in those finishing cases.
     */
    private void initData() {
        String deviceID = getIntent().getStringExtra("deviceId");
        mDevice = DeviceCache.getInstance().getDevice(deviceID);
        if (mDevice == null) {
            finish();
        } else if (getIntent().getSerializableExtra("push_msg") != null) {
            mPushMsg = (PushMsg) getIntent().getSerializableExtra("push_msg");
        } else {
            finish();
        }
    }

    /**
     * Called once, on the first onResume. A push under 15 * 60 * 1000 = 900,000 ms old gets the
     * extend command, and the query waits for the callback or the 10 s fallback; an older push
     * queries the record list at once.
     */
    private void loadData() {
        mHandler.sendEmptyMessage(MSG_LOADING);
        long currTime = new Date().getTime();
        LogUtils.e("currTime:" + currTime);
        LogUtils.e("mPushMsg.getCreateTime():" + mPushMsg.getCreateTime());
        LogUtils.e("------:" + (currTime - mPushMsg.getCreateTime()));
        if (currTime - mPushMsg.getCreateTime() < 15 * 60 * REFRESH_INTERVAL) {
            sendExtendData();
            startSendExtendDataTimer();
        } else {
            //发送查询录像列表命令
            queryRecordList();
        }
    }

    /**
     * Reached from the fallback timer, the extend callback or loadData, and it cancels the
     * fallback first. It binds both presenters to the device, creates the audio route manager,
     * then asks for the SD state; the reply is handled in showSDState or showSDStateError.
     */
    private void queryRecordList() {
        stopSendExtendDataTimer();
        //查询重点 获取设备信息，查询录像
        cloudAndSDPresenter.setData(mDevice.getDeviceId());

        videoPresenter.setData(mDevice.getDeviceId());
        mAudioRouteManager = new AudioRouteManager(mContext);

        //先查询有无sd卡
        cloudAndSDPresenter.getSDState(mDevice.getChannelNum());
    }

    /**
     * Shows or hides every landscape overlay together; onSingleClick uses it as a toggle.
     */
    private void landscapeUIShow(int visibility) {
        llAlarmBottom.setVisibility(visibility);
        llFullTop.setVisibility(visibility);
        llFullIcon.setVisibility(visibility);
    }

    /**
     * 暂停播放视频
     */
    public void onStopVideo() {
        // The tick stops first so playPosition stays at the paused second, which onResume, the
        // pause button and the seek bar use to resume.
        stopProgressTimer();
        stopMediaVideo();
    }

    /**
     * A visible record timer means a recording is running, so clickRecord, the same call the
     * record buttons make, is issued before the stream stops. The loading message resets voice
     * state and disables controls, then MSG_STOP_VIDEO stops the stream on the UI thread, in that
     * order.
     */
    private void stopMediaVideo() {
        if (llRecordTime.getVisibility() == View.VISIBLE) {
            videoPresenter.clickRecord();
        }
        videoPresenter.stopAudio();
        mHandler.sendEmptyMessage(MSG_VIDEO_PLAY_LOADING);
        mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
    }

    //注册截图接收
    private void addRegisterReceiver() {
        // The null checks keep repeated calls from registering twice.
        if (captureBroadcastReceiver == null) {
            captureBroadcastReceiver = new CaptureBroadcastReceiver();
            LocalBroadcastManager.getInstance(JcoApplication.get()).registerReceiver(captureBroadcastReceiver,
                    new IntentFilter("Action_Screent_Shot"));
        }
        if (extendDataCallback == null) {
            extendDataCallback = new OnExtendDataCallback() {
                @Override
                public void onRecieve(String deviceId, MsgType msgType, byte[] data) {
                    // 返回格式：[Success]status=x;...
                    String str = new String(data);
                    LogUtils.e("收到扩展数据", "onRecieve : deviceId : " + deviceId + "\n MsgType ; " + msgType + "\n data: " + data + " size : " + data.length + ";" + str);
                    // Parses the status after the prefix: "[Success]status=3;x" becomes
                    // "status=3;x", then "status=3", then 3. Only status 3 ends the wait early and
                    // queries records; other replies leave the fallback timer running.
                    if (str != null && str.indexOf("[Success]") >= 0 && str.indexOf("status") >= 0) {
                        int status = Integer.parseInt(str.substring("[Success]".length()).split(";")[0].split("=")[1]);
                        if (status == 3) {
                            stopSendExtendDataTimer();
                            queryRecordList();
                        }
                    }
                }
            };
            // Registered under this device id; unRegisterReceiver removes it with the same id and
            // instance.
            Velravik.get().getDeviceSdk().cbDispatcher().extendDispatcher().register(mDevice.getDeviceId(), extendDataCallback);
        }
    }

    /**
     * Undoes both registrations made in addRegisterReceiver.
     */
    private void unRegisterReceiver() {
        if (captureBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(JcoApplication.get()).unregisterReceiver(captureBroadcastReceiver);
            captureBroadcastReceiver = null;
        }
        if (extendDataCallback != null) {
            Velravik.get().getDeviceSdk().cbDispatcher().extendDispatcher().unregister(mDevice.getDeviceId(), extendDataCallback);
        }
    }

    /**
     * Sends a text command on the device's channel that carries the push creation time in seconds;
     * getCreateTime() is in ms, hence the / 1000. The reply is only logged; what follows depends
     * on extendDataCallback or the fallback timer.
     */
    private void sendExtendData() {
        SendExtendDataRequest request = new SendExtendDataRequest();
        request.setCh_no(mDevice.getChannelNum());
        String s = "jcocmd=recordstop -act set -stoptime " + mPushMsg.getCreateTime() / 1000;
        request.setData(s.getBytes());
        Velravik.get().getDeviceSdk().command().sendExtendData(mDevice.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        LogUtils.e("发送数据成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e("发送数据失败", "throwable : " + throwable.toString());
                    }
                });
    }

    /**
     * Receives the capture file path broadcast locally under the action registered in
     * addRegisterReceiver.
     */
    private class CaptureBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showSnapView(intent.getStringExtra("Extra_File_Path"));
        }
    }

    /**
     * Schedules everything on the handler: the thumbnail shows at once, an overlay flashes on the
     * player for 300 ms, and the thumbnail hides after 2 * 1000 ms. Empty paths are ignored, so
     * mCurrPicturePath keeps its earlier value.
     */
    private void showSnapView(String pathString) {
        if (!TextUtils.isEmpty(pathString)) {
            Message message = new Message();
            message.what = MSG_SHOW_CAPTURE_SNAP;
            message.obj = pathString;
            mCurrPicturePath = pathString;
            mHandler.sendMessage(message);

            mHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_SHOW);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_HIDE);
                }
            }, 300);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                }
            }, REFRESH_INTERVAL * 2);

        }
    }

    /**
     * Same timing as showSnapView, but for a finished recording: the path goes to mCurrRecordPath,
     * and MSG_SHOW_RECORD_SNAP derives the thumbnail from it.
     */
    private void showRecordSnapView(String pathString) {
        if (!TextUtils.isEmpty(pathString)) {
            Message message = new Message();
            message.what = MSG_SHOW_RECORD_SNAP;
            message.obj = pathString;
            mHandler.sendMessage(message);
            mCurrRecordPath = pathString;

            mHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_SHOW);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_HIDE);
                }
            }, 300);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                }
            }, REFRESH_INTERVAL * 2);

        }
    }


    /**
     * Landscape goes fullscreen, sizes the player to the whole screen and passes the screen's
     * width/height ratio. Portrait restores the 16:9 height (1080 px gives 607 px). The alarm
     * bottom bar is forced visible because single taps in landscape may have hidden it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point sizePoint = new Point();
        wm.getDefaultDisplay().getSize(sizePoint);
        if (llAlarmBottom.getVisibility() == View.GONE) {
            llAlarmBottom.setVisibility(View.VISIBLE);
        }
        DisplayMetrics displayMetrics = getDisplayMetrics();
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            llPlayer.setLayoutParams(layoutParams);
            final float factor = (float) displayMetrics.widthPixels / displayMetrics.heightPixels;
            videoPresenter.resize(width, factor);
            setPortraitLayout(View.GONE);
            setLandscapeLayout(View.VISIBLE);
        } else {
            //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) ((float) width * 9 / 16);
            llPlayer.setLayoutParams(layoutParams);
            videoPresenter.resize(width, (float) 16 / 9);
            setPortraitLayout(View.VISIBLE);
            setLandscapeLayout(View.GONE);
        }
    }

    private void setPortraitLayout(int visible) {
        tlTitle.setVisibility(visible);
        llTop.setVisibility(visible);
        llBottom.setVisibility(visible);
    }

    /**
     * Showing reveals only the top bar, and the icon row appears on a single tap; hiding clears
     * both, so no icon row is left over in portrait.
     */
    private void setLandscapeLayout(int visibility) {
        llFullTop.setVisibility(visibility);
        if (visibility == View.GONE) {
            llFullIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The first resume starts the load; later resumes restart the stream at the paused second,
     * since onStop stopped it. playStartTime > 0 means a segment has been chosen; before that,
     * nothing is replayed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResume) {
            hasResume = true;
            getNetState();
            loadData();
        } else if (cloudAndSDPresenter != null && playStartTime > 0) {
            cloudAndSDPresenter.getSDPlayerInfo(playStartTime + playPosition * 1000, mDevice.getChannelNum());      //重新播放
        }
    }

    /**
     * Shows the network tip only for state G_2_3_4; it runs on the first resume and on each
     * network change.
     */
    private void getNetState() {
        NetworkStatus state = NetworkUtil.getNetState(mContext);
        if (state == NetworkStatus.G_2_3_4) {
            ToastUtil.show(R.string.network_tip);
        }
    }

    @Override
    protected void networkChangeTip() {
        getNetState();  //查看网络状态变化
    }

    /**
     * Stops the stream and the tick whenever the page leaves the screen; onResume restarts them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onStopVideo();
    }


    @Override
    public void onDestroy() {
        releaseInfo();
        super.onDestroy();
    }

    /**
     * Reached from finishPage and again from onDestroy. Any exception is discarded, which also
     * skips the remaining steps of that call.
     */
    private void releaseInfo() {
        try {
            unRegisterReceiver();
            stopProgressTimer();
            stopSendExtendDataTimer();
            stopMediaVideo();
            if (videoPresenter != null) {
                videoPresenter.release();
            }
            if (mAudioRouteManager != null) {
                mAudioRouteManager.unregisterHeadsetBroadcastReceiver();
            }
        } catch (Exception e) {
        }

    }

    /**
     * In landscape, Back only returns to portrait; otherwise the default handling runs and
     * playback is released.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationPortrait();
        } else {
            super.onBackPressed();
            finishPage();
        }
    }

    /**
     * Used for explicit exits (title back button, load errors, clip end); it releases playback
     * before removing the activity through ActivityStackUtil.
     */
    private void finishPage() {
        releaseInfo();      //释放播放
        ActivityStackUtil.remove(this);
    }

    /**
     * A card is present when getSdc_size() > 0. The record list is then requested for the calendar
     * day of the push, with Calendar.MONTH + 1 because Calendar months start at 0 (a March push
     * sends 3). Without a card, loading is cancelled and the page closes.
     */
    @Override
    public void showSDState(GetBaseInfoResponse response) {
        if (response.getSdc_size() > 0) {
            //有sd卡，查询录像列表
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mPushMsg.getCreateTime());
            cloudAndSDPresenter.getSDRecordList(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), mDevice.getChannelNum());
        } else {
            mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
            mHandler.sendEmptyMessage(MSG_NO_SDCARD);
        }
    }

    /**
     * A failed SD-state query shows the error and closes the page directly.
     */
    @Override
    public void showSDStateError(Throwable throwable) {
        mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
        showError(throwable);
        finish();
    }


    @Override
    public void showCloudInfo(DeviceCloudInfo deviceCloudInfo) {

    }

    /**
     * Picks the first segment whose [start, start + length] range contains the push time, with
     * both bounds inclusive. Playback starts PRE_PLAY_TIME s before the push, clamped to the
     * segment start, and lasts up to RECORD_MAX_TIME s, clamped to the segment end. Push T,
     * segment from T-30 s lasting 120 s: start T-10 s, 60,000 ms. Segment from T-4 s lasting 20 s:
     * start T-4 s, duration T+16 s minus T-4 s = 20,000 ms. No match, or an empty list, closes the
     * page.
     */
    @Override
    public void showRecordList(ArrayList<CloudRecordInfo> infos) {
        mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
        if (!DataUtil.isEmpty(infos)) {
            CloudRecordInfo currRecordInfo = null;
            for (CloudRecordInfo info : infos) {
                if (mPushMsg.getCreateTime() >= info.getStartTime() && mPushMsg.getCreateTime() <= info.getStartTime() + info.getTimeLen()) {
                    currRecordInfo = info;
                    break;
                }
            }
            if (currRecordInfo != null) {
                if (mPushMsg.getCreateTime() - PRE_PLAY_TIME * 1000 >= currRecordInfo.getStartTime()) {
                    playStartTime = mPushMsg.getCreateTime() - PRE_PLAY_TIME * 1000;
                } else {
                    playStartTime = currRecordInfo.getStartTime();
                }
                if (playStartTime + RECORD_MAX_TIME * 1000 <= currRecordInfo.getStartTime() + currRecordInfo.getTimeLen()) {
                    playDuration = RECORD_MAX_TIME * 1000;
                } else {
                    playDuration = currRecordInfo.getStartTime() + currRecordInfo.getTimeLen() - playStartTime;
                }
                tvPlayerDuration.setText(StringUtils.stringForTime((int) playDuration));
                tvPlayerProgress.setText(StringUtils.stringForTime(0));

                LogUtils.e("播放，playStartTime：" + playStartTime);
                LogUtils.e("播放，playDuration：" + playDuration);
                LogUtils.e("播放，mPushMsg.getCreateTime()：" + mPushMsg.getCreateTime());
                LogUtils.e("播放，currRecordInfo.getStartTime()：" + currRecordInfo.getStartTime());
                LogUtils.e("播放，info.getTimeLen()：" + currRecordInfo.getTimeLen());
                cloudAndSDPresenter.getSDPlayerInfo(playStartTime, mDevice.getChannelNum());
            } else {
                mHandler.sendEmptyMessage(MSG_NO_RECORD);
            }
        } else {
            mHandler.sendEmptyMessage(MSG_NO_RECORD);
        }
    }

    @Override
    public void selectDateTime(long time) {

    }

    @Override
    public void handleCloudStartVideo(CloudRecordDevice info, int state) {

    }

    /**
     * 设置鱼眼相机安装
     */
    private void showFishEyeInstallOrientation() {
        // Only fisheye devices are configured; scene 0 maps to DOME_VERTICAL, 1 to
        // DOME_HORIZONTAL, and any other value sets no install orientation here.
        if (DeviceHelper.isFishDevice(mDevice)) {
            videoPresenter.setCameraType(FishUtil.getCameraType(mDevice));
            switch (FishUtil.getFishDisplayScene(mDevice.getDeviceId())) {
                case 0:
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                    break;
                case 1:
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                    break;
            }
        }
    }

    /**
     * Hands the stream info to the video presenter, prepares and starts it, then applies the
     * fisheye settings; showVideoState reports the outcome.
     */
    @Override
    public void handleSDStartVideo(SdRecordDevice info) {
        videoPresenter.setSDRecordData(info);
        videoPresenter.prepare();
        videoPresenter.startVideo();
        showFishEyeInstallOrientation();
    }

    @Override
    public void showCloudInfoList(List<DeviceCloudInfo> arrayList) {

    }

    @Override
    public void showCloudStateError(Throwable e) {
        showError(e);
    }

    /**
     * START_FAIL falls through into TIME_OUT, so both close the page with a toast, and START_FAIL
     * also drops the remembered sound choice. RUNNING starts the 1 s tick, enables the controls
     * and reopens sound if it was on; the loading message had reset mVoiceState to IDLE, so
     * clickVoice takes its start branch. STOPPED re-enables the pause button with the play icon.
     */
    @Override
    public void showVideoState(String tag, MediaState state) {
        LogUtils.e(":showVideoState:" + state);
        mVideoMediaState = state;
        switch (state) {
            case START_FAIL:
                hasContinuePlayVoice = false;
            case TIME_OUT:
                mHandler.sendEmptyMessage(MSG_VIDEO_PLAY_ERROR);
                break;
            case RUNNING:
                startProgressTimer();
                mHandler.sendEmptyMessage(MSG_VIDEO_PLAY_SUCC);
                if (hasContinuePlayVoice) {
                    LogUtils.e("主动打开声音");
                    clickVoice();
                }
                break;
            case STOPPED:
                ivAlarmPlay.setEnabled(true);
                ivAlarmPlay.setBackgroundResource(R.drawable.icon_f_back1_play);
                mHandler.sendEmptyMessage(MSG_VIDEO_PLAY_FINISH);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores audio states unless a clickVoice request is pending (isVoiceStartClick). Failures
     * also clear hasContinuePlayVoice, so the next replay does not retry sound, and they reset the
     * icons to off.
     */
    @Override
    public void showAudioState(MediaState state) {
        LogUtils.e("mVoiceState:" + state);
        if (isVoiceStartClick) {
            switch (state) {
                case STARTED:
                    mVoiceState = MediaState.RUNNING;
                    mHandler.sendEmptyMessage(MSG_VOICE_OPEN);
                    break;
                case IDLE:
                    mVoiceState = MediaState.IDLE;
                    mHandler.sendEmptyMessage(MSG_VOICE_CLOSE);
                    isVoiceStartClick = false;
                    break;
                case START_FAIL:
                case STOP_FAIL:
                case TIME_OUT:
                    mVoiceState = MediaState.IDLE;
                    mHandler.sendEmptyMessage(MSG_VOICE_CLOSE);
                    ToastUtil.show(R.string.audio_start_failure);
                    isVoiceStartClick = false;
                    hasContinuePlayVoice = false;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showTalkState(MediaState state) {

    }

    /**
     * A file name must be present for any UI change. RUNNING updates the elapsed-time label on
     * each report; IDLE with a name means the recording finished, so the timer hides and its
     * thumbnail is shown; the failure states only show a toast.
     */
    @Override
    public void showRecordState(MediaState state, String time, String fileName) {
        LogUtils.e("showRecordState:" + state + ";" + time + ";" + fileName);
        switch (state) {
            case START_FAIL:
            case STOP_FAIL:
            case TIME_OUT:
                if (!TextUtils.isEmpty(fileName)) {
                    //更新录像状态
                    ToastUtil.show(R.string.record_start_failure);
                }
                break;
            case RUNNING:
                if (!TextUtils.isEmpty(fileName)) {
                    Message message = new Message();
                    message.what = MSG_SHOW_RECORD_TIME;
                    message.obj = time;
                    mHandler.sendMessage(message);
                }
                break;
            case IDLE:
                if (!TextUtils.isEmpty(fileName)) {
                    mHandler.sendEmptyMessage(MSG_HIDE_RECORD_TIME);
                    showRecordSnapView(fileName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState state, String fileName) {

    }

    @Override
    public void onDoubleClick() {
        LogUtils.d("onDoubleClick");
    }

    /**
     * Taps in landscape toggle the fullscreen overlays together, using the top bar's visibility as
     * the current state; taps in portrait do nothing.
     */
    @Override
    public void onSingleClick(String path) {
        if (!ScreenUtil.isScreenPortrait(this)) {
            if (llFullTop.getVisibility() == View.GONE) {
                landscapeUIShow(View.VISIBLE);
            } else {
                landscapeUIShow(View.GONE);
            }
        }
    }
}
