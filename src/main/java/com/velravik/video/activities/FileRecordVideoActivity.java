/*
 * Plays a single local recording whose path comes from an intent extra or, failing that, from the
 * intent's data URI, and picks one of two pipelines by the file's suffix. For ".dnav" files a
 * DanaRecordPlay reads the file, hands video frames to a VelravikPlayer drawing on the GL surface,
 * and pushes audio back through onReceiveAudio into an 8000 Hz mono AudioTrack. Other files go
 * through a MediaPlayer that is attached to the SurfaceView once the surface exists. Player
 * callbacks, worker threads and the play timer all report by posting codes to mHandler, which runs
 * on the main looper and keeps mStateVideo, the time labels and the seek bar in step. Sharing
 * uploads the file to cloud storage, registers it, marks it public and caches the returned web
 * play URL in preferences under the file path, so later shares skip the upload.
 */
package com.velravik.video.activities;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.domain.FileType;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.UploadUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.DensityConverter;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.oss.OssHttpClient;
import com.velravik.share.view.ShareDialog;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.jni.DanaRecordPlay;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetWebPlayUrlResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.HttpExceptionHandler;
import com.velravik.video.view.CircleProgressBar;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.widget.JumpingBeans;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Plays one local record file. ".dnav" files use DanaRecordPlay, with video rendered by
 * VelravikPlayer and audio written to an AudioTrack. Other files use MediaPlayer on the SurfaceView.
 * The screen also offers delete, save to gallery and cloud share.
 */
public class FileRecordVideoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, DanaRecordPlay.OnRecordPlayStateListener, Connection.LiveAudioReceiver, View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener, VelravikPlayer.OnPlayerStateChangeListener {
    /**
     * Intent extra keys, written by startActivity and read back in init and onCreate.
     */
    private static final String EXTRA_RECORD_FILE_PATH = "record_file_path";
    private static final String EXTRA_ORIENTATION = "orientation";
    /**
     * Values for mRecordType; initData chooses between them by whether the path ends in ".dnav".
     */
    private static final int RECORD_TYPE_DNAV = 100;
    private static final int RECORD_TYPE_OTHER = 101;
    /**
     * Message codes for mHandler; every sender uses obtainMessage, and handleMessage acts on them
     * on the main thread.
     */
    private static final int HANDLER_LOAD_ING = 1;
    private static final int HANDLER_LOAD_HIDE = 2;
    private static final int HANDLER_VIDEO_TIMER_START = 3;
    private static final int HANDLER_VIDEO_TIMER_STOP = 4;
    private static final int HANDLER_RECORD_PLAY_TIMEOUT = 5;
    private static final int HANDLER_RECORD_PLAY_PAUSE = 6;
    private static final int HANDLER_RECORD_PLAY_RESUME = 7;
    private static final int HANDLER_RECORD_PLAY_END = 8;
    private static final int HANDLER_RECORD_PLAY_ERROR = 9;
    private static final int HANDLER_VIDEO_UPDATE_TIME = 10;
    private static final int HANDLER_VIDEO_UPDATE_TOTAL_TIME = 11;
    /**
     * Sent from surfaceCreated so that MediaPlayer preparation starts only after the display
     * surface exists.
     */
    private static final int HANDLER_SURFACE_VIEW_CREATED = 20;
    private static final int MSG_SHOW_TOAST = 21;
    /**
     * Carries the DanaRecordPlay.RecordFileInfo in msg.obj from the worker thread started in
     * handlerDnavRecord.
     */
    private static final int HANDLER_RECORD_INFO = 33;
    /**
     * These equal the ActivityInfo values, so orientation can be handed straight to
     * setRequestedOrientation.
     */
    public static final int ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static final int ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static final int ORIENTATION_SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * 　未知状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 准备就绪状态
     **/
    public static final int STATE_PREPARED = 1;
    /**
     * Set by the worker in startPlayMedia before the record player starts; stopPlayMedia and the
     * logoff receiver treat it as active playback.
     */
    public static final int STATE_STARTING = 2;
    /**
     * 　运行时状态
     */
    public static final int STATE_STARTED = 3;
    /**
     * 　显示状态
     */
    public static final int STATE_SHOW = 4;
    /**
     * Set while stopPlayMedia tears players down, so a second call during teardown returns at
     * once.
     */
    public static final int STATE_STOPING = 5;
    /**
     * Entered only when mHandler handles HANDLER_RECORD_PLAY_PAUSE, not at the moment pause is
     * requested.
     */
    public static final int STATE_PAUSE = 6;
    /**
     * Created on a worker thread in initAudio, fed by onReceiveAudio and released on a worker
     * thread in onDestroy.
     */
    private AudioTrack audioTrack;
    private VelravikGlSurfaceView mGlSurfaceView;
    private VelravikPlayer player;
    private SurfaceView mSurface;
    private SurfaceHolder mSurfaceHolder;
    private TextView mPlayedTimeTv;
    private TextView mTotalTimeTv;
    private SeekBar mPlayTimeSeekBar;
    private ImageView mVideoStateControlBtn;
    private DanaRecordPlay recordPlayer;
    private ReentrantLock captureLock;
    private ImageButton mBackImgview;
    private RelativeLayout mBottomControlLayout;
    private View mTopControlLayout;
    private int orientation; // 当前屏幕状态
    private View mLoadingView;
    private FrameLayout mSurfaceFrame;
    private TextView mLoadingTv;
    private Dialog mProgressDialog;
    /**
     * 是否点击返回
     */
    private boolean mIsBack = false;
    /**
     * Used only for files without the ".dnav" suffix; it stays null on the .dnav path.
     */
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrabtor;
    private GestureDetector gestureDetector;
    /**
     * Played time in milliseconds; the timer adds 1000 per tick, and seeking or reaching the end
     * resets it.
     */
    private int mPlayedTime = 0;
    /**
     * Holds one of the STATE_ constants; it is written from the main thread, from worker runnables
     * and from player callbacks.
     */
    private int mStateVideo;
    /**
     * Total length in milliseconds; it is also the seek bar maximum, so seek bar progress is in
     * milliseconds too.
     */
    private int mTotalPlayTime = 0;
    /**
     * Tracks whether the controls are showing; single taps toggle it through setContorlVisibility.
     */
    private boolean mIsShowContorl = false;
    private int mRecordType = RECORD_TYPE_OTHER;
    /**
     * Replaced by a new Timer on each start, because stopTimer cancels it and sets it to null.
     */
    private Timer mPlayTimer;
    private TextView mRecordNameTv;
    /**
     * Guards startTimer and stopTimer, so repeated start messages schedule only one task.
     */
    private boolean mIsTimerStart = false;
    private OnValueChangeListener mChangeListener;
    private String mVideoObjId = null;
    private String mPreId = null;
    private JumpingBeans mLoadingJumpingBean;
    private ImageView mVideoThumb;
    private CircleProgressBar mProgressBar;
    /**
     * Set only to CloudState.NOT_OPEN, by getCloudService; it stays null until the cloud reply
     * arrives.
     */
    private CloudState mcCloudState;
    /**
     * Set from the first cloud service entry's expiry time; stays null when the service is not
     * opened or no reply came.
     */
    private DateTimeUtils.ExpireState mExpireState;
    private ImageView mIvDeleteBtn;
    private ImageView mShareBtn;
    private static final String URL_PART = "http://203.0.113.10:5080/Index/Index/test?objectid=";

    /**
     * Callback with one int value; an instance is kept by setOnValueChangeListener.
     */
    public interface OnValueChangeListener {
        void valueChage(int value);
    }

    /**
     * Bound to the main looper, so messages from worker threads, the Timer thread and player
     * callbacks touch views only on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_VIDEO_UPDATE_TIME:
                    // arg1 is a time in milliseconds, formatted by getTimeStr.
                    int playedTime = msg.arg1;
                    if (mPlayedTimeTv != null) {
                        mPlayedTimeTv.setText(getTimeStr(playedTime));
                    }
                    break;
                case HANDLER_VIDEO_TIMER_START:
                    startTimer();
                    break;
                case HANDLER_VIDEO_TIMER_STOP:
                    stopTimer();
                    break;
                // A timeout only stops the counter and shows a toast; playback itself is left as
                // it is.
                case HANDLER_RECORD_PLAY_TIMEOUT:
                    stopTimer();
                    ToastUtil.showToast(R.string.record_file_video_state_timeout);
                    break;
                case HANDLER_RECORD_PLAY_PAUSE:
                    onPlayerPause();
                    break;
                case HANDLER_RECORD_PLAY_RESUME:
                    onPlayerResume();
                    break;
                case HANDLER_RECORD_PLAY_END:
                    onPlayerEnd();
                    break;
                // Any playback error ends the screen.
                case HANDLER_RECORD_PLAY_ERROR:
                    stopTimer();
                    finish();
                    break;
                // arg1 is MediaPlayer.getDuration in milliseconds, posted by preparedRecordPlay.
                case HANDLER_VIDEO_UPDATE_TOTAL_TIME:
                    mTotalPlayTime = msg.arg1;
                    mTotalTimeTv.setText(getTimeStr(mTotalPlayTime));
                    mPlayTimeSeekBar.setMax(mTotalPlayTime);
                    break;
                case HANDLER_LOAD_ING:
                    mLoadingView.setVisibility(View.VISIBLE);
                    // The JumpingBeans instance is kept so that HANDLER_LOAD_HIDE can stop the dot
                    // animation.
                    mLoadingJumpingBean = JumpingBeans.with(mLoadingTv).appendJumpingDots().build();
                    break;
                case HANDLER_LOAD_HIDE:
                    mLoadingView.setVisibility(View.GONE);
                    if (mLoadingJumpingBean != null) {
                        mLoadingJumpingBean.stopJumping();
                    }
                    // The thumbnail loaded in handlerOtherRecord covers the surface until playback
                    // starts.
                    mVideoThumb.setVisibility(View.GONE);
                    break;

                case HANDLER_SURFACE_VIEW_CREATED:
                    // Preparation runs only from the idle state, so a surface created again during
                    // or after playback does not prepare the MediaPlayer a second time.
                    if (mStateVideo == STATE_IDLE) {
                        initMediaPlayer();
                    }
                    break;
                case MSG_SHOW_TOAST:
                    ToastUtil.showToast(msg.arg1);
                    break;
                case HANDLER_RECORD_INFO:
                    DanaRecordPlay.RecordFileInfo fileInfo = (DanaRecordPlay.RecordFileInfo) msg.obj;
                    if (fileInfo != null) {
                        // A duration of zero or less counts as an unreadable file; with a positive
                        // duration the total label and seek bar maximum are set before playback
                        // starts.
                        mTotalPlayTime = fileInfo.getDuration();
                        if (mTotalPlayTime < 0 || mTotalPlayTime == 0) {
                            ToastUtil.showToast(R.string.wrong_file_type);
                            finish();
                            return;
                        }
                        mTotalTimeTv.setText(getTimeStr(mTotalPlayTime));
                        mPlayTimeSeekBar.setMax(mTotalPlayTime);
                        startPlayMedia();
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before findView calls setContentView, so the inflated
        // views use this theme.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        captureLock = new ReentrantLock();
        // Without the extra the screen opens in portrait.
        orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
    }

    /**
     * 设置从外部传递进来的参数
     */
    public static void startActivity(Context context, String filePath, int orientation) {
        // Explicit intent to this screen; init reads the path and onCreate reads the orientation.
        Intent intent = new Intent(context, FileRecordVideoActivity.class);
        intent.putExtra(EXTRA_RECORD_FILE_PATH, filePath);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        context.startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when frames are actually showing; the share progress dialog is closed in
        // every case.
        if (mStateVideo == STATE_SHOW) {
            pasueRecordPlay();
        }
        dismissProgDialog();
    }

    /**
     * 初始化方法，实现的功能
     * 1、findViewById
     * 2、监听器的初始化
     * 3、其他数据的初始化
     * 4、获取云服务状态
     */
    private void init() {
        // May be null when the screen was opened by a URI; setDefault and initData then fill it
        // from the intent data.
        filePath = getIntent().getStringExtra(EXTRA_RECORD_FILE_PATH);
        // Views must exist before listeners are wired and data is loaded; findView also runs
        // setDefault, which may already set filePath from the URI.
        findView();
        setListener();
        initData();
        // The reply arrives later, so a share tap made before it lands sees both cloud fields null
        // and goes straight to the upload path.
        getCloudService();
    }

    private void getCloudService() {
        VelravikCloud.getVelravikCloud().getUserCloudInfo(1000, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, new PlatformResultHandler() {
            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {

            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException exception) {

            }

            @Override
            public void onSuccess(PlatformResult result) {
                // Only error code 0 reads the list; both failure callbacks leave the cloud fields
                // untouched.
                if (result.getErrorCode() == 0) {
                    GetUserCloudInfoResult infoReuslt = (GetUserCloudInfoResult) result;
                    List<UserCloudInfo> cloudInfoList = infoReuslt.getUserCloudInfoList();
                    // Only the first entry is used; an empty list leaves both fields null.
                    if (cloudInfoList.size() > 0) {
                        UserCloudInfo cloudInfo = cloudInfoList.get(0);
                        // Current time minus expiry time: a positive difference means expiry lies
                        // in the past. For example, an expiry 5000 ms ago gives 5000 and EXPIRE,
                        // while an expiry of 0 means NOT_OPEN.
                        long expireTime = System.currentTimeMillis() - cloudInfo.getExpireTime();
                        if (cloudInfo.getExpireTime() == 0) {
                            mcCloudState = CloudState.NOT_OPEN;
                        } else {
                            if (expireTime > 0) {//已过期
                                mExpireState = DateTimeUtils.ExpireState.EXPIRE;
                            } else {//未过期
                                mExpireState = DateTimeUtils.ExpireState.NONE;
                            }
                        }
                    }
                } else if (result.getErrorCode() == 7733) {
                    mcCloudState = CloudState.NOT_OPEN;
                }
            }
        });
    }

    /**
     * 弹出的对话框
     */
    public Dialog createLoadingDialog() {
        // The CircleProgressBar from this layout is kept in mProgressBar, where mShareHandler
        // writes upload percentages.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_progress, null);
        mProgressBar = (CircleProgressBar) v.findViewById(R.id.sync_progress);
        Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
        loadingDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        loadingDialog.setTitle(R.string.uploading_date);
        // The dialog content is fixed at 200 by 150 dp, converted to pixels.
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(DensityConverter.dp2px(this, 200), DensityConverter.dp2px(this, 150)));
        return loadingDialog;

    }

    private void showCloudDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FileRecordVideoActivity.this);
        String title = "";
        String positive = "";
        // The message and the positive button depend on which condition sent the user here; if
        // neither holds, both strings stay empty.
        if (mcCloudState == CloudState.NOT_OPEN) {
            title = getString(R.string.cloud_service_unopen);
            positive = getString(R.string.cloud_service_goto_open);
        } else if (mExpireState == DateTimeUtils.ExpireState.EXPIRE) {
            title = getString(R.string.cloud_service_expire);
            positive = getString(R.string.cloud_service_goto_update);
        }
        builder.setMessage(title);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leads to the ordering page for personal cloud storage.
                OrderDetailWebViewActivity.startActivityForAddService(FileRecordVideoActivity.this,ServiceType.PERSONAL_CLOUD_STORAGE,null);
            }
        });
        builder.setNegativeButton(getString(R.string.cloud_service_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The counter stops before the players are torn down, so no more ticks update the labels.
        stopTimer();
        if (mRecordType == RECORD_TYPE_DNAV) {
            // The .dnav teardown runs on a worker thread; stopPlayMedia destroys the record player
            // before the AudioTrack it writes to is released.
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    stopPlayMedia();
                    if (audioTrack != null) {
                        audioTrack.release();
                    }
                }
            });
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        // Pairs with the registration in initData.
        context.unregisterReceiver(forcedLogoffReceiver);
        mGlSurfaceView.setKeepScreenOn(false);
        mSurface.setKeepScreenOn(false);
    }

    /**
     * 注销账号广播
     */
    private BroadcastReceiver forcedLogoffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops only when playback is starting, started or showing; the idle, prepared,
            // stopping and paused states are left alone.
            if (mStateVideo == STATE_STARTING || mStateVideo == STATE_STARTED || mStateVideo == STATE_SHOW) {
                stopPlayMedia();
                mHandler.obtainMessage(HANDLER_VIDEO_TIMER_STOP).sendToTarget();
            }
        }
    };

    /**
     * 通过findViewById找到这个页面的全部控件
     */
    private void findView() {
        // The layout has to be set before any findViewById below.
        setContentView(R.layout.activity_file_record_play);
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mGlSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.player_gl_surface);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        mLoadingView = findViewById(R.id.layout_live_video_loading);
        mLoadingTv = (TextView) findViewById(R.id.tv_live_video_loading);
        mRecordNameTv = (TextView) findViewById(R.id.btn_live_video_name);
        mTopControlLayout = findViewById(R.id.layout_live_video_control_top);
        mBackImgview = (ImageButton) findViewById(R.id.btn_live_video_back);
        mPlayedTimeTv = (TextView) findViewById(R.id.played_time_tv);
        mTotalTimeTv = (TextView) findViewById(R.id.play_total_time_tv);
        mPlayTimeSeekBar = (SeekBar) findViewById(R.id.time_seek_bar);
        mVideoStateControlBtn = (ImageView) findViewById(R.id.video_state_control_btn);
        mBottomControlLayout = (RelativeLayout) findViewById(R.id.bottom_cmd_layout);
        // Built once here and reused for every upload triggered by the share button.
        mProgressDialog = createLoadingDialog();
        mVideoThumb = (ImageView) findViewById(R.id.video_thumb_view);
        mIvDeleteBtn = (ImageView) findViewById(R.id.video_file_delete);
        mShareBtn = (ImageView) findViewById(R.id.video_file_share);
        // The share button starts hidden, although setListener still wires its click.
        mShareBtn.setVisibility(View.GONE);

        // Applies the layout for the orientation read in onCreate.
        setDefault();
    }

    /**
     * 播放完成
     */
    private void onPlayerEnd() {
        // Back to idle: for .dnav files the next tap on the state button seeks to 0 and restarts.
        mStateVideo = STATE_IDLE;
        // The maximum stays 0 until a new total arrives, from HANDLER_VIDEO_UPDATE_TOTAL_TIME or
        // from onClickVideoState.
        mPlayTimeSeekBar.setMax(0);
        stopTimer();
        mVideoStateControlBtn.setImageResource(R.drawable.ic_video_state_resume_btn);
        mVideoStateControlBtn.setVisibility(View.VISIBLE);
        mPlayedTime = 0;
        if (mPlayedTimeTv != null) {
            mPlayedTimeTv.setText(getTimeStr(0));
        }
        // Prepares the stopped MediaPlayer again so it can be started from the beginning; the call
        // does nothing on the .dnav path or after back was pressed.
        initMediaPlayer();
        ToastUtil.showToast(R.string.record_file_video_state_end);
    }

    /**
     * 暂停播放
     */
    private void onPlayerPause() {
        // Reached from pasueRecordPlay and from the record player's seek pause callback.
        mStateVideo = STATE_PAUSE;
        mVideoStateControlBtn.setVisibility(View.VISIBLE);
        mVideoStateControlBtn.setImageResource(R.drawable.ic_video_state_resume_btn);
        stopTimer();
    }

    /**
     * 继续播放
     */
    private void onPlayerResume() {
        // Only a paused player resumes here, so a stray resume message cannot start a second
        // counter.
        if (mStateVideo == STATE_PAUSE) {
            startTimer();
            mStateVideo = STATE_SHOW;
            mVideoStateControlBtn.setVisibility(View.GONE);
            mVideoStateControlBtn.setImageResource(R.drawable.ic_video_state_pause_btn);
        }
    }

    /**
     * 横竖屏切换通知
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait drops fullscreen and landscape turns it on; setDefault then lays out the
        // matching controls.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            orientation = ORIENTATION_PORTRAIT;
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            orientation = ORIENTATION_LANDSCAPE;
        }
        setDefault();
    }

    /**
     * 设置界面上控件的显示效果
     */
    private void setDefault() {
        // The portrait layout shows the title bar and the top and bottom panels; the landscape
        // layout uses the overlay top control instead.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
            // For a screen opened by URI the decoded path becomes the title, and the right text
            // view that triggers saveVideoToGallery is hidden.
            if (filePath == null) {
                String totalPath = getIntent().getData().getPath();
                getIntent().getScheme();
                filePath = Uri.decode(totalPath);
                mTitleBar.setTitle(filePath);
                mTitleBar.getRightTextView().setVisibility(View.GONE);
            } else {
                File file = new File(filePath);
                // An existing file is titled with its last modified time; otherwise the raw path
                // is shown.
                if (file.exists()) {
                    mTitleBar.setTitle(DateUtil.getDateTime(file.lastModified()));
                } else {
                    mTitleBar.setTitle(filePath);
                }
            }


            findViewById(R.id.top).setVisibility(View.VISIBLE);
            findViewById(R.id.buttom).setVisibility(View.VISIBLE);
            mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
                @Override
                public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {
                    // The back button and the left image both leave the screen the same way as the
                    // hardware back key.
                    if (titleBarView.equals(TitleBar.TitleBarView.BACK_BUTTON)||titleBarView.equals(TitleBar.TitleBarView.LEFT_IMAGE_VIEW)) {
                        onClickBack();
                    } else if (titleBarView.equals(TitleBar.TitleBarView.RIGHT_TEXT_VIEW)) {
                        // The right text view saves to the gallery and reports the result in a
                        // toast.
                        boolean ret = saveVideoToGallery(filePath);
                        if (ret) {
                            ToastUtil.showToast(R.string.save_success);
                        } else {
                            ToastUtil.showToast(R.string.save_fail);
                        }
                    }
                }
            });
            mTitleBar.setTitleBarMode(TitleBar.MODE_NORMAL);
            mTitleBar.setVisibility(View.VISIBLE);
            mTopControlLayout.setVisibility(View.GONE);
            mVideoStateControlBtn.setVisibility(View.VISIBLE);
        } else {
            // Landscape hides the title bar and panels and shows the overlay top control with its
            // own back button.
            findViewById(R.id.title_bar).setVisibility(View.GONE);
            mTopControlLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.top).setVisibility(View.GONE);
            findViewById(R.id.buttom).setVisibility(View.GONE);
        }
        // The chosen orientation is locked first, and after 3000 ms the sensor takes over again.
        // For example, tapping the overlay back button forces portrait, and device rotation
        // applies again three seconds later.
        setRequestedOrientation(orientation);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
    }

    /**
     * 设置一些监听 1、view的监听 2、预览的监听 3、各种情况的监听器
     */
    private void setListener() {
        // Touches on the surface frame go to gestureDetector through onTouch.
        mSurfaceFrame.setOnTouchListener(this);
        mBackImgview.setOnClickListener(this);
        mPlayTimeSeekBar.setOnSeekBarChangeListener(this);
        mVideoStateControlBtn.setOnClickListener(this);
        mIvDeleteBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    /**
     * 初始化相关数据,注册广播
     */
    private void initData() {
        mStateVideo = STATE_IDLE;
        // Used for the 40 ms vibration on every click.
        mVibrabtor = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
        gestureDetector = new GestureDetector(context, this);
        mSurfaceHolder = mSurface.getHolder();
        // Both surfaces keep the screen on during playback; onDestroy clears the flags.
        mSurface.setKeepScreenOn(true);
        mGlSurfaceView.setKeepScreenOn(true);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.velravik.video.action.ACCOUNT_LOGINED_OTHER");
        context.registerReceiver(forcedLogoffReceiver, mFilter);
        // The same URI fallback as in setDefault, for when findView did not set the path.
        if (filePath == null) {
            String totalPath = getIntent().getData().getPath();
            getIntent().getScheme();
            filePath = Uri.decode(totalPath);
        }
        // Without a path, or when the path is not an existing regular file, the screen closes at
        // once.
        if (filePath == null) {
            finish();
        } else {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                finish();
                return;
            }
            // The overlay name label shows the file's last modified time.
            mRecordNameTv.setText(DateUtil.getDateTime(file.lastModified()));

            // The check is case sensitive: a name ending in ".DNAV" takes the MediaPlayer path.
            if (filePath.endsWith(".dnav")) {
                handlerDnavRecord(filePath);
            } else {
                handlerOtherRecord(filePath);
            }
        }
    }

    //记录dnav
    private void handlerDnavRecord(String filePath) {
        // The VelravikPlayer receives video, this activity receives audio and state callbacks, and
        // a failed initRecordPlay closes the screen.
        mRecordType = RECORD_TYPE_DNAV;
        mGlSurfaceView.init();
        player = new VelravikPlayer(context, mSurface, mGlSurfaceView);
        player.setOnPlayerStateChangeListener(this);
        recordPlayer = new DanaRecordPlay();
        recordPlayer.setRecordFilePath(filePath);
        recordPlayer.setVideoReceiver(player);
        recordPlayer.setAudioReceiver(this);
        recordPlayer.setOnRecordPlayStateListener(this);
        //初始化播放
        if (!recordPlayer.initRecordPlay()) {
            finish();
            return;
        }
        // The AudioTrack is built and the file info read off the main thread; the message is
        // posted after initAudio, so audioTrack exists by the time HANDLER_RECORD_INFO calls
        // startPlayMedia.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                initAudio();
                //获取录制文件信息
                DanaRecordPlay.RecordFileInfo fileInfo = recordPlayer.getRecordFileInfo();
                mHandler.obtainMessage(HANDLER_RECORD_INFO, fileInfo).sendToTarget();
            }

            private void initAudio() {
                // 8000 Hz mono 16-bit PCM at the platform's minimum buffer size; stream mode lets
                // onReceiveAudio push chunks as they arrive.
                int bufferSizeInBytes = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        8000,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSizeInBytes,
                        AudioTrack.MODE_STREAM);
            }
        });
    }

    /**
     * 如果不是录制dnav的话
     *
     * @param filePath
     */
    private void handlerOtherRecord(String filePath) {
        mRecordType = RECORD_TYPE_OTHER;
        mVideoThumb.setVisibility(View.VISIBLE);
        Glide.with(this).load("file://" + filePath).into(mVideoThumb);
        mGlSurfaceView.setVisibility(View.GONE);
        // The callback is registered before mMediaPlayer is assigned; surfaceCreated fires later,
        // after layout, by which point the player exists.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Attach the display first, then post the message that starts preparation.
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mHandler.obtainMessage(HANDLER_SURFACE_VIEW_CREATED).sendToTarget();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
        mMediaPlayer = new MediaPlayer();
        try {
            // If the data source cannot be set, a toast is shown and the screen closes.
            mMediaPlayer.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.record_file_video_state_error);
            finish();
        }
    }

    private void initMediaPlayer() {
        // Skipped once back was pressed, so no preparation starts while the screen is finishing.
        if (!mIsBack && mMediaPlayer != null) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A zero width or height is treated as a file with no playable video and
                    // closes the screen through the error message.
                    if (mp.getVideoHeight() == 0 || mp.getVideoWidth() == 0) {
                        mHandler.obtainMessage(HANDLER_RECORD_PLAY_ERROR).sendToTarget();
                        return;
                    }
                    preparedRecordPlay();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // completeRecordPlay acts only in STATE_SHOW, so a completion in any other
                    // state is ignored.
                    completeRecordPlay();
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call its OnCompletionListener after the
                    // error as well.
                    mHandler.obtainMessage(HANDLER_RECORD_PLAY_ERROR).sendToTarget();
                    return false;
                }
            });
            try {
                // Any exception from prepareAsync takes the same error path as the
                // OnErrorListener.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                mHandler.obtainMessage(HANDLER_RECORD_PLAY_ERROR).sendToTarget();
            }
        }
    }

    private void startMediaPlayer() {
        if (mMediaPlayer != null) {
            // Called from STATE_PREPARED; the loading view is hidden, the counter starts and the
            // controls are shown.
            mMediaPlayer.start();
            mStateVideo = STATE_SHOW;
            mHandler.obtainMessage(HANDLER_LOAD_HIDE).sendToTarget();
            mHandler.obtainMessage(HANDLER_VIDEO_TIMER_START).sendToTarget();
            setContorlVisibility(View.VISIBLE);
            mVideoStateControlBtn.setVisibility(View.GONE);
            mVideoStateControlBtn.setImageResource(R.drawable.ic_video_state_pause_btn);
        }
    }

    /**
     * 回放， 播放
     */
    @Override
    public void onClick(View v) {
        // Every click gives a short 40 ms vibration.
        mVibrabtor.vibrate(40);
        if (v == mBackImgview) {
            // -- 回到竖屏模式
            orientation = ORIENTATION_PORTRAIT;
            setDefault();
        } else if (v == mVideoStateControlBtn) {
            onClickVideoState();
        } else if (v.getId() == R.id.camera) {//截屏
            // The snapshot is named after the current time in milliseconds with a ".PNG" suffix,
            // inside the snapshot folder of the last logged-in account; the success toast follows
            // the call right away.
            player.screenShot(FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(getApplicationContext()).getLastLoginAccountName()).getAbsolutePath()
                    + System.currentTimeMillis() + ".PNG", false, false);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST, R.string.live_video_capture_success, 0));
        } else if (v.getId() == R.id.scale) {
            orientation = ORIENTATION_LANDSCAPE;
            setDefault();
        } else if (v.getId() == R.id.video_file_share) {
            // A service that is not opened or has expired gets the cloud dialog; otherwise a URL
            // cached under this file path is reused, and only an empty cache triggers an upload on
            // a worker thread behind the progress dialog.
            if (mcCloudState == CloudState.NOT_OPEN) {
                showCloudDialog();
            } else if (mExpireState == DateTimeUtils.ExpireState.EXPIRE) {
                showCloudDialog();
            } else {
                String url = GlobalPrefs.getPreferences(this).getString(filePath, "");
                if (TextUtils.isEmpty(url)) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            shareVideo();

                        }
                    });
                    mProgressDialog.show();
                } else {
                    this.url = url;
                    showShareDialog();
                }

            }
        } else if (v.getId() == R.id.video_file_delete) {
            // Confirming deletes the file and closes the screen; if the file is already gone, the
            // dialog just closes.
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.local_file_delete_des)
                    .setPositiveButton(R.string.local_file_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                                finish();
                            }
                        }
                    })
                    .setNeutralButton(R.string.local_file_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true)
                    .create();
            dialog.show();
        }

    }

    /**
     * Built on first use with the url current at that time and reused on later calls.
     */
    private ShareDialog mDialog;
    /**
     * Progress dialog shown while a ShareDialog share runs.
     */
    ProgressDialog mWaitDialog;

    private void showShareDialog() {
        if (mDialog == null) {
            // The thumbnail for the share is looked up from the current account name, the file
            // path and the ".mp4" suffix.
            String fileThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName(), filePath, ".mp4");
            mDialog = new ShareDialog.Builder(this)
                    .setImagePath(fileThumbPath)
                    .setShareType(ShareDialog.ShareType.ShareVideo)
                    .setCountry(Session.getSession().getCountry())
                    .setUrl(url)
                    .create();
            mDialog.setOnSharelistener(new ShareDialog.ShareListener() {
                @Override
                public void onStart() {
                    // Shown from the start of a share until it errors, completes or is cancelled.
                    showProgDialog(getString(R.string.sharing), true);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    dismissProgDialog();
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                    dismissProgDialog();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    dismissProgDialog();
                }
            });
        }
        mDialog.show();

    }

    /**
     * Describes the uploaded file; built in shareVideo and reused by mShareHandler when the object
     * is registered.
     */
    FileObject object;
    /**
     * Path of the file being played, and the preference key under which its share URL is cached.
     */
    String filePath;
    /**
     * Web play URL handed to ShareDialog.
     */
    String url;

    /**
     * Runs on a worker thread: get upload info for the file, upload it, then let mShareHandler
     * register the object and fetch its play URL.
     */
    private void shareVideo() {
        final File file = new File(filePath);
        object = new FileObject();
        object.setDirId("0");
        object.setFileName(file.getName());
        object.setFileSize(file.length());
        object.setFileType(FileObjectType.USER_UPLOAD_FILE);
        // The suffix keeps the dot, so "clip.mp4" gives ".mp4".
        object.setSuffix(file.getName().substring(file.getName().lastIndexOf(".")));
        FileObject[] objects = {object};
        VelravikCloud.getVelravikCloud().getUploadObjectInfo(10001, Arrays.asList(objects),
                1, Integer.MAX_VALUE, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult platformResult) {
                        GetUploadObjectInfoResult uploadObjectInfo = (GetUploadObjectInfoResult) platformResult;
                        // Only the first upload info entry is used, matching the single object
                        // sent.
                        final FileObjectInfo info = uploadObjectInfo.getFileObjectInfos().get(0);
                        // Upload progress and success are relayed as messages to mShareHandler,
                        // which updates the dialog and makes the follow-up cloud calls.
                        new UploadUtils().resumableUploadFromVelravik(info, info.getBucket(), info.getSitePath(), info.getCloudFileName(), file.getAbsolutePath(), VelravikCloudModule.getContext(),
                                FileType.VIDEO.getType(), 100003, true, new UploadUtils.LoadCallback() {
                                    @Override
                                    public void onTaskHandler(OssHttpClient.Handler taskHandler) {

                                    }

                                    @Override
                                    public void onSuccess(long uniId) {
                                        Message msg = new Message();
                                        msg.what = 10002;
                                        msg.obj = info;
                                        mShareHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onProgress(long uniId, int progress, int count, int total) {
                                        // Percent done as count times 100 over total, truncated:
                                        // 250 of 1000 gives 25.0, sent as 25.
                                        float ra = (float) count * 100 / total;
                                        Message msg = new Message();
                                        msg.what = 10001;
                                        msg.arg1 = (int) ra;
                                        mShareHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFailure(long uniId, String msg) {
                                        // A failed upload only closes the progress dialog.
                                        mProgressDialog.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
                        HttpExceptionHandler.handle(FileRecordVideoActivity.this, exception);
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                        // Error code 9413 does not fail the share: the URL stored under filePath
                        // is read and the share dialog opens with it.
                        if (errorCode == 9413) {
                            url = GlobalPrefs.getPreferences(FileRecordVideoActivity.this).getString(filePath);
                            showShareDialog();
                        } else {
                            // Any other error code is shown as its platform error text.
                            ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                        }
                        // The progress dialog closes on both branches.
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, and its handling runs there.
     */
    Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    // arg1 holds the upload percent from onProgress.
                    int rate = msg.arg1;
                    mProgressBar.setProgress(rate, mProgressBar);
                    break;
                case 10002:
                    // Chain after a finished upload: objectAdd registers the object, objectModify
                    // marks it public, and getWebPlayUrl fetches the link that is cached and
                    // shared.
                    final FileObjectInfo info = (FileObjectInfo) msg.obj;
                    VelravikCloud.getVelravikCloud().objectAdd(10002, object, info.getCloudFileName(), info.getHostName(),
                            info.getSitePath(), new PlatformResultHandler() {
                                @Override
                                public void onSuccess(PlatformResult platformResult) {
                                    String objId = ((ObjectAddResult) platformResult).getId();
                                    FileObject addedObject = new FileObject();
                                    addedObject.setId(objId);
                                    addedObject.setDirId("0");
                                    addedObject.setCloudObjectName(info.getCloudFileName());
                                    addedObject.setFileName(info.getFileName());
                                    // The modify call sends the object with its public flag set to
                                    // 1.
                                    addedObject.setIsPublic(1);
                                    final List<FileObject> list = new ArrayList<>();
                                    list.add(addedObject);
                                    VelravikCloud.getVelravikCloud().objectModify(10003, list, 1, 1,
                                            new PlatformResultHandler() {
                                                @Override
                                                public void onSuccess(PlatformResult platformResult) {
                                                    VelravikCloud.getVelravikCloud().getWebPlayUrl(1, objId,
                                                            new PlatformResultHandler() {
                                                                @Override
                                                                public void onSuccess(PlatformResult platformResult) {
                                                                    // Caching the URL under the file path lets the next
                                                                    // share click go straight to the share dialog.
                                                                    url = ((GetWebPlayUrlResult) platformResult).getUrl();
                                                                    GlobalPrefs.getPreferences(FileRecordVideoActivity.this).putString(filePath, url);
                                                                    mProgressDialog.dismiss();
                                                                    showShareDialog();
                                                                }

                                                                @Override
                                                                public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
                                                                    // Even when the URL fetch fails, the share dialog
                                                                    // opens with whatever url currently holds.
                                                                    mProgressDialog.dismiss();
                                                                    showShareDialog();
                                                                    HttpExceptionHandler.handle(FileRecordVideoActivity.this, exception);
                                                                }

                                                                @Override
                                                                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                                                                    mProgressDialog.dismiss();
                                                                    showShareDialog();
                                                                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
                                                    HttpExceptionHandler.handle(FileRecordVideoActivity.this, exception);
                                                    mProgressDialog.dismiss();
                                                }

                                                @Override
                                                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                                                    // A failed modify only reports the error and closes
                                                    // the progress dialog; no share dialog opens.
                                                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                                                    mProgressDialog.dismiss();
                                                }
                                            });
                                }

                                @Override
                                public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
                                    HttpExceptionHandler.handle(FileRecordVideoActivity.this, exception);
                                    mProgressDialog.dismiss();
                                }

                                @Override
                                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                                    // A failed registration only reports the error and closes the
                                    // progress dialog.
                                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                                    mProgressDialog.dismiss();
                                }
                            });
                    break;
            }
        }
    };

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        // Stores the listener in mChangeListener.
        this.mChangeListener = listener;
    }

    /**
     * 控制视频播放的状态
     */
    private void onClickVideoState() {

        // SHOW pauses, PAUSE resumes, PREPARED starts the MediaPlayer, and IDLE on the .dnav path
        // rewinds and restarts; all other states ignore the tap.
        if (mStateVideo == STATE_SHOW) {
            pasueRecordPlay();
        } else if (mStateVideo == STATE_PAUSE) {
            resumeRecordPlay();
        } else if (mStateVideo == STATE_PREPARED) {
            startMediaPlayer();
        } else if (mStateVideo == STATE_IDLE && mRecordType == RECORD_TYPE_DNAV) {
            // Restores the maximum that onPlayerEnd set to 0, then rewinds the record player
            // before starting it again.
            mPlayTimeSeekBar.setMax(mTotalPlayTime);
            recordPlayer.recordSeekTo(0);
            startPlayMedia();
        }
    }

    /**
     * 暂停播放
     */
    private void pasueRecordPlay() {
        // An already paused player is left alone; the state becomes STATE_PAUSE only when mHandler
        // handles the posted message.
        if (mStateVideo != STATE_PAUSE) {
            if (mRecordType == RECORD_TYPE_DNAV) {
                recordPlayer.pauseRecordPlay();
            } else {
                mMediaPlayer.pause();
            }
            mHandler.obtainMessage(HANDLER_RECORD_PLAY_PAUSE).sendToTarget();
        }
    }

    /**
     * 播放暂停以后，重新播放
     */
    private void resumeRecordPlay() {
        // For .dnav files no resume message is posted here; mStateVideo leaves STATE_PAUSE only
        // when HANDLER_RECORD_PLAY_RESUME arrives, such as from onRecordPlaySeekReplay.
        if (mStateVideo != STATE_SHOW) {
            if (mRecordType == RECORD_TYPE_DNAV) {
                recordPlayer.resumeRecordPlay();
            } else {
                mMediaPlayer.start();
                mHandler.obtainMessage(HANDLER_RECORD_PLAY_RESUME).sendToTarget();
            }
        }
    }

    /**
     * 记录准备完成,播放器准备完成,通过handler，修改为准备完成
     *
     */
    private void preparedRecordPlay() {
        // Playback does not start after preparation; the player waits at position 0 until the
        // state button is tapped.
        mStateVideo = STATE_PREPARED;
        mMediaPlayer.seekTo(0);
        mHandler.obtainMessage(HANDLER_VIDEO_UPDATE_TOTAL_TIME, mMediaPlayer.getDuration(), -1).sendToTarget();
    }

    /**
     * 完成记录播放,播放完成，通过handler,更新用户界面
     */
    private void completeRecordPlay() {
        // Only a showing player is stopped here; the end message then resets the UI and prepares
        // the player again.
        if (mStateVideo == STATE_SHOW) {
            mMediaPlayer.stop();
            mHandler.obtainMessage(HANDLER_RECORD_PLAY_END).sendToTarget();
        }
    }

    /**
     * 监听硬件返回按键,退出页面
     */
    @Override
    public void onBackPressed() {
        // The hardware back key leaves the screen the same way as the title bar back button.
        onClickBack();
    }

    /**
     * 点击返回,停止计时,退出页面
     */
    private void onClickBack() {
        // mIsBack is set first, so initMediaPlayer will not start a new preparation while the
        // screen finishes.
        mIsBack = true;
        mHandler.obtainMessage(HANDLER_VIDEO_TIMER_STOP).sendToTarget();
        finish();
    }

    @Override
    public void onReceiveAudio(byte[] data) {
        // Data that arrives before initAudio has created the track is dropped; in stream mode
        // write blocks until the chunk is queued.
        if (audioTrack != null && data != null) {
            audioTrack.write(data, 0, data.length);
        }
    }

    /**
     * 播放
     */
    public synchronized void startPlayMedia() {
        // Only the scheduling is synchronized; the runnable itself runs on a worker thread. Both
        // callers in this class reach it on the .dnav path.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mStateVideo = STATE_STARTING;
                mHandler.obtainMessage(HANDLER_LOAD_ING).sendToTarget();
                if (mRecordType == RECORD_TYPE_DNAV) {
                    // The player is readied for an IPC stream before recordPlay starts sending
                    // frames, and the AudioTrack starts last.
                    player.preStart(true, DeviceType.IPC);
                    recordPlayer.recordPlay();
                    audioTrack.play();
                } else {
                    mMediaPlayer.prepareAsync();
                }
                // STARTED only means the players were started; STATE_SHOW follows when
                // onVideoPlaying reports frames.
                mStateVideo = STATE_STARTED;
            }
        });
    }

    /**
     * 停止播放
     */
    public synchronized void stopPlayMedia() {
        // Returning early on idle or stopping means a second call, from the logoff receiver and
        // onDestroy together, does not tear down twice.
        if (mStateVideo == STATE_IDLE || mStateVideo == STATE_STOPING) {
            return;
        }
        mStateVideo = STATE_STOPING;
        if (mRecordType == RECORD_TYPE_DNAV) {
            recordPlayer.destoryRecordPlay();
            player.stop(true);
        } else {
            mMediaPlayer.stop();
        }
        mStateVideo = STATE_IDLE;
    }

    /**
     * Any value other than GONE or INVISIBLE counts as shown.
     */
    public void setContorlVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mIsShowContorl = false;
        } else {
            mIsShowContorl = true;
        }
        // The top overlay belongs only to the landscape layouts; the bottom bar follows the
        // request in every orientation.
        if (orientation == ORIENTATION_LANDSCAPE || orientation == ORIENTATION_SENSOR_LANDSCAPE) {
            mTopControlLayout.setVisibility(visibility);
        }
        mBottomControlLayout.setVisibility(visibility);
        // The center button stays visible while paused, follows the request while showing, and is
        // hidden in every other state.
        if (mStateVideo == STATE_PAUSE) {
            mVideoStateControlBtn.setVisibility(View.VISIBLE);
        } else if (mStateVideo == STATE_SHOW) {
            mVideoStateControlBtn.setVisibility(visibility);
        } else {
            mVideoStateControlBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Only surface frame touches are handed to the gesture detector.
        if (v == mSurfaceFrame) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returns true without changes while nothing is showing; while showing it toggles the
        // controls and returns false.
        boolean consumed = false;
        // 当前未连接, 无须处理
        if (mStateVideo != STATE_SHOW) {
            consumed = true;
        } else {
            // 显示，则隐藏
            if (mIsShowContorl) {
                setContorlVisibility(View.GONE);
            } else {
                setContorlVisibility(View.VISIBLE);
            }
        }

        return consumed;
    }

    /**
     * 视频正在播放
     */
    @Override
    public void onVideoPlaying(int channel) {
        // Reported by VelravikPlayer once frames render; this is where the .dnav path reaches
        // STATE_SHOW and starts the counter.
        mStateVideo = STATE_SHOW;
        mHandler.obtainMessage(HANDLER_LOAD_HIDE).sendToTarget();
        mHandler.obtainMessage(HANDLER_VIDEO_TIMER_START).sendToTarget();
        setContorlVisibility(View.VISIBLE);
        mVideoStateControlBtn.setVisibility(View.GONE);
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
    }

    @Override
    public void onVideoTimout() {
        // Handled on the main thread as HANDLER_RECORD_PLAY_TIMEOUT.
        mHandler.obtainMessage(HANDLER_RECORD_PLAY_TIMEOUT).sendToTarget();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While the user drags, playback pauses and the label shows the dragged time; the actual
        // seek waits for onStopTrackingTouch. Progress set by the timer has fromUser false and is
        // ignored.
        if (fromUser) {
            pasueRecordPlay();
            mHandler.obtainMessage(HANDLER_VIDEO_UPDATE_TIME, progress, -1).sendToTarget();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds, so dragging to 30000 seeks to 00:00:30 and the counter
        // continues from there.
        mPlayedTime = seekBar.getProgress();
        if (mRecordType == RECORD_TYPE_DNAV) {
            recordPlayer.recordSeekTo(mPlayedTime);
        } else {
            mMediaPlayer.seekTo(mPlayedTime);
        }
        // Playback resumes only if the drag left it paused.
        if (mStateVideo == STATE_PAUSE) {
            resumeRecordPlay();
        }
    }

    /**
     * 开始timer
     */
    private void startTimer() {
        // The first tick comes after 1000 ms, then one every 1000 ms. The label counts ticks
        // rather than reading the player position; only the seek bar reads
        // MediaPlayer.getCurrentPosition.
        if (!mIsTimerStart) {
            mIsTimerStart = true;
            if (mPlayTimer == null) {
                mPlayTimer = new Timer();
            }
            mPlayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // An idle player shows 00:00:00 on each tick.
                    if (mStateVideo == STATE_IDLE) {
                        if (mPlayedTimeTv != null) {
                            mPlayedTimeTv.setText(getTimeStr(0));
                        }
                    } else if (mStateVideo != STATE_PAUSE) {
                        mPlayedTime += 1000;
                        // The counter stops at the first tick that reaches the total: with a total
                        // of 5500 ms, ticks at 1000 through 5000 update the label, and the tick at
                        // 6000 stops the timer.
                        if (mPlayedTime - mTotalPlayTime >= 0) {
                            stopTimer();
                        } else {
                            // The update is posted to the label's UI thread before the handler
                            // message and the seek bar read.
                            mPlayedTimeTv.post(new Runnable() {

                                @Override
                                public void run() {
                                    mHandler.obtainMessage(HANDLER_VIDEO_UPDATE_TIME, mPlayedTime, -1).sendToTarget();
                                    if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                                        mPlayTimeSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                                    }
                                }
                            });
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * 停止timer
     */
    private void stopTimer() {
        // The Timer is cancelled and cleared, so the next startTimer builds a new one.
        if (mIsTimerStart) {
            mIsTimerStart = false;
            if (mPlayTimer != null) {
                mPlayTimer.cancel();
                mPlayTimer = null;
            }

        }
    }

    /**
     * Formats milliseconds as HH:MM:SS with two-digit padding and drops leftover milliseconds.
     * Example: 3725000 gives hour 1, remainder 125000, min 2 and sec 5, so "01:02:05"; hours of
     * 100 or more print in full.
     */
    private String getTimeStr(int ms) {
        int hour = ms / (1000 * 60 * 60);
        int reduce = ms - (hour * 3600 * 1000);
        int min = reduce / (1000 * 60);
        int sec = (reduce - min * 60 * 1000) / 1000;
        StringBuilder timeStrBuilder = new StringBuilder();
        if (hour == 0) {
            timeStrBuilder.append("00");
        } else if (hour < 10) {
            timeStrBuilder.append("0" + hour);
        } else {
            timeStrBuilder.append("" + hour);
        }
        timeStrBuilder.append(":");
        if (min == 0) {
            timeStrBuilder.append("00");
        } else if (min < 10) {
            timeStrBuilder.append("0" + min);
        } else {
            timeStrBuilder.append("" + min);
        }
        timeStrBuilder.append(":");
        if (sec == 0) {
            timeStrBuilder.append("00");
        } else if (sec < 10) {
            timeStrBuilder.append("0" + sec);
        } else {
            timeStrBuilder.append("" + sec);
        }
        return timeStrBuilder.toString();
    }

    @Override
    public void onRecordPlaySeekPause() {
        // The record player's seek pause and replay callbacks drive the same pause and resume UI
        // as the state button.
        mHandler.obtainMessage(HANDLER_RECORD_PLAY_PAUSE).sendToTarget();
    }

    @Override
    public void onRecordPlaySeekReplay() {
        mHandler.obtainMessage(HANDLER_RECORD_PLAY_RESUME).sendToTarget();
    }

    @Override
    public void onRecordPlayingEnd() {
        // The end of a .dnav file goes through onPlayerEnd, which sets STATE_IDLE so the next tap
        // restarts from 0.
        mHandler.obtainMessage(HANDLER_RECORD_PLAY_END).sendToTarget();

    }

    @Override
    public void onRecordPlayingError() {
        mHandler.obtainMessage(HANDLER_RECORD_PLAY_ERROR).sendToTarget();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event keeps the gesture going, so GestureDetector can later
        // deliver onSingleTapUp.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 显示进度条
     *
     * @param msg
     * @param cancelable
     */
    public void showProgDialog(CharSequence msg, boolean cancelable) {
        // Created on first use and reused; the message and cancel flag are set on every call, and
        // show runs only if the dialog is not already showing.
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(this);
        }
        mWaitDialog.setCancelable(cancelable);
        mWaitDialog.setMessage(msg);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    /**
     * 显示进度条
     *
     * @param msg
     */
    public void showProgDialog(CharSequence msg) {
        // Same as the two-argument form, with cancelling turned off.
        showProgDialog(msg, false);
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Adds a MediaStore row that points at the existing file through its "_data" path; the file
     * itself is not copied. The MIME type is always video/mp4. Returns true when external
     * storage is mounted and the insert succeeds; an exception from insert is logged.
     */
    public boolean saveVideoToGallery(String filePath) {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            try {
                ContentValues values = new ContentValues();
                Date date = new Date();
                // The date taken is the time of saving, not the file's own timestamp.
                values.put(MediaStore.Video.Media.DATE_TAKEN, date.getTime());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put("_data", filePath);
                Application app = getApplication();
                ContentResolver cr = app.getContentResolver();
                cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
