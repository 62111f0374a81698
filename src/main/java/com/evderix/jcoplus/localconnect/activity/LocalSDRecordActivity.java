/*
 * Plays back the SD-card recordings of a Wi-Fi camera on a scrollable timeline, one day at a time,
 * with audio, recording, snapshot and full-screen controls. On the first resume, loadData builds
 * the ScreenPlayer and opens a JNI Session. A successful open either asks the device for its disk
 * list or goes straight to the paged recording search. Search results collect in dataList and are
 * turned into CloudRecordInfo entries for the timeline, whose callbacks (onPlayVideo,
 * onLocalPlayNextVideo, onStopVideo) map a timeline position to an RTSP path and seek offset. UI
 * changes from player and session callbacks are funnelled through mHandler on the main looper.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.app.DatePickerDialog;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.cloud.RecordType;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.device.listener.OnControlListener;
import com.evderix.jcoplus.localconnect.constant.RecordState;
import com.evderix.jcoplus.localconnect.constant.VideoState;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.interfaces.ISessionCallback;
import com.evderix.jcoplus.localconnect.jni.Session;
import com.evderix.jcoplus.localconnect.opengles.GLFrameSurface;
import com.evderix.jcoplus.localconnect.player.ScreenPlayer;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localfile.activity.LocalRecordActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.timeline.TimeLineView;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.evderix.jcoplus.util.DateUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocalSDRecordActivity extends BaseActivity implements View.OnClickListener, OnControlListener {
    /**
     * Message codes for mHandler; every one is handled on the main looper, so senders on other
     * threads use these codes to change views.
     */
    private static final int MSG_TOAST = 0;
    private static final int MSG_LOADING = 1;
    private static final int MSG_CANCEL_LOADING = 2;
    private static final int MSG_NO_SDCARD = 3;
    private static final int MSG_QUERY_RECORD = 4;
    private static final int MSG_NO_CLOUD_RECORD = 7;
    private static final int MSG_REFRESH_TIME = 8;
    private static final int MSG_HAS_CLOUD_RECORD = 9;
    private static final int MSG_HIDE_TIMELINE = 10;
    private static final int MSG_SHOW_TIMELINE = 11;
    private static final int MSG_LOAD_ERROR = 12;
    private static final int MSG_LOAD_SUCC = 13;
    private static final int MSG_SHOW_RECORD_TIME = 14;
    private static final int MSG_HIDE_RECORD_TIME = 15;
    private static final int MSG_SHOW_RECORD_SNAP = 16;
    private static final int MSG_SHOW_CAPTURE_SNAP = 17;
    private static final int MSG_HIDE_SNAP = 18;
    private static final int MSG_HIDE_PROGRESS = 19;
    private static final int MSG_SHOW_PROGRESS = 20;
    private static final int MSG_LOAD_ERROR_WHEN_PLAYING = 21;
    private static final int MSG_CONNECT_ERROR = 22;
    private static final int MSG_YES_VOICE = 23;
    private static final int MSG_NO_VOICE = 24;
    private static final int MSG_STOP_VIDEO = 25;
    private static final int MSG_QUERY_ERROR = 26;

    /**
     * Codes for the brief overlay flash shown over the player when a snapshot or recording is
     * saved.
     */
    private static final int HANDLER_SNAP_FLASH_HIDE = 27;
    private static final int HANDLER_SNAP_FLASH_SHOW = 28;


    /**
     * Static, so other classes can see the session, its connected flag and the format flag;
     * closeSession resets the first two, and onResume reads formatedSD and clears it to false.
     */
    public static Session mQuerySession;
    public static boolean isDeviceConnect;
    public static boolean formatedSD;

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    /**
     * Set in initData from NetworkUtil.getWifiIp; it becomes the host of every RTSP URL built by
     * getRtspRecordPath.
     */
    private String mDeviceIp;
    private GLFrameSurface mGlSurfaceView;

    private RelativeLayout llPlayer;
    private RelativeLayout llTop;
    private RelativeLayout llBottom;
    private TextView tvPlayTime;
    private ImageView ivVoice;
    private ImageView ivRecord;
    private ImageView ivCapture;
    private ImageView ivFull;
    private ProgressBar pbPlay;
    private ImageView ivRefresh;

    //全屏界面操作
    private RelativeLayout llFullTop;
    private ImageView ivFullBack;
    private TextView tvFullTitle;
    private TextView tvPlayTimeFull;
    private LinearLayout llFullIcon;
    private ImageView ivFullVoice;
    private ImageView ivFullRecord;
    private ImageView ivFullCapture;

    private TimeLineView mTimeLineView;


    private TextView tvDate;
    private ImageView ivPreDate;
    private ImageView ivNextDate;
    private LinearLayout llDate;
    //上一个日期控件布局参数
    private RelativeLayout.LayoutParams lpOldDate;

    private LinearLayout llRecordTime;
    private TextView tvRecordTime;

    private ImageView ivDisk;

    /**
     * Timeline entries built by transferData from dataList; entry i describes dataList entry i,
     * and the playback lookups rely on that shared index.
     */
    private ArrayList<CloudRecordInfo> cloudRecordInfoList = new ArrayList<CloudRecordInfo>();
    /**
     * Raw recording paths from the device, with duplicates dropped as pages arrive; transferData
     * sorts it in place before building cloudRecordInfoList.
     */
    private List<String> dataList = new ArrayList<String>();

    private RelativeLayout llShowSnap;
    private ImageView ivSnapShow;
    private ImageView ivSnapPlay;


    /**
     * Timer and task that count seconds while recording; startRecordTimer creates them and
     * cancelRecordTimer cancels and nulls them.
     */
    private Timer mRecordTimer;
    private TimerTask mRecordTimeTask;
    /**
     * Elapsed recording time in seconds, reset to 0 by startRecord and raised once a second by the
     * timer task while isRecording is true.
     */
    private int mRecordTimeSecond;

    private boolean isRecording;

    //声音状态
    private MediaState mVoiceState = MediaState.IDLE;


    private CaptureBroadcastReceiver captureBroadcastReceiver;

    /**
     * Path of the last snapshot, shown in the snap preview and opened when the preview is tapped.
     */
    private String mCurrPicturePath;
    /**
     * Path of the last finished recording, opened in LocalRecordActivity when the play icon on the
     * preview is tapped.
     */
    private String mCurrRecordPath;
    private DatePickerDialog dateDialog;
    //无录像
    private RelativeLayout llNoRecord;
    //无sd卡
    private RelativeLayout llSDInfo;

    /**
     * Cleared to 0 whenever the day changes or the card is reported formatted.
     */
    private long mStartTime;

    /**
     * Selected day, with mMonth 1-based (1 to 12) as shown in tvDate; it is converted to
     * Calendar's 0-based month where needed.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private ScreenPlayer mScreenPlayer;
    /**
     * Offset in seconds into the recording at mRecordPath where startPlayVideo begins; both fields
     * are set together before each play.
     */
    private int mSeekToSeconds;
    private String mRecordPath;
    /**
     * Taken from the launch intent; createSession uses it to skip the disk query, and
     * querySDCardStatus overwrites it.
     */
    private boolean mHasSDCard;

    private String mDiskName;

    //截图闪烁View
    private View snapFlashView;

    /**
     * True while sound is on, so onVideoPlaying turns audio back on after the next clip starts.
     */
    private boolean hasContinuePlayVoice;
    private int SCREEN_ORIENTATION;


    /**
     * Bound to the main looper, so every message it handles may touch views no matter which thread
     * sent it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Several cases hide or show the same group of views for the phone and full-screen
            // layouts; both sets must change together or one layout shows stale controls.
            switch (msg.what) {
                // Also cancels the loading state, because error toasts end a pending load.
                case MSG_TOAST:
                    String text = (String) msg.obj;
                    ToastUtil.show(text);
                    // Toasts sent from failed loads or errors also end the loading indicator.
                    cancelLoading();
                    break;
                case MSG_LOADING:
                    loading();
                    break;
                case MSG_CANCEL_LOADING:
                    cancelLoading();
                    break;
                // No usable card: hides the timeline, date bar and disk icon and shows the SD info
                // panel instead.
                case MSG_NO_SDCARD:
                    mTimeLineView.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    ivDisk.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.VISIBLE);
                    ivDisk.setVisibility(View.GONE);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);

                    break;
                // Sent by querySDCardStatus once a disk name is found, so the search starts from
                // the main thread.
                case MSG_QUERY_RECORD:
                    //每次扫描不能超过30条
                    querySDRecord(1);
                    break;
                // The day has no clips: shows the empty-state panel and hides both clock labels.
                case MSG_NO_CLOUD_RECORD:
                    llSDInfo.setVisibility(View.GONE);
                    llNoRecord.setVisibility(View.VISIBLE);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);
                    break;
                // Refresh loop: setTime(String) reposts this message one second later, so once
                // started the clock labels follow the timeline every second until onDestroy
                // removes the message.
                case MSG_REFRESH_TIME:
                    String time = mTimeLineView.getTime().toString();
                    setTime(time);
                    break;
                // Only shows the timeline and hides the empty and no-card panels; mTimeLineHandler
                // supplies the entries.
                case MSG_HAS_CLOUD_RECORD:
                    llNoRecord.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.GONE);
                    mTimeLineView.setVisibility(View.VISIBLE);

                    break;
                case MSG_HIDE_TIMELINE:
                    mTimeLineView.hideTimeTv();
                    break;
                case MSG_SHOW_TIMELINE:
                    mTimeLineView.showTimeTv();
                    break;
                // Puts voice and record icons back to their idle images and disables all six
                // controls, used before any clip is playing; MSG_LOAD_SUCC re-enables them.
                case MSG_LOAD_ERROR:
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no_circle);
                    ivRecord.setBackgroundResource(R.drawable.icon_record);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_record_circle);
                    ivVoice.setEnabled(false);
                    ivRecord.setEnabled(false);
                    ivCapture.setEnabled(false);
                    ivFullVoice.setEnabled(false);
                    ivFullRecord.setEnabled(false);
                    ivFullCapture.setEnabled(false);
                    break;
                case MSG_LOAD_SUCC:
                    ivVoice.setEnabled(true);
                    ivRecord.setEnabled(true);
                    ivCapture.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    ivFullRecord.setEnabled(true);
                    ivFullCapture.setEnabled(true);
                    break;
                // Sent once when recording starts and then every second by the timer task; formats
                // mRecordTimeSecond and switches both record icons to their stop image.
                case MSG_SHOW_RECORD_TIME:
                    String timeString = StringUtil.getTimeFormatSeconds(mRecordTimeSecond);
                    llRecordTime.setVisibility(View.VISIBLE);
                    tvRecordTime.setText(timeString);
                    ivRecord.setBackgroundResource(R.drawable.icon_stop_record);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_stoprecord_circle);
                    break;
                case MSG_HIDE_RECORD_TIME:
                    tvRecordTime.setText("");
                    llRecordTime.setVisibility(View.GONE);
                    ivRecord.setBackgroundResource(R.drawable.icon_record);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_record_circle);
                    break;
                // The play icon is only made visible here, and onClick uses that icon's visibility
                // to tell a recording preview from a snapshot preview; nothing is shown if the
                // thumbnail file is not there.
                case MSG_SHOW_RECORD_SNAP:
                    String recordPath = (String) msg.obj;
                    //视频路径中获取封面图
                    String recordThumbPath = LocalFileUtils.getRecordThumbPathFromRecord(recordPath);
                    File recordThumbFile = new File(recordThumbPath);
                    if (recordThumbFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        ivSnapPlay.setVisibility(View.VISIBLE);
                        Bitmap bm = BitmapFactory.decodeFile(recordThumbFile.getAbsolutePath());
                        ivSnapShow.setImageBitmap(bm);
                    }
                    break;
                // Snapshot preview shows the picture without the play icon.
                case MSG_SHOW_CAPTURE_SNAP:
                    File capFile = new File((String) msg.obj);
                    if (capFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        Bitmap bm = BitmapFactory.decodeFile(capFile.getAbsolutePath());
                        ivSnapShow.setImageBitmap(bm);
                    }


                    break;
                case MSG_HIDE_SNAP:
                    llShowSnap.setVisibility(View.GONE);
                    ivSnapPlay.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_PROGRESS:
                    pbPlay.setVisibility(View.GONE);
                    break;
                // Progress replaces the refresh button while a clip loads;
                // MSG_LOAD_ERROR_WHEN_PLAYING swaps them back so the user can retry.
                case MSG_SHOW_PROGRESS:
                    pbPlay.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.GONE);
                    break;
                case MSG_LOAD_ERROR_WHEN_PLAYING:
                    ToastUtil.show(R.string.video_load_error);
                    pbPlay.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.VISIBLE);
                    break;

                // If no clip has been loaded yet there is nothing to scroll, so the timeline is
                // hidden; an earlier list is kept on screen.
                case MSG_CONNECT_ERROR: //设备连接失败
                    cancelLoading();
                    ToastUtil.show(getResources().getString(R.string.local_device_conn_error));
                    if (DataUtil.isEmpty(cloudRecordInfoList)) {
                        mTimeLineView.setVisibility(View.GONE);
                    }
                    break;
                // Voice state and hasContinuePlayVoice change together so the next clip knows
                // whether to restore sound.
                case MSG_YES_VOICE:
                    mVoiceState = MediaState.RUNNING;
                    hasContinuePlayVoice = true;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_yes);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes_circle);
                    break;
                case MSG_NO_VOICE:
                    mVoiceState = MediaState.IDLE;
                    hasContinuePlayVoice = false;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no_circle);
                    break;
                case MSG_QUERY_ERROR:
                    ToastUtil.show(R.string.get_info_error);
                    break;
                case HANDLER_SNAP_FLASH_HIDE:
                    if (snapFlashView != null) {
                        llPlayer.removeView(snapFlashView);
                    }
                    break;
                // The flash view is created once and reused; it is detached from any old parent
                // first, because adding a view that still has a parent throws.
                case HANDLER_SNAP_FLASH_SHOW:
                    if (snapFlashView == null) {
                        snapFlashView = new View(LocalSDRecordActivity.this);
                        snapFlashView.setBackgroundColor(getResources().getColor(R.color.quality_bg));
                    }
                    if (snapFlashView.getParent() != null) {
                        ((ViewGroup) snapFlashView.getParent()).removeView(snapFlashView);
                    }
                    RelativeLayout.LayoutParams relLayoutParams = new
                            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    llPlayer.addView(snapFlashView, relLayoutParams);

                    break;

            }
        }
    };

    /**
     * Value 1 is also MSG_LOADING, but it goes to a separate handler, so the two never meet.
     */
    private static final int MSG_TIME_LINE_START = 1;
    /**
     * Created while the activity is constructed, so it takes the looper of that thread; it runs
     * the step that turns dataList into the timeline once the last search page arrives.
     */
    private Handler mTimeLineHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_LINE_START:
                    // transferData must run before the list checks below, because it replaces
                    // cloudRecordInfoList with the parsed entries.
                    transferData();
                    mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
                    if (DataUtil.isEmpty(cloudRecordInfoList)) {
                        mHandler.sendEmptyMessage(MSG_NO_CLOUD_RECORD);
                        mTimeLineView.setRecordInfoList(null);
                    } else {
                        mHandler.sendEmptyMessage(MSG_HAS_CLOUD_RECORD);
                        mTimeLineView.setRecordInfoList(cloudRecordInfoList);
                        mTimeLineView.setCanScroll(true);
                        // Passing 1 scrolls the timeline to its first position; the timeline then
                        // calls back through OnControlListener to start playback.
                        playBySelectTime(1);
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Launch helper; the extras carry the orientation, whether a card is already known and the
     * disk name, which initData reads back.
     */
    public static void startActivity(Context context, String deviceIp, int screenOrientation, boolean hasSDCard,String diskName) {
        Intent intent = new Intent(context, LocalSDRecordActivity.class);
        intent.putExtra("device_ip", deviceIp);
        intent.putExtra("SCREEN_ORIENTATION", screenOrientation);
        intent.putExtra("hasSDCard", hasSDCard);
        intent.putExtra("diskName",diskName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs before initViews because it sets the ButterKnife-bound title, which needs
        // bind to have run; playback and the session start only on the first onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localconnect_record_sdcard);
        ButterKnife.bind(this);
        // 初始化数据
        initData();
        // 初始化组件
        initViews();

        addRegisterReceiver();

        startOrientationListener();

        
    }

    /**
     * Warns when the phone is on mobile data, offline, or on Wi-Fi without an IP, since the camera
     * is only reachable over the local Wi-Fi.
     */
    @Override
    protected void networkChangeTip() {
        NetworkStatus state = NetworkUtil.getNetState(mContext);
        if (state == NetworkStatus.G_2_3_4 || state == NetworkStatus.NONE
                || (state == NetworkStatus.WIFI && NetworkUtil.getWifiIp(mContext) == null)) {
            ToastUtil.show(R.string.local_connect_wifi);
        }
    }

    private void initViews() {
        // Looks up every view by id; tlTitle alone comes from ButterKnife.
        llSDInfo = (RelativeLayout) findViewById(R.id.rl_sd_info);
        llNoRecord = (RelativeLayout) findViewById(R.id.rl_sd_no_record);
        llSDInfo.setVisibility(View.GONE);
        mGlSurfaceView = (GLFrameSurface) findViewById(R.id.splayer);
        llPlayer = (RelativeLayout) findViewById(R.id.ll_player);
        llTop = (RelativeLayout) findViewById(R.id.ll_top);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        ivCapture = (ImageView) findViewById(R.id.iv_capture);
        ivFull = (ImageView) findViewById(R.id.iv_full);
        pbPlay = (ProgressBar) findViewById(R.id.pb_local);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        // Controls start disabled; MSG_LOAD_SUCC enables them once a clip actually plays.
        mHandler.sendEmptyMessage(MSG_LOAD_ERROR);

        mTimeLineView = (TimeLineView) findViewById(R.id.time_line);
        mTimeLineView.setOnControlListener(this);
        ivDisk = (ImageView) findViewById(R.id.tag_disk);

        tvDate = (TextView) findViewById(R.id.tv_date);
        ivPreDate = (ImageView) findViewById(R.id.iv_date_pre);
        ivNextDate = (ImageView) findViewById(R.id.iv_date_next);
        llDate = (LinearLayout) findViewById(R.id.ll_date);

        llRecordTime = (LinearLayout) findViewById(R.id.ll_record_time);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        llShowSnap = (RelativeLayout) findViewById(R.id.ll_show_snap);
        ivSnapShow = (ImageView) findViewById(R.id.iv_snap_show);
        ivSnapPlay = (ImageView) findViewById(R.id.iv_snap_show_play);

        //全屏布局
        llFullTop = (RelativeLayout) findViewById(R.id.rl_full_top);
        ivFullBack = (ImageView) findViewById(R.id.iv_full_back);
        tvFullTitle = (TextView) findViewById(R.id.tv_full_title);
        tvPlayTimeFull = (TextView) findViewById(R.id.tv_play_time_full);
        ivFullVoice = (ImageView) findViewById(R.id.iv_full_voice);
        ivFullRecord = (ImageView) findViewById(R.id.iv_full_record);
        ivFullCapture = (ImageView) findViewById(R.id.iv_full_capture);
        llFullIcon = (LinearLayout) findViewById(R.id.ll_full_icon);


        //事件
        ivVoice.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivCapture.setOnClickListener(this);
        ivFull.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        ivNextDate.setOnClickListener(this);
        ivPreDate.setOnClickListener(this);
        ivSnapShow.setOnClickListener(this);
        ivSnapPlay.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        //全屏事件
        ivFullBack.setOnClickListener(this);
        ivFullVoice.setOnClickListener(this);
        ivFullRecord.setOnClickListener(this);
        ivFullCapture.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        ivPreDate.setOnClickListener(this);
        ivNextDate.setOnClickListener(this);
        ivDisk.setOnClickListener(this);

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });

        // Keeps the portrait layout params of the date bar so changeDateLocation can restore them
        // after landscape.
        lpOldDate = (RelativeLayout.LayoutParams) llDate.getLayoutParams();
        //设置播放器的大小
        ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
        // Player is sized 16:9 from the screen width; a 1080 px wide screen gives 1080 * 9 / 16 =
        // 607 px with integer division.
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 9 / 16;
        llPlayer.setLayoutParams(layoutParams);
    }

    /**
     * A null Wi-Fi IP means there is no local network to use, so the page is removed from the
     * activity stack and the intent extras are never read.
     */
    private void initData() {
        //设备IP
        mDeviceIp = NetworkUtil.getWifiIp(mContext);
        if (mDeviceIp == null) {
            ToastUtil.show(R.string.local_connect_wifi);
            ActivityStackUtil.remove(this);
        } else {
            SCREEN_ORIENTATION = getIntent().getIntExtra("SCREEN_ORIENTATION", 0);
            mHasSDCard = getIntent().getBooleanExtra("hasSDCard", false);
            mDiskName = getIntent().getStringExtra("diskName");
            tlTitle.setTitle(R.string.my_wifi_device);
        }
    }


    /**
     * 选择时间点播放视频
     *
     * @param selectTime
     */
    public void playBySelectTime(long selectTime) {
        // The timeline does the work; scrolling it triggers the OnControlListener callbacks that
        // choose and play the matching clip.
        mTimeLineView.scrollToTime(selectTime);
    }


    /*加载数据*/
    private void loadData() {
        // Player and listener are built only once; later calls just show loading and reopen the
        // session.
        if (mScreenPlayer == null) {
            tvFullTitle.setText(R.string.my_wifi_device);
            //sd卡
            LogUtils.e("SD卡状态查了没有：" + mHasSDCard);
            setTime();
            //播放器
            mScreenPlayer = new ScreenPlayer(mGlSurfaceView, true);
            mScreenPlayer.setOnPlayerStateChangeListener(new ScreenPlayer.OnPlayerStateChangeListener() {
                @Override
                public void onVideoTimeout(int res) {
                    // Timeout or end of clip: scrolling is re-enabled, the timeline stops, the
                    // stream is force-stopped and the surface blacked out. A result of 9 tells the
                    // timeline to move to the next clip; any other result shows the retry button.
                    mTimeLineView.setCanScroll(true);
                    mTimeLineView.stopScroll(103);
                    mScreenPlayer.forceStopLiveVideo();
                    mScreenPlayer.drawBlack();
                    if (res == 9) {
                        LogUtils.d("播放下一个视频");
                        mTimeLineView.localVideoStopOk();
                    } else {
                        mHandler.sendEmptyMessage(MSG_LOAD_ERROR_WHEN_PLAYING);
                    }

                }

                @Override
                public void onVideoPlaying(int value) {
                    // Frames are arriving: the timeline starts following playback, the time label
                    // is hidden and controls are enabled.
                    mTimeLineView.videoPlayOk();
                    mTimeLineView.startScroll();
                    mHandler.sendEmptyMessage(MSG_HIDE_TIMELINE);
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCC);
                    mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                    // Sound was on for the last clip, and stopMediaVideo set mVoiceState to IDLE,
                    // so this toggle turns it back on.
                    if (hasContinuePlayVoice) {
                        clickVoice();
                    }
                }

                @Override
                public void onAudioSucc() {
                    mHandler.sendEmptyMessage(MSG_YES_VOICE);
                }

                @Override
                public void onAudioFail() {
                    mHandler.sendEmptyMessage(MSG_NO_VOICE);
                }

                @Override
                public void onRecordStateChange(RecordState state, String filePath) {
                    if (RecordState.RECORD_ERROR == state) {
                        isRecording = false;
                        cancelRecordTimer();
                        //停止录制
                        mHandler.sendEmptyMessage(MSG_HIDE_RECORD_TIME);
                        //提示
                        Message message = new Message();
                        message.what = MSG_TOAST;
                        message.obj = getResources().getString(R.string.record_start_failure);
                        mHandler.sendMessage(message);
                    } else if (RecordState.RECORDING == state) {
                        isRecording = true;
                        startRecordTimer();
                    } else if (RecordState.NO_RECORD == state) {
                        //显示截图内容
                        showRecordSnapView(filePath);
                    }

                }

                @Override
                public void onVideoClick() {
                    //横屏
                    if (!ScreenUtil.isScreenPortrait(LocalSDRecordActivity.this)) {
                        if (llFullTop.getVisibility() == View.GONE) {
                            landscapeUIShow(View.VISIBLE);
                        } else {
                            landscapeUIShow(View.GONE);
                        }
                    }
                }
            });
        }
        loading();
        createSession();
    }

    /**
     * Shows or hides the landscape overlay: timeline, date bar, top bar and icon row together.
     */
    private void landscapeUIShow(int visibility) {
        mTimeLineView.setVisibility(visibility);
        llDate.setVisibility(visibility);
        llFullTop.setVisibility(visibility);
        llFullIcon.setVisibility(visibility);
    }

    /**
     * Each call makes a new Session from the device path, user name and password from
     * LocalFileUtils, replacing the static mQuerySession; the result callback sets isDeviceConnect
     * and then picks the next step.
     */
    private void createSession() {
        mQuerySession = new Session(LocalFileUtils.getDevicePath(mDeviceIp),
                LocalFileUtils.getDeviceUserName(), LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
        mQuerySession.openSession(new ISessionCallback() {
            @Override
            public void onResult(int result) {
                LogUtils.e("openSession", result == 0 ? "success" : "error");
                if (result == 0) {
                    isDeviceConnect = true;
                    //有sd卡的话，就要去找
                    if (mHasSDCard) {
                        // The card is already known from the intent, so the disk query is skipped
                        // and the day's search starts at once.
                        querySDRecord(1);
                    } else {
                        querySDCardStatus();
                    }
                } else {
                    LogUtils.e("mQuerySession 关闭");
                    isDeviceConnect = false;
                    // A failed open only flags the session as down; the next query sees that and
                    // reconnects.
                    mHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
                }
            }
        });

    }


    /**
     * Sends "devrecordcfg -act list" to find a local disk; while disconnected it reconnects
     * instead, and the reconnect goes on to the query.
     */
    private void querySDCardStatus() {
        if (!isDeviceConnect) {
            LogUtils.e("seseeion掉线了哦,继续连接session");
            //断开连接时重新连接session
            loading();
            createSession();
            return;

        }
        if (mQuerySession != null && isDeviceConnect) {
            mQuerySession.jcpCmd("devrecordcfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String str) {
                    LogUtils.d(str == null ? "null" : str);
                    // The reply must hold the "[Success]" marker and a diskname key; otherwise the
                    // card is taken as absent.
                    if (str == null || str.indexOf("[Success]") < 0
                            || str.indexOf("diskname") < 0) {
                        mHasSDCard = false;
                        mHandler.sendEmptyMessage(MSG_NO_SDCARD);
                        mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
                    } else {
                        // The marker is removed and the rest split on ';' by StringUtil.strToMap
                        // into a key map.
                        str = str.substring("[Success]".length());
                        Map<String, String> map = StringUtil.strToMap(str, ";");
                        //获取设备名称
                        if (map.get("diskname0") != null && !(map.get("diskname0").contains("samba") || map.get("diskname0").contains("nfs"))) {
                            mDiskName = map.get("diskname0");
                            mHasSDCard = true;

                            mHandler.sendEmptyMessage(MSG_QUERY_RECORD);
                        } else if (map.get("diskname1") != null && !(map.get("diskname1").contains("samba") || map.get("diskname1").contains("nfs"))) {
                            mDiskName = map.get("diskname1");
                            mHasSDCard = true;
                            mHandler.sendEmptyMessage(MSG_QUERY_RECORD);
                        } else {
                            mHasSDCard = false;
                            mHandler.sendEmptyMessage(MSG_NO_SDCARD);
                            mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
                        }
                    }
                }
            });
        } else {
            Message message = new Message();
            message.what = MSG_TOAST;
            message.obj = getResources().getString(R.string.get_sd_information_fail);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 获取SD卡录像
     * mHasSDCard有SD卡
     *
     * @param research 1=开始新查询, 0=继续查询
     */
    private void querySDRecord(int research) {
        // Search runs one day at a time, from 00:00:00 to 23:59:59, for at most 30 items per page;
        // while disconnected the session is reopened and the search starts again from there.
        if (!isDeviceConnect) {
            LogUtils.e("seseeion掉线了哦,继续连接session");
            loading();
            createSession();
            return;

        }
        // Date is built as year-MM-dd with zero padding, e.g. month 3, day 7 gives "-03-07".
        String date = mYear + "-" + StringUtil.getZeroStr(mMonth) + "-" + StringUtil.getZeroStr(mDay);
        if (mQuerySession != null && isDeviceConnect) {
            String cmdQuery = String.format("searchfilecfg -act list -research %d -type 1 -suffix 2 " +
                            "-starttime '%s 00:00:00' -endtime '%s 23:59:59' -itemnum 30",
                    research, date, date);
            mQuerySession.jcpCmd(cmdQuery, new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String str) {
                    LogUtils.d("查询sd卡：" + (str == null ? "null" : str));
                    if (str == null || str.indexOf("[Success]") < 0) {
                        mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
                        mHandler.sendEmptyMessage(MSG_QUERY_ERROR);
                        return;
                    }
                    str = str.substring("[Success]".length());
                    Map<String, String> map = StringUtil.strToMap(str, ";");
                    // Missing or non-numeric complete and itemnum fall back to 0, so a bad reply
                    // ends paging with whatever paths are already in dataList.
                    int complete = DataUtil.convertToInt(map.get("complete"), 0);
                    int itemnum = DataUtil.convertToInt(map.get("itemnum"), 0);
                    String resultStr = map.get("resultlist");
                    if (itemnum > 0 && resultStr != null) {
                        // resultlist is split on '#', and at most itemnum entries are read even if
                        // the split gives more; only non-empty entries containing ".mp4" are kept,
                        // once each.
                        String[] strlist = resultStr.split("#");
                        int count = Math.min(itemnum, strlist.length);
                        for (int i = 0; i < count; i++) {
                            if (!TextUtils.isEmpty(strlist[i]) && strlist[i].contains(".mp4")) {
                                //去重
                                if (!dataList.contains(strlist[i])) {
                                    dataList.add(strlist[i]);
                                }
                            }
                        }
                    }
                    // complete == 1 asks for the next page with research 0; any other value ends
                    // paging and hands off to mTimeLineHandler.
                    if (complete == 1) {
                        querySDRecord(0);
                    } else {
                        //停止查询，开始处理时间线
                        mTimeLineHandler.sendEmptyMessage(MSG_TIME_LINE_START);
                    }
                }
            });
        } else {
            Message message = new Message();
            message.what = MSG_TOAST;
            message.obj = getResources().getString(R.string.get_sd_information_fail);
            mHandler.sendMessage(message);
        }
    }

    /*转换数据*/
    private void transferData() {

        // Sorting is case-insensitive string order; for paths laid out as the parsing below
        // expects, that is also start-time order, and the list index then links each
        // CloudRecordInfo to its path.
        if (!DataUtil.isEmpty(dataList)) {
            Collections.sort(dataList, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    int flag = 0;
                    if (o1 != null && o2 != null) {
                        String og1 = (String) o1;
                        String og2 = (String) o2;
                        flag = og1.compareToIgnoreCase(og2);
                    }
                    return flag;
                }
            });
            cloudRecordInfoList = new ArrayList<CloudRecordInfo>();
            for (String item : dataList) {
                CloudRecordInfo info = new CloudRecordInfo();
                info.setDeviceId(mDeviceIp);
                info.setChanNo(1);
                info.setRecordType(RecordType.PLAN_RECORD);
                String[] strArr = item.split("/");
                // Expects the second-to-last path part to be yyyyMMdd and file name characters 2–7
                // to be HHmmss, and characters 9–12 to be the length in seconds; for characters
                // 2–7 "123045" and 9–12 "0600" the clip starts at 12:30:45 and lasts 600 * 1000 =
                // 600000 ms.
                String startTime = strArr[strArr.length - 2] + strArr[strArr.length - 1].substring(2, 8);
                String timeLen = strArr[strArr.length - 1].substring(9, 13);
                info.setStartTime(DateTimeUtil.convertStringTimeToLong(startTime, "yyyyMMddHHmmss"));
                info.setTimeLen(DataUtil.convertToInt(timeLen, 0) * 1000);
                cloudRecordInfoList.add(info);
            }
        }

    }

    /*播放视频*/
    private void startPlayVideo() {
        // Play does nothing without Wi-Fi; loading is cancelled and a toast shown.
        if (NetworkUtil.getWifiIp(mContext) == null) {
            cancelLoading();
            ToastUtil.show(R.string.local_connect_wifi);
            return;
        }

        // Only starts when the player reports NO_VIDEO, so taps while a clip is loading or playing
        // are ignored.
        if (mScreenPlayer.getVideoState() == VideoState.NO_VIDEO) {
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            // One-shot timer: after 10 ms the stream opens on the timer's thread with the current
            // mRecordPath and mSeekToSeconds, then the timer cancels itself.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mScreenPlayer.startLiveVideo(mRecordPath, LocalFileUtils.getDeviceUserName(),
                            LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()), mSeekToSeconds, 1);
                    timer.cancel();
                }
            }, 10);
        }
    }

    /*设置初始时间*/
    private void setTime() {
        // Sets the selected day to today and starts the clock refresh loop through setTime(long).
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to keep mMonth 1 to 12.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        setTime(System.currentTimeMillis());
        setCurrDataText();

        mTimeLineView.setDate(mYear, mMonth, mDay);
    }

    private void setCurrDataText() {
        // Forward navigation is disabled on today so the user cannot step into future days.
        if (DateUtil.isDateToday(mYear, mMonth, mDay)) {
            ivNextDate.setEnabled(false);
        } else {
            ivNextDate.setEnabled(true);
        }
        tvDate.setText(mYear + "-" + StringUtil.getZeroStr(mMonth)
                + "-" + StringUtil.getZeroStr(mDay));
    }

    /**
     * Both versions of setTime post the next MSG_REFRESH_TIME, which keeps the one-second loop
     * running.
     */
    private void setTime(long times) {
        tvPlayTime.setText(DateUtil.getFormatTime(times, "HH:mm:ss"));
        tvPlayTimeFull.setText(DateUtil.getFormatTime(times, "HH:mm:ss"));
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
    }

    private void setTime(String times) {
        // Expects a "date time" string with one space and shows only the time part.
        tvPlayTime.setText(times.split(" ")[1]);
        tvPlayTimeFull.setText(times.split(" ")[1]);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
    }

    /**
     * Stops any recording first, without moving to the next clip, then queues the timeline label,
     * disables controls and marks voice idle before stopping the stream.
     */
    private void stopMediaVideo() {
        if (mScreenPlayer != null) {
            if (isRecording) {
                //停止录像
                stopRecord(false);
            }
            mHandler.sendEmptyMessage(MSG_SHOW_TIMELINE);
            mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
            mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
            mVoiceState = MediaState.IDLE;
            mScreenPlayer.stopLiveVideo();

        }
    }

    /**
     * Registered once, from onCreate; it receives "Action_Screen_Shot" broadcasts carrying the
     * saved picture path.
     */
    private void addRegisterReceiver() {
        if (captureBroadcastReceiver == null) {
            captureBroadcastReceiver = new CaptureBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("Action_Screen_Shot");
            registerReceiver(captureBroadcastReceiver, intentFilter);
        }
    }

    private void unRegisterReceiver() {
        unregisterReceiverSafe(captureBroadcastReceiver);
    }


    @Override
    public void onClick(View v) {
        // Phone and full-screen buttons for voice, record and capture share cases, so both layouts
        // behave the same.
        switch (v.getId()) {
            case R.id.tag_disk:
                gotoFormatSDCard();
                break;
            case R.id.iv_refresh:
                startPlayVideo();
                break;
            case R.id.iv_snap_show:
                // Opens the picture only for a snapshot preview, shown by the play icon being
                // hidden.
                if (ivSnapPlay.getVisibility() == View.GONE && mCurrPicturePath != null) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                    FileUtil.toPictureInfoPage(this,mCurrPicturePath);

                }
                break;
            case R.id.iv_snap_show_play:
                // Opens the recording only for a recording preview, shown by the play icon being
                // visible.
                if (!TextUtils.isEmpty(mCurrRecordPath) && ivSnapPlay.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                    Intent intent = new Intent(LocalSDRecordActivity.this, LocalRecordActivity.class);
                    intent.putExtra("record_path", mCurrRecordPath);
                    startActivity(intent);
                }
                break;
            case R.id.iv_record:
            case R.id.iv_full_record:
                // Stopping from the button passes true, while stopMediaVideo passes false.
                if (isRecording) {
                    //停止录像
                    stopRecord(true);
                } else {
                    startRecord();
                }
                break;
            case R.id.iv_capture:
            case R.id.iv_full_capture:
                mScreenPlayer.snapShot();
                break;
            case R.id.iv_voice:
            case R.id.iv_full_voice:
                clickVoice();
                break;
            case R.id.iv_full://全屏
                setOrientationLandscape();
                break;
            case R.id.iv_date_pre:
                //前一天
                gotoDate(-1);
                break;
            case R.id.tv_date:
                showDatePickerDialog();
                break;
            case R.id.iv_date_next:
                gotoDate(1);
                break;


            //-----------------横屏时id----------------------------
            case R.id.iv_full_back:
                setOrientationPortrait();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the format page with the device IP and current card flag; onResume requeries when
     * formatedSD comes back true.
     */
    private void gotoFormatSDCard() {
        Intent intent = new Intent(this, LocalSDFormatActivity.class);
        intent.putExtra("device_ip", mDeviceIp);
        intent.putExtra("has_sdcard", mHasSDCard);
        startActivity(intent);
    }

    /**
     * Toggles sound: IDLE turns it on and RUNNING turns it off; the icons update at once, before
     * the player reports whether audio started.
     */
    void clickVoice() {
        if (mVoiceState == MediaState.IDLE) {
            mHandler.sendEmptyMessage(MSG_YES_VOICE);
            mScreenPlayer.playAudio();
        } else if (MediaState.RUNNING == mVoiceState) {
            mHandler.sendEmptyMessage(MSG_NO_VOICE);
            mScreenPlayer.stopAudio();
        }

    }

    /*开始录制*/
    private void startRecord() {
        // isRecording is only set once the player reports RECORDING, which also starts the
        // counter.
        mRecordTimeSecond = 0;
        mScreenPlayer.startRecord();
    }

    /*停止录制*/
    private void stopRecord(boolean toNext) {
        // Clears the flag first, so a timer tick racing with the stop doesn't add another second.
        isRecording = false;
        mScreenPlayer.stopRecord(toNext);
        mHandler.sendEmptyMessage(MSG_HIDE_RECORD_TIME);
        cancelRecordTimer();
    }

    /*开始计时*/
    private void startRecordTimer() {
        // First tick comes after 1 s, then once a second; each tick adds one to mRecordTimeSecond
        // and redraws the label.
        mHandler.sendEmptyMessage(MSG_SHOW_RECORD_TIME);
        mRecordTimer = new Timer();
        mRecordTimeTask = new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    mRecordTimeSecond++;
                    mHandler.sendEmptyMessage(MSG_SHOW_RECORD_TIME);
                }
            }
        };
        mRecordTimer.schedule(mRecordTimeTask, 1000, 1000);
    }

    /*取消计时*/
    private void cancelRecordTimer() {
        // Task and timer are both cancelled and nulled, so repeated calls do nothing.
        if (mRecordTimeTask != null) {
            mRecordTimeTask.cancel();
            mRecordTimeTask = null;
        }
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
    }

    /**
     * Timeline was moved to startTime, added to the value DateTimeUtil.formatDate gives for the
     * selected day. The first clip whose range holds that point supplies the path and seek: a clip
     * starting at S lasting 600000 ms, with the point at S + 125000, plays from 125 s. With no
     * clip there, scrolling is simply re-enabled.
     */
    @Override
    public void onPlayVideo(long startTime) {
        LogUtils.e("onPlayVideo:" + startTime);
        //选中时间点的毫秒数
        long timeT = DateTimeUtil.formatDate(mYear, mMonth, mDay) + startTime;
        mRecordPath = "";
        mSeekToSeconds = 0;
        for (int i = 0, count = cloudRecordInfoList.size(); i < count; i++) {
            CloudRecordInfo info = cloudRecordInfoList.get(i);
            if (info.getStartTime() <= timeT && info.getStartTime() + info.getTimeLen() > timeT) {
                mRecordPath = getRtspRecordPath(dataList.get(i));
                mSeekToSeconds = (int) (timeT - info.getStartTime()) / 1000;
                break;
            }
        }

        if (!TextUtils.isEmpty(mRecordPath)) {
            //开始播放
            startPlayVideo();
        } else {
            mTimeLineView.setCanScroll(true);
        }
    }

    /**
     * Timeline asks for the clip that begins exactly at startTime; only an exact start match
     * counts and playback starts at 0 s.
     */
    @Override
    public void onLocalPlayNextVideo(long startTime) {
        LogUtils.e("播下一个视频:" + startTime);
        //选中时间点的毫秒数
        long timeT = DateTimeUtil.formatDate(mYear, mMonth, mDay) + startTime;
        mRecordPath = "";
        mSeekToSeconds = 0;
        for (int i = 0, count = cloudRecordInfoList.size(); i < count; i++) {
            CloudRecordInfo info = cloudRecordInfoList.get(i);
            if (info.getStartTime() == timeT) {
                mRecordPath = getRtspRecordPath(dataList.get(i));
                break;
            }
        }

        if (!TextUtils.isEmpty(mRecordPath)) {
            startPlayVideo();
        } else {
            mTimeLineView.setCanScroll(true);
        }
    }

    /**
     * Called when the user drags the timeline: playback stops and the timeline is told the stop is
     * done.
     */
    @Override
    public void onStopVideo() {
        LogUtils.e("拖动回调，onStopVideo");
        stopMediaVideo();
        mTimeLineView.videoStopOk();
    }

    /*日期变更*/


    private void calcDate(int pos) {
        // Calendar is lenient by default, so an out-of-range day rolls over when read back: day 31
        // of month 12 plus 1 becomes day 1 of month 1 of the next year; pos 0 leaves the date as
        // it is.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, mDay + pos);
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.YEAR, mYear);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Common day-change path: update the date, disable controls, redraw date text and timeline,
     * stop playback, then search the new day.
     */
    private void gotoDate(int pos) {
        calcDate(pos);
        mStartTime = 0;
        mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
        setCurrDataText();
        mTimeLineView.setDate(mYear, mMonth, mDay);
        stopMediaVideo();
        queryRecordByDate();
    }

    private void showDatePickerDialog() {

        // Prevents a second dialog while one is showing; the initial date passes mMonth - 1
        // because the picker uses 0-based months.
        if (dateDialog == null || !dateDialog.isShowing()) {
            dateDialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

                // Picker months are 0-based, hence month + 1. Invalid dates, checked by
                // DateUtil.validDate, show a toast; picking the current day again does nothing.
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    if (dateDialog != null && dateDialog.isShowing()) {
                        dateDialog.dismiss();
                        dateDialog = null;
                    }
                    //验证日期有效性
                    if (!DateUtil.validDate(year, month + 1, dayOfMonth)) {
                        ToastUtil.show(R.string.date_not_bigger_today);
                    } else if (mYear != year || mMonth != (month + 1) || mDay != dayOfMonth) {
                        mYear = year;
                        mMonth = month + 1;
                        mDay = dayOfMonth;
                        mStartTime = 0;
                        gotoDate(0);
                    }


                }
            }, mYear, mMonth - 1, mDay);
            dateDialog.show();

        }

    }

    /**
     * Both lists are cleared before the new search so duplicate checks and indexes start fresh for
     * the day; with no Wi-Fi nothing is queried.
     */
    private void queryRecordByDate() {
        if (NetworkUtil.getWifiIp(mContext) == null) {
            cancelLoading();
            ToastUtil.show(R.string.local_connect_wifi);
            return;
        }
        mHandler.sendEmptyMessage(MSG_LOADING);
        dataList.clear();
        cloudRecordInfoList.clear();
        querySDRecord(1);
    }


    /**
     * Closes only a connected session; a session whose open failed is left and replaced on the
     * next connect.
     */
    private void closeSession() {
        if (mQuerySession != null && isDeviceConnect) {
            mQuerySession.closeSession();
            mQuerySession = null;
            isDeviceConnect = false;
        }
    }

    /**
     * Builds the stream URL from the device IP and the relative path the device returned.
     */
    private String getRtspRecordPath(String str) {
        return "rtsp://" + mDeviceIp + "/" + str;
    }

    /**
     * Shows the snapshot preview, flashes the player for 300 ms and hides the preview after 2000
     * ms; empty paths are ignored.
     */
    private void showSnapView(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            //显示截图view
            Message msg = new Message();
            msg.what = MSG_SHOW_CAPTURE_SNAP;
            msg.obj = imgPath;
            mCurrPicturePath = imgPath;
            mHandler.sendMessage(msg);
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
            }, 2000);
        }
    }

    /**
     * 显示录像封面和查看图标
     * @param filePath 录像路径
     */
    private void showRecordSnapView(String filePath) {
        // Same timing as showSnapView, but for a finished recording, whose preview gains the play
        // icon.
        if (!TextUtils.isEmpty(filePath)) {
            //显示截图view
            Message msg = new Message();
            msg.what = MSG_SHOW_RECORD_SNAP;
            msg.obj = filePath;
            mHandler.sendMessage(msg);
            mCurrRecordPath = filePath;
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
            }, 2000);

        }
    }

    //广播接收器
    private class CaptureBroadcastReceiver extends BroadcastReceiver {
        /**
         * Gets the saved picture path from the "Extra_File_Path" extra.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            showSnapView(intent.getStringExtra("Extra_File_Path"));
        }
    }

    /**
     * The date dialog is dismissed because it was laid out for the old screen, and the timeline's
     * scroll width is set from the new display width before the player is resized.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dateDialog != null) {
            dateDialog.dismiss();
            dateDialog = null;
        }

        //设置时间轴滚动的宽度和初始化
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        mTimeLineView.getScrollView().setWidth(point.x);
        mTimeLineView.getScrollView().initTimeAreaView();

        DisplayMetrics dm = getDisplayMetrics();
        //屏幕宽度（像素）
        int width = dm.widthPixels;
        //屏幕高度（像素）
        int height = dm.heightPixels;
        // Landscape fills the screen without the status bar; portrait restores 16:9 from the
        // width. Visibility and date-bar position follow each switch.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


            //横屏
            ViewGroup.LayoutParams lp = llPlayer.getLayoutParams();
            lp.width = width;
            lp.height = height;
            llPlayer.setLayoutParams(lp);

            setPortraitLayout(View.GONE);
            setLandscapeLayout(View.VISIBLE);

            changeDateLocation(true);
        } else {
            //清除FLAG_FULLSCREEN
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //竖屏
            ViewGroup.LayoutParams lp = llPlayer.getLayoutParams();
            lp.width = width;
            lp.height = width * 9 / 16;
            llPlayer.setLayoutParams(lp);

            setPortraitLayout(View.VISIBLE);
            setLandscapeLayout(View.GONE);
            changeDateLocation(false);
        }


    }

    /**
     * 改变日期的位置
     *
     * @param isLandscape
     */
    private void changeDateLocation(boolean isLandscape) {
        // In landscape the date bar sits 50 dp from the left, just above the timeline: a screen
        // 1080 px high, a 200 px timeline and an 80 px date bar give a top margin of 800 px.
        if (isLandscape) {

            DisplayMetrics dm = getDisplayMetrics();
            //屏幕高度（像素）
            int height = dm.heightPixels;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (50 * ScreenUtil.getScreenDensity(this));
            lp.topMargin = height - mTimeLineView.getHeight() - llDate.getHeight();
            llDate.setLayoutParams(lp);
            llDate.setBackgroundResource(R.drawable.date_full_button);

        } else {
            llDate.setLayoutParams(lpOldDate);
            llDate.setBackgroundResource(R.drawable.date_button);
        }
    }

    private void setPortraitLayout(int visibility) {
        tlTitle.setVisibility(visibility);
        llTop.setVisibility(visibility);
        llBottom.setVisibility(visibility);
    }

    /**
     * The full-screen icons, timeline and date bar are shown only when the day has clips; in
     * portrait the top bar is hidden again.
     */
    private void setLandscapeLayout(int visibility) {
        llFullTop.setVisibility(visibility);
        if (!DataUtil.isEmpty(cloudRecordInfoList)) {
            llFullIcon.setVisibility(visibility);
            mTimeLineView.setVisibility(View.VISIBLE);
            llDate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * False until the first onResume, which runs loadData; later resumes only resume playback.
     */
    private boolean hasResume;

    /**
     * Later resumes: after a format the day is searched again; otherwise the clip under the
     * timeline's current time is found the same way as in onPlayVideo and played, with scrolling
     * locked while it loads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasResume) {
            if (!DataUtil.isEmpty(cloudRecordInfoList)) {
                //格式化返回
                LogUtils.e("格式化成功：" + formatedSD);
                if (formatedSD) {
                    mStartTime = 0;
                    formatedSD = false;
                    queryRecordByDate();
                } else {
                    String time = mTimeLineView.getTime().toString();
                    // getTime is parsed with "yyyy-MM-dd HH:mm:ss", the same layout
                    // setTime(String) splits on its space.
                    long timeMillis = DateTimeUtil.convertStringTimeToLong(time, "yyyy-MM-dd HH:mm:ss");
                    LogUtils.e("time:" + time + ";timeMillis:" + timeMillis);
                    mRecordPath = "";
                    mSeekToSeconds = 0;
                    for (int i = 0, count = cloudRecordInfoList.size(); i < count; i++) {
                        CloudRecordInfo info = cloudRecordInfoList.get(i);
                        if (info.getStartTime() <= timeMillis && info.getStartTime() + info.getTimeLen() > timeMillis) {
                            mRecordPath = getRtspRecordPath(dataList.get(i));
                            mSeekToSeconds = (int) (timeMillis - info.getStartTime()) / 1000;
                            break;
                        }
                    }
                    LogUtils.e("返回后：mRecordPath：" + mRecordPath + ";mSeekToSeconds:" + mSeekToSeconds);

                    if (!TextUtils.isEmpty(mRecordPath)) {
                        mTimeLineView.setCanScroll(false);
                        startPlayVideo();
                    } else {
                        mTimeLineView.setCanScroll(true);
                    }
                }

            }
        } else {
            hasResume = true;
            loadData();
        }
    }

    /**
     * Playback stops when the page is hidden, but only if there were clips to play.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!DataUtil.isEmpty(cloudRecordInfoList)) {
            stopMediaVideo();
        }
    }

    /**
     * Removes the refresh loop first so no queued tick touches views after teardown, then releases
     * the receiver, session and player.
     */
    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_REFRESH_TIME);
        unRegisterReceiver();
        closeSession();
        //停止播放
        if (mScreenPlayer != null) {
            mScreenPlayer.stopLiveVideo();
            mScreenPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Reads the metrics from the application's WindowManager, not from the activity.
     */
    @Override
    protected DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) JcoApplication.get().getSystemService
                (Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics;
    }

    /**
     * In landscape, back returns to portrait instead of leaving the page.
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
     * Shared exit path: unregisters, closes the session and stops the stream, then removes the
     * page from the activity stack.
     */
    private void finishPage() {
        unRegisterReceiver();
        closeSession();
        //停止播放
        if (mScreenPlayer != null) {
            mScreenPlayer.stopLiveVideo();
        }
        ActivityStackUtil.remove(this);
    }
}
