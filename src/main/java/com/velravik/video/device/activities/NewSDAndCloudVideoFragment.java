/*
 * Plays back recorded video for one device, either from the device's SD card over its Connection
 * or from cloud storage, chosen by mSource being SRC_FROM_SD or SRC_FROM_PLATFORM. On resume it
 * checks whether playback is possible and fetches the selected day's records: paged device
 * requests, or a server lookup followed by a cloud list request. It clips each record to that
 * local day and gives the list to the TimeLineView. The timeline reports a play position as an
 * offset from midnight; onPlayVideo turns it into an absolute time for startSDPlayMedia, or for a
 * cloud play-info request that leads to startCloudPlayMedia. mStateVideo moves through IDLE,
 * STARTING, STARTED, SHOW, PAUSED and STOPING and gates starting, stopping, capture and the
 * controls. Two handlers carry UI updates out of callbacks, and local recording, screenshots,
 * thumbnails, mute, the channel menu and orientation layout sit on top.
 */
package com.velravik.video.device.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.view.LoadingView;
import com.velravik.localfile.PicDetailActivity;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.scan.VelravikMediaScan;
import com.velravik.localfile.scan.MediaScanIfr;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.localfile.utils.DensityConverter;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.activities.FileRecordVideoActivity;
import com.velravik.video.device.callback.OnControllListener;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.entities.CloudRecordInfo;
import com.velravik.video.entities.DeviceRecordInfo;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.DeviceDetails;
import com.velravik.video.sdk.device.entity.RecordInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.HttpExceptionHandler;
import com.velravik.video.util.VolumeControl;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.widget.ChannelCircleScrollView;
import com.velravik.video.widget.ChannelTextView;
import com.velravik.video.widget.InterListView;
import com.velravik.video.widget.timeline.TimeLineView;
import com.sybenix.video.cloud.CloudUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频回放页面(包括SD卡录像播放和云录像播放)
 */
public class NewSDAndCloudVideoFragment extends TestFragment implements OnClickListener,
        GestureDetector.OnGestureListener, OnControllListener, DeviceResultHandler, VelravikPlayer.OnPlayerStateChangeListener, CloudPlayback.ErrorListener, PlatformResultHandler {

    /**
     * These are the values held by mStateVideo and mStateAudio. The start methods go ahead only
     * from IDLE or STOPING, stopPlayMedia acts only outside IDLE and STOPING, and SHOW is set only
     * once the player reports its first frame.
     */
    public static final int STATE_IDLE = 0; // 空闲(停止状态)
    public static final int STATE_STARTING = 1; // 准备状态
    public static final int STATE_STARTED = 2; // 已连接
    public static final int STATE_SHOW = 3; // 正在显示画面
    public static final int STATE_STOPING = 4; // 正在停止
    public static final int STATE_PAUSED = 5; // 暂停

    /**
     * The tag is taken from the host activity's class, so this fragment's log lines appear under
     * NewSDAndCloudVideoActivity.
     */
    private static final String TAG = NewSDAndCloudVideoActivity.class.getSimpleName();
    /**
     * Message codes for mHandler. arg1 carries a string resource for MSG_SHOW_TOAST, a visibility
     * constant for MSG_SET_VISIBILITY and the elapsed seconds for the record timer.
     */
    private static final int MSG_SHOW_TOAST = 0;
    private static final int MSG_SET_VISIBILITY = 1;
    private static final int MSG_SET_TEXT = 2;
    private static final int MSG_STOP_RECORD = 4;
    private static final int MSG_SHOW_LOADING = 5;
    private static final int MSG_HIDE_LOADING = 6;
    /**
     * TYPE_TIMER is never sent as a message code. It goes in arg2 of MSG_SET_TEXT, and only
     * messages carrying it change the record-time labels, so a MSG_SET_TEXT with arg2 of 0 has no
     * effect.
     */
    private static final int TYPE_TIMER = 7;
    private static final int UPDATE_TIME = 8;
    /**
     * CONCEAL_SCREEN_SHOT fades out the thumbnail preview after its delay, and STOP_RECORD shows
     * the thumbnail of the recording that just ended.
     */
    protected static final int CONCEAL_SCREEN_SHOT = 10;
    private static final int STOP_RECORD = 11;
    /**
     * mStartTime is compared with SRC_NO_START_TIME: zero means the intent gave no start time, so
     * the timeline starts at the beginning of the day instead of at a given moment.
     */
    public static final int SRC_NO_START_TIME = 0;
    /**
     * SRC_FROM_SD and SRC_FROM_PLATFORM are the values of mSource. COMING and SELECTED are both
     * request ids and timeline message codes: COMING for the first load or a channel change,
     * SELECTED after a date is picked in the calendar.
     */
    public static final int SRC_FROM_SD = 10;
    public static final int COMING = 1;
    public static final int SRC_FROM_PLATFORM = 11;
    public static final int SELECTED = 2;
    /**
     * Read from the intent's "SCREEN_ORIENTATION" extra in resumeData, defaulting to landscape.
     * changeLanscapeOrientation uses it to choose reverse landscape instead of normal landscape.
     */
    private static int SCREEN_ORIENTATION;

    /**
     * Written by SDK callbacks, UI-thread runnables and worker threads alike. The synchronized
     * start methods sleep-poll it, so every stop path has to end by setting STATE_IDLE.
     */
    private int mStateVideo = STATE_IDLE;
    private int mStateAudio = STATE_IDLE;
    /**
     * The host activity, stored in onAttach. Other methods cast it to NewSDAndCloudVideoActivity
     * to share mDetails or to hand off the purchase flow.
     */
    Activity ct;
    private InterListView mListView;
    private LinearLayout mLandscapeRecordTimeLayout;
    private boolean taggle = true; // 横屏下点击画面时，控制栏显示与隐藏的开关
    private TextView mLandscapeRecordTimeTv;
    /**
     * Set by showWillExpireTimeView. Together with isExpireShowed it decides whether the expiry
     * banner comes back when the screen returns to portrait.
     */
    boolean isWillExpire;
    /**
     * Holds the last result of isCloudAllowed taken in onResume for the cloud source.
     */
    private boolean oldCloudStateFlag;
    private ImageButton mDatePicker;
    /**
     * Becomes true once the user taps the expiry banner or its arrow. After that the banner is not
     * shown again for this fragment.
     */
    private boolean isExpireShowed;
    private VelravikPlayer mVelravikPlayer;
    private boolean mIsShowContorl = false;
    private AudioTrack audioTrack;
    private AlertDialog calendarDialog;
    private GestureDetector gestureDetector;
    private View mTabs;
    private View mTagBar;
    private View mLandscapeTab;
    private SurfaceHolder mSurfaceHolder;
    private Device mDevice;
    /**
     * Intent extra "startTime" in epoch milliseconds, zero when absent. It picks the initial day
     * in setTime and the first play position in the COMING handler.
     */
    private long mStartTime;
    private FrameLayout mFlSurContainer;
    String mRecordFilePath;
    private ImageView mTagVideo;
    private ImageView mLandscapeTagView;
    private TextView mLandscapeTitle;
    private RelativeLayout mRlSdInfo;
    private View mTimeLineLayout;
    private FrameLayout mButtomBlank;
    private View mTopBlank;
    private View mLandscapeTitleBar;
    private TextView mLoadingTextView;
    /**
     * Created again by isCloudAllowed each time cloud playback is allowed. Only the cloud branches
     * of start, stop, pause and resume use it.
     */
    private CloudRecordPlayback mCloudPlay;
    private Connection mConnection;
    private ImageView mHistory;
    private View mNavLayout;
    private TextView mRecordTimeTv;
    private Button mBtnSeeClould;
    private View mCloudServiceNotifyLayout;
    private TextView mCloudServiceNotifyTV;
    private DeviceService mDs;
    private View mBottomControl;
    private TextView mGmtDate;
    private TextView mDateTV;
    private TextView mExpireTv;
    private RelativeLayout mButtomController;
    private ImageButton mMenuBtn;
    private LinearLayout mRecordTimeLayout;
    /**
     * True while the player writes a local recording. The timer task counts seconds only while it
     * is set, and stopRecordVideo acts only when it is set.
     */
    private boolean isRecording = false;
    private TimerTask mTask;
    public DeviceDetails mDetails;
    private boolean isSuccess = false;
    private TimeLineView mTimeLineView;
    /**
     * Holds the clipped records of the selected day for both sources. The SD path appends device
     * records here page by page, the cloud path replaces the whole list, and the timeline and its
     * handler read it.
     */
    private ArrayList<CloudRecordInfo> mCloudRecordInfoList = new ArrayList<>();
    private ArrayList<DeviceRecordInfo> mDeviceRecordInfoList = new ArrayList<>();
    private Timer mRecordTimer = null; // 录像Timer
    private View mScreenV;
    private ImageView mScreenShotIv;
    private View mExpireView;
    View view;
    private boolean mIsRecording = false;
    private boolean mIsTalking = false;
    private boolean mIsDestory = false;
    /**
     * Channel from the intent's "channel" extra, later replaced by VideoMenuAdapter with a 1-based
     * value. Record lists, playback and stop requests all go to this channel.
     */
    private int mChannel;
    private Vibrator mVibrabtor;
    private boolean isFormInit;
    private VelravikGlSurfaceView mGlSurfaceView;
    private SurfaceView mSurface;
    private RelativeLayout mScreen;
    /**
     * Both are built once in initViews with a height of 90 dp. They are reused each time the
     * timeline moves between the portrait bottom area and the landscape screen.
     */
    private FrameLayout.LayoutParams mTimeLineLayoutPortailParams;
    private RelativeLayout.LayoutParams mTimeLineLayoutLandscapeParams;
    private DeviceType mDeviceType;
    private boolean isOpenMenu;
    private View mScreenVideoV;
    private MediaFragment.MediaType mCurrenThumbnailType;
    private View mScreenShotMask;
    private ImageView mSilenceLandscapeIv;
    private ImageView mSilenceIv;
    /**
     * The loading indicator's "volume" is shown as a percentage. Reaching 100 at the end of an
     * animation hides the loading layout.
     */
    private LoadingView mPb;
    /**
     * Stereo gain for the AudioTrack: 0 is silent and 1 is full. It starts at 0, so playback is
     * muted until the silence button is tapped, and initAudio applies it to each new track.
     */
    private float slience;
    /**
     * Set only by the one-argument constructor. The no-argument constructor leaves it 0, which
     * matches neither SRC_FROM_SD nor SRC_FROM_PLATFORM, so no playback path runs.
     */
    private int mSource;
    private View disableLandscapeTab;
    private View disableTabs;

    public NewSDAndCloudVideoFragment() {
    }

    public NewSDAndCloudVideoFragment(int source) {
        this.mSource = source;
    }

    /**
     * Bound to the main looper so SDK callbacks, timer tasks and worker threads can change views
     * safely by posting here instead of touching them directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    ToastUtil.showToast(msg.arg1);
                    break;

                case MSG_SET_VISIBILITY:
                    View v = (View) msg.obj;
                    v.setVisibility(msg.arg1);
                    break;

                case MSG_SET_TEXT:
                    // arg1 is the second count from the record timer task. Both the portrait and
                    // landscape labels are updated so the time stays right after a rotation.
                    if (msg.arg2 == TYPE_TIMER) {
                        mRecordTimeTv.setText(mDs.formatTimerTime(msg.arg1));
                        mLandscapeRecordTimeTv.setText(mDs.formatTimerTime(msg.arg1));
                    }
                    break;

                // Restarts the bar at 1 and animates it toward 95 over 5000 ms. The last 5 percent
                // is left for MSG_HIDE_LOADING, which completes it once playback begins.
                case MSG_SHOW_LOADING:
                    mPb.setCurrenVolume(1);
                    mPb.setTargetVolume(95, 5000);
                    switchLoadingLayout(View.VISIBLE);
                    break;

                case MSG_HIDE_LOADING:
                    // With isPlaying set, the bar is driven to 100 in 10 ms, and the animator
                    // listener in initViews then hides the layout and clears isPlaying. Without
                    // it, the layout is hidden at once.
                    if (isPlaying) {
                        mPb.setTargetVolume(100, 10);
                    } else
                        switchLoadingLayout(View.GONE);
                    break;

                case MSG_STOP_RECORD:
                    stopRecordVideo();
                    break;
                // Refreshes the clock from the timeline. setTime(String) posts UPDATE_TIME again,
                // so the labels update once a second until onDestroy removes the pending messages.
                case UPDATE_TIME: {
                    setTime(mTimeLineView.getTime().toString());
                }
                break;
                // Sent by ScreenShotReceiver with the saved picture path in obj.
                case SHOW_SCREEN_SHOT: {
                    String filePathAndName = (String) msg.obj;
                    showThumbnail(filePathAndName, MediaFragment.MediaType.MEDIA_TYPE_PIC);

                }
                break;
                // Each thumbnail adds to screenShotCount and posts one of these messages 5000 ms
                // later. Only the message that brings the count to zero fades the preview, so two
                // shots taken 2 s apart keep it visible until 5 s after the second.
                case CONCEAL_SCREEN_SHOT: {
                    --screenShotCount;
                    if (screenShotCount == 0) {
                        Animation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(1000);
                        mScreenV.setAnimation(alphaAnimation);
                        alphaAnimation.startNow();
                        mScreenV.setVisibility(View.GONE);
                    }
                }
                break;
                // Shows the thumbnail taken when the recording stopped, whose path
                // getRecordScreenShot stored in mRecordFileThumbPath.
                case STOP_RECORD: {
                    showThumbnail(mRecordFileThumbPath, MediaFragment.MediaType.MEDIA_TYPE_VEDIO);
                }
                break;
            }
        }

    };

    /**
     * The chosen type decides what onShowScreenShot opens when the preview is tapped. The video
     * overlay icon appears only for recordings.
     */
    private void showThumbnail(String filePathAndName, MediaFragment.MediaType mediaType) {
        mCurrenThumbnailType = mediaType;
        if (mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_VEDIO) {
            mScreenVideoV.setVisibility(View.VISIBLE);
        } else
            mScreenVideoV.setVisibility(View.GONE);
        //增加截图张数，便于隐藏
        screenShotCount++;
        // inSampleSize 8 decodes at one eighth of each side, a sixty-fourth of the pixels. For
        // example 1920x1080 becomes 240x135, which is enough for the small preview.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 8;
        Bitmap bm = BitmapFactory.decodeFile(filePathAndName, opts);
        // If decoding fails, the counter has still been raised and the delayed hide message is
        // still posted below, so the count stays balanced.
        if (bm != null) {
            // The fade-in runs only when the preview is hidden. A quick second shot just swaps the
            // image.
            if (!mScreenV.isShown()) {
                mScreenV.setVisibility(View.VISIBLE);
                Animation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(100);
                mScreenV.setAnimation(alphaAnimation);
                alphaAnimation.startNow();
            }
            mScreenShotIv.setImageBitmap(bm);
        }
        mHandler.sendEmptyMessageDelayed(CONCEAL_SCREEN_SHOT, 5000);
    }

    /**
     * Takes an absolute epoch time in milliseconds. It connects the device, then asks it to play
     * the record from that time into mVelravikPlayer. State goes STARTING then STARTED here, and
     * onVideoPlaying later sets SHOW.
     */
    public synchronized void startSDPlayMedia(long startTime) {
        if (mDevice.getOnlineType() == OnlineType.OFFLINE) {
            ToastUtil.showToast(R.string.sd_offline_tips);
            return;
        }
        LogUtil.e(TAG, "startSDPlayMedia mStateVideo = " + mStateVideo + " ; 1001");
        // Runs after the offline check, so an offline device still gets its toast even while the
        // fragment is hidden.
        if (isHidden())
            return;
        // A call while a session is starting, running or paused is ignored. Switching position
        // requires stopPlayMedia first, as the SELECTED and channel paths do.
        if (mStateVideo != STATE_SHOW && mStateVideo != STATE_PAUSED &&
                mStateVideo != STATE_STARTED && mStateVideo != STATE_STARTING) {
            // Only STOPING can reach this loop. Because the method is synchronized, it sleeps the
            // calling thread in 300 ms steps while holding the lock until the state returns to
            // IDLE.
            while (mStateVideo != STATE_IDLE) {
                LogUtil.e(TAG, "startSDPlayMedia mStateVideo = " + mStateVideo + " ; 1002");
                SystemClock.sleep(300);
            }
            // Recreates the surfaces and a new player when the last stop released them through
            // reslasePlayer.
            preparePlayer();
            LogUtil.e(TAG, "startSDPlayMedia mStateVideo = " + mStateVideo + " ; 1003");
            mStateVideo = STATE_STARTING;
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_VISIBILITY, View.VISIBLE, 0, mLoadingTextView));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT, R.string.live_video_connect, 0,
                    mLoadingTextView));
            // Request id 1 is passed. The result handler continues the start sequence only after
            // the connection succeeds.
            mConnection.connect(1, new com.velravik.video.sdk.device.handler.DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    mStateVideo = STATE_STARTED;
                    LogUtil.e(TAG, "startSDPlayMedia onSuccess mStateVideo = " + mStateVideo);
                    // mIsBack is set once the user leaves in portrait. A connect that finishes
                    // afterwards does not start streaming.
                    if (!mIsBack) {
                        if (isHidden())
                            return;
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT, R.string.live_video_loading, 0,
                                mLoadingTextView));
                        // The audio state passes through STARTING to STARTED around play().
                        // ReceiveCallback writes samples only in STARTED, and only once video is
                        // SHOW.
                        if (audioTrack != null) {
                            if (mStateAudio != STATE_STARTED) {
                                mStateAudio = STATE_STARTING;
                                audioTrack.play();
                                mStateAudio = STATE_STARTED;
                            }
                        }
                        // The SD path always prepares the player as DeviceType.IPC, whereas the
                        // cloud path passes mDeviceType from the intent.
                        mVelravikPlayer.preStart(true, DeviceType.IPC);
                        LogUtil.e(TAG, "startSDPlayMedia recordPlayByVideoRaw START mStateVideo = " + mStateVideo);
                        mConnection.recordPlayByVideoRaw(1, mChannel, startTime, mVelravikPlayer, mVelravikPlayer,
                                new com.velravik.video.sdk.device.handler.DeviceResultHandler() {

                                    @Override
                                    public void onSuccess(DeviceResult result) {
                                        // Setting isPlaying makes MSG_HIDE_LOADING finish the bar
                                        // at 100 rather than hiding it at once.
                                        mStateVideo = STATE_STARTED;
                                        isPlaying = true;
                                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                                        LogUtil.e(TAG, "startSDPlayMedia onSuccess recordPlayByVideoRaw mStateVideo = " + mStateVideo);
                                    }

                                    @Override
                                    public void onFailure(DeviceResult result, int errorCode) {
                                        if (!mIsBack) {
                                            if (isHidden())
                                                return;
                                            LogUtil.e(TAG, "startSDPlayMedia onFailure recordPlayByVideoRaw mStateVideo = " + mStateVideo
                                                    + ";arg1 = " + errorCode);
                                            LogUtil.e(TAG, "stopPlayMedia: startSDPlayMedia");
                                            // A failure to begin streaming tears down through
                                            // stopPlayMedia, which also tells the device to stop
                                            // the record and releases the surfaces.
                                            stopPlayMedia();
                                        }
                                    }

                                });
                    }
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    // A failed connect returns to IDLE, stops the timeline scroll with code 103,
                    // hides loading and finishes the host activity.
                    mStateVideo = STATE_IDLE;
                    mTimeLineView.stopScroll(103);
                    isPlaying = false;
                    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    ct.finish();
                }
            });
        }
    }

    /**
     * True from the moment a stream or cloud play info succeeds. Cleared by the failure paths and
     * by the loading animator once it reaches 100, and it only affects how MSG_HIDE_LOADING ends
     * the bar.
     */
    private boolean isPlaying = false;

    /**
     * devRecordInfo is the first entry of a play-info result from onSuccess(PlatformResult). It
     * uses the same state gate and IDLE wait as the SD path, then starts raw cloud playback into
     * mVelravikPlayer.
     */
    public synchronized void startCloudPlayMedia(CloudRecordPlayInfo devRecordInfo) {
        LogUtil.e(TAG, "startPlayMedia _ 01 mStateVideo =" + mStateVideo);
        if (isHidden())
            return;
        if (mStateVideo != STATE_SHOW && mStateVideo != STATE_PAUSED &&
                mStateVideo != STATE_STARTED && mStateVideo != STATE_STARTING) {
            while (mStateVideo != STATE_IDLE) {
                LogUtil.e(TAG, "startPlayMedia _ 02 STATE_IDLE = 0");
                SystemClock.sleep(300);
            }
            LogUtil.e(TAG, "startPlayMedia _ 02");
            mStateVideo = STATE_STARTING;
            if (!mIsBack) {
                mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT, R.string.live_video_loading, 0,
                        mLoadingTextView));
                if (audioTrack != null && mStateAudio != STATE_STARTED) {
                    mStateAudio = STATE_STARTING;
                    audioTrack.play();
                    mStateAudio = STATE_STARTED;
                }
                mVelravikPlayer.preStart(true, mDeviceType);
                // Both callbacks of this listener are empty. Cloud errors are handled by the
                // PlaybackErrorListener registered after a successful start.
                OnCloudRecordPlaybackStateListener playbackEndListener = new OnCloudRecordPlaybackStateListener() {
                    @Override
                    public void onPlaybackEnd() {
                    }

                    @Override
                    public void onPlaybackError() {
                    }
                };
                boolean state = false;
                // The storage type follows the device's stream type: FILE_STORAGE when it equals
                // that constant, STREAM_STORAGE for any other value.
                if (mDevice.getStreamType() == CloudRecordStorageType.FILE_STORAGE) {
                    state = mCloudPlay.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE,
                            devRecordInfo, mVelravikPlayer, mVelravikPlayer, playbackEndListener);
                } else {
                    state = mCloudPlay.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.STREAM_STORAGE,
                            devRecordInfo, mVelravikPlayer, mVelravikPlayer, playbackEndListener);
                }
                mTimeLineView.setCanScroll(true);
                LogUtil.e(TAG, "startCloudPlayMedia  line 778");
                // A false return means playback could not begin. The player is stopped, the
                // timeline is stopped but left scrollable, state returns to IDLE, a failure toast
                // is posted and the host activity finishes.
                if (!state)
                {
                    mVelravikPlayer.stop(true);
                    mTimeLineView.stopScroll(103);
                    mTimeLineView.setCanScroll(true);
                    mStateVideo = STATE_IDLE;
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
                            R.string.main_video_device_item_start_live_video_fail, 0));
                    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    ct.finish();
                    return;
                }
                if (!mIsBack) {
                    LogUtil.e(TAG, "startCloudPlayMedia  @@@@@@@@@@@@@@@@@@@@@@@@@@");
                    // Registered only after a successful start. On error it hands the timeline
                    // stop and stopPlayMedia to AsyncTask.execute instead of calling them inside
                    // the callback, and skips both once the user is leaving.
                    mCloudPlay.setOnErrorListener(new CloudRecordPlayback.PlaybackErrorListener() {
                        @Override
                        public void onPlaybackError(CloudRecordPlayback player) {
                            LogUtil.e(TAG, "onPlaybackError");
                            if (!mIsBack) {
                                AsyncTask.execute(new Runnable() {
                                    public void run() {
                                        mTimeLineView.stopScroll(103);
                                        LogUtil.e(TAG, "stopPlayMedia: onPlaybackError");
                                        stopPlayMedia();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    public synchronized void stopPlayMedia() {
        LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo + "--------718");
        // Posted before the state check, so any local recording is closed on the main thread even
        // when no playback session is active.
        mHandler.sendEmptyMessage(MSG_STOP_RECORD);
        // An IDLE or already stopping session returns here. This makes repeated calls from
        // onPause, errors and timeouts do nothing after the first.
        if (mStateVideo != STATE_IDLE && mStateVideo != STATE_STOPING) {

        } else {
            LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo + "--------721");
            return;
        }
        mStateVideo = STATE_STOPING;
        // The track is stopped before the player so ReceiveCallback stops writing, and mStateAudio
        // ends at IDLE so the next start calls play() again.
        if (audioTrack != null) {
            if (mStateAudio == STATE_STARTED) {
                mStateAudio = STATE_STARTING;
                audioTrack.stop();
                mStateAudio = STATE_IDLE;
            }
        }
        LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo + "--------746" + "  channel:" + mChannel);
        // The SD stop tells the device to stop the record on request id 1 and ignores the result.
        // It then ends the local SD session, marks the timeline stopped, blanks the frame and sets
        // IDLE before releasing the surfaces.
        if (mSource == SRC_FROM_SD) {
            LogUtil.e(TAG, "stopPlayMedia sd------------start stop");
            mVelravikPlayer.stop(true);
            mConnection.recordStop(1, mChannel, new com.velravik.video.sdk.device.handler.DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                }
            });
            mConnection.stopRecordForSDPlay();
            mTimeLineView.videoStopOk();
            mVelravikPlayer.drawBlack();
            mStateVideo = STATE_IDLE;
            LogUtil.e(TAG, "stopPlayMedia sd stopRecordForSDPlay------------state_idle");
            // The surfaces are released, so the next start must call preparePlayer to create new
            // views and a new VelravikPlayer.
            reslasePlayer();
        } else {
            // The cloud stop follows the same order but releases the surfaces before setting IDLE.
            // reslasePlayer only queues the view removal, so IDLE is usually set before the views
            // are gone.
            LogUtil.e(TAG, "stopPlayMedia cloud------------start stop");
            mVelravikPlayer.stop(true);
            mCloudPlay.stop();
            mTimeLineView.videoStopOk();
            mVelravikPlayer.drawBlack();
            reslasePlayer();
            mStateVideo = STATE_IDLE;
            LogUtil.e(TAG, "stopPlayMedia cloud------------state_idle");
        }

    }

    /**
     * Removes both surfaces from the container and clears their fields so the next preparePlayer
     * builds a fresh pair and a new VelravikPlayer. runOnUiThread runs it at once on the UI thread
     * or queues it from other threads, and nothing happens once the activity is finishing or
     * detached.
     */
    private void reslasePlayer() {
        LogUtil.d(TAG, "reslasePlayer");
        if (getActivity() != null && !getActivity().isFinishing())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check makes a second release, or one after onDestroy, do nothing.
                    if (mGlSurfaceView != null && mSurface != null) {
                        mGlSurfaceView.setVisibility(View.GONE);
                        mSurface.setVisibility(View.GONE);
                        mFlSurContainer.removeAllViews();
                        mGlSurfaceView = null;
                        mSurface = null;
                    }
                }
            });
    }


    /**
     * The local player is paused first. For SD, the device is sent RecordAction.PAUSE and the
     * state becomes PAUSED whether the command succeeds or fails; for cloud, the state change is
     * posted to the UI thread.
     */
    public synchronized void pausePlayMedia() {
        if (mSource == SRC_FROM_SD) {
            mVelravikPlayer.pause();
            mConnection.recordAction(1, mChannel, RecordAction.PAUSE, new DeviceResultHandler() {

                @Override
                public void onSuccess(DeviceResult result) {
                    mStateVideo = STATE_PAUSED;
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    mStateVideo = STATE_PAUSED;
                }
            });

        } else {
            mVelravikPlayer.pause();
            mCloudPlay.pause();
            ct.runOnUiThread(new Runnable() {
                public void run() {
                    mStateVideo = STATE_PAUSED;
                }
            });
        }
    }

    /**
     * The mirror of pausePlayMedia: the local player resumes and the state becomes SHOW on either
     * outcome of the device command, or on the UI thread for cloud.
     */
    public synchronized void rePlayMedia() {
        if (mSource == SRC_FROM_SD) {
            mVelravikPlayer.resume();
            mConnection.recordAction(1, mChannel, RecordAction.PLAY, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    mStateVideo = STATE_SHOW;
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    mStateVideo = STATE_SHOW;
                }
            });
        } else {
            mVelravikPlayer.resume();
            mCloudPlay.resume();
            ct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mStateVideo = STATE_SHOW;
                }
            });
        }
    }

    /**
     * ct has to be set here, before onCreateView, because resumeData reads the activity's intent
     * through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ct = activity;
    }

    /**
     * resumeData has to run before initViews because initViews reads mDevice. When no device is
     * found, the bare layout is returned and the host activity is already finishing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.new_fragment_sd_and_cloud_video, null);

        resumeData();
        if (mDevice == null)
            return view;
        initViews(view);
        return view;
    }

    /**
     * The vibrator gives the 40 ms click feedback in onClick. initData, which fixes the day and
     * starts the clock, runs only when a device was found.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVibrabtor = (Vibrator) ct.getSystemService(Context.VIBRATOR_SERVICE);
        if (mDevice != null)
            initData();
    }

    private void initData() {
        setTime();
    }

    /**
     * Builds a streaming AudioTrack for 8000 Hz mono 16-bit PCM using the platform's minimum
     * buffer size. Any previous track is released first so only one exists, and the current mute
     * gain is applied.
     */
    private void initAudio() {
        int bufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (audioTrack != null)
            audioTrack.release();
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
        audioTrack.setStereoVolume(slience, slience);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The screenshot receiver is registered on every resume, even without a device. A visible SD
     * fragment starts unless the device is offline; the cloud source starts only when
     * isCloudAllowed returns true. Both then load the record list and start audio.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerScreenShotReceiver();
        if (mDevice == null)
            return;
        if (!isHidden())
            if (mSource == SRC_FROM_SD) {
                if (mDevice != null && mDevice.getOnlineType() == OnlineType.OFFLINE) {
                    ToastUtil.showToast(R.string.sd_card_device_offline);
                } else {
                    //播放SD卡远程录像
                    mExpireView.setVisibility(View.GONE);
                    startPlayVideo();
                    startAudio();
                }
            } else if (mSource == SRC_FROM_PLATFORM) {
                oldCloudStateFlag = isCloudAllowed();
                if (oldCloudStateFlag) {
                    startPlayVideo();
                    startAudio();
                }
            }
    }

    /**
     * Pausing always stops the session. The next onResume requests the record list again and
     * starts from the timeline's chosen position.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterScreenShotReceiver();
        stopPlayMedia();
    }

    /**
     * Stops the clock refresh, releases the audio track, and stops and blanks the player before
     * removing the surfaces from their container.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(UPDATE_TIME);
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (mVelravikPlayer != null) {
            mVelravikPlayer.stop(true);
            mVelravikPlayer.drawBlack();
            if (mFlSurContainer != null)
                mFlSurContainer.removeAllViews();
            mGlSurfaceView = null;
            mSurface = null;
        }
    }

    /**
     * Decides whether cloud playback may start and sets up the UI to match: notice text, bottom
     * controls, silence button and isShowTimeView. It returns true only for state OPENED with
     * cloud info whose expiry lies in the future; DVR and NVR families get the not-supported
     * notice.
     */
    public boolean isCloudAllowed() {
        DeviceType deviceType = mDevice.getDeviceType();

        if (deviceType == DeviceType.DVR || deviceType == DeviceType.NVR || deviceType == DeviceType.DVR_1 || deviceType == DeviceType.NVR_1
                || deviceType == DeviceType.DVR_2 || deviceType == DeviceType.NVR_2
                || deviceType == DeviceType.DVR_IRREGULAR || deviceType == DeviceType.NVR_IRREGULAR || deviceType == DeviceType.NVR_DANA) {
            isShowTimeView = false;
            mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
            mBtnSeeClould.setVisibility(View.GONE);
            mCloudServiceNotifyTV.setText(getString(R.string.the_device_not_support_cloud_service));
            mExpireView.setVisibility(View.GONE);
            mBottomControl.setVisibility(View.INVISIBLE);
            mSilenceIv.setEnabled(false);
            return false;
        } else {
            // The current session is put on the cloud singleton before any server, record list or
            // play-info request, and a fresh playback object is created each time.
            VelravikCloud.getVelravikCloud().setSession(Session.getSession());
            mCloudPlay = new CloudRecordPlayback();
            if (mDevice.getCloudStateInfo() != null) {
                // For NOT_OPEN, a device whose cloud info has use type USED is told the service
                // expired; a device without cloud info, or with another use type, is told it is
                // not open.
                if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_OPEN) {
                    if (mDevice.getCloudInfo() == null) {
                        mCloudServiceNotifyTV.setText(R.string.cloud_service_not_open_and_hava_a_look);
                    } else if (mDevice.getCloudInfo() != null &&
                            mDevice.getCloudInfo().getUseType() == UseType.USED) {
                        mCloudServiceNotifyTV.setText(R.string.cloud_service_expired_and_hava_a_look);
                    } else {
                        mCloudServiceNotifyTV.setText(R.string.cloud_service_not_open_and_hava_a_look);
                    }
                    mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
                    mSilenceIv.setEnabled(false);
                    mBottomControl.setVisibility(View.INVISIBLE);
                    isShowTimeView = false;
                    return false;
                } else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_SUPPERT) {
                    mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
                    mBtnSeeClould.setVisibility(View.GONE);
                    mCloudServiceNotifyTV.setText(getString(R.string.the_device_not_support_cloud_service));
                    mBottomControl.setVisibility(View.INVISIBLE);
                    mSilenceIv.setEnabled(false);
                    isShowTimeView = false;
                    return false;
                } else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.OPENED && mDevice.getCloudInfo() != null) {
                    long expireTime = mDevice.getCloudInfo().getExpireTime();
                    // Expiry is compared with the current wall clock, so an expiry time equal to
                    // now already counts as expired.
                    if (expireTime - System.currentTimeMillis() <= 0) {
                        // 云服务过期
                        mCloudServiceNotifyTV.setText(R.string.cloud_service_expired_and_hava_a_look);
                        mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);

                        mSilenceIv.setEnabled(false);
                        mBottomControl.setVisibility(View.INVISIBLE);
                        isShowTimeView = false;
                        return false;
                    } else {
                        // Whole days left, by floor division by 86,400,000 ms. For example 36
                        // hours left gives 1 and 20 hours gives 0, which is raised to 1 so the
                        // banner never reads zero days; 7 or fewer days shows the banner.
                        int day = (int) ((expireTime - System.currentTimeMillis()) / (24 * 60 * 60 * 1000));
                        if (day <= 7) {
                            if (day == 0)
                                day = 1;
                            mExpireTv.setText(getString(R.string.exprie_notice, day));
                            showWillExpireTimeView();
                        }
                    }
                    mBottomControl.setVisibility(View.VISIBLE);
                    mSilenceIv.setEnabled(true);
                    isShowTimeView = true;
                    return true;
                }

            }
            // Reached when there is no cloud state info, or the state is none of the cases above,
            // or OPENED without cloud info. It returns false without showing the notice layout.
            isShowTimeView = false;
            mSilenceIv.setEnabled(false);
        }
        return false;
    }


    /**
     * Marks the expiry as pending, then shows the banner 500 ms later through a Handler on the
     * calling thread's looper, unless the user already dismissed it. The banner's click opens the
     * purchase page.
     */
    private void showWillExpireTimeView() {
        isWillExpire = true;
        if (!isExpireShowed) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mExpireView.setVisibility(View.VISIBLE);
                    mExpireView.setOnClickListener(openService(mDevice));
                }
            }, 500);
        }
    }

    /**
     * The returned listener marks the banner as handled, hides it and opens the add-service order
     * page for the device's id and alias.
     */
    private OnClickListener openService(final Device device) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                isExpireShowed = true;
                mExpireView.setVisibility(View.GONE);
                OrderDetailWebViewActivity.startActivityForAddService(getActivity(), device.getDeviceId(), ServiceType.IPCAM, device.getAlias());
            }
        };
    }

    /**
     * Controls stay disabled until onVideoPlaying re-enables them. The cloud notice and button are
     * hidden before the record list is requested.
     */
    private void startPlayVideo() {
        // 这里设置底部时间条，标签按钮不可按  联网成功才可，
        setBtnEnable(false, null, null);
        mCloudServiceNotifyLayout.setVisibility(View.GONE);
        mBtnSeeClould.setVisibility(View.GONE);
        initDeviceSdInfo();
    }

    /**
     * mDetails is shared through the host activity's field, so the detail request is skipped when
     * the activity already holds a positive card size. The SD source then loads the list with
     * COMING, and the cloud source shows loading and requests the list directly.
     */
    private void initDeviceSdInfo() {
        isFormInit = true;
        mDetails = ((NewSDAndCloudVideoActivity) ct).mDetails;
        if (mSource == SRC_FROM_SD && !isHidden()) {
            switchSdView();
            mPb.setCurrenVolume(1);
            mPb.setTargetVolume(95, 8000);
            int channel = 0;
            DeviceType deviceType = mDevice.getDeviceType();
            // IPC and DOOR_BELL devices are asked for details on channel 1; every other type uses
            // channel 0.
            if (deviceType == DeviceType.IPC || deviceType == DeviceType.DOOR_BELL)
                channel = 1;
            // Details are fetched when none are cached or the cached card size is zero or less, so
            // a missing card is checked again on each resume.
            if (mDetails == null || mDetails.getSdcardSize() <= 0) {
                // get device detail
                mDevice.getConnection().getDeviceDetail(101, channel,
                        new com.velravik.video.sdk.device.handler.DeviceResultHandler() {
                            @Override
                            public void onSuccess(DeviceResult result) {
                                LogUtil.i(TAG, "getDeviceDetail : onSuccess");
                                GetDeviceDetailsResult res = (GetDeviceDetailsResult) result;
                                // The result is written to both this fragment and the activity, so
                                // later fragments and resumes reuse it.
                                mDetails = res.getDeviceDetails();
                                ((NewSDAndCloudVideoActivity) ct).mDetails = mDetails;
                                LogUtil.i(TAG,
                                        "getDeviceDetail : getSdcardSize = " + mDetails.getSdcardSize()
                                                + "; getSdcardFree = " + mDetails.getSdcardFree());
                                switchSdView();
                                if (mDetails.getSdcardSize() > 0) {
                                    // init record info list
                                    initRecordByDateArrayList(COMING);
                                }
                            }

                            @Override
                            public void onFailure(DeviceResult result, int errorCode) {
                                LogUtil.i(TAG, "getDeviceDetail : onFailure");
                                // On failure, the list is still requested if earlier details
                                // exist, even when their card size was zero.
                                switchSdView();
                                if (mDetails != null) {
                                    // init record info list
                                    initRecordByDateArrayList(COMING);
                                }
                            }
                        });
            } else {

                if (mDetails.getSdcardSize() > 0) {
                    // init record info list
                    initRecordByDateArrayList(COMING);
                }

            }

        } else if (mSource == SRC_FROM_PLATFORM && !isHidden()) {
            // The cloud branch starts the bar toward 95 over 8000 ms and shows it. Eligibility was
            // already settled by isCloudAllowed in onResume.
            mPb.setCurrenVolume(1);
            mPb.setTargetVolume(95, 8000);
            switchLoadingLayout(View.VISIBLE);
            initRecordByDateArrayList(COMING);
        }


    }

    /**
     * With details, the no-card panel and the controls are mutually exclusive and follow the card
     * size. Without details, a card is assumed so the timeline, controls and loading show, while
     * the silence button stays disabled.
     */
    private void switchSdView() {
        boolean isHasSd;
        if (mDetails != null) {
            isHasSd = mDetails.getSdcardSize() > 0;
            mRlSdInfo.setVisibility(isHasSd ? View.INVISIBLE : View.VISIBLE);
            mBottomControl.setVisibility(isHasSd ? View.VISIBLE : View.INVISIBLE);
            switchLoadingLayout(isHasSd ? View.VISIBLE : View.INVISIBLE);
            mSilenceIv.setEnabled(isHasSd);
            isShowTimeView = isHasSd;
            showNoExternalStorageTip(mRlSdInfo);
        } else {
            isHasSd = false;
            mRlSdInfo.setVisibility(View.INVISIBLE);
            mBottomControl.setVisibility(View.VISIBLE);
            switchLoadingLayout(View.VISIBLE);
            mSilenceIv.setEnabled(isHasSd);
            isShowTimeView = true;
        }
    }

    /**
     * The wording depends on the device type: SD card for IPC, disk for type names containing DVR
     * or NVR. Any other type keeps the layout's default text.
     */
    private void showNoExternalStorageTip(View view) {
        TextView tv1 = (TextView) view.findViewById(R.id.t_tv);
        TextView tv2 = (TextView) view.findViewById(R.id.t_t_tv);
        DeviceType deviceType = mDevice.getDeviceType();
        if (DeviceType.IPC.equals(deviceType)) {
            tv1.setText(R.string.your_device_have_no_sdcard);
            tv2.setText(R.string.insert_sdcard_need_restart);
            tv1.setTextColor(Color.LTGRAY);
            tv2.setTextColor(Color.LTGRAY);
        } else if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")) {
            tv1.setText(R.string.your_device_have_no_disk);
            tv2.setText(R.string.insert_disk_need_restart);
            tv1.setTextColor(Color.LTGRAY);
            tv2.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Builds "yyyy-MM-dd 00:00:00" and parses it in the default time zone, giving local midnight
     * in epoch ms. Month is 1-based here to match setTime, so month 3 and day 7 give "-03-07
     * 00:00:00" after the year. A parse failure returns 0.
     */
    @SuppressLint("SimpleDateFormat")
    private long formatDate(int year, int month, int day) {
        long mTime = 0;
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(year);
        sBuilder.append("-");
        // Zero-padding produces the two-digit form that the MM and dd pattern describes.
        if (month < 10) {
            sBuilder.append(0);
        }
        sBuilder.append(month);
        sBuilder.append("-");
        if (day < 10) {
            sBuilder.append(0);
        }
        sBuilder.append(day);
        sBuilder.append(" 00:00:00");
        try {
            mTime = dtFormat.parse(sBuilder.toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    /**
     * The last page of device records returned by getRecordList. It is read only inside
     * requestSdCardRecordInfo.
     */
    private ArrayList<RecordInfo> mRecordInfoList;

    private boolean mReqListIsOver;
    /**
     * Cursor for the next device page. It is reset to local midnight for each list load and
     * advanced past the end of the last record of each full page.
     */
    private long mReqListTimeStamp;
    /**
     * The selected day with a 1-based month. setTime fills it from mStartTime or today, and the
     * date picker replaces it.
     */
    private int mYear;
    private boolean mResultIsBack;
    private int mMonth;
    private int mDay;
    /**
     * Created with the no-argument Handler, so it posts to the looper of the thread that builds
     * the fragment. It receives COMING or SELECTED once mCloudRecordInfoList holds the day's
     * records from either source.
     */
    private Handler mInitTimeLineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First load: an empty list hides loading and shows a long toast, leaving the
                // timeline empty and nothing playing.
                case COMING: {
                    mTimeLineView.setRecordInfoList(mCloudRecordInfoList);
                    int recordSize = mCloudRecordInfoList.size();
                    if (recordSize == 0) {
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING); // 加载失败，隐藏加载视图
                        ToastUtil.showToast(R.string.sd_record_records_none, Toast.LENGTH_LONG);
                        break;
                    }
                    LogUtil.e(TAG, "msg ==  " + msg.what);
                    // With a start time from the intent, user scrolling is locked and the timeline
                    // jumps to that moment; without one it goes to the start of the day with
                    // scrolling allowed.
                    if (mStartTime != SRC_NO_START_TIME) {
                        LogUtil.e(TAG, "handleMessage: mStartTime !=  SRC_NO_START_TIME");
                        mTimeLineView.setCanScroll(false);
                        // Offset of the start time from local midnight of the selected day, in
                        // the same form that onPlayVideo adds back to formatDate.
                        long selectTime = mStartTime - formatDate(mYear, mMonth, mDay);
                        mTimeLineView.setCanScroll(false);
                        // For example, a start at 14:30 local on the selected day gives an offset
                        // of 14.5 × 3,600,000 = 52,200,000 ms.
                        playBySelectTime(selectTime);
                    } else {
                        LogUtil.e(TAG, "handleMessage: mStartTime ==  SRC_NO_START_TIME");
                        mTimeLineView.setCanScroll(true);
                        // An offset of 1 ms is the first instant after the day's local midnight.
                        playBySelectTime(1);
                    }
                }
                break;
                // A new date: the old session is stopped before the timeline is moved to the new
                // day and list, then it jumps to 1 ms after midnight with scrolling locked.
                case SELECTED: {
                    stopPlayMedia();
                    mTimeLineView.setDate(mYear, mMonth, mDay);
                    mTimeLineView.setRecordInfoList(mCloudRecordInfoList);
                    int size = mCloudRecordInfoList.size();
                    if (size == 0) {
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                        ToastUtil.showToast(getString(R.string.sd_record_records_none), Toast.LENGTH_LONG);
                        break;
                    }
                    mTimeLineView.setCanScroll(false);
                    playBySelectTime(1);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * genre is COMING or SELECTED. It travels as the request id and comes back as the timeline
     * message code, so the same loader serves a first load, a channel change and a date change.
     * The cursor is reset to the selected day's local midnight before either source is asked.
     */
    private synchronized void initRecordByDateArrayList(int genre) {
        mReqListTimeStamp = formatDate(mYear, mMonth, mDay);
        // The SD list is cleared here because paging appends to it; the cloud path builds a new
        // list in onSuccess instead.
        if (mSource == SRC_FROM_SD && !isHidden()) {
            mCloudRecordInfoList.clear();
            Log.i(TAG, "SRC_FROM_SD");
            requestSdCardRecordInfo(genre);
        } else if (mSource == SRC_FROM_PLATFORM) {
            // The server lookup has to succeed before the cloud record list is requested. Its
            // failure clears isPlaying and hides loading without a toast.
            VelravikCloud.getVelravikCloud().getDeviceServers(0,
                    Arrays.asList(mDevice.getDeviceId()), new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult result) {

                            // The list result comes back to this fragment's
                            // onSuccess(PlatformResult) tagged with genre, where it is clipped to
                            // the day.
                            VelravikCloud.getVelravikCloud().getCloudRecordList(genre,
                                    mDevice.getDeviceId(), mChannel, mReqListTimeStamp, 1, 65535,
                                    NewSDAndCloudVideoFragment.this);
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException exception) {
                            isPlaying = false;
                            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result, int errorCode) {
                            isPlaying = false;
                            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);

                        }
                    }
            );
        }
    }

    /**
     * Whether the timeline is shown. isCloudAllowed and switchSdView set it, and
     * setOrientationLayout applies it.
     */
    boolean isShowTimeView = true;

    // 点击画面：收起菜单，横屏下切换控制栏的显示与隐藏
    private OnClickListener onScreenClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An open channel menu is closed by any tap on the picture, before the landscape
            // toggle below.
            if (isOpenMenu) {
                isOpenMenu = !isOpenMenu;
                switchVideoMenuByAnimation(isOpenMenu);
            }
            // Only a showing picture in landscape toggles the controls. taggle true means the bars
            // are visible and are about to be hidden.
            if (mStateVideo == STATE_SHOW
                    && ct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (taggle) {
                    mSilenceLandscapeIv.setVisibility(View.GONE);
                    mLandscapeTitleBar.setVisibility(View.GONE);
                    mLandscapeTab.setVisibility(View.GONE);
                    mBottomControl.setVisibility(View.GONE);
                } else {
                    mSilenceLandscapeIv.setVisibility(View.VISIBLE);
                    mLandscapeTitleBar.setVisibility(View.VISIBLE);
                    mLandscapeTab.setVisibility(View.VISIBLE);
                    mBottomControl.setVisibility(View.VISIBLE);
                }
                taggle = !taggle;
            }
        }
    };

    /**
     * Order matters here. The timeline layout is inflated and placed before mTimeLineView is
     * looked up in it, preparePlayer runs after mFlSurContainer is found, and setOrientationLayout
     * runs last because it uses the screenshot views and the timeline.
     */
    private void initViews(View view) {

        mExpireTv = (TextView) view.findViewById(R.id.tv_to_sell_service_notice);
        mExpireView = view.findViewById(R.id.view_will_expire_);
        mExpireView.setVisibility(View.GONE);
        View mExpireArrawView = view.findViewById(R.id.tv_to_sell_service);
        mExpireView.setVisibility(View.GONE);
        mExpireArrawView.setOnClickListener(this);
        if (mTimeLineLayoutLandscapeParams == null) {
            mTimeLineLayoutLandscapeParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DensityConverter.dp2px(getActivity(), 90));
            mTimeLineLayoutLandscapeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (mTimeLineLayoutPortailParams == null) {
            mTimeLineLayoutPortailParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityConverter.dp2px(getActivity(), 90));
            mTimeLineLayoutPortailParams.gravity = Gravity.BOTTOM;
        }
        mTimeLineLayout = View.inflate(getActivity(), R.layout.velravik_timeline_ide, null);
        mButtomBlank = (FrameLayout) view.findViewById(R.id.buttom_blank);
        mButtomBlank.addView(mTimeLineLayout, mTimeLineLayoutPortailParams);

        mButtomController = (RelativeLayout) view.findViewById(R.id.buttom_controller);
        mRecordTimeLayout = (LinearLayout) view.findViewById(R.id.record_time_layout);
        mRecordTimeTv = (TextView) view.findViewById(R.id.record_time_tv);
        mRecordTimeLayout.setVisibility(View.INVISIBLE);
        mLandscapeRecordTimeLayout = (LinearLayout) view.findViewById(R.id.landscape_record_time_layout);
        mLandscapeRecordTimeTv = (TextView) view.findViewById(R.id.landscape_record_time_tv);
        mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        mFlSurContainer = (FrameLayout) view.findViewById(R.id.fl_surface_view_container);
        mRlSdInfo = (RelativeLayout) view.findViewById(R.id.rl_sd_info);
        mBottomControl = view.findViewById(R.id.layout_live_video_control_bottom);
        mTabs = view.findViewById(R.id.tabs);
        disableTabs = view.findViewById(R.id.tabs_disable);
        mLandscapeTab = view.findViewById(R.id.landscape_tab);
        disableLandscapeTab = view.findViewById(R.id.disable_landscape_tab);
        mHistory = (ImageView) view.findViewById(R.id.history_iv);
        mHistory.setVisibility(View.GONE);
        view.findViewById(R.id.splite_line_3).setVisibility(View.GONE);
        view.findViewById(R.id.message_iv).setVisibility(View.GONE);

        view.findViewById(R.id.btn_sd_record).setVisibility(View.INVISIBLE);
        mNavLayout = view.findViewById(R.id.nav);
        mNavLayout.setVisibility(View.GONE);
        mListView = (InterListView) view.findViewById(R.id.video_list);
        mListView.getFooterView().setVisibility(View.GONE);
        // 通道菜单按钮
        mMenuBtn = (ImageButton) view.findViewById(R.id.btn_live_video_setting);
        mMenuBtn.setVisibility(View.GONE);
        mMenuBtn.setOnClickListener(this);
        // The channel menu appears only for device type numbers 2 to 7. Its adapter shows
        // mDevice.getChannelNum() entries.
        if (mDevice.getDeviceType().getNum() > 1 && mDevice.getDeviceType().getNum() < 8) {
            mMenuBtn.setVisibility(View.VISIBLE);
            mMenuBtn.setImageResource(R.drawable.landscape_menu);
            mMenuBtn.setPadding(0, 0, 30, 0);
            VideoMenuAdapter mMenuAdapter = new VideoMenuAdapter();
            mListView.setAdapter(mMenuAdapter);
        } else {
            mMenuBtn.setVisibility(View.GONE);
        }
        // 声音开关
        mSilenceIv = (ImageView) view.findViewById(R.id.silence_iv);
        mSilenceIv.setOnClickListener(this);
        mSilenceLandscapeIv = (ImageView) view.findViewById(R.id.silence_landscape_iv);
        mSilenceLandscapeIv.setOnClickListener(this);
        view.findViewById(R.id.btn_live_video_share).setVisibility(View.GONE);
        mTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
        mLandscapeTab.findViewById(R.id.talk).setVisibility(View.GONE);

        // 标签按钮，竖屏
        mTagVideo = (ImageView) view.findViewById(R.id.tag_video);
        // 竖屏标签栏
        mTagBar = view.findViewById(R.id.tag_bar);
        mLandscapeTagView = (ImageView) view.findViewById(R.id.tag);
        mLandscapeTitle = (TextView) view.findViewById(R.id.btn_live_video_name);
        mDatePicker = ((ImageButton) view.findViewById(R.id.btn_date_pick));
        mDatePicker.setOnClickListener(this);
        mTagVideo.setImageResource(R.drawable.tag_vcr);
        mLandscapeTagView.setImageResource(R.drawable.tag_vcr);


        // Add blank
        mTopBlank = view.findViewById(R.id.top_blank);
        mLandscapeTitleBar = view.findViewById(R.id.landscape_title_bar);
        // loading view
        mLoadingTextView = (TextView) view.findViewById(R.id.tv_live_video_loading);

        mPb = (LoadingView) view.findViewById(R.id.pb);

        // Shows the bar as "n%". Zero is skipped so the reset to 0 after loading does not display
        // "0%".
        mPb.setLoadingViewListener(new LoadingView.LoadingViewListener() {
            @Override
            public void onVolumeChange(int volume) {
                if (volume != 0)
                    mLoadingTextView.setText(new StringBuilder(String.valueOf(volume)).append("%").toString());
            }
        });
        mPb.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the animation at 100 is how MSG_HIDE_LOADING's 10 ms run to 100
                // completes: the layout hides, isPlaying clears and the bar resets to 0.
                if (mPb.getCurrentVolume() == 100) {
                    switchLoadingLayout(View.GONE);
                    isPlaying = false;
                    mPb.setCurrenVolume(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // cloud service control notify
        mCloudServiceNotifyLayout = view.findViewById(R.id.layout_cloud_service_notify);
        mCloudServiceNotifyTV = (TextView) view.findViewById(R.id.tv_cloud_service_notify);
        mBtnSeeClould = (Button) view.findViewById(R.id.btn_record_see_to_cloud);

        // preparePlayer reuses views only when both surfaces are set. mSurface is still null at
        // this point, so the call below creates a new GL view and replaces this reference.
        mGlSurfaceView = (VelravikGlSurfaceView) view.findViewById(R.id.gl_sv);
        mSurfaceFrame = (FrameLayout) view.findViewById(R.id.sv_frame);
        mTimeLineView = (TimeLineView) mTimeLineLayout.findViewById(R.id.time_line);
        mTimeLineView.setOnControllListener(this);
        mGmtDate = (TextView) view.findViewById(R.id.gmt_date);
        mDateTV = (TextView) view.findViewById(R.id.date);


        // 播放操作
        mBtnSeeClould.setOnClickListener(this);
        // Controls start disabled; onVideoPlaying enables them once a picture shows.
        setBtnEnable(false, null, null);
        view.findViewById(R.id.scale).setOnClickListener(this);
        view.findViewById(R.id.btn_live_video_back).setOnClickListener(this);

        mScreen = (RelativeLayout) view.findViewById(R.id.screen);
        mScreen.setOnClickListener(onScreenClickListener);

        preparePlayer();

        mScreenV = view.findViewById(R.id.screen_fl);
        mScreenVideoV = view.findViewById(R.id.screen_video_iv);
        mScreenShotIv = (ImageView) view.findViewById(R.id.screen_shot_iv);
        mScreenShotMask = view.findViewById(R.id.screen_shot_mask);
        mScreenV.setOnClickListener(this);
        setOrientationLayout();
    }

    // 启用或禁用底部控制按钮，并设置其监听
    public void setBtnEnable(boolean enable, OnClickListener listener, OnTouchListener touchListener) {
        // Does nothing until the fragment is added. It sets clickability and listeners on the four
        // controls and the touch listener on both capture views, then swaps the real and disabled
        // tab bars; landscape tabs appear only in landscape, voice and talk stay hidden, and an
        // open menu hides the landscape tabs.
        if (isAdded()) {
            view.findViewById(R.id.voice).setClickable(enable);
            view.findViewById(R.id.talk).setClickable(enable);
            view.findViewById(R.id.video).setClickable(enable);
            view.findViewById(R.id.record).setClickable(enable);
            view.findViewById(R.id.camera).setOnTouchListener(touchListener);
            view.findViewById(R.id.capture).setOnTouchListener(touchListener);

            view.findViewById(R.id.voice).setOnClickListener(listener);
            view.findViewById(R.id.talk).setOnClickListener(listener);
            view.findViewById(R.id.video).setOnClickListener(listener);
            view.findViewById(R.id.record).setOnClickListener(listener);
            if (enable) {
                mTabs.setVisibility(View.VISIBLE);
                disableTabs.setVisibility(View.GONE);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ) {
                    mLandscapeTab.setVisibility(View.VISIBLE);
                    disableLandscapeTab.setVisibility(View.GONE);
                } else {
                    mLandscapeTab.setVisibility(View.GONE);
                    disableLandscapeTab.setVisibility(View.GONE);
                }
            } else {
                mTabs.setVisibility(View.GONE);
                disableTabs.setVisibility(View.VISIBLE);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ) {
                    mLandscapeTab.setVisibility(View.GONE);
                    disableLandscapeTab.setVisibility(View.VISIBLE);
                } else {
                    mLandscapeTab.setVisibility(View.GONE);
                    disableLandscapeTab.setVisibility(View.GONE);
                }
            }
            mTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
            disableTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
            mLandscapeTab.findViewById(R.id.talk).setVisibility(View.GONE);
            disableLandscapeTab.findViewById(R.id.talk).setVisibility(View.GONE);
            if (isOpenMenu) {
                mLandscapeTab.setVisibility(View.GONE);
                disableLandscapeTab.setVisibility(View.GONE);
            }
        }
    }

    private void setTime() {
        // Takes the day from the intent's start time when given, otherwise today. Calendar months
        // are 0-based, hence the +1 to match formatDate.
        if (mStartTime != 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mStartTime);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DATE);
            // setTime(long) also posts the first UPDATE_TIME, which starts the once-a-second clock
            // chain.
            setTime(mStartTime);
        } else {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DATE);
            setTime(System.currentTimeMillis());
        }
        mTimeLineView.setDate(mYear, mMonth, mDay);
    }

    private void setTime(long timeMillis) {
        // The displayed string carries a "GMT" prefix, and the weekday comes from DateUtil for the
        // same instant. The refresh is scheduled 1000 ms later.
        String dateTime = DateUtil.getDateTime(timeMillis, "yyyy-MM-dd  HH:mm:ss");
        mGmtDate.setText("GMT  " + dateTime);
        String weekDate = DateUtil.getWeekDate(ct, timeMillis);
        mDateTV.setText(weekDate);
        LogUtil.e("date", "long : " + dateTime + " :  weekDate : " + weekDate + "    --------" + mYear + "-" + mMonth + "-" + mDay);
        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
    }

    private void setTime(String time) {

        mGmtDate.setText("GMT  " + time);
        // The timeline's time string is parsed with "yyyy-MM-dd HH:mm:ss" only to get its weekday.
        // A parse failure keeps the old weekday but still reschedules, so refreshes continue.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long mTime = sf.parse(time).getTime();
            String weekDate = DateUtil.getWeekDate(ct, mTime);
            mDateTV.setText(weekDate);
            LogUtil.e("date", "String : " + time + " :  weekDate : " + weekDate + "    --------" + mYear + "-" + mMonth + "-" + mDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);

    }

    /**
     * When both surfaces exist they are just made visible again. Otherwise a GL view and a
     * SurfaceView are stacked in the container, and a new VelravikPlayer is bound to both,
     * unbuffered, reporting state to this fragment and audio to ReceiveCallback.
     */
    private void preparePlayer() {
        LogUtil.d(TAG, "preparePlayer");
        if (mGlSurfaceView != null && mSurface != null) {
            mGlSurfaceView.setVisibility(View.VISIBLE);
            mSurface.setVisibility(View.VISIBLE);
            return;
        }
        mGlSurfaceView = new VelravikGlSurfaceView(ct);
        FrameLayout.LayoutParams rLPGlsv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mFlSurContainer.addView(mGlSurfaceView, rLPGlsv);

        mSurface = new SurfaceView(ct);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mFlSurContainer.addView(mSurface, rlp);
        mSurfaceHolder = mSurface.getHolder();
        // RGBA_8888 gives the surface a 32-bit pixel format with alpha.
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mSurfaceHolder.addCallback(mSurfaceCallback);
        // Both surfaces keep the screen awake while they are attached to the window.
        mSurface.setKeepScreenOn(true);
        mGlSurfaceView.setKeepScreenOn(true);
        mGlSurfaceView.init();
        mVelravikPlayer = new VelravikPlayer(ct, mSurface, mGlSurfaceView);
        mVelravikPlayer.useBuffer(false);// 不使用缓存
        mVelravikPlayer.setOnPlayerStateChangeListener(this);
        mVelravikPlayer.setAudioDataCallback(new ReceiveCallback());
        mGlSurfaceView.setOnClickListener(onScreenClickListener);
    }

    /**
     * 以动画打开或关闭菜单
     */
    private void switchVideoMenuByAnimation(boolean menuState) {

        // Opening slides the channel list in and hides the menu button. Closing slides it out,
        // brings the button back and re-applies the controls for the current state, since opening
        // hid the landscape tabs.
        if (menuState) {
            // true为打开
            Animation inAnim = AnimationUtils.loadAnimation(ct, R.anim.slide_in_right);
            mNavLayout.startAnimation(inAnim);
            mNavLayout.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.GONE);
        } else {
            // false 为关闭
            Animation outAnim = AnimationUtils.loadAnimation(ct, android.R.anim.slide_out_right);
            mNavLayout.startAnimation(outAnim);
            mNavLayout.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.VISIBLE);
            if (mStateVideo == STATE_SHOW) {
                setBtnEnable(true, this, new CaptureListener());
            } else {
                setBtnEnable(false, null, null);
            }
        }
    }

    /**
     * Rotation is handled in place: the layout is rebuilt for the new orientation without
     * recreating the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationLayout();
    }

    private void setOrientationLayout() {
        // The title shows the alias, or the owner account when the alias is empty.
        mLandscapeTitle.setText(
                TextUtils.isEmpty(
                        mDevice.getAlias()) ?
                        mDevice.getOwnerAccount() :
                        mDevice.getAlias());

        WindowManager wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
        Point sizePoint = new Point();
        wm.getDefaultDisplay().getSize(sizePoint);
        // The timeline's scroll width is reset to the current display width on every change, so
        // its scale matches the new orientation.
        mTimeLineView.getScrollView().setWidth(sizePoint.x);
        mTimeLineView.getScrollView().initTimeAreaView();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setpPortraitLayout(View.GONE);
            setpLandscapeLayout(View.VISIBLE);
            changeLanscapeOrientation();
            changeScreenShotIv(true);
            // The expiry banner is hidden in landscape and restored in portrait only while expiry
            // is pending and the user has not dismissed it.
            mExpireView.setVisibility(View.GONE);
            // The timeline moves between mScreen in landscape and mButtomBlank in portrait.
            // Checking its parent first avoids adding a view that already has a parent, which
            // throws IllegalStateException.
            if (mTimeLineLayout.getParent() != mScreen) {
                mButtomBlank.removeView(mTimeLineLayout);
                mScreen.addView(mTimeLineLayout, mTimeLineLayoutLandscapeParams);
            }

        } else {
            if (!isExpireShowed && isWillExpire)
                mExpireView.setVisibility(View.VISIBLE);
            setpPortraitLayout(View.VISIBLE);
            setpLandscapeLayout(View.GONE);
            changePortraitorientation();
            changeScreenShotIv(false);
            if (mTimeLineLayout.getParent() != mButtomBlank) {
                mScreen.removeView(mTimeLineLayout);
                mButtomBlank.addView(mTimeLineLayout, mTimeLineLayoutPortailParams);
            }

        }
        // Applied after the move so the timeline's visibility follows isShowTimeView in both
        // orientations.
        mTimeLineLayout.setVisibility(isShowTimeView ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * The preview is anchored right. In portrait it sits 20 dp from the bottom and right; in
     * landscape it sits 80 dp from the top and right, clear of the title bar.
     */
    private void changeScreenShotIv(boolean isLandscape) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (!isLandscape) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = -1;
            lp.bottomMargin = DensityConverter.dp2px(getActivity(), 20);
            lp.rightMargin = DensityConverter.dp2px(getActivity(), 20);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = -1;
            lp.topMargin = DensityConverter.dp2px(getActivity(), 80);
            lp.rightMargin = DensityConverter.dp2px(getActivity(), 80);
        }
        mScreenV.setLayoutParams(lp);
    }

    public void setpPortraitLayout(int visibility) {
        mTagBar.setVisibility(visibility);
        mTopBlank.setVisibility(visibility);
        mButtomBlank.setVisibility(visibility);
        mButtomController.setVisibility(visibility);
    }

    /**
     * Hiding the landscape layout also closes the menu. DVR and NVR families then apply swichMenu,
     * which restores either the menu or the controls.
     */
    public void setpLandscapeLayout(int visibility) {
        mLandscapeTab.setVisibility(visibility);
        mLandscapeTitleBar.setVisibility(visibility);
        mSilenceLandscapeIv.setVisibility(visibility);
        if (visibility == View.GONE)
            isOpenMenu = false;
        if (mDevice.getDeviceType() == DeviceType.DVR || mDevice.getDeviceType() == DeviceType
                .DVR_1 || mDevice.getDeviceType() == DeviceType.DVR_2 || mDevice.getDeviceType() == DeviceType.DVR_2
                || mDevice.getDeviceType() == DeviceType.DVR_IRREGULAR || mDevice
                .getDeviceType() == DeviceType.NVR
                || mDevice.getDeviceType() == DeviceType.NVR_1 || mDevice.getDeviceType() ==
                DeviceType.NVR_2 || mDevice.getDeviceType() == DeviceType.NVR_IRREGULAR) {
            swichMenu();
        }
    }

    /**
     * Changes only the percentage text and the bar; the loading animation keeps its own state.
     */
    public void switchLoadingLayout(int visibility) {
        mLoadingTextView.setVisibility(visibility);
        mPb.setVisibility(visibility);

    }

    /**
     * Forces portrait, then after 3000 ms hands rotation back to the sensor so the device can
     * rotate again. It also re-applies the controls for the current state and the portrait record
     * indicator.
     */
    private void changePortraitorientation() {
        ct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
        if (mStateVideo == STATE_SHOW) {
            setBtnEnable(true, this, new CaptureListener());
        } else {
            setBtnEnable(false, null, null);
        }
        if (isRecording) {
            ((CheckBox) view.findViewById(R.id.video)).setChecked(true);
            mRecordTimeLayout.setVisibility(View.VISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        } else {
            ((CheckBox) view.findViewById(R.id.video)).setChecked(false);
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses reverse landscape when the intent asked for it, otherwise landscape, and releases to
     * the sensor after 3000 ms like the portrait case. The landscape record checkbox and indicator
     * reflect isRecording.
     */
    private void changeLanscapeOrientation() {
        if (SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            ct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            ct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
        if (mStateVideo == STATE_SHOW) {
            setBtnEnable(true, this, new CaptureListener());
        } else {
            setBtnEnable(false, null, null);
        }
        if (isRecording) {
            ((CheckBox) view.findViewById(R.id.record)).setChecked(true);
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
        } else {
            ((CheckBox) view.findViewById(R.id.record)).setChecked(false);
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * start audio data
     */
    private void startAudio() {
        // A new track is built on every call. Sound starts only when no cloud notice is visible,
        // after VolumeControl is given 50, and only if the track initialized.
        initAudio();
        if (audioTrack != null && mCloudServiceNotifyLayout.getVisibility() != View.VISIBLE) {
            VolumeControl.setVolume(ct, 50);
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
        }
    }

    /**
     * Receives audio from the player. Samples are written only while the track is initialized,
     * audio is STARTED and video is SHOW, so audio during loading or pause is dropped.
     */
    private class ReceiveCallback implements Connection.LiveAudioReceiver {
        @Override
        public void onReceiveAudio(byte[] data) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED && data != null && mStateAudio == STATE_STARTED && mStateVideo == STATE_SHOW) {
                audioTrack.write(data, 0, data.length);
            }
        }
    }

    /*********************************
     * 录像控制
     ********************************************/

    private void startRecordVideo() {
        // getRecordScreenShot picks the file path, starts the on-screen timer and takes the
        // thumbnail before the player starts writing to that path.
        if (!isRecording) {
            isRecording = true;
            {
                mRecordFilePath = getRecordScreenShot(false);
                mVelravikPlayer.startRecord(mRecordFilePath);
            }
        }
    }

    /**
     * Thumbnail path of the recording, shown by the STOP_RECORD message when the stop broadcast
     * arrives.
     */
    String mRecordFileThumbPath;

    /**
     * Builds a new .mp4 path under the current account and device, derives the thumbnail path from
     * it, starts the timer and asks the player for a thumbnail. The last flag is false when
     * recording starts and true when it stops.
     */
    private String getRecordScreenShot(boolean isBoradcast) {
        String recordFilePath = VelravikRecordFileUtil.getRecordFilePath(
                GlobalPrefs.getPreferences(ct).getCurrentAccName(), mDevice.getDeviceId(), 1,
                ".mp4");
        mRecordFileThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(
                GlobalPrefs.getPreferences(ct).getCurrentAccName(), recordFilePath, ".mp4");
        startRecordTimer();
        mVelravikPlayer.screenShot(mRecordFileThumbPath, false, isBoradcast);
        return recordFilePath;
    }

    /**
     * The thumbnail type is set to video before the stop screenshot, so the broadcast that follows
     * takes the STOP_RECORD branch in ScreenShotReceiver. Both the portrait and landscape record
     * checkboxes are cleared.
     */
    private void stopRecordVideo() {
        if (isRecording) {
            isRecording = false;
            ((CheckBox) view.findViewById(R.id.record)).setChecked(false);
            ((CheckBox) view.findViewById(R.id.video)).setChecked(false);
            mCurrenThumbnailType = MediaFragment.MediaType.MEDIA_TYPE_VEDIO;
            getRecordScreenShot(true);
            stopRecordTimer();
            mVelravikPlayer.stopRecord();
        }
    }

    /**
     * 启动录制时间的定时器，并显示出来
     */
    private void startRecordTimer() {
        // Runs only when the portrait record layout is hidden. Old timer and task are cancelled
        // first, then the task ticks every 1000 ms after a first 1000 ms delay; after 65 ticks
        // arg1 is 65, which formatTimerTime renders for both labels.
        if (mRecordTimeLayout.getVisibility() != View.VISIBLE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
                protected int recordTime = 0;

                @Override
                public void run() {
                    if (isRecording) {
                        recordTime += 1;
                        mHandler.obtainMessage(MSG_SET_TEXT, recordTime, TYPE_TIMER).sendToTarget();
                    } else {
                        recordTime = 0;
                    }
                }
            };
            mRecordTimer.schedule(mTask, 1000, 1000);
        }
    }

    /**
     * 结束录像的timer
     */
    private void stopRecordTimer() {
        // Acts only once isRecording is false. It hides both indicators, resets their text to the
        // zero time, and cancels the timer and task so a later start begins counting from 0.
        if (!isRecording) {
            mRecordTimeLayout.setVisibility(View.INVISIBLE);
            mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
            String time = DeviceService.getDeviceService(ct).formatTimerTime(0);
            mRecordTimeTv.setText(time);
            mLandscapeRecordTimeTv.setText(time);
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

    /*************************
     * Device Data Start
     **************************************/
    private int screenShotCount;
    private FrameLayout mSurfaceFrame;

    /**
     * Reads the intent extras: deviceId, channel (default 0), deviceType, startTime (default 0)
     * and SCREEN_ORIENTATION (default landscape). An unknown device finishes the activity and
     * leaves mDevice null, which the lifecycle methods check before using it.
     */
    private void resumeData() {
        VelravikApplication.mContext.setActiveContext(NewSDAndCloudVideoActivity.class.getName(), ct);
        String deviceId = ct.getIntent().getStringExtra("deviceId");
        mDevice = VelravikApplication.getDevice(deviceId);
        if (mDevice == null) {
            ct.finish();
        } else {
            mChannel = ct.getIntent().getIntExtra("channel", 0);
            mConnection = mDevice.getConnection();
            mDeviceType = (DeviceType) ct.getIntent().getSerializableExtra("deviceType");
            mStartTime = ct.getIntent().getLongExtra("startTime", 0);
            mDs = DeviceService.getDeviceService(ct);
            SCREEN_ORIENTATION = ct.getIntent().getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Builds a fixed seven-channel picker in the bottom area; a selection only shows a toast with
     * the channel number.
     */
    @Deprecated
    private void initDNvrChannelView(Device device, int selectedChannel) {
        int channelNum = 7;
        ChannelCircleScrollView mScrollView = new ChannelCircleScrollView(ct, channelNum, selectedChannel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityConverter.dp2px(getActivity(), 100));
        mButtomBlank.addView(mScrollView, params);
        mScrollView.setOnItemSelectedListener(new ChannelCircleScrollView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int channel) {
                Toast.makeText(ct, "channel = " + channel, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called by the timeline with an offset from midnight. For example, 3,600,000 ms means 01:00
     * local on the selected day. The SD source starts playback directly, while the cloud source
     * first requests play info with request id 10, which onSuccess(PlatformResult) answers.
     */
    @Override
    public void onPlayVideo(long position) {
        LogUtil.e(TAG, "onPlayVideo startTime = " + position);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT, R.string.live_video_loading, 0, mLoadingTextView));
        if (mSource == SRC_FROM_SD) {
            // The timeline reports position as milliseconds after the selected day's local midnight.
            // Adding formatDate turns it into an absolute epoch time for the device or cloud
            // request.
            startSDPlayMedia(formatDate(mYear, mMonth, mDay) + position);
        } else {
            VelravikCloud.getVelravikCloud().getCloudRecordPlayInfo(10, mDevice.getDeviceId(), mChannel,
                    formatDate(mYear, mMonth, mDay) + position, NewSDAndCloudVideoFragment.this);
        }
    }

    /**
     * The timeline time label and the controls are updated on the UI thread, keeping the listeners
     * but disabling clicks. The session stop then runs on the calling thread.
     */
    @Override
    public void onStopVideo() {
        ct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTimeLineView.showTimeTv();
                setBtnEnable(false, NewSDAndCloudVideoFragment.this, new CaptureListener());
            }
        });
        LogUtil.e(TAG, "stopPlayMedia: onClickBack");
        stopPlayMedia();
    }

    public void playVideo() {
        // Starts the timeline moving with playback and enables all controls, including capture.
        mTimeLineView.startScroll();
        setBtnEnable(true, this, new CaptureListener());

    }

    /**
     * Pauses the session first, then stops the timeline with code 102; rePlayVideo resumes both in
     * the same order.
     */
    public void pauseVideo() {
        pausePlayMedia();
        mTimeLineView.stopScroll(102);
    }

    public void rePlayVideo() {
        rePlayMedia();
        mTimeLineView.startScroll();
    }

    /**
     * Moves the timeline to an offset from local midnight of the selected day.
     */
    public void playBySelectTime(long selectTime) {
        mTimeLineView.scrollToTime(selectTime);
    }

    /**
     * The first frame is the only place the state becomes SHOW. Controls open up, the cloud notice
     * hides, the loading bar completes and the timeline is told playback succeeded before it
     * starts scrolling.
     */
    @Override
    public void onVideoPlaying(int channel) {
        setBtnEnable(true, this, new CaptureListener());
        mCloudServiceNotifyLayout.setVisibility(View.GONE);
        mStateVideo = STATE_SHOW;
        isPlaying = true;
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        mTimeLineView.videoPlayOk();
        ct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTimeLineView.hideTimeTv();
            }
        });
        playVideo();
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
    }

    /**
     * A cloud player error returns the state straight to IDLE and shows a toast.
     */
    @Override
    public void onError(CloudPlayback cloud) {
        mStateVideo = STATE_IDLE;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST, R.string.cloud_play_error, 0));
        LogUtil.e("scroll", "activity 1296");
    }

    /**
     * These interface methods are empty; each device request in this class passes its own
     * anonymous handler instead.
     */
    @Override
    public void onFailure(DeviceResult result, int errorCode) {

    }

    @Override
    public void onSuccess(DeviceResult result) {

    }


    /**
     * For SELECTED, the timeline message is still sent, so the old session stops and the timeline
     * moves to the new day with whatever mCloudRecordInfoList holds. For request id 10, the
     * timeline is marked stopped and a toast explains that play info failed. Every failure ends by
     * hiding the loading layout.
     */
    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        if (result.getRequestId() != COMING) {
            if (SELECTED == result.getRequestId()) {
                mInitTimeLineHandler.obtainMessage(result.getRequestId()).sendToTarget();
            } else if (result.getRequestId() == 10) {
                isPlaying = false;
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                mTimeLineView.videoStopOk();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST, R.string.cloud_play_get_error, 0));
            }
        }
        isPlaying = false;
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    /**
     * Network failures reuse the command-failure path with code -1, and then HttpExceptionHandler
     * reports the exception.
     */
    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        isPlaying = false;
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handle(ct, exception);
    }


    /**
     * Request ids COMING and SELECTED carry a record list, which is rebuilt into a new list
     * clipped to the selected day. Request id 10 carries play info, and its first entry is played.
     */
    @Override
    public void onSuccess(PlatformResult result) {
        if (isHidden())
            return;
        if (result.getRequestId() == COMING || SELECTED == result.getRequestId()) {
            mCloudRecordInfoList = new ArrayList<>();
            List<CloudRecord> cloudRecordList = ((GetCloudRecordListResult) result).getCloudRecordList();
            // For a day [S, S+86,400,000), a record ending before S is dropped and one starting
            // after the end is dropped. One starting 1 h before S and lasting 3 h becomes start S
            // with length 2 h; one spanning the whole day becomes exactly that day; one
            // overrunning the end is cut at the end.
            long startDayTime = formatDate(mYear, mMonth, mDay);
            long endDayTime = formatDate(mYear, mMonth, mDay) + 24 * 3600 * 1000;
            for (CloudRecord cloudRecord : cloudRecordList) {
                CloudRecordInfo recordInfo = new CloudRecordInfo();

                // 过滤多余录像
                if (cloudRecord.getStartTime() < startDayTime) {
                    if (cloudRecord.getStartTime() + cloudRecord.getLength() < startDayTime) {
                        continue;
                    } else {
                        if (cloudRecord.getStartTime() + cloudRecord.getLength() > endDayTime) {
                            cloudRecord.setStartTime(startDayTime);
                            cloudRecord.setLength(24 * 3600 * 1000);
                        } else {
                            cloudRecord.setLength(
                                    cloudRecord.getLength() - (startDayTime - cloudRecord.getStartTime()));
                            cloudRecord.setStartTime(startDayTime);
                        }
                    }
                } else {
                    if (cloudRecord.getStartTime() > endDayTime) {
                        continue;
                    } else {
                        if (cloudRecord.getStartTime() + cloudRecord.getLength() > endDayTime) {
                            cloudRecord.setLength(endDayTime - cloudRecord.getStartTime());
                        }
                    }
                }

                recordInfo.setStartTime(cloudRecord.getStartTime());
                recordInfo.setTimeLen(cloudRecord.getLength());
                // A cloud type of PLAN stays PLAN; every other type is shown as ALARM.
                recordInfo.setRecordType(cloudRecord.getType() == CloudRecordType.PLAN
                        ? RecordType.PLAN
                        : RecordType.ALARM);
                mCloudRecordInfoList.add(recordInfo);
            }
            mInitTimeLineHandler.obtainMessage(result.getRequestId()).sendToTarget();
        } else if (result.getRequestId() == 10) {
            LogUtil.e(TAG, "getCloudRecordPlayInfoList + 10");
            // isPlaying is set as soon as play info arrives, so the loading bar completes to 100
            // even before the first frame.
            isPlaying = true;
            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            if (((GetCloudRecordPlayInfoResult) result)
                    .getCloudRecordPlayInfoList().size() == 0) {
                mTimeLineView.videoStopOk();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST, R.string.cloud_play_get_error, 0));
            } else {
                CloudRecordPlayInfo cloudRecordPlayInfo =
                        ((GetCloudRecordPlayInfoResult) result)
                                .getCloudRecordPlayInfoList().get(0);
                // Builds new surfaces and a new player in case the previous stop released them,
                // before the cloud stream starts.
                preparePlayer();
                startCloudPlayMedia(cloudRecordPlayInfo);
            }
        }

    }

    /**
     * The player stop and toast run on the calling thread. The timeline stop and full
     * stopPlayMedia run on a new Thread, since stopPlayMedia is synchronized with the start
     * methods.
     */
    @Override
    public void onVideoTimout() {
        mVelravikPlayer.stop(true);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST, R.string.main_video_device_item_start_live_video_fail, 0));
        isPlaying = false;
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTimeLineView.stopScroll(103);
                LogUtil.e(TAG, "stopPlayMedia: onVideoTimout");
                stopPlayMedia();
            }
        }).start();
    }

    /**
     * Set only by onClickBack in portrait. It stops the start callbacks from continuing once the
     * user is leaving.
     */
    private boolean mIsBack = false;

    /**
     * Every click vibrates for 40 ms before dispatching on the view id; the portrait and landscape
     * versions of a control share one branch.
     */
    @Override
    public void onClick(View v) {
        mVibrabtor.vibrate(40);
        if (v.getId() == R.id.btn_date_pick) {
            showDatePickerDialog();

        } else if (v.getId() == R.id.camera || v.getId() == R.id.capture) {
            onClickCapture();
        } else if (v.getId() == R.id.video || v.getId() == R.id.record) {
            // The same button toggles recording, based on isRecording.
            if (isRecording) {
                stopRecordVideo();
            } else {
                startRecordVideo();
            }

        } else if (v.getId() == R.id.btn_live_video_back) {
            onClickBack();
        } else if (v.getId() == R.id.layout_cloud_service_notify) {
            onClickCloudServiceNotify();
        } else if (v.getId() == R.id.btn_record_see_to_cloud) {
            onClickSeeToCloud();
        } else if (v.getId() == R.id.scale) {
            // The scale button forces landscape; back in landscape returns to portrait.
            changeLanscapeOrientation();
        } else if (v.getId() == R.id.btn_live_video_setting) {
            isOpenMenu = !isOpenMenu;
            swichMenu();
        } else if (v.getId() == R.id.silence_iv || v.getId() == R.id.silence_landscape_iv) {
            onClickSilence();
        } else if (v.getId() == R.id.screen_fl) {
            onShowScreenShot();
        } else if (v.getId() == R.id.tv_to_sell_service) {
            isExpireShowed = true;
            mExpireView.setVisibility(View.GONE);
            ((NewSDAndCloudVideoActivity) ct).gotobuyServiceOrSdInfo();
        }
    }

    /**
     * For a picture, it scans the account's snapshot folder and opens the picture viewer with the
     * first scanned item selected and every picture path as the browse list. For a recording, it
     * opens the last recorded file in portrait, if a path exists.
     */
    private void onShowScreenShot() {
        if (mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_PIC) {
            MediaObj selectObj;
            List<String> mediaObjs = new ArrayList<String>();
            MediaScanIfr mediaScanIfr = new VelravikMediaScan();
            Map<MediaFragment.MediaType, String> map = new HashMap<MediaFragment.MediaType, String>();
            map.put(MediaFragment.MediaType.MEDIA_TYPE_PIC,
                    FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(getActivity()).getCurrentAccName()).getAbsolutePath());
            mediaScanIfr.setFloderPath(map);
            mediaScanIfr.setMediaType(MediaFragment.MediaType.MEDIA_TYPE_PIC);
            mediaScanIfr.scan(getActivity());
            List<MediaObj> list = mediaScanIfr.getMedias().get(0);

            selectObj = list.get(0);
            for (int i = 0; list != null && i < list.size(); i++) {
                MediaObj mediaObj = list.get(i);
                if (MediaFragment.MediaType.MEDIA_TYPE_PIC.equals(mediaObj.mediaType)) {
                    mediaObjs.add(mediaObj.fileDir + "/" + mediaObj.fileName);
                }
            }
            PicDetailActivity.startActivity(getActivity(), selectObj, mediaObjs, Session.getSession().getCountry());
        } else {
            if (!TextUtils.isEmpty(mRecordFilePath))
                FileRecordVideoActivity.startActivity(getActivity(), mRecordFilePath, FileRecordVideoActivity.ORIENTATION_PORTRAIT);
        }
    }


    /**
     * The selected state means sound on, with gain 1. Both icons stay in step, and the gain is
     * applied at once when a track exists or by the next initAudio otherwise.
     */
    private void onClickSilence() {
        if (mSilenceIv.isSelected()) {
            slience = 0;
            mSilenceIv.setSelected(false);
            mSilenceLandscapeIv.setSelected(false);
        } else {
            slience = 1;
            mSilenceIv.setSelected(true);
            mSilenceLandscapeIv.setSelected(true);
        }
        if (audioTrack != null)
            audioTrack.setStereoVolume(slience, slience);
    }

    /**
     * Open shows the channel list and hides both landscape tab bars. Closed restores the menu
     * button and re-applies the controls for the current state.
     */
    private void swichMenu() {
        if (isOpenMenu) {
            mMenuBtn.setVisibility(View.GONE);
            mNavLayout.setVisibility(View.VISIBLE);
            mLandscapeTab.setVisibility(View.GONE);
            disableLandscapeTab.setVisibility(View.GONE);
        } else {
            mMenuBtn.setVisibility(View.VISIBLE);
            mNavLayout.setVisibility(View.GONE);
            if (mStateVideo == STATE_SHOW) {
                setBtnEnable(true, this, new CaptureListener());
            } else {
                setBtnEnable(false, null, null);
            }
        }

    }

    /**
     * Tapping the notice hides it and then goes to the cloud purchase flow, the same as the
     * see-cloud button.
     */
    private void onClickCloudServiceNotify() {
        dismissCloudServiceNotify();
        onClickSeeToCloud();
    }

    private void dismissCloudServiceNotify() {
        if (mCloudServiceNotifyLayout.getVisibility() == View.VISIBLE) {
            mCloudServiceNotifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attached by setBtnEnable to the camera and capture views for both orientations, alongside
     * the click listener.
     */
    class CaptureListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.capture || v.getId() == R.id.camera) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopCapture = false;
                        isTouching = true;
                        // A press takes one shot immediately and repeats every 1000 ms until
                        // ACTION_UP or ACTION_CANCEL sets stopCapture. Returning false leaves the
                        // event for other handlers.
                        continueShotHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isTouching)
                                    onClickCapture();
                                if (!stopCapture)
                                    continueShotHandler.postDelayed(this, 1000);
                            }
                        }, 0);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isTouching = false;
                        stopCapture = true;
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Posts the repeating capture runnable on the looper of the thread that builds the fragment.
     * stopCapture and isTouching are volatile because the touch handler writes them and the
     * runnable reads them.
     */
    Handler continueShotHandler = new Handler();
    int continueNum = 4;
    volatile boolean stopCapture = false;
    volatile boolean isTouching = false;

    /**
     * Does nothing unless the picture is showing. It names the file alias_chNN_yyyyMMdd_HHmmss.png
     * in the account's snapshot folder, with NN from mDevice.getChannelNum() padded to two digits,
     * so 4 gives "ch04".
     */
    private void onClickCapture() {
        Log.d("capture", "onClickCapture");
        if (mStateVideo != STATE_SHOW) {
            Log.d("capture", "mStateVideo != show");
        } else {
            File file = FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(ct).getCurrentAccName());

            String picFileName;

            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String devName = mDevice.getAlias();
            String chName = String.format("ch%1$02d", mDevice.getChannelNum());
            String time = sf.format(new Date());
            picFileName = devName + '_' + chName + '_' + time + ".png";

            picFileName = file.getAbsolutePath() + File.separatorChar + picFileName;
            // The type is set before the screenshot so ScreenShotReceiver routes the resulting
            // broadcast to the picture preview.
            mCurrenThumbnailType = MediaFragment.MediaType.MEDIA_TYPE_PIC;
            Log.d("capture", "screenShot :" + picFileName);
            mVelravikPlayer.screenShot(picFileName, false, true);

            Log.d("capture", "mVelravikPlayer screenShot");
            // Flashes the white mask to signal the shot, using the shorter timings for repeated
            // captures.
            showMask(true);
        }
    }

    /**
     * In portrait it marks the user as leaving, stops playback and the timeline, and finishes the
     * activity. In landscape it only returns to portrait.
     */
    public void onClickBack() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsBack = true;
            LogUtil.e(TAG, "stopPlayMedia: onClickBack");
            stopPlayMedia();
            mTimeLineView.stopScroll(103);
            ct.finish();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changePortraitorientation();
        }
    }

    /**
     * Hands the device to CloudUtils for the cloud purchase or view flow.
     */
    public void onClickSeeToCloud() {
        CloudUtils.onClickSeeToCloud(getActivity(), mDevice);
    }

    /**
     * The dialog is built once and reused. It allows dates from two years ago through tomorrow,
     * and its first selection is the day in mYear, mMonth and mDay at the time it was built.
     */
    private void showDatePickerDialog() {
        if (calendarDialog == null) {
            View view = View.inflate(ct, R.layout.calendar_group, null);
            CalendarPickerView calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DATE, 1);
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -2);
            Calendar selectedDate = Calendar.getInstance();
            // Calendar months are 0-based, so the 1-based mMonth is reduced by one.
            selectedDate.set(mYear, mMonth - 1, mDay);
            calendarView.init(minDate.getTime(), maxDate.getTime()).withSelectedDate(selectedDate.getTime())
                    .inMode(CalendarPickerView.SelectionMode.SINGLE);
            calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    if (calendarDialog != null && calendarDialog.isShowing()) {
                        calendarDialog.dismiss();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // The picked date becomes the selected day, and the list reload uses SELECTED
                    // so the timeline handler stops the current session and resets to the new day.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DATE);
                    LogUtil.e("date", date.toLocaleString() + " :  " + date.toString() + "    --------" + mYear + "-" + mMonth + "-" + mDay);
                    mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                    initRecordByDateArrayList(SELECTED);
                }

                @Override
                public void onDateUnselected(Date date) {
                }
            });
            calendarDialog = new AlertDialog.Builder(ct).setView(view).setCancelable(true).create();
            calendarDialog.setCanceledOnTouchOutside(true);
        }
        if (!calendarDialog.isShowing()) {
            calendarDialog.show();
        }
        // The height is set to 340 dp after each show because the window's layout is applied to
        // the dialog that is showing.
        calendarDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                DensityConverter.dp2px(calendarDialog.getContext(), 340));
    }

    /**
     * Lists one 70 dp square per channel, labelled from 1. The current channel is highlighted;
     * tapping another stops any active session, switches mChannel, reloads the day's list with
     * COMING and redraws the highlight.
     */
    class VideoMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDevice.getChannelNum();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View containner = View.inflate(ct, R.layout.channel_item, null);
            ChannelTextView view = (ChannelTextView) containner.findViewById(R.id.channel_view);
            containner.setLayoutParams(
                    new AbsListView.LayoutParams(
                            DensityConverter.dp2px(ct, 70), DensityConverter.dp2px(ct, 70)));
            view.setText("" + (position + 1));
            if (mChannel == position + 1) {
                view.setBackgroundResource(R.drawable.channel_selected);
            } else {
                view.setBackgroundResource(R.drawable.channel_normal);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the channel already in use only shows a toast and leaves playback
                    // alone.
                    if (mChannel == position + 1) {
                        ToastUtil.showToast(R.string.channel_in_used);
                        return;
                    }
                    mChannel = position + 1;
                    if (mStateVideo != STATE_IDLE && mStateVideo != STATE_STOPING) {
                        LogUtil.e(TAG, "stopPlayMedia: VideoMenuAdapter");
                        stopPlayMedia();
                    }
                    initRecordByDateArrayList(COMING);
                    VideoMenuAdapter.this.notifyDataSetChanged();
                }
            });
            return containner;
        }
    }

    /**
     * Returning true from onDown claims the gesture so the detector goes on to report single taps.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * While showing, a tap hides the controls in portrait and toggles them in landscape, based on
     * mIsShowContorl.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {


        if (mStateVideo == STATE_SHOW) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContorlVisibility(View.GONE);
            } else if (mIsShowContorl) {
                setContorlVisibility(View.GONE);
                LogUtil.e(TAG, "Control bar: GONE");

            } else {
                setContorlVisibility(View.VISIBLE);
                LogUtil.e(TAG, "Control bar: VISIBLE");
            }
        }
        return true;
    }

    /**
     * Tracks visibility in mIsShowContorl: GONE and INVISIBLE both count as hidden, and only the
     * landscape tab and title bar are changed.
     */
    public void setContorlVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mIsShowContorl = false;
        } else {
            mIsShowContorl = true;
        }
        mLandscapeTab.setVisibility(visibility);
        mLandscapeTitleBar.setVisibility(visibility);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * mHandler shows the picture preview for this code, taking the file path from obj.
     */
    protected static final int SHOW_SCREEN_SHOT = 9;
    /**
     * Only surface destruction is logged; the player is not told about surface changes here.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder surfaceholder) {
        }

        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            LogUtil.e(TAG, "surfaceDestroyed");
        }
    };

    /**
     * Listens for "Action_Screent_Shot" with the path in "Extra_File_Path". With a picture type
     * the file is shown as a preview; any other type shows the recording thumbnail instead.
     */
    class ScreenShotReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filePathAndName = intent.getStringExtra("Extra_File_Path");

            Log.d("ScreenShot", "receive broadcasr filePathAndName =" + filePathAndName);
            if (mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_PIC) {
                android.os.Message msg = new android.os.Message();
                msg.what = SHOW_SCREEN_SHOT;
                msg.obj = filePathAndName;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(STOP_RECORD);
            }
        }
    }

    /**
     * Requests up to 30 records at a time on the selected channel from the mReqListTimeStamp
     * cursor. Each full page that stays within the day appends its records and requests the next
     * page from inside this callback; the last page is clipped and the timeline handler is told
     * with genre.
     */
    private void requestSdCardRecordInfo(int genre) {
        if (isHidden()) {
            return;
        }
        mConnection.getRecordList(1, mChannel, mReqListTimeStamp, RecordListGetType.NEXT, 30, new com.velravik.video.sdk.device.handler.DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                LogUtil.e(TAG, "requestSdCardRecordInfo: onSuccess");
                mRecordInfoList = (ArrayList<RecordInfo>) ((GetRecordListResult) result).getRecordInfo();
                long startDayTime = formatDate(mYear, mMonth, mDay);
                long endDayTime = formatDate(mYear, mMonth, mDay) + DateUtils.DAY_IN_MILLIS;

                if (mRecordInfoList == null || mRecordInfoList.size() == 0) {
                    mInitTimeLineHandler.sendEmptyMessage(genre);
                    return;
                }
                // Another page is requested only when the last record starts before the day's end,
                // ends by it, and the page is full with 30 or more records. A shorter page, or one
                // that crosses midnight, ends the paging.
                if (mRecordInfoList.get(mRecordInfoList.size() - 1).getStartTime() < endDayTime
                        && mRecordInfoList.get(mRecordInfoList.size() - 1).getStartTime()
                        + mRecordInfoList.get(mRecordInfoList.size() - 1).getLength()
                        <= endDayTime
                        && mRecordInfoList.size() >= 30) { // 当天的录像可能还没有查询完，继续请求下一页

                    // On a continuing page only the start of each record is clipped to midnight;
                    // zero-length records are skipped.
                    for (RecordInfo recordInfo : mRecordInfoList) {
                        if (recordInfo.getLength() > 0) {
                            // 过滤多余录像

                            if (recordInfo.getStartTime() < startDayTime) {
                                recordInfo.setLength(
                                        recordInfo.getLength() - (startDayTime - recordInfo
                                                .getStartTime()));
                                recordInfo.setStartTime(startDayTime);
                                mCloudRecordInfoList.add(new CloudRecordInfo(mDevice.getDeviceId(), 1,
                                        recordInfo.getStartTime(), recordInfo.getLength(), recordInfo
                                        .getRecordType()));
                            } else
                                mCloudRecordInfoList.add(new CloudRecordInfo(mDevice.getDeviceId(), 1,
                                        recordInfo.getStartTime(), recordInfo.getLength(), recordInfo
                                        .getRecordType()));

                        }
                    }
                    // The next cursor is one second past the end of the last record. For example,
                    // a last record at 10:00 lasting 600,000 ms makes the next request start at
                    // 10:10:01.
                    mReqListTimeStamp = mRecordInfoList.get(mRecordInfoList.size() - 1).getStartTime()
                            + mRecordInfoList.get(mRecordInfoList.size() - 1).getLength() + 1000;
                    requestSdCardRecordInfo(genre);
                    return;
                } else {

                    for (int i = 0; i < mRecordInfoList.size(); i++) {

                        // On the final page, records starting at or after the day's end, or with
                        // no length, are skipped. The rest are clipped on both sides like the
                        // cloud records.
                        if (mRecordInfoList.get(i).getStartTime() < endDayTime && mRecordInfoList.get(i).getLength() > 0) {
                            RecordInfo recordInfo = mRecordInfoList.get(i);
                            if (recordInfo.getStartTime() < startDayTime) {
                                if (recordInfo.getStartTime() + recordInfo.getLength() < startDayTime) {
                                    continue;
                                } else {
                                    if (recordInfo.getStartTime() + recordInfo.getLength() < endDayTime) {
                                        recordInfo.setLength(recordInfo.getLength() - (startDayTime - recordInfo.getStartTime()));
                                        recordInfo.setStartTime(startDayTime);
                                    } else {
                                        // 86,400,000 ms is 24 × 3600 × 1000, so a record that
                                        // spans the whole day covers exactly that day.
                                        recordInfo.setLength(86400000L);
                                        recordInfo.setStartTime(startDayTime);
                                    }
                                }
                            } else {
                                if (recordInfo.getStartTime() + recordInfo.getLength() > endDayTime) {
                                    recordInfo.setLength(endDayTime - recordInfo.getStartTime());
                                }
                            }

                            mCloudRecordInfoList.add(new CloudRecordInfo(
                                    mDevice.getDeviceId(), 1, recordInfo.getStartTime(), recordInfo.getLength(), recordInfo.getRecordType()));
                        }

                    }
                    mInitTimeLineHandler.sendEmptyMessage(genre);
                }
            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {
                // A failed page hides loading but never notifies the timeline handler. Records
                // added from earlier pages stay in the list.
                LogUtil.e(TAG, "requestSdCardRecordInfo: onFailure : arg1 = " + errorCode);
                isPlaying = false;
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }
        });
    }


    /**
     * Paired with registerScreenShotReceiver through onPause and onResume. The null check makes an
     * extra unregister do nothing.
     */
    private void unregisterScreenShotReceiver() {
        if (mScreenShotReceiver != null && ct != null) {
            ct.unregisterReceiver(mScreenShotReceiver);
            mScreenShotReceiver = null;
        }

    }

    /**
     * Registers a single receiver per resume; the null check stops a second registration before
     * onPause clears it.
     */
    private void registerScreenShotReceiver() {
        if (mScreenShotReceiver == null && ct != null) {
            mScreenShotReceiver = new ScreenShotReceiver();
            IntentFilter intentFilter = new IntentFilter("Action_Screent_Shot");
            ct.registerReceiver(mScreenShotReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mScreenShotReceiver;

    /**
     * Flashes the capture mask; continuousShot selects the shorter timings.
     */
    private void showMask(boolean continuousShot) {
        mAnimationWay(continuousShot);

    }

    /**
     * Fades the mask in to 0.8 alpha over showDuration, then out to 0 starting at that offset. A
     * continuous shot lasts 100 + 200 = 300 ms and a single shot 150 + 350 = 500 ms; the mask
     * shows at the first fade's start and hides when the fade-out ends.
     */
    private void mAnimationWay(boolean continuousShot) {
        int showDuration = 150;
        int hideDuration = 350;
        if (continuousShot) {
            showDuration = 100;
            hideDuration = 200;
        }
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(0, 0.8f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mScreenShotMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnimation.setDuration(showDuration);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        alphaAnimation = new AlphaAnimation(0.8f, 0);
        alphaAnimation.setStartOffset(showDuration);
        alphaAnimation.setDuration(hideDuration);
        animationSet.addAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScreenShotMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mScreenShotMask.startAnimation(animationSet);
    }
}
