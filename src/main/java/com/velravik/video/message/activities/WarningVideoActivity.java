/*
 * Plays back a device's recorded cloud video, either a stored file found by a start time or a
 * stream named by a push message, and lets the user seek, pause, mute, capture stills and record
 * clips while it plays. onCreate loads the device, builds the views and creates the player and an
 * 8000 Hz mono AudioTrack. onResume then checks the device's cloud state and, when playback is
 * allowed, calls playCloudMedia. In file mode that asks the platform for device servers, then asks
 * twice for play info: first to learn the real start time, then for the info that startPlayRecord
 * hands to CloudRecordPlayback. The fields mStateVideo and mStateAudio gate start, stop, pause and
 * resume across the UI thread, AsyncTasks, timers and a plain thread, and most view changes from
 * background work are routed through mHandler messages.
 */
package com.velravik.video.message.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.cloud.utils.LogUtil;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.DensityConverter;
import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.view.LoadingView;
import com.velravik.localfile.PicDetailActivity;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment.MediaType;
import com.velravik.localfile.scan.VelravikMediaScan;
import com.velravik.localfile.scan.MediaScanIfr;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.activities.FileRecordVideoActivity;
import com.velravik.video.cloud.Cloud;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.device.activities.DeviceDetailActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.util.VolumeControl;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.widget.JumpingBeans;
import com.sybenix.video.cloud.CloudUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that is its own player-state listener, platform result handler, seek bar listener and
 * click listener, and receives Cloud events from EventBus on the main thread through
 * onEventMainThread.
 */
public class WarningVideoActivity extends Activity  implements
        VelravikPlayer.OnPlayerStateChangeListener,PlatformResultHandler,SeekBar.OnSeekBarChangeListener,View.OnClickListener,  DeviceResultHandler {
    
    /**
     * Request ids let onSuccess and the two failure callbacks tell which step of the play-info
     * chain a result belongs to; all of them arrive with the getCloudRecordPlayInfo command except
     * this one, which has its own anonymous handler.
     */
    private static final int REQUEST_ID_GET_DEVICE_SERVICES                       = 7;
    /**
     * First play-info query, sent with the start time from the intent; on success only the first
     * entry's start time is kept, and it is queried again under the first-play id.
     */
    private static final int REQUEST_ID_CLOUD_RECORD_PLAY_INFO_CHECK_START_TIME   = 8;
    /**
     * Query sent after the user drags the seek bar; its failure only shows a toast, while failure
     * of the other two ids opens the dialog that ends the activity.
     */
    private static final int REQUEST_ID_CLOUD_RECORD_PLAY_INFO_SEEK               = 9;
    /**
     * Query whose first result becomes mCloudPlayInfo, sets mEndTime and the time labels, and
     * starts playback.
     */
    private static final int REQUEST_ID_CLOUD_RECORD_PLAY_INFO_FIRST_PLAY         = 10;

    /**
     * Intent extra keys written by the two static launchers and read back in resumeData and
     * playCloudMedia; the storage type picks the file or stream branch and defaults to
     * FILE_STORAGE when absent.
     */
    private static final String EXTRA_DEVICE_ID                            = "device_id";
    private static final String EXTRA_PLAY_TIME                  = "play_time";
    private static final String EXTRA_PUSH_MSG                   = "push_msg";
    private static final String EXTAR_CLOUD_STORAGE_TYPE = "cloud_storage_type";

    // 播放状态
    public static final int STATE_IDLE = 0;
    /**
     * Values held by mStateVideo and mStateAudio; STATE_IDLE is 0, the default for an int field,
     * and is set explicitly in initDates. STATE_SHOW is only set once frames are playing
     * (onVideoPlaying or a resume), and STATE_PAUSED comes from onPause or pausePlayRecord.
     */
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_SHOW = 3;
    public static final int STATE_STOPING = 4;
    public static final int STATE_PAUSED = 5;

    /**
     * Message codes handled in mHandler's switch; together with UPDATE_TIME, MSG_SET_TEXT and the
     * codes declared near the end of the class they must stay distinct, since duplicate constant
     * case labels will not compile.
     */
    public static final int HANDLER_SHOW_PROGRESS_CONNECTING = 1;// 正在连接提示
    public static final int HANDLER_SHOW_PROGRESS_LOADING = 2;// 正在加载视频提示
    public static final int HANDLER_SHOW_PROGRESS_CLOSEING = 3;// 正在关闭监控提示
    public static final int HANDLER_HIDE_PROGRESS = 4;
    public static final int HANDLER_RECORD_PAUSED = 5;
    public static final int HANDLER_RECORD_REPLAY = 6;

    private static final int UPDATE_TIME = 8;
    private static final int MSG_SET_TEXT = 9;

    /**
     * Looked up by id from the application's device list; when it is null, onCreate finishes
     * before any view is built, so later code relies on it being non-null.
     */
    private Device mDevice;
    private PushMsg mMsg;

    /**
     * Used here only to format the record-duration counter shown in both record time labels.
     */
    private DeviceService mDs;
    private VelravikPlayer mPlayer;
    /**
     * Streaming PCM track at 8000 Hz, mono, 16 bit, fed by ReceiveCallback; it is released and
     * nulled in onDestroy.
     */
    private AudioTrack mAudioTrack;
    private VelravikGlSurfaceView mGlSurfaceView;
    private SurfaceView mSurfaceView;
    /**
     * A fresh CloudRecordPlayback is assigned in both isCloudAllowed and playCloudMedia, so each
     * start works on a new instance.
     */
    private CloudRecordPlayback mCloudPlay;
    private SurfaceHolder mSurfaceHolder;
    private Connection mConnection;

    /**
     * Set only by a successful first-play query; its start time and length turn the seek bar
     * percentage into a timestamp and back.
     */
    private CloudRecordPlayInfo mCloudPlayInfo;
    private int mCloudType;

    private FrameLayout mSurfaceFrame;
    private LoadingView mPb;
    private TextView mLoadingTextView;
    private TextView mRecordTimeTv;
    private LinearLayout mRecordTimeLayout;

    private TextView mLandscapeTitle;
    private RelativeLayout mTopControlLayout;
    private TextView mLandscapeRecordTimeTv;
    private LinearLayout mLandscapeRecordTimeLayout;
    private TextView mCurTimeTv;
    private TextView mEndTimeTv;

    private SeekBar mPlayTimeSeekbar;
    private ImageButton mBackBtn;
    private ImageView mCenterControlBtn;
    private ImageView mSilenceIv;
    private ImageView mSilenceLandscaprIv;
    private ImageView mScreenShotIv;
    private View mScreenVideoV;
    private View mScreenV;
    private TextView mCloudServiceNotifyTV;
    private View mCloudServiceNotifyLayout;
    private Button mBtnSeeClould;
    /**
     * Current play position as a millisecond timestamp: set from intent and query results,
     * advanced by 1000 per timer tick and clamped to mEndTime.
     */
    private long mCurTime;
    /**
     * Start time plus length of the first-play info, so the timer and seek code never move
     * mCurTime past the recording's end.
     */
    private long mEndTime;
    private int mStateAudio;
    private int mStateVideo;
    private String deviceId;
    /**
     * Result of the last isCloudAllowed check in onResume; onEventMainThread compares against it
     * so a cloud update starts playback only when the earlier check had refused.
     */
    private boolean mIsAllow;
    private View mButtomBlank;
    private RelativeLayout mButtomController;
    private TitleBar mTitleBar;
    private View mTabs;
    private View mTagBar;
    private View disableTabs;
    private View mLandscapeTab;
    private View disableLandscapeTab;
    private View mTopBlank;
    private View mBottomControlLayout;
    private CheckBox mLandscapeHistory;
    /**
     * Number of thumbnails still waiting to be hidden; each showThumbnail adds one and queues a
     * CONCEAL_SCREEN_SHOT, and only the message that brings it to 0 hides the preview.
     */
    private int screenShotCount;
    /**
     * Static, so its value belongs to the class rather than to one activity instance; onCreate
     * copies the intent's orientation into it and the back and scale buttons overwrite it.
     */
    private static int mActivityInfo = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Decides whether a screenshot broadcast shows a picture thumbnail or the recording's
     * thumbnail, and whether tapping the preview opens the picture viewer or the recorded video.
     */
    private MediaType mCurrenThumbnailType;
    /**
     * Path of the mp4 most recently passed to the player's startRecord; tapping a video thumbnail
     * opens it when it is non-empty.
     */
    String mRecordFilePath;
    String mRecordFileThumbPath;

    /**
     * Launches file-storage playback starting at playTime; a playTime of -1 makes playCloudMedia
     * finish the activity at once.
     */
    public static void startActivityForFileStorage(Context fromContext, String deviceId, long playTime,int mActivityInfo) {
        Intent intent = new Intent(fromContext, WarningVideoActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_PLAY_TIME, playTime);
        intent.putExtra(EXTAR_CLOUD_STORAGE_TYPE, CloudRecordStorageType.FILE_STORAGE.getType());
        intent.putExtra("SCREEN_ORIENTATION", mActivityInfo);
        fromContext.startActivity(intent);
    }

    /**
     * Launches stream-storage playback of the recording referenced by the push message, which is
     * passed as a Serializable extra.
     */
    public static void startActivityForStreamStorage(Context fromContext, String deviceId, PushMsg msg,
                                                     int mActivityInfo) {
        Intent intent = new Intent(fromContext, WarningVideoActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_PUSH_MSG, msg);
        intent.putExtra(EXTAR_CLOUD_STORAGE_TYPE, CloudRecordStorageType.STREAM_STORAGE.getType());
        intent.putExtra("SCREEN_ORIENTATION", mActivityInfo);
        fromContext.startActivity(intent);
    }

    /**
     * Timer and task for the recording-duration counter, kept apart from mTimer, which moves the
     * play position.
     */
    private Timer mRecordTimer;
    private TimerTask mTask;
    ScreenShotReceiver mScreenShotReceiver;

    /**
     * UI线程消息处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that built the activity, the main thread, so background
        // timers, tasks and the broadcast receiver post here before touching views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Paused playback shows the centre play button; HANDLER_RECORD_REPLAY hides it
                // again.
                case HANDLER_RECORD_PAUSED:
                    mCenterControlBtn.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_RECORD_REPLAY:
                    Log.d("message", "HANDLER_RECORD_REPLAY");
                    mCenterControlBtn.setVisibility(View.GONE);
                    break;
                // Loading is over, so the seek bar is re-enabled; the connecting and loading cases
                // below disable it while the overlay is up.
                case HANDLER_HIDE_PROGRESS:
                    Log.d("message", "HANDLER_HIDE_PROGRESS");
                    switchLoadingLayout(View.GONE);
                    mPlayTimeSeekbar.setEnabled(true);
                    break;
                case HANDLER_SHOW_PROGRESS_CONNECTING:
                case HANDLER_SHOW_PROGRESS_LOADING:
                    mPlayTimeSeekbar.setEnabled(false);
                    switchLoadingLayout(View.VISIBLE);
                    JumpingBeans.with(mLoadingTextView).appendJumpingDots().build();

                    break;
                case UPDATE_TIME:
                    break;
                // arg2 equal to TYPE_TIMER marks a record-timer tick whose arg1 is elapsed
                // seconds, e.g. arg1 of 5 is formatted by mDs into both labels; any other arg2
                // treats arg1 as a string resource and obj as the TextView to fill.
                case MSG_SET_TEXT:
                    if (msg.arg2 == TYPE_TIMER) {
                        mRecordTimeTv.setText(mDs.formatTimerTime(msg.arg1));
                        mLandscapeRecordTimeTv.setText(mDs.formatTimerTime(msg.arg1));
                    } else {
                        /* 显示加载状态 */
                        ((TextView) msg.obj).setText(msg.arg1);
                        JumpingBeans.with((TextView) msg.obj).appendJumpingDots().build();
                    }

                    break;
                // obj holds the picture path from the screenshot broadcast.
                case SHOW_SCREEN_SHOT:

                    String filePathAndName = (String) msg.obj;
                    showThumbnail(filePathAndName, MediaType.MEDIA_TYPE_PIC);
                    break;
                // Example: two captures one second apart raise the count to 2; the first conceal
                // message five seconds later drops it to 1 and the preview stays, and the second
                // drops it to 0 and fades it out over 1000 ms.
                case CONCEAL_SCREEN_SHOT:
                    screenShotCount--;
                    if (screenShotCount == 0) {
                        Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(1000);
                        mScreenV.setAnimation(animation);
                        animation.startNow();
                        mScreenV.setVisibility(View.GONE);
                    }
                    break;
                // Shows the thumbnail taken when recording stopped, marked as a video.
                case STOP_RECORD:
                    showThumbnail(mRecordFileThumbPath, MediaType.MEDIA_TYPE_VEDIO);
                    break;
                // stopPlayRecord can run off the main thread, so it asks for stopRecordVideo,
                // which changes checkboxes and views, through this message.
                case MSG_STOP_RECORD:
                    stopRecordVideo();
                    break;
                case MSG_HIDE_LOADING:
                    Log.d("message", "MSG_HIDE_LOADING");
                    switchLoadingLayout(View.GONE);
                    break;
            }
        }
    };

    /**
     * Marker put in arg2 by the record timer task so MSG_SET_TEXT knows arg1 is a second count and
     * not a string resource.
     */
    private final int TYPE_TIMER = 7;
    /**
     * 横竖屏聚焦
     */
    private boolean taggle = true;
    /**
     * Only in landscape does a tap on the video toggle the overlaid controls; taggle true means
     * they are showing, so the first tap hides them.
     */
    private View.OnClickListener onScreenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (WarningVideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (taggle) {
                    setpLandscapeLayout(View.GONE);
                } else {
                    setpLandscapeLayout(View.VISIBLE);
                }
                taggle = !taggle ? true : false;
            }
        }
    };

    /**
     * 云服务状态更新事件
     * */
    public void onEventMainThread(Cloud cloud) {
        // isCloudAllowed has side effects: it disables the tabs and seek bar, sets the session,
        // replaces mCloudPlay and updates the cloud notice. Playback starts only when the state
        // moved from refused to allowed, which keeps a second start away from one already running;
        // the loading overlay is hidden in every case.
        if (!mIsAllow && isCloudAllowed()) {
            playCloudMedia();
        }
        Log.d("message", "onEventMainThread");
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Device lookup must come first: initViews reads the device's alias, so an unknown id
        // finishes and returns before any view is built.
        super.onCreate(savedInstanceState);

        resumeData();
        if (mDevice == null) {
            finish();
            return;
        }
        mActivityInfo = getIntent().getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 创建fullscreen Controllor
        initViews();
        // 初始化播放核心
        initDates();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // onPause marks playback paused, so coming back stops it fully and initCloudPlay starts it
        // again from the beginning; the broadcast receiver registered here is removed again in
        // onPause.
        super.onResume();
        ServiceUtils.updateCloud(this);
        VolumeControl.setVolume(this, 50);
        if (mStateVideo == STATE_PAUSED) {
            stopPlayRecord();
        }
        // 初始化云盘服务
        initCloudPlay();
        registerScreenShotReceiver();
    }

    /**
     * 初始化云播放
     * **/
    private void initCloudPlay() {
        // When not allowed, nothing plays until a Cloud event arrives whose check passes, or until
        // the near-expiry notice below starts playback itself.
        mIsAllow = isCloudAllowed();
        if (mIsAllow) {
            playCloudMedia();
        }
    }

    /**
     * 检查条件
     * @return 能否继续播放云视频
     * */
    public boolean isCloudAllowed() {
        // Returns true only when the cloud state is OPENED, cloud info exists, its use type is
        // USED and more than seven days remain before expiry. NOT_OPEN and NOT_SUPPERT show the
        // notice and return false; a null state info returns false with nothing shown.
        boolean rst = false;
        setListener(null, null);
        VelravikCloud.getVelravikCloud().setSession(Session.getSession());
        mCloudPlay = new CloudRecordPlayback();

        if (mDevice.getCloudStateInfo() != null) {
            if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_OPEN) {
                if (mDevice.getCloudInfo() == null) {
                    mCloudServiceNotifyTV.setText(R.string.cloud_service_not_open_and_hava_a_look);
                } else if (mDevice.getCloudInfo() != null && mDevice.getCloudInfo().getUseType() == UseType.USED) {
                    mCloudServiceNotifyTV.setText(R.string.cloud_service_expired_and_hava_a_look);
                } else {
                    mCloudServiceNotifyTV.setText(R.string.cloud_service_not_open_and_hava_a_look);
                }
                mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
            } else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_SUPPERT) {
                mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
                mBtnSeeClould.setVisibility(View.GONE);
                // The device cannot use cloud storage, so the button that leads to the cloud
                // service screen is hidden and only the message stays.
                mCloudServiceNotifyTV.setText(getString(R.string.the_device_not_support_cloud_service));
            } else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.OPENED
                    && mDevice.getCloudInfo() != null && mDevice.getCloudInfo().getUseType() == UseType.USED) {

                // Seven days is 604,800,000 ms, which still fits in an int. Example: expiry three
                // days away leaves 259,200,000 ms, below the limit, so the notice shows and
                // playback starts after it.
                long expireTime = mDevice.getCloudInfo().getExpireTime();
                // 云服务即将过期
                if ((expireTime - System.currentTimeMillis()) < (3600 * 1000 * 24 * 7)) {
                    mCloudServiceNotifyTV.setText(R.string.cloud_service_will_expired_and_hava_a_look);
                    mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
                    // In the near-expiry case the method still returns false and this delayed task
                    // starts playback itself after 2000 ms, once the notice is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCloudServiceNotifyLayout.setVisibility(View.GONE);
                            playCloudMedia();
                        }
                    }, 2000);
                } else {
                    // 其他直接可播
                    rst = true;
                }
            }
        }

        return rst;

    }

    private void dismissCloudServiceNotify() {
        if (mCloudServiceNotifyLayout.getVisibility() == View.VISIBLE) {
            mCloudServiceNotifyLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 点击进入云服务设置界面
     */
    private void onClickSeeToCloud() {
        // Opens the cloud service screen for this device; both the button and the whole notice
        // layout lead here through onClick.
        CloudUtils.onClickSeeToCloud(this, mDevice);
    }

    /**
     * Reads the device id from the intent and resolves it; mDs is fetched here so MSG_SET_TEXT can
     * format record time.
     */
    private void resumeData() {
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        mDevice = VelravikApplication.getDevice(deviceId);
        mDs = DeviceService.getDeviceService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterScreenShotReceiver();
        mStateVideo = STATE_PAUSED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * The title shows the device alias, or the owner account when the alias is empty; the
     * right-hand icon is hidden and the left one finishes the activity.
     */
    private void initTitleBar() {
        // titleBar
        mTitleBar.setTitleBarMode(TitleBar.MODE_NORMAL);
        mTitleBar.setVisibility(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.INVISIBLE);
        mTitleBar.setTitle(TextUtils.isEmpty(mDevice.getAlias()) ? mDevice.getOwnerAccount() : mDevice
                .getAlias());
        mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView v) {
                if (v == TitleBar.TitleBarView.RIGHT_IMAGE_VIEW) {
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", mDevice.getDeviceId());
                    ActivityUtil.startActivityByIntent(WarningVideoActivity.this, DeviceDetailActivity.class, intent);
                } else if (v == TitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
                    finish();
                }
            }
        });
    }

    private void initViews() {
        // Reuses the live-video layout, so the live-only buttons (history, SD record, share,
        // settings, voice, talk) are hidden right away.
        setContentView(R.layout.activity_live_video);

        mTabs = findViewById(R.id.tabs);
        disableTabs = findViewById(R.id.tabs_disable);

        mLandscapeTab = findViewById(R.id.landscape_tab);
        disableLandscapeTab = findViewById(R.id.disable_landscape_tab);

        findViewById(R.id.btn_live_video_history).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_sd_record).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_live_video_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_live_video_setting).setVisibility(View.INVISIBLE);
        findViewById(R.id.voice).setVisibility(View.INVISIBLE);
        findViewById(R.id.talk).setVisibility(View.GONE);
        findViewById(R.id.bottom_cmd_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.silence_iv).setVisibility(View.VISIBLE);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mLandscapeTitle = (TextView) findViewById(R.id.btn_live_video_name);
        mTagBar = findViewById(R.id.tag_bar);
        mLandscapeHistory = (CheckBox) findViewById(R.id.btn_live_video_history);
        mTopBlank = findViewById(R.id.top_blank);
        mButtomBlank = findViewById(R.id.buttom_blank);
        mButtomController = (RelativeLayout) findViewById(R.id.buttom_controller);
        mTopControlLayout = (RelativeLayout) findViewById(R.id.landscape_title_bar);
        mBottomControlLayout = findViewById(R.id.landscape_bottom);
        // 加载中
        mLoadingTextView = (TextView) findViewById(R.id.tv_live_video_loading);
        mPb = (LoadingView) findViewById(R.id.pb);

        // The loading view's volume works as a percentage shown in the loading text; 0 is never
        // written, so the text stays as it was until the first non-zero value.
        mPb.setLoadingViewListener(new LoadingView.LoadingViewListener() {

            @Override
            public void onVolumeChange(int volume) {
                if (volume != 0) {
                    mLoadingTextView.setText(volume + "%");
                }
            }
        });

        mPb.setAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // The overlay is hidden only when the animation ends at exactly 100, which
            // onVideoPlaying aims for; the targets 95 and 98 used while connecting or seeking
            // leave it up.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPb.getCurrentVolume() == 100) {
                    Log.d("message", "onAnimationEnd");
                    switchLoadingLayout(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // 拖动条
        mPlayTimeSeekbar = (SeekBar) findViewById(R.id.time_seek_bar);
        mBackBtn = (ImageButton) findViewById(R.id.btn_live_video_back);
        mCenterControlBtn = (ImageView) findViewById(R.id.center_control_btn);
        mEndTimeTv = (TextView) findViewById(R.id.play_total_time_tv);
        mCurTimeTv = (TextView) findViewById(R.id.played_time_tv);
        mCloudServiceNotifyLayout = findViewById(R.id.layout_cloud_service_notify);
        mCloudServiceNotifyTV = (TextView) findViewById(R.id.tv_cloud_service_notify);

        mBtnSeeClould = (Button) findViewById(R.id.btn_record_see_to_cloud);
        mBtnSeeClould.setOnClickListener(this);
        mCloudServiceNotifyLayout.setOnClickListener(this);

        // GLSurfaceView
        mGlSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.gl_sv);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.sv_frame);
        mBackBtn.setOnClickListener(this);
        mCenterControlBtn.setOnClickListener(this);

        findViewById(R.id.scale).setOnClickListener(this);
        findViewById(R.id.btn_live_video_back).setOnClickListener(this);

        mSilenceIv = (ImageView) findViewById(R.id.silence_iv);
        mSilenceIv.setOnClickListener(this);
        mSilenceLandscaprIv = (ImageView) findViewById(R.id.silence_landscape_top);
        mSilenceLandscaprIv.setOnClickListener(this);

        findViewById(R.id.history_iv).setVisibility(View.GONE);
        findViewById(R.id.splite_line_3).setVisibility(View.GONE);
        findViewById(R.id.message_iv).setVisibility(View.GONE);

        mScreenV = findViewById(R.id.screen_fl);
        mScreenVideoV = findViewById(R.id.screen_video_iv);
        mScreenShotIv = (ImageView) findViewById(R.id.screen_shot_iv);

        mScreenV.setOnClickListener(this);

        // Taps on the GL video surface go to onScreenClickListener, which toggles the landscape
        // controls.
        mGlSurfaceView.setOnClickListener(onScreenClickListener);

        // Order matters: initRecordTimer binds the record time layouts before
        // setOrientationLayout, whose portrait and landscape helpers change their visibility.
        initTitleBar();
        initRecordTimer();
        setTime();
        setOrientationLayout();
    }

    /**
     * 设置Tab上的事件监听
     */
    public void setListener(View.OnClickListener clickListener, SeekBar.OnSeekBarChangeListener seekbarListener) {
        mTabs.findViewById(R.id.camera).setOnClickListener(clickListener);
        mTabs.findViewById(R.id.video).setOnClickListener(clickListener);
        mLandscapeTab.findViewById(R.id.capture).setOnClickListener(clickListener);
        mLandscapeTab.findViewById(R.id.record).setOnClickListener(clickListener);
        if (clickListener != null) {
            mTabs.setVisibility(View.VISIBLE);
            disableTabs.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                mLandscapeTab.setVisibility(View.VISIBLE);
                disableLandscapeTab.setVisibility(View.GONE);
            }else{
                mLandscapeTab.setVisibility(View.GONE);
                disableLandscapeTab.setVisibility(View.GONE);
            }
        } else {
            mTabs.setVisibility(View.GONE);
            disableTabs.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                mLandscapeTab.setVisibility(View.GONE);
                disableLandscapeTab.setVisibility(View.VISIBLE);
            }else{
                mLandscapeTab.setVisibility(View.GONE);
                disableLandscapeTab.setVisibility(View.GONE);
            }
        }


        mTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
        disableTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
        mLandscapeTab.findViewById(R.id.talk).setVisibility(View.GONE);
        disableLandscapeTab.findViewById(R.id.talk).setVisibility(View.GONE);

        // A null seek listener leaves the previous listener attached, but the seek bar is
        // disabled, so drags are impossible.
        if (seekbarListener == null) {
            mPlayTimeSeekbar.setEnabled(false);
        } else {
            mPlayTimeSeekbar.setEnabled(true);
            mPlayTimeSeekbar.setOnSeekBarChangeListener(seekbarListener);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the portrait or landscape layout to the new configuration without rebuilding
        // the views.
        super.onConfigurationChanged(newConfig);
        setOrientationLayout();
    }

    private void setStatusBarVisible(boolean visible) {
        if (visible) {// 显示状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {// 隐藏掉状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Landscape hides the status bar and portrait views and shows the overlay controls; portrait
     * does the reverse. Each branch also pins the orientation for a while and moves the screenshot
     * preview.
     */
    private void setOrientationLayout() {
        mLandscapeTitle.setText(mDevice.getAlias());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            setStatusBarVisible(false);
            setpPortraitLayout(View.GONE);
            setpLandscapeLayout(View.VISIBLE);
            changeLanscapeOrientation();
            changeScreenShotIv(true);
        } else {// 竖屏
            setStatusBarVisible(true);
            setpPortraitLayout(View.VISIBLE);
            setpLandscapeLayout(View.GONE);
            changePortraitorientation();
            changeScreenShotIv(false);
        }

    }

    /**
     * Portrait places the preview 20dp from the bottom-right corner, landscape 80dp from the
     * top-right; the rule for the other edge is removed so the two alignments don't both apply.
     */
    private void changeScreenShotIv(boolean isLandscape) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScreenV.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (!isLandscape) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = -1;
            lp.bottomMargin = DensityConverter.dp2px(this, 20);
            lp.rightMargin = DensityConverter.dp2px(this, 20);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = -1;
            lp.topMargin = DensityConverter.dp2px(this, 80);
            lp.rightMargin = DensityConverter.dp2px(this, 80);
        }

        mScreenV.setLayoutParams(lp);
    }

    /**
     * 竖屏布局
     * **/
    public void setpPortraitLayout(int visiable) {
        mTitleBar.setVisibility(visiable);
        mTagBar.setVisibility(visiable);
        mTopBlank.setVisibility(visiable);
        mButtomBlank.setVisibility(visiable);
        mButtomController.setVisibility(visiable);
    }

    /**
     * 横屏布局
     * **/
    public void setpLandscapeLayout(int visiable) {
        // Shows or hides the mute icon, capture and record tab, and top and bottom bars that
        // overlay the video in landscape.
        mSilenceLandscaprIv.setVisibility(visiable);
        mLandscapeTab.setVisibility(visiable);
        mTopControlLayout.setVisibility(visiable);
        mBottomControlLayout.setVisibility(visiable);
    }

    /**
     * Holds portrait for 3000 ms, then hands control back to the sensor so rotating the device
     * works again; the portrait record checkbox and time label follow isRecording.
     */
    private void changePortraitorientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);


        if (isRecording) {
            ((CheckBox) findViewById(R.id.video)).setChecked(true);
            mRecordTimeLayout.setVisibility(View.VISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        } else {
            ((CheckBox) findViewById(R.id.video)).setChecked(false);
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void changeLanscapeOrientation() {
        // Landscape tabs are enabled only while video is showing, so capture and record can't
        // start before frames arrive.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);

        if (mStateVideo == STATE_SHOW) {
            setListener(this, this);
        }else{
            setListener(null, null);
        }

        if (isRecording) {
            ((CheckBox) findViewById(R.id.record)).setChecked(true);
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
        } else {
            ((CheckBox) findViewById(R.id.record)).setChecked(false);
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 切换加载布局
     * @param visiable
     */
    public void switchLoadingLayout(int visiable) {
        // Toggles the loading text and animation together.
        mLoadingTextView.setVisibility(visiable);
        mPb.setVisibility(visiable);
    }
    /**
     * 还原成竖屏的操作
     */
    private void setVerticalLayout() {
        findViewById(R.id.voice).setVisibility(View.INVISIBLE);
        findViewById(R.id.video).setVisibility(View.VISIBLE);
        findViewById(R.id.video).setOnClickListener(this);
        initRecordTimer();
    }

    /**
     * With mCurTime 0 or -1 the GMT label uses the current time; at onCreate mCurTime is still 0,
     * because playCloudMedia sets it later. Both date labels are made invisible anyway.
     */
    private void setTime() {
        ImageView mTagVideo = (ImageView) findViewById(R.id.tag_video);
        ImageView mTag = (ImageView) findViewById(R.id.tag);
        TextView mGmtDate = (TextView) findViewById(R.id.gmt_date);
        mGmtDate.setVisibility(View.INVISIBLE);
        TextView mDate = (TextView) findViewById(R.id.date);
        mDate.setVisibility(View.INVISIBLE);
        mGmtDate.setText("GMT  " + (mCurTime == -1 || mCurTime == 0 ? DateUtil.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd  HH:mm:ss") :
                DateUtil.getDateTime(mCurTime, "yyyy-MM-dd  HH:mm:ss")));
        mDate.setText(DateUtil.getWeekDate(this, System.currentTimeMillis()));
        mTagVideo.setImageResource(R.drawable.tag_vcr);
        mTag.setImageResource(R.drawable.tag_vcr);
    }

    /**
     * 初始化Surface和音频设备
     */
    private void initDates() {
        // Builds the player on both the plain and GL surfaces with this activity as state listener
        // and ReceiveCallback as its audio sink. silence is still 0 at this point, so the audio
        // track starts with both channels at volume 0 until onClickSilence raises it.
        mStateVideo = STATE_IDLE;
        mStateAudio = STATE_IDLE;
        mSurfaceView.setKeepScreenOn(true);
        mGlSurfaceView.setKeepScreenOn(true);
        mSurfaceHolder = mSurfaceView.getHolder();
        mGlSurfaceView.init();
        // 播放器初始化
        mPlayer = new VelravikPlayer(this, mSurfaceView, mGlSurfaceView);
        // 设置监听器，当准备好实时Av传输后进行回调。
        mPlayer.setOnPlayerStateChangeListener(this);
        // 设置音频数据回调监听器
        mPlayer.setAudioDataCallback(new ReceiveCallback());
        // 播放限速
        mPlayer.limitSpeed(true);
        // 初始化播放设备
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume(silence, silence);
        }
        if (mDevice == null) {
            finish();
        } else {
            mConnection = mDevice.getConnection();
        }
    }

    /**
     * 播放云视频
     * */
    private void playCloudMedia() {
        Log.d("message", Log.getStackTraceString(new Throwable("invoke")));
        // The loading view counts from 1 towards 95 over 8000 while the play-info requests run;
        // onVideoPlaying later pushes it to 100.
        mPb.setVisibility(View.VISIBLE);
        mPb.setCurrenVolume(1);
        mPb.setTargetVolume(95, 8000);

        // Read on every start, so a resume replays the same recording the intent asked for.
        mCloudType = getIntent().getIntExtra(EXTAR_CLOUD_STORAGE_TYPE, CloudRecordStorageType.FILE_STORAGE.getType());
        mCloudPlay = new CloudRecordPlayback();

        if (mCloudType == CloudRecordStorageType.FILE_STORAGE.getType()) {
           // File mode needs a start time: -1 (missing extra) finishes the activity; otherwise the
           // device-server request leads into the play-info chain.
           final long playTime = getIntent().getLongExtra(EXTRA_PLAY_TIME, -1);
            mCurTime = playTime;
            if (playTime != -1) {
                requestDeviceServers(playTime);
            } else {
                finish();
            }
        } else {
            mMsg = (PushMsg) getIntent().getSerializableExtra(EXTRA_PUSH_MSG);
            startPlayRecord(mMsg);
        }
    }
    /**
     * 获取云视频所用的资源
     * @param playTime
     */
    private void requestDeviceServers(final long playTime) {
        // Shows the connecting overlay, then continues to the start-time query whatever the
        // device-server request returns; the two failure paths also hide the loading view.
        mHandler.obtainMessage(HANDLER_SHOW_PROGRESS_CONNECTING).sendToTarget();
        VelravikCloud.getVelravikCloud().getDeviceServers(REQUEST_ID_GET_DEVICE_SERVICES,
                Arrays.asList(new String[] { mDevice.getDeviceId() }), new PlatformResultHandler() {
                    // 对资源请求的结果不理会，直接开始播放。
                    @Override
                    public void onSuccess(PlatformResult result) {
                        requestCloudRecordPlayInfo(REQUEST_ID_CLOUD_RECORD_PLAY_INFO_CHECK_START_TIME, playTime);
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException ex) {
                        requestCloudRecordPlayInfo(REQUEST_ID_CLOUD_RECORD_PLAY_INFO_CHECK_START_TIME, playTime);
                        Log.d("message", "requestDeviceServers onOtherFailure");
                        mPb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorStatus) {
                        requestCloudRecordPlayInfo(REQUEST_ID_CLOUD_RECORD_PLAY_INFO_CHECK_START_TIME, playTime);
                        Log.d("message", "onCommandExecFailure requestDeviceServers");
                        mPb.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * 请求对应时间的视频流
     * @param requestId
     * @param timeStamp
     */
    private void requestCloudRecordPlayInfo(int requestId, final long timeStamp) {
        // The second argument is 1 for IPC devices and 0 for any other type; results come back to
        // this activity's onSuccess, onCommandExecFailure or onOtherFailure.
        VelravikCloud.getVelravikCloud().getCloudRecordPlayInfo(requestId, mDevice.getDeviceId(),
                mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0, timeStamp, this);
    }
    /**
     * 显示提示窗口
     * @param timeStamp 时间戳
     */
    private void showAlertDialog(final long timeStamp) {
        // Skipped when the activity is finishing or destroyed, so no dialog is built for a window
        // that is going away.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(android.R.string.dialog_alert_title);
            long middleTime = System.currentTimeMillis();
            // 1,800,000 ms is 30 minutes. Example: a time 10 minutes old differs by 600,000 ms and
            // shows the not-found message; one 2 hours old shows the no-record message. Either way
            // the only button finishes the activity.
            if (middleTime - timeStamp > 1800000) {
                builder.setMessage(R.string.warning_record_no_record);
            } else {
                builder.setMessage(R.string.warning_record_no_find);
            }
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.create().show();
        }
    }

    private boolean isPlaying = false;

    /**
     * 播放云视频
     * **/
    private synchronized void startPlayRecord(final CloudRecordPlayInfo devRecordInfo) {
        // Called from AsyncTasks in onSuccess. A start already in progress or running makes this
        // return; any other non-idle state is polled every 300 ms until another path resets it to
        // STATE_IDLE.
        if (mStateVideo == STATE_SHOW || mStateVideo == STATE_STARTING || mStateVideo == STATE_STARTED) {
            return;
        }
        while (mStateVideo != STATE_IDLE) {
             SystemClock.sleep(300);
        }
        mStateVideo = STATE_STARTING;
        // Audio starts once and stays started across restarts until stopPlayRecord stops it.
        if (mStateAudio != STATE_STARTED) {
            mStateAudio = STATE_STARTING;
            if (mAudioTrack != null)
                mAudioTrack.play();
            mStateAudio = STATE_STARTED;
        }

        // 预备播放，重置播放器
        mPlayer.preStart(true, DeviceType.IPC);

         // Both callbacks are empty; errors are handled by the error listener set below, and the
         // end of a recording is handled by the seek bar reaching 100.
         OnCloudRecordPlaybackStateListener playbackEndListener = new OnCloudRecordPlaybackStateListener() {
            @Override
            public void onPlaybackEnd() {
            }

            @Override
            public void onPlaybackError() {
            }
        };
        // Always uses FILE_STORAGE and passes the player for both player arguments; on false every
        // state is rolled back to idle and the overlay hidden. On success the state stays
        // STATE_STARTING until onVideoPlaying switches it to STATE_SHOW.
        boolean rst = mCloudPlay.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, devRecordInfo,
                mPlayer, mPlayer, playbackEndListener);
        if (!rst) {
            mPlayer.stop(true);
            mStateVideo = STATE_IDLE;
            mStateAudio = STATE_IDLE;
            stopTimer();
            mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();
            return;
        }

        // Later playback errors roll back to idle exactly as a failed start does.
        mCloudPlay.setOnErrorListener(new CloudRecordPlayback.PlaybackErrorListener() {

            @Override
            public void onPlaybackError(CloudRecordPlayback playback) {
                mPlayer.stop(true);
                mStateVideo = STATE_IDLE;
                mStateAudio = STATE_IDLE;
                stopTimer();
                mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();
            }
        });
        mHandler.obtainMessage(HANDLER_SHOW_PROGRESS_LOADING).sendToTarget();
    }

    /**
     * Stream counterpart of the overload above: it disables the tabs first and has no early return
     * for a start in progress, so it always waits for STATE_IDLE before starting the push-message
     * stream.
     */
    private synchronized void startPlayRecord(final PushMsg msg) {
        setListener(null, null);
        while (mStateVideo != STATE_IDLE) {
            SystemClock.sleep(300);
        }
        mStateVideo = STATE_STARTING;
        if (mStateAudio != STATE_STARTED) {
            mStateAudio = STATE_STARTING;
            if (mAudioTrack != null)
                mAudioTrack.play();
            mStateAudio = STATE_STARTED;
        }

        mPlayer.preStart(true, DeviceType.IPC);
        OnCloudRecordPlaybackStateListener playbackEndListener = new OnCloudRecordPlaybackStateListener() {

            @Override
            public void onPlaybackEnd() {

            }

            @Override
            public void onPlaybackError() {
            }
        };
        boolean rst = mCloudPlay.playVideoRawByPushMsg(CloudRecordStorageType.STREAM_STORAGE, msg, mPlayer, mPlayer,
                playbackEndListener);

        if (!rst) {
            mPlayer.stop(true);
            mStateVideo = STATE_IDLE;
            mStateAudio = STATE_IDLE;
            stopTimer();
            mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();
            return;
        }

        mCloudPlay.setOnErrorListener(new CloudRecordPlayback.PlaybackErrorListener() {

            @Override
            public void onPlaybackError(CloudRecordPlayback playback) {
                mPlayer.stop(true);
                mStateVideo = STATE_IDLE;
                mStateAudio = STATE_IDLE;
                stopTimer();
                mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();
            }
        });
        mHandler.obtainMessage(HANDLER_SHOW_PROGRESS_LOADING).sendToTarget();
    }

    /**
     * Called from the main thread (onResume, onStop) and from background threads (timeout, seek,
     * back). The recording stop is posted to the main thread, audio is stopped, and both states
     * end at STATE_IDLE; the surface is drawn black before the overlay is hidden.
     */
    private synchronized void stopPlayRecord() {
        LogUtil.d("cloud", "1060");
        mHandler.obtainMessage(MSG_STOP_RECORD).sendToTarget();
        if (mStateAudio == STATE_STARTED) {
            mStateAudio = STATE_STOPING;
            if (mAudioTrack != null)
                mAudioTrack.stop();
            mStateAudio = STATE_IDLE;
        }
        mHandler.obtainMessage(HANDLER_SHOW_PROGRESS_CLOSEING).sendToTarget();
        stopTimer();
        mPlayer.stop(true);
        // The error listener is cleared before stopping, so any error reported while stopping no
        // longer reaches the rollback that startPlayRecord installed.
        mCloudPlay.setOnErrorListener(null);
        LogUtil.d("cloud", "1076");
        mCloudPlay.stop();
        LogUtil.d("cloud", "1078");
        mStateVideo = STATE_IDLE;
        mStateAudio = STATE_IDLE;
        mPlayer.drawBlack();
        mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();


    }

    /**
     * Player and cloud playback are paused on a background task, and the position timer stops so
     * mCurTime holds still; the centre button is shown through the handler.
     */
    private synchronized void pausePlayRecord() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                stopTimer();
                mPlayer.pause();
                mCloudPlay.pause();
                mStateVideo = STATE_PAUSED;
                mHandler.obtainMessage(HANDLER_RECORD_PAUSED).sendToTarget();
                return null;
            }
        }.execute();

    }

    /**
     * Restarting the timer continues from the held mCurTime, so the clock picks up where the pause
     * left it.
     */
    private synchronized void rePlayRecord() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                startTimer();
                mPlayer.resume();
                mCloudPlay.resume();
                mStateVideo = STATE_SHOW;
                mHandler.obtainMessage(HANDLER_RECORD_REPLAY).sendToTarget();
                return null;
            }
        }.execute();
    }
    

    @Override
    public void onVideoPlaying(int channel) {
        mPb.setTargetVolume(100, 50);
        setListener(this, this);
        mPlayTimeSeekbar.setEnabled(true);
        isPlaying = true;
        mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();
        startTimer();
        mStateVideo = STATE_SHOW;
    }

    @Override
    public void onVideoSizeChange(int channel, int width, int height) {
    }

    @Override
    public void onVideoTimout() {
        mPlayTimeSeekbar.setEnabled(true);
        mHandler.obtainMessage(HANDLER_HIDE_PROGRESS).sendToTarget();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                stopPlayRecord();
                return null;
            }
        }.execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A user drag in file mode turns the percentage into a timestamp. Example: start S, length
        // 600,000 ms, progress 25 gives S + 150,000 ms, clamped to mEndTime. While playing,
        // playback is stopped so the seek in onStopTrackingTouch starts fresh.
        if (fromUser) {
            Log.d("message", "oonProgressChanged");
            mPb.setVisibility(View.GONE);
            if (mCloudType == CloudRecordStorageType.FILE_STORAGE.getType()) {
                mCurTime = mCloudPlayInfo.getStartTime() + (long) (mCloudPlayInfo.getTimeLen() * (progress / 100f));
                if (mCurTime > mEndTime) {
                    mCurTime = mEndTime;
                }
                mCurTimeTv.setText(getTime(mCurTime));
                if (mStateVideo == STATE_IDLE || mStateVideo == STATE_STOPING)// 播放后才能进行滑动
                    return;

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        stopPlayRecord();
                        return null;
                    }
                }.execute();

            }
        }

        // Moving the bar while paused resumes playback directly, for drags and for programmatic
        // changes alike.
        if (mStateVideo == STATE_PAUSED) {
            mPlayer.resume();
            mCloudPlay.resume();
            mStateVideo = STATE_SHOW;
            mHandler.obtainMessage(HANDLER_RECORD_REPLAY).sendToTarget();
        }
        // The timer clamps mCurTime to mEndTime, so its progress reaches 100 at the end of the
        // recording and playback is stopped here; a drag to 100 stops it the same way.
        if (progress == 100 && mStateVideo != STATE_IDLE && mStateVideo != STATE_STOPING) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    stopPlayRecord();
                    return null;
                }
            }.execute();

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Hides the loading view while the finger is on the bar, since the drag itself already
        // stops playback.
        Log.d("message", "onStartTrackingTouch");
        mPb.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        mPb.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mPb.setCurrenVolume(1);
        mPb.setTargetVolume(98, 3000);
        final int progress = seekBar.getProgress();
        if (mCloudType == CloudRecordStorageType.FILE_STORAGE.getType()) {
            mCurTime = mCloudPlayInfo.getStartTime() + (long) (mCloudPlayInfo.getTimeLen() * (progress / 100f));
            if (progress != 100) {
                requestCloudRecordPlayInfo(REQUEST_ID_CLOUD_RECORD_PLAY_INFO_SEEK, mCurTime);
            }

        }
    }


    @SuppressLint("SimpleDateFormat")
    private String getDate(long time) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
        return fm.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime(long time) {
        SimpleDateFormat fm = new SimpleDateFormat("HH:mm:ss");
        return fm.format(new Date(time));
    }

    /**
     * UI线程更新播放时间
     * */
    private Timer mTimer;
    /**
     * True from startRecordVideo until stopRecordVideo; the record timer task and both orientation
     * helpers read it to count time and check the record tabs.
     */
    private boolean isRecording = false;


    /**
     * A single Timer is created only when none exists, ticking every 1000 ms from delay 0, so the
     * first tick adds a second at once. Example: start S, length 600,000, position S + 150,000
     * gives progress 25. The ticks run on the Timer's thread and post the label text to the view.
     */
    private void startTimer() {// UI线程更新播放时间
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // 时间
                    mCurTime = mCurTime + 1000;
                    if (mCurTime > mEndTime) {
                        mCurTime = mEndTime;
                    }
                    // 进度条变化
                    if (mCloudPlayInfo != null) {
                        // The seek bar moves only once mCloudPlayInfo is set, which happens on the
                        // first-play result in file mode.
                        mPlayTimeSeekbar.setProgress((int) ((mCurTime - mCloudPlayInfo.getStartTime()) * 100f / mCloudPlayInfo
                                .getTimeLen()));
                    }
                    mCurTimeTv.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurTimeTv.setText(getTime(mCurTime));
                        }
                    });

                }
            }, 0, 1000);
        }
    }

    /**
     * Cancels and drops the Timer so the next startTimer builds a new one.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The path is built and the thumbnail and duration counter started before the player starts
     * recording into that file.
     */
    private void startRecordVideo() {
        if (!isRecording) {
            isRecording = true;
            mRecordFilePath = getRecordScreenShot(false);
            mPlayer.startRecord(mRecordFilePath);
        }
    }

    /**
     * 获取录像缩略图
     * 
     * @param isBroadcast
     * @return 视频文件路径
     */

    private String getRecordScreenShot(boolean isBroadcast) {
        // Builds an mp4 path for the current account and this device with 1 as the third argument,
        // and derives the thumbnail path from it. stopRecordVideo calls this again, which builds a
        // new path pair and replaces mRecordFileThumbPath with it.
        String recordFilePath = VelravikRecordFileUtil.getRecordFilePath(GlobalPrefs.getPreferences(this)
                .getCurrentAccName(), deviceId, 1, ".mp4");
        String recordFileThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(GlobalPrefs.getPreferences(this)
                .getCurrentAccName(), recordFilePath, ".mp4");
        mRecordFileThumbPath = recordFileThumbPath;
        // Inside stopRecordVideo this may start a new counter, but stopRecordTimer runs right
        // after it there with isRecording false and cancels it.
        startRecordTimer();

        // isBroadcast is passed on to the player's screenShot: false when recording starts and
        // true when it stops.
        mPlayer.screenShot(mRecordFileThumbPath,false,isBroadcast);
        return recordFilePath;
    }

    private void startRecordTimer() {
        // Runs only while the portrait time label is hidden. Any old timer and task are cancelled
        // before new ones are made, so only one counter ever runs.
        if (mRecordTimeLayout.getVisibility() != View.VISIBLE) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mRecordTimeLayout.setVisibility(View.VISIBLE);
            }
            if (mRecordTimer != null) {
                mRecordTimer.cancel();
                mRecordTimer = null;
            }
            mRecordTimer = new Timer();
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            mTask = new TimerTask() {

                // Seconds counted by this task: each tick while recording adds one and sends it
                // with TYPE_TIMER, e.g. the third tick sends 3; a tick after recording ends resets
                // it to 0.
                protected int recordTime = 0;

                @Override
                public void run() {
                    if (isRecording) {
                        recordTime++;
                        mHandler.obtainMessage(MSG_SET_TEXT, recordTime, TYPE_TIMER)
                                .sendToTarget();
                    } else {
                        recordTime = 0;
                    }
                }
            };
            // First tick after 1000 ms, so the label reads one second once a full second has
            // passed.
            mRecordTimer.schedule(mTask, 1000, 1000);

        }

    }

    private void stopRecordTimer() {
        // Does nothing while still recording; otherwise hides both labels, resets their text to
        // the formatted value of 0, and cancels the timer and task.
        if (!isRecording) {
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
            String recordTime = DeviceService.getDeviceService(this).formatTimerTime(0);
            mRecordTimeTv.setText(recordTime);
            mLandscapeRecordTimeTv.setText(recordTime);
            if (mRecordTimer != null) {
                mRecordTimer.cancel();
                mRecordTimer = null;
            }
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
        }
    }

    private void stopRecordVideo() {
        // Order: clear the flag, uncheck both record boxes, mark the thumbnail as video, take the
        // closing thumbnail, stop the counter and the player's recording, then show the thumbnail
        // and a saved toast. The flag check makes repeated calls from back, click or
        // MSG_STOP_RECORD harmless.
        if (isRecording) {
            isRecording = false;
            ((CheckBox) findViewById(R.id.record)).setChecked(false);
            ((CheckBox) findViewById(R.id.video)).setChecked(false);
            mCurrenThumbnailType = MediaType.MEDIA_TYPE_VEDIO;
            getRecordScreenShot(true);
            stopRecordTimer();
            mPlayer.stopRecord();
            mHandler.sendEmptyMessage(STOP_RECORD);
            ToastUtil.showToast(R.string.save_record);
        }

    }

    private void initRecordTimer() {
        // Binds the portrait and landscape record time views and hides both; setOrientationLayout
        // and the recording methods use them afterwards.
        mRecordTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
        mRecordTimeTv = (TextView) findViewById(R.id.record_time_tv);
        mRecordTimeLayout.setVisibility(View.INVISIBLE);
        mLandscapeRecordTimeLayout = (LinearLayout) findViewById(R.id.landscape_record_time_layout);
        mLandscapeRecordTimeTv = (TextView) findViewById(R.id.landscape_record_time_tv);
        mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Portrait and landscape controls share handlers: camera or capture takes a still, record
        // or video toggles recording, and the control and centre buttons pause or resume.
        if (v.getId() == R.id.camera || v.getId() == R.id.capture) {
            onClickCapture();
        } else if (v.getId() == R.id.record || v.getId() == R.id.video) {
            if (isRecording) {
                stopRecordVideo();
            } else {
                startRecordVideo();
            }
        } else if (v.getId() == R.id.btn_record_control) {
            if (mStateVideo == STATE_SHOW) {
                pausePlayRecord();
            } else if (mStateVideo == STATE_PAUSED) {
                rePlayRecord();
            }

        } else if (v.getId() == R.id.btn_record_see_to_cloud || v.getId() == R.id.layout_cloud_service_notify) {
            onClickSeeToCloud();
        } else if (v.getId() == R.id.btn_live_video_back) {
            // The back button here doesn't leave the screen: it requests portrait and then hands
            // orientation back to the sensor; scale does the same with landscape.
            mActivityInfo = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        } else if (v.getId() == R.id.center_control_btn) {
            if (mStateVideo == STATE_SHOW) {
                pausePlayRecord();
            } else if (mStateVideo == STATE_PAUSED) {
                rePlayRecord();
            }
        } else if (v.getId() == R.id.scale) {
            mActivityInfo = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (v.getId() == R.id.silence_iv || v.getId() == R.id.silence_landscape_top) {
            onClickSilence();
        } else if (v.getId() == R.id.screen_fl) {
            onShowScreenShot();
        }
    }

    private void onShowScreenShot() {
        // For a picture thumbnail, scans the account's snapshot folder and opens the picture
        // viewer on the first entry of the first scanned group, with the paths of every picture in
        // it; otherwise opens the last recorded mp4 when its path is non-empty.
        if (mCurrenThumbnailType == MediaType.MEDIA_TYPE_PIC) {
            MediaScanIfr mediaScanIfr = new VelravikMediaScan();
            Map<MediaType, String> map = new HashMap<MediaType, String>();
            map.put(MediaType.MEDIA_TYPE_PIC,
                    FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(this).getCurrentAccName()).getAbsolutePath());
            mediaScanIfr.setFloderPath(map);
            mediaScanIfr.setMediaType(MediaType.MEDIA_TYPE_PIC);
            mediaScanIfr.scan(this);

            List<String> mediaObjs = new ArrayList<String>();
            List<MediaObj> list = (List) mediaScanIfr.getMedias().get(0);
            MediaObj selectObj = list.get(0);
            for (int j = 0; list != null && j < list.size(); j++) {
                MediaObj mediaObj = list.get(j);
                if (MediaType.MEDIA_TYPE_PIC.equals(mediaObj.mediaType)) {
                    mediaObjs.add(mediaObj.fileDir + "/" + mediaObj.fileName);
                }
            }
            PicDetailActivity.startActivity(this, selectObj, mediaObjs, Session.getSession().getCountry());
        } else {
            if (!TextUtils.isEmpty(mRecordFilePath)) {
                FileRecordVideoActivity.startActivity(this, mRecordFilePath, FileRecordVideoActivity.ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Stereo gain for the audio track: 0 while muted, 1.0 otherwise; it starts at 0, so initDates
     * creates a muted track.
     */
    private float silence;

    private void onClickSilence() {
        // A selected mute icon means sound is on: tapping it sets gain 0 and clears both icons,
        // while tapping an unselected one sets 1.0 and selects both, so the two icons always
        // match.
        if (mSilenceIv.isSelected()) {
            silence = 0;
            mSilenceIv.setSelected(false);
            mSilenceLandscaprIv.setSelected(false);
        } else {
            silence = 1.0f;
            mSilenceIv.setSelected(true);
            mSilenceLandscaprIv.setSelected(true);
        }
        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume(silence, silence);
        }

    }

    private void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The system back handling runs first; recording is then stopped on the main thread and
        // playback on a new thread, so stopPlayRecord's player and cloud calls run off the UI
        // thread.
        super.onBackPressed();
        stopRecordVideo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopPlayRecord();
            }
        }).start();

    }

    private void onClickCapture() {
        // Captures only while frames are showing. File name is alias, two-digit channel and
        // capture time, e.g. alias Door on channel 3 gives Door_ch03_<yyyyMMdd_HHmmss>.png in the
        // account's snapshot folder; the thumbnail type is set first so the broadcast shows it as
        // a picture.
        if (mStateVideo == STATE_SHOW) {
            File file = FileUtils.getSnapshotDir(GlobalPrefs
                    .getPreferences(VelravikApplication.mContext).getCurrentAccName());
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

            String devName = mDevice.getAlias();

            String channel = String.format("ch%1$02d", mDevice.getChannelNum());
            String time = format.format(new Date());
            String fileName = devName + '_' + channel + '_' + time + ".png";
            String path = file.getAbsolutePath() + File.separatorChar + fileName;
            mCurrenThumbnailType = MediaType.MEDIA_TYPE_PIC;
            mPlayer.screenShot(path, false, true);
            ToastUtil.showToast(R.string.live_video_capture_success);
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        int reqId = result.getRequestId();
        switch (cmd) {
        case getCloudRecordPlayInfo:
            if (reqId == REQUEST_ID_CLOUD_RECORD_PLAY_INFO_SEEK) {
                ToastUtil.showToast(R.string.live_video_connect_cannot_receive_video);
            } else {
                showAlertDialog(mCurTime);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException httpException) {
        PlatformCmd cmd = result.getRequestCommand();
        int reqId = result.getRequestId();
        switch (cmd) {
        case getCloudRecordPlayInfo:
            if (reqId == REQUEST_ID_CLOUD_RECORD_PLAY_INFO_SEEK) {
                ToastUtil.showToast(R.string.live_video_connect_cannot_receive_video);
            } else {
                showAlertDialog(mCurTime);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        int reqId = result.getRequestId();
        switch (cmd) {
        case getCloudRecordPlayInfo:
            final List<CloudRecordPlayInfo> list = ((GetCloudRecordPlayInfoResult) result).getCloudRecordPlayInfoList();
            if (list.size() > 0) {
                if (reqId == REQUEST_ID_CLOUD_RECORD_PLAY_INFO_CHECK_START_TIME) {

                    // The first entry's start time replaces the requested time, and a second query
                    // is sent under the first-play id.
                    mCurTime = list.get(0).getStartTime();
                    requestCloudRecordPlayInfo(REQUEST_ID_CLOUD_RECORD_PLAY_INFO_FIRST_PLAY, mCurTime);

                } else if (reqId == REQUEST_ID_CLOUD_RECORD_PLAY_INFO_FIRST_PLAY) {
                    // Fixes the playback range: mEndTime is start plus length, both labels are
                    // filled, and mCurTime is reset to the start before playback begins.
                    mCloudPlayInfo = list.get(0);
                    mEndTime = mCloudPlayInfo.getStartTime() + mCloudPlayInfo.getTimeLen();
                    mEndTimeTv.setText(getTime(mEndTime));
                    mCurTime = list.get(0).getStartTime();
                    mCurTimeTv.setText(getTime(list.get(0).getStartTime()));
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            startPlayRecord(list.get(0));
                            return null;
                        }
                    }.execute();
                } else if (reqId == REQUEST_ID_CLOUD_RECORD_PLAY_INFO_SEEK) {
                    // 直接请求该时间段录像播放
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // A seek starts the first returned entry without touching
                            // mCloudPlayInfo or mEndTime, so the seek bar and end label keep the
                            // range from the first play.
                            startPlayRecord(list.get(0));
                            return null;
                        }
                    }.execute();
                }
            } else {
                ToastUtil.showToast(R.string.live_video_connect_cannot_receive_video);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(DeviceResult result, int errorStatus) {
        
    }

    @Override
    public void onSuccess(DeviceResult result) {

    }

    /**
     * More codes for the same handler switch; their values must not clash with the codes declared
     * at the top of the class.
     */
    protected static final int SHOW_SCREEN_SHOT = 13;
    protected static final int CONCEAL_SCREEN_SHOT = 14;
    private static final int STOP_RECORD = 15;
    private static final int MSG_STOP_RECORD = 17;
    private static final int MSG_HIDE_LOADING = 18;

    private void registerScreenShotReceiver() {
        // The null check keeps repeated onResume calls from registering a second receiver; onPause
        // unregisters it and nulls the field.
        if (mScreenShotReceiver == null) {
            mScreenShotReceiver = new ScreenShotReceiver();
            IntentFilter filter = new IntentFilter("Action_Screent_Shot");
            registerReceiver(mScreenShotReceiver, filter);
        }
    }

    private void unregisterScreenShotReceiver() {
        if (mScreenShotReceiver != null) {
            unregisterReceiver(mScreenShotReceiver);
            mScreenShotReceiver = null;
        }
    }

    /**
     * On a screenshot broadcast, a picture thumbnail type forwards the broadcast's file path for
     * display, and any other type shows the recording thumbnail at mRecordFileThumbPath; both go
     * through mHandler to reach the views.
     */
    class ScreenShotReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filePathAndName = intent.getStringExtra("Extra_File_Path");
            Log.d("ScreenShot", "receive broadcasr filePathAndName =" + filePathAndName);
            if (mCurrenThumbnailType == MediaType.MEDIA_TYPE_PIC) {
                Message msg = new Message();
                msg.what = SHOW_SCREEN_SHOT;
                msg.obj = filePathAndName;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            } else {
                mHandler.sendEmptyMessage(STOP_RECORD);
            }
        }

    }

    private void showThumbnail(String filePathAndName, MediaType type) {
        // The video marker shows only for recording thumbnails. The bitmap is decoded at 1/8 of
        // each side, e.g. 1920x1080 becomes 240x135. A hidden preview fades in over 100 ms. The
        // count goes up and a hide is queued even when decoding fails, so each CONCEAL_SCREEN_SHOT
        // still has a matching increment.
        mCurrenThumbnailType = type;
        if (mCurrenThumbnailType == MediaType.MEDIA_TYPE_VEDIO) {
            mScreenVideoV.setVisibility(View.VISIBLE);
        } else {
            mScreenVideoV.setVisibility(View.GONE);
        }
        screenShotCount++;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 8;
        Bitmap bm = BitmapFactory.decodeFile(filePathAndName, opts);
        if (bm != null) {
            if (!mScreenV.isShown()) {
                mScreenV.setVisibility(View.VISIBLE);
                Animation animation = new AlphaAnimation(0, 1);
                animation.setDuration(100);
                mScreenV.setAnimation(animation);
                animation.startNow();
            }
            mScreenShotIv.setImageBitmap(bm);
        }
        mHandler.sendEmptyMessageDelayed(CONCEAL_SCREEN_SHOT, 5000);
    }

    /**
     * 音频监听器
     * */
    private class ReceiveCallback implements Connection.LiveAudioReceiver {
        /**
         * PCM from the player goes straight into the streaming track with nothing buffered here,
         * so null chunks, chunks arriving before the track exists and chunks arriving while audio
         * isn't STATE_STARTED are dropped; write errors are printed and playback carries on.
         */
        @Override
        public void onReceiveAudio(byte[] data) {
            if (mAudioTrack != null) {
                if (data != null) {
                    if (mStateAudio == STATE_STARTED) {
                        // Writing to a track that failed to initialise would throw, so data is
                        // dropped until it is initialised and audio is STATE_STARTED.
                        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                            try {
                                mAudioTrack.write(data, 0, data.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
