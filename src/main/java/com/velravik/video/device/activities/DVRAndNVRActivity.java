/*
 * Runs a live-view screen for a multi-channel recorder device. It looks up the device from the
 * "deviceId" intent extra, passes it to the player control view, and keeps two channel pickers in
 * step with the channel each of up to four screen slots shows: a paged portrait grid and a
 * landscape side list. Callbacks from the player about screen-type changes and video state decide
 * which control tabs can be used. Snapshot, record, talk-back and mute act on the selected slot. A
 * main-looper handler carries UI updates from timer threads and the screenshot broadcast receiver.
 * Orientation and quality events from EventBus go to the device connection, and scroll gestures
 * become PTZ moves adjusted for the camera's orientation.
 */
package com.velravik.video.device.activities;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.DensityConverter;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.VideoPlayerDvrNvrControlView;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.ctrl.listener.OnVideoStateChangedInCtrlListener;
import com.velravik.ipc.player.domain.DNScreenInfo;
import com.velravik.ipc.player.listener.OnScreenSelectedListener;
import com.velravik.localfile.PicDetailActivity;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.scan.VelravikMediaScan;
import com.velravik.localfile.scan.MediaScanIfr;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.activities.FileRecordVideoActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.engine.IChangeSource;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.OrientationControl;
import com.velravik.video.entities.MediaType;
import com.velravik.video.message.activities.AlarmMessageActivity;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.share.activities.ShareActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.view.VelravikDialog;
import com.velravik.video.widget.ChannelTextView;
import com.velravik.video.widget.InterListView;
import com.velravik.video.widget.JumpingBeans;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播界面
 */
public class DVRAndNVRActivity extends Activity implements View.OnClickListener, DeviceResultHandler,
        View.OnTouchListener, GestureDetector.OnGestureListener, IChangeSource {

    protected static final String TAG = DVRAndNVRActivity.class.getSimpleName();

    /**
     * Message code handled by the handler below: it counts down screenShotCount and fades out the
     * preview only when the count reaches zero.
     */
    protected static final int CONCEAL_SCREEN_SHOT = 11;
    /**
     * Item ids given to the share dialog builder. A click on the OK item reaches onClick with
     * DIALOG_SHARE_OK as the view id, so it is matched in the same if-chain as the layout ids.
     */
    private static final int DIALOG_SHARE_EDITTEXT = 0x129;
    private static final int DIALOG_SHARE_OK = 0x130;

    /**
     * 显示截屏
     */
    protected static final int SHOW_SCREEN_SHOT = 10;
    /**
     * 显示toast
     */
    public static final int MSG_SHOW_TOAST = 0;
    /**
     * 设置View可见性
     */
    public static final int MSG_SET_VISIBILITY = 1;
    /**
     * 设置标题显示文字
     */
    public static final int MSG_SET_TEXT = 2;
    /**
     * 开始录屏计时器
     */
    public static final int START_RECORD_TIMER = 7;

    /**
     * 停止录屏计时器
     */
    public static final int STOP_RECORD_TIMER = 6;


    /**
     * Vibration length in milliseconds, used by setPopView when a channel tile is long-pressed to
     * start a drag.
     */
    private static final long VIBRATE_DURATION = 200;

    /**
     * 需要打开设备，显示提示
     **/
    public static final int STATE_SHOW = 3;
    /**
     * 已经开启视频，隐藏提示
     **/
    public static final int STATE_STARTED = 2;
    /**
     * 正在打开视频
     **/
    public static final int STATE_STARTING = 1;
    /**
     * 初始状态
     **/
    public static final int STATE_IDLE = 0;
    /**
     * 正在关闭视频
     **/
    public static final int STATE_STOPING = 4;
    /**
     * ScreenType
     */
    ScreenType currentScreentType;
    /**
     * last ScreenType
     */
    ScreenType lastScreenType;
    /**
     * last ScreenBit
     */
    ScreenBit lastScreenBit;
    /**
     * 频道集合
     */
    List<Integer> mChannels = new ArrayList<Integer>();
    /**
     * 频道是否被选择的标识
     */
    SparseArray<Boolean> mChannelsSelected = new SparseArray<Boolean>();
    /**
     * 是否显示内层dialog的标识
     */
    boolean isShowDialog = false;
    /**
     * 上次播放为全屏，还是分屏
     */
    private MediaType mMediaType = MediaType.Full;

    /**
     * Index 0 is the four-screen icon and index 1 the full-screen icon.
     * switchMediaType(ScreenType) picks index 0 for FOUR and index 1 otherwise, in both the
     * portrait and landscape arrays.
     */
    private final int[] mMediaTypeRes = {R.drawable.ic_screen_four, R.drawable.ic_screen_full};
    private final int[] mLandscapeMediaTypeRes = {R.drawable.ic_land_four, R.drawable.ic_land_full};

    /**
     * 横屏通道菜单是否打开
     */
    private boolean isOpenMenu = false;

    private View mNavLayout;// 横向导航栏
    private ImageView mMediaSwitcher;
    private ImageView mScale;
    /**
     * Landscape side list of channels. setLandscapeChannel passes it the drag tile, the player
     * controller and the screen size so tiles can be dragged onto a slot.
     */
    private InterListView mListView;// 横向导航栏 gridview
    /**
     * Holds the video slots. Nearly every action (snapshot, record, talk, channel change) goes to
     * its currently selected ScreenBit.
     */
    private VideoPlayerDvrNvrControlView mPlayerController;
    private GestureDetector mGestureDetector;
    private TextView mGmtDate;// GMT日期和时间
    private TextView mDate;// 当前星期和日期
    private View mDisableTabs;
    private View mDisableLandscapeTab;
    private View mButtomBlank;
    private RelativeLayout mButtomController;

    private ImageButton mLandscapeSwitcher;

    private View mTopBlank;
    private View mTagBar;
    private ImageButton mLandscapeBackBtn;

    private ImageButton mSdBtn;
    private View mTabs;
    private View mLandscapeTab;
    private View mLandscapeHistory;

    private View mLandscapeTitlebar;
    private ImageButton mMenuBtn;
    private TextView mLandscapeTitleName;
    private ImageButton mShareBtn;
    private ImageButton mSettingBtn;
    /**
     * 摇一摇画面(截屏)
     */
    private View mScreenV;
    /**
     * 摇一摇画面(截屏 中间点)
     */
    private View mScreenVideoV;
    /**
     * 录像的时间标志
     */
    private LinearLayout mRecordTimeLayout;
    /**
     * 录像的时分秒显示view
     */
    private TextView mRecordTimeTv;
    /**
     * 录像的时间标志
     */
    private LinearLayout mLandscapeRecordTimeLayout;
    /**
     * 录像的时分秒显示view
     */
    private TextView mLandscapeRecordTimeTv;
    /**
     * 信息界面(回看、报警消息)
     */
    private ImageView mIvMessage;
    /**
     * 信息界面(回看、报警消息)
     */
    private ImageView mHistoryPortrait;

    /**
     * 截屏预览
     */
    private ImageView mScreenShotIv;
    /**
     * 当前截屏预览的类型(图片/视频)
     */
    private MediaFragment.MediaType mCurrenThumbnailType;
    /**
     * 静音按钮
     */
    private ImageView mSilenceIv;
    /**
     * Landscape twin of mSilenceIv. onControlSilence sets both selected states together so the two
     * icons never disagree.
     */
    private ImageView mSilenceLandscapeIv;

    /**
     * 任务栏
     */
    private TitleBar mTitleBar;
    /**
     * 录像计时器
     */
    private Timer mRecordTimer;
    /**
     * Task scheduled by startRecordTimer. stopRecordTimer cancels and clears it together with
     * mRecordTimer.
     */
    private TimerTask mTask;

    /**
     * Bound to the main looper, so messages posted from the recording Timer thread or from the
     * broadcast receiver update views on the UI thread. Each case below reads msg.arg1, arg2 and
     * obj in its own way.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            View v = null;
            switch (msg.what) {
                case MSG_SHOW_TOAST:

                    // arg1 is passed to the same int overload that takes R.string ids elsewhere in
                    // this class.
                    ToastUtil.showToast(msg.arg1);
                    break;
                case MSG_SET_VISIBILITY:
                    // Callers must put the target View in obj and a View visibility constant in
                    // arg1.
                    v = (View) msg.obj;
                    v.setVisibility(msg.arg1);
                    break;
                case MSG_SET_TEXT:
                    // arg2 == TYPE_TIMER marks a recording tick, with arg1 holding elapsed
                    // seconds. Both the portrait and the landscape labels are updated so the time
                    // is correct after a rotation. In the other branch arg1 goes to setText(int),
                    // so it is treated as a string resource id on the TextView in obj.
                    if (msg.arg2 == TYPE_TIMER) {

                        mRecordTimeTv.setText(formatTimerTime(msg.arg1));

                        mLandscapeRecordTimeTv.setText(formatTimerTime(msg.arg1));
                    } else {
                        ((TextView) msg.obj).setText(msg.arg1);
                        // 设置文字跟随省略
                        JumpingBeans.with((TextView) msg.obj).appendJumpingDots()
                                .build();
                    }
                    break;
                case START_RECORD_TIMER:
                    startRecordTimer();
                    break;
                case STOP_RECORD_TIMER:

                    // Shows the thumbnail taken when recording started as a video preview, then
                    // stops the timer.
                    showThumbnail(mRecordFileThumbPath, MediaFragment.MediaType.MEDIA_TYPE_VEDIO);

                    stopRecordTimer();
                    break;
                case UPDATE_TIME:
                    // setTime posts UPDATE_TIME again, so each handled message schedules the next
                    // clock tick one second later.
                    setTime();
                    break;
                case SHOW_SCREEN_SHOT:
                    // obj carries the file path that ScreenShotReceiver read from the broadcast
                    // extra.
                    String filePathAndName = (String) msg.obj;
                    showThumbnail(filePathAndName, MediaFragment.MediaType.MEDIA_TYPE_PIC);
                    break;
                case CONCEAL_SCREEN_SHOT:
                    // Each showThumbnail call adds one to the count and posts one delayed conceal.
                    // Example: shots at 0 s and 3 s give a count of 2; the message at 5 s brings
                    // it to 1 and the preview stays; the one at 8 s brings it to 0 and the preview
                    // fades out.
                    screenShotCount--;
                    if (screenShotCount == 0) {
                        // 隐藏截屏预览
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(1000);
                        mScreenV.setAnimation(animation);
                        animation.startNow();
                        mScreenV.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    /**
     * Message code for the clock loop. TYPE_TIMER is not a message code: it travels in arg2 of
     * MSG_SET_TEXT to tell timer ticks from text updates.
     */
    private final int UPDATE_TIME = 8;
    private final int TYPE_TIMER = 9;

    /**
     * Portrait paged channel grid. It is also called from notifyChannelChanged and switchMediaType
     * to re-highlight channels.
     */
    private ChannelAdapter mChannelAdapter;

    /**
     * Adapter of the landscape side list. It is refreshed with notifyDataSetChanged after each
     * channel or screen-type change.
     */
    private VideoMenuAdapter mMenuAdapter;
    /**
     * 当前的录屏文件
     */
    private String mRecordFilePath;
    /**
     * Floating 70dp tile laid over the whole content by createTouchView. setPopView loads it with
     * the dragged channel, and it is hidden again whenever the portrait pager scrolls.
     */
    private View mSelectedView;

    /**
     * 是否正在录屏
     */
    private boolean isRecording = false;
    /**
     * 对讲
     */
    private boolean isTalking = false;
    private Device mDevice;
    /**
     * 在横屏时选中的通道号 ，-1代表未选
     */
    private SparseIntArray selectedChannels = new SparseIntArray();
    /**
     * 是否切换选中屏幕
     */
    boolean isChangingSelected = false;

    /**
     * Intent extra that onCreate resolves into mDevice. initTitleBar and onClickHistory use it
     * again.
     */
    private String mDeviceId;

    /**
     * 屏幕宽高
     */
    private int[] screenPixels;
    /**
     * Created without a looper argument, so it is bound to the thread that constructs the
     * activity. Its only use here is the delayed orientation unlock in resetOrientationSenor.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * 当前视频质量
     */
    private int mVideoQuality = 45;
    /**
     * 是否显示按钮
     */
    private boolean mIsShowContorl = false;
    /**
     * Non-null only while registered: onResume creates and registers it, and onPause unregisters
     * it and sets it back to null.
     */
    private BroadcastReceiver mScreenShotReceiver;
    /**
     * 当前的截屏路径文件名
     */
    private String mRecordFileThumbPath;
    /**
     * Built by dialogShare. The DIALOG_SHARE_OK branch of onClick and its platform callbacks read
     * the edit text from it and dismiss it.
     */
    private VelravikDialog shareDialog;

    /**
     * Last event from onEventMainThread. onSuccess reads the quality and orientation back from
     * this field, so it holds the latest request, which may not be the one that produced the
     * answer.
     */
    private OrientationControl orientationControl;
    /**
     * 本次截屏的数量
     */
    private int screenShotCount;


    /**
     * The order matters: resumeData may finish the activity, initViews must inflate the player
     * before resumeChannels asks it about screen switching, and createTouchView must build the
     * drag tile before setData hands it to the landscape list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with the application as the active context under this class's
        // name.
        VelravikApplication.mContext.setActiveContext(DVRAndNVRActivity.class.getName(), this);
        setContentView(R.layout.activity_dvr_nvr);
        resumeData();
        // resumeData has already called finish(). Every later step dereferences mDevice, so setup
        // stops here.
        if (mDevice == null) {
            return;
        }
        initViews();
        resumeChannels();
        createTouchView();//拖动和显示的view
        setOrientationLayout();
        setOnClickListener();
        setData();
        // Subscribes onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);//消息订阅监听
    }

    private void resumeData() {
        // A missing or unknown id makes getDevice return null here, and resumeData then closes the
        // screen.
        mDeviceId = getIntent().getStringExtra("deviceId");
        mDevice = VelravikApplication.getDevice(mDeviceId);
        if (mDevice == null) {
            finish();
        }
    }

    /**
     * 显示移动的view
     */
    private void createTouchView() {
        // Same layout and 70dp size as the items in VideoMenuAdapter, so the dragged tile looks
        // like the tile it was lifted from.
        mSelectedView = View.inflate(this, R.layout.channel_item, null);
        mSelectedView.setLayoutParams(new LinearLayout.LayoutParams(DensityConverter.dp2px(this, 70), DensityConverter
                .dp2px(this, 70)));

        // A full-size (-1 is MATCH_PARENT) FrameLayout is added on top of the content, so the drag
        // tile can be placed anywhere over the screen.
        FrameLayout fl = new FrameLayout(this);
        fl.addView(mSelectedView);
        addContentView(fl, new ViewGroup.LayoutParams(-1, -1));
        mSelectedView.setVisibility(View.GONE);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The pager and ChannelAdapter are created before the player view. The adapter only builds
        // pages later, when the ViewPager asks for them.
        setPotrailChannel();
        ViewStub stub = (ViewStub) this.findViewById(R.id.screen_stub);
        // The player view exists only after the ViewStub is inflated. Every later
        // mPlayerController call depends on this line.
        mPlayerController = (VideoPlayerDvrNvrControlView) stub.inflate();
        mPlayerController.setVisibility(View.VISIBLE);
        // Screen width and height, later passed to the landscape list and the channel tiles for
        // drag bounds.
        screenPixels = DeviceInfo.getDeviceMetrics(this);
        mNavLayout = findViewById(R.id.nav);
        mListView = (InterListView) this.findViewById(R.id.video_list);
        mListView.getFooterView().setVisibility(View.GONE);
        mLandscapeTitlebar = findViewById(R.id.landscape_titlebar);
        mLandscapeBackBtn = (ImageButton) this.findViewById(R.id.btn_live_video_back);
        mLandscapeTitleName = (TextView) this.findViewById(R.id.btn_live_video_name);

        mIvMessage = (ImageView) findViewById(R.id.message_iv);
        // The selected state marks the message icon as usable only for the user's own device.
        // onClick checks isMyDevice again before opening alarm messages.
        if (mDevice.isMyDevice()) {
            mIvMessage.setSelected(true);
        } else {
            mIvMessage.setSelected(false);
        }

        mHistoryPortrait = (ImageView) findViewById(R.id.history_iv);

        // onClickHistory returns at once unless the view is selected, and the click listener is
        // attached only here, for own devices.
        if (mDevice.isMyDevice()) {
            mHistoryPortrait.setOnClickListener(this);
            mHistoryPortrait.setSelected(true);
        } else {
            mHistoryPortrait.setSelected(false);
        }

        mMenuBtn = (ImageButton) this.findViewById(R.id.btn_live_video_menu);
        mTabs = this.findViewById(R.id.tabs);
        mDisableTabs = this.findViewById(R.id.tabs_disable);
        mLandscapeTab = this.findViewById(R.id.landscape_tab);
        mDisableLandscapeTab = this.findViewById(R.id.disable_landscape_tab);

        mLandscapeHistory = this.findViewById(R.id.landscape_history);
        mShareBtn = (ImageButton) findViewById(R.id.btn_live_video_share);
        mSettingBtn = (ImageButton) findViewById(R.id.btn_live_video_setting);

        mSdBtn = (ImageButton) findViewById(R.id.btn_sd_record);
        mLandscapeSwitcher = (ImageButton) this.findViewById(R.id.btn_switcher);

        mMediaSwitcher = (ImageView) this.findViewById(R.id.media_type);
        mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);

        mTagBar = findViewById(R.id.tag_bar);
        mTopBlank = this.findViewById(R.id.top_blank);
        mButtomBlank = this.findViewById(R.id.buttom_blank);
        mButtomController = (RelativeLayout) findViewById(R.id.buttom_controller);

        // NVR_1 devices get no screen-type switchers. setLandscapeLayout also hides them for
        // DVR_1.
        if (mDevice.getDeviceType() == DeviceType.NVR_1) {
            mMediaSwitcher.setVisibility(View.GONE);
            mLandscapeSwitcher.setVisibility(View.GONE);
        } else {
            mMediaSwitcher.setVisibility(View.VISIBLE);
            mLandscapeSwitcher.setVisibility(View.VISIBLE);
        }

        mScale = (ImageView) this.findViewById(R.id.scale);
        mGmtDate = (TextView) this.findViewById(R.id.gmt_date);
        mDate = (TextView) this.findViewById(R.id.date);

        ImageView tag = (ImageView) this.findViewById(R.id.tag);
        ImageView tag_video = (ImageView) this.findViewById(R.id.tag_video);
        tag.setImageResource(R.drawable.live);
        tag_video.setImageResource(R.drawable.live);

        mScreenV = this.findViewById(R.id.screen_fl);
        mScreenVideoV = this.findViewById(R.id.screen_video_iv);
        mScreenShotIv = (ImageView) this.findViewById(R.id.screen_shot_iv);
        mSilenceIv = (ImageView) this.findViewById(R.id.silence_iv);
        mSilenceLandscapeIv = (ImageView) this.findViewById(R.id.silence_landscape_iv);
        findViewById(R.id.landscape_state_ll).setVisibility(View.GONE);
        initTitleBar();
        // Starts the once-per-second clock loop driven by UPDATE_TIME.
        setTime();
        initRecordTimer();
    }


    /**
     * 重载频道数据
     */
    private void resumeChannels() {
        // With more than one channel and screen switching supported, channels 1..N go into
        // mChannels. Example with 8 channels: mChannels=[1..8],
        // selectedChannels={0:1,1:2,2:3,3:4}, and mChannelsSelected is true at list indexes 0-3
        // and false at 4-7. Otherwise mChannels=[1], and both selection maps stay empty.
        if (1 != mDevice.getChannelNum() && mPlayerController.isSupportSwitchScreen()){
            for (int index = 1; index < (mDevice.getChannelNum() + 1); index++) {
                mChannels.add(index);
                // index starts at 1, so only the bound below 5 matters here: the first four
                // channels fill slots 0-3.
                if (index > 0 && index < 5) {
                    selectedChannels.put(index-1, index);
                    mChannelsSelected.put(index-1,true);
                }else {
                    mChannelsSelected.put(index-1,false);
                }
            }
        }else{
             mChannels.add(1);
        }


    }

    /**
     * The portrait channel picker. Scrolling any page hides the floating drag tile so it cannot
     * stay over a page that has moved.
     */
    private void setPotrailChannel() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.channel_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                mSelectedView.setVisibility(View.GONE);
                LogUtil.e(TAG, "onPageScrolled");
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mChannelAdapter = new ChannelAdapter();
        viewPager.setAdapter(mChannelAdapter);

    }

    /**
     * 设置數據
     */
    public void setData() {
        // Hands the device to the player so it can open streams. The landscape list is then bound
        // to the same channel list.
        mPlayerController.setSource(mDevice);

        setLandscapeChannel();
    }


    private void setLandscapeChannel() {//初始化横屏，左侧的通道导航
        mMenuAdapter = new VideoMenuAdapter();
        mListView.setAdapter(mMenuAdapter);
        // Binds the list to the drag tile, the controller and the screen size so dropped tiles can
        // be matched to a slot.
        mListView.bindData(this, mChannels, mSelectedView, mPlayerController, screenPixels);
    }


    /**
     * isShowDialog is true only after the settings screen was opened from here. In that case the
     * slot layout is left as it was. Otherwise the previous screen type and slot are restored,
     * with FOUR and FIRST as defaults, and single-screen players are forced to ONE/FIRST with the
     * switchers hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerScreenShotReceiver();

        if (!isShowDialog) {
            if (mPlayerController.isSupportSwitchScreen()) {
                mPlayerController.switchSrceen(mPlayerController.getScreenType() == null ? ScreenType.FOUR
                        : mPlayerController.getScreenType(), mPlayerController.getSelectedScreenBit() == null
                        ? ScreenBit.FIRST : mPlayerController.getSelectedScreenBit());
            } else {
                mPlayerController.switchSrceen(ScreenType.ONE, ScreenBit.FIRST);
                mLandscapeSwitcher.setVisibility(View.GONE);
                mMediaSwitcher.setVisibility(View.GONE);
            }
        }
        // Reset so the next resume restores the layout again unless the settings branch sets it
        // once more.
        isShowDialog = false;
        setShareView();
    }

    /**
     * 显示截图
     *
     * @param filePathAndName
     */
    private void showThumbnail(String filePathAndName, MediaFragment.MediaType mediaType) {
        // The video overlay icon shows only for recording thumbnails. mCurrenThumbnailType also
        // decides what onShowScreenShot opens when the preview is tapped.
        mCurrenThumbnailType = mediaType;
        if (mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_VEDIO) {
            mScreenVideoV.setVisibility(View.VISIBLE);
        } else {
            mScreenVideoV.setVisibility(View.GONE);
        }
        // The count goes up and a conceal message is posted even when decoding fails, so each
        // increment is matched by one decrement.
        screenShotCount++;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at one-eighth of each side: a 1920x1080 image becomes about 240x135, which is
        // enough for the small preview.
        opts.inSampleSize = 8;

        Bitmap bm = BitmapFactory.decodeFile(filePathAndName, opts);
        if (bm != null) {

            // Fades in only when the preview is not already on screen. A second shot just swaps
            // the bitmap.
            if (!mScreenV.isShown()) {
                mScreenV.setVisibility(View.VISIBLE);

                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(100);
                mScreenV.setAnimation(animation);
                animation.startNow();
            }
            mScreenShotIv.setImageBitmap(bm);
        }

        handler.sendEmptyMessageDelayed(CONCEAL_SCREEN_SHOT, 5000);
    }


    /**
     *显示长按图标时 需要的数据
     * @param view
     * @param position
     */
    private void setPopView(View view, int position) {
        // Prepares the floating tile for a drag: its id becomes the 0-based list position, alpha
        // is about 0.49 (125/255), and the label shows the channel number position+1. The device
        // then vibrates for VIBRATE_DURATION ms.
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSelectedView.setId(position);
        mSelectedView.setAlpha(125 / 255f);
        vib.vibrate(VIBRATE_DURATION);
        ChannelTextView mCtvCode = (ChannelTextView) mSelectedView.findViewById(R.id.channel_view);
        mCtvCode.setText((position + 1) + "");
    }

    /**
     * Called from the drag-and-drop views and the tile clicks. The orientation is reset to
     * UPRIGHT, so ptzControl stops remapping directions until a new orientation result arrives for
     * the new channel.
     */
    @Override
    public void changeSource(Object selectScreenBit, int newChannel) {
        mScreenOrientation = Orientation.UPRIGHT;
        mPlayerController.changeChannelToScreenBit(newChannel, (ScreenBit) selectScreenBit);
        notifyChannelChanged(newChannel);
        setShareView();
    }

    /**
     * channel summary
     *
     * @param newChannel
     */
    private void notifyChannelChanged(int newChannel) {
        // selectedChannels must be refreshed from the controller first, because both adapters read
        // it while redrawing. In ONE mode only newChannel is highlighted in the grid; otherwise
        // every channel held by a slot is.
        updateSelectedChanlels();
        mMenuAdapter.notifyDataSetChanged();
        if (mPlayerController.getScreenType() == ScreenType.ONE) {
            mChannelAdapter.setFullChannel(newChannel);
        } else {
            mChannelAdapter.updateChannels();
        }

    }

    /**
     * Copies each slot's channel into selectedChannels, keyed by slot index 0-3, with -1 for an
     * empty slot. Without screen switching only slot 0 is written.
     */
    private void updateSelectedChanlels() {
        if (mPlayerController.isSupportSwitchScreen()) {
            for (int index = 0; index < 4; index++) {
                Integer channel = mPlayerController.getScreenInfo(ScreenBit.getType(index)).getChannel();
                int chanVal =channel == null ? -1 : channel;
                selectedChannels.put(index, chanVal);
            }
        }else {
            Integer channel = mPlayerController.getScreenInfo(ScreenBit.getType(0)).getChannel();
            int i = channel == null ? -1 : channel;
            selectedChannels.put(0, i);
        }
    }

    /**
     * 设置分享
     */
    private void setShareView() {
        // Shares are hidden for devices shared with this user. In landscape single-screen mode the
        // SD button is hidden and the share button follows the side menu, visible only while it is
        // closed. Mute is enabled only in ONE mode, so onControlSilence does nothing on the
        // four-screen view.
        this.findViewById(R.id.btn_live_video_history).setVisibility(View.GONE);
        if (mDevice != null && mDevice.getGetType() == GetType.SHARE_WITH_ME) {
            this.findViewById(R.id.btn_live_video_share).setVisibility(View.GONE);
        } else if (mDevice != null && getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE && mPlayerController.getScreenType() == ScreenType.ONE) {
            this.findViewById(R.id.btn_sd_record).setVisibility(View.GONE);
            if (isOpenMenu) {
                this.findViewById(R.id.btn_live_video_share).setVisibility(View.GONE);
            } else {
                this.findViewById(R.id.btn_live_video_share).setVisibility(View.VISIBLE);
            }

        }

        if (mPlayerController.getScreenType() == ScreenType.ONE) {
            mSilenceIv.setEnabled(true);
            mSilenceLandscapeIv.setEnabled(true);
        } else {
            mSilenceIv.setEnabled(false);
            mSilenceLandscapeIv.setEnabled(false);
        }
    }

    /**
     * Both timer labels start INVISIBLE. startRecordTimer shows the one for the current
     * orientation.
     */
    private void initRecordTimer() {
        //竖屏
        mRecordTimeLayout = (LinearLayout) this.findViewById(R.id.record_time_layout);
        mRecordTimeTv = (TextView) this.findViewById(R.id.record_time_tv);
        mRecordTimeLayout.setVisibility(View.INVISIBLE);
        //横屏
        mLandscapeRecordTimeLayout = (LinearLayout) this.findViewById(R.id.landscape_record_time_layout);
        mLandscapeRecordTimeTv = (TextView) this.findViewById(R.id.landscape_record_time_tv);
        mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * record time start 1 second update one
     */
    private void startRecordTimer() {
        // The guard tests the portrait label only. When it passes, both labels are reset to
        // 00:00:00, and the label for the current orientation is shown.
        if (mRecordTimeLayout.getVisibility() != View.VISIBLE) {
            resetRecordTimer();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mRecordTimeLayout.setVisibility(View.VISIBLE);
            }

            mRecordTimer = new Timer();
            mTask = new TimerTask() {
                // Each new task starts its own counter at 0, so a fresh recording restarts from
                // 00:00:01 on its first tick.
                protected int recordTime = 0;

                @Override
                public void run() {
                    ++recordTime;
                    // The Timer thread may not touch views, so the count goes to the main-looper
                    // handler as arg1 with TYPE_TIMER in arg2.
                    handler.obtainMessage(MSG_SET_TEXT, recordTime, TYPE_TIMER, mRecordTimeTv).sendToTarget();
                }
            };
            // First tick after one second, then one tick per second.
            mRecordTimer.schedule(mTask, 1000, 1000);

        }
    }

    /**
     * stop record timer and reset it <br/>
     * reset the record timer
     */
    private void stopRecordTimer() {

        // Hides both labels and resets them. It also cancels and clears the timer and task, so the
        // next start builds fresh ones and calling this twice does no harm.
        mRecordTimeLayout.setVisibility(View.INVISIBLE);
        mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
        resetRecordTimer();

        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

    }

    /**
     * reset timer record
     */
    private void resetRecordTimer() {
        String recordTime = formatTimerTime(0);
        mRecordTimeTv.setText(recordTime);
        mLandscapeRecordTimeTv.setText(recordTime);
    }

    /**
     * Splits seconds into hours, minutes and seconds, with each part padded to two digits.
     * Example: 3725 gives 1 h, 2 min, 5 s, so "01:02:05". Hours of 100 or more print in full, with
     * no wrap.
     */
    public String formatTimerTime(int time) {
        int hour = (time) / 3600;
        int min = (time % 3600) / 60;
        int sec = (time % 3600) % 60;
        LogUtil.d("time", hour + ":" + min + ":" + sec);

        StringBuilder strBuilder = new StringBuilder();
        if (hour < 10) {
            strBuilder.append("0");
        }
        strBuilder.append(hour);
        strBuilder.append(":");
        if (min < 10) {
            strBuilder.append(0);
        }
        strBuilder.append(min);
        strBuilder.append(":");
        if (sec < 10) {
            strBuilder.append(0);
        }
        strBuilder.append(sec);

        return strBuilder.toString();
    }


    /**
     * Mode 0 is passed to the title bar as is. For devices that are not the user's own, the second
     * right icon (share) is hidden. Clicks are routed by the view that was hit: right opens device
     * details, left closes the screen, and second right opens the share dialog.
     */
    private void initTitleBar() {
        mTitleBar.setTitleBarMode(0);

        if (!mDevice.isMyDevice()) {
            mTitleBar.getSecondRightImageView().setVisibility(View.INVISIBLE);
        }

        mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {

                if (titleBarView == TitleBar.TitleBarView.RIGHT_IMAGE_VIEW) {
                    //点击设置
                    if (mDevice != null) {
                        Intent detailIntent = new Intent();
                        detailIntent.putExtra("deviceId", mDevice.getDeviceId());
                        ActivityUtil.startActivityByIntent(DVRAndNVRActivity.this, DeviceDetailActivity.class,
                                detailIntent);
                    }

                } else if (titleBarView == TitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
                    //点击返回
                    finish();

                } else if (titleBarView == TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW) {
                    //点击分享
                    if (mDevice != null)
                        dialogShare(mDevice.getDeviceId());
                }
            }
        });

        // Reads the alias from the application's device map by id, not from mDevice.
        updateTitle(VelravikApplication.getDevice(mDeviceId).getAlias());
    }


    /**
     * The dialog's OK item uses this activity as its click listener, so the submission is handled
     * in onClick under DIALOG_SHARE_OK. Rotation is locked while the dialog is open and handed
     * back to the sensor when it is dismissed.
     */
    protected void dialogShare(final String deviceId) {
        shareDialog = new VelravikDialog.Builder(this).title(getString(R.string.share_friend))
                .addEditText(DIALOG_SHARE_EDITTEXT).addItem(getString(R.string.ok), DIALOG_SHARE_OK, this)
                .build();
        EditText editText = (EditText) shareDialog.getItem(DIALOG_SHARE_EDITTEXT);
        editText.setHint(R.string.input_id);
        shareDialog.show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

    }

    public void updateTitle(String title) {
        mTitleBar.setTitle(title);
        mLandscapeTitleName.setText(title);
    }

    /**
     * set time
     */
    private void setTime() {
        // Shows the current time after a "GMT" label, plus the weekday and date, then schedules
        // itself again in one second. onDestroy removes the pending UPDATE_TIME to end the loop.
        mGmtDate.setText("GMT  " + DateUtil.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd  HH:mm:ss"));
        mDate.setText(DateUtil.getWeekDate(this, System.currentTimeMillis()));
        handler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
    }


    /**
     * 页面点击事件
     */
    private void setOnClickListener() {

        // setBtnEnable(null) leaves the six action buttons without click handling until a slot
        // reports PLAYING.
        mSilenceIv.setOnClickListener(this);
        mSilenceLandscapeIv.setOnClickListener(this);
        // 摇一摇
        mScreenV.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mMediaSwitcher.setOnClickListener(this);
        mLandscapeBackBtn.setOnClickListener(this);
        mLandscapeSwitcher.setOnClickListener(this);
        mScale.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        setOnScreenClick();

        setBtnEnable(null);
        setOnVideoStateChangedListener();
        this.findViewById(R.id.btn_live_video_share).setOnClickListener(this);
        this.findViewById(R.id.btn_live_video_setting).setOnClickListener(this);
        findViewById(R.id.btn_sd_record).setOnClickListener(this);
    }


    /**
     * Any state change from the player re-arms or disarms the action buttons. PLAYING attaches
     * this activity as their listener; any other state removes it.
     */
    private void setOnVideoStateChangedListener() {
        mPlayerController.setOnVideoStateChangedListener(new OnVideoStateChangedInCtrlListener() {

            @Override
            public void onChanged(com.velravik.video.sdk.platform.entity.Device device, VideoState state,
                    ScreenBit videoViewAt) {
                if (state == VideoState.PLAYING) {
                    setBtnEnable(DVRAndNVRActivity.this);
                } else {
                    setBtnEnable(null);
                }
            }
        });
    }

    /**
     * The listener does two jobs: null detaches click handling from the six action buttons, and
     * the same argument picks between the enabled and disabled tab sets. In ONE mode the tabs for
     * the current orientation are shown or their disabled versions. With several screens,
     * landscape hides both tab sets and portrait shows the disabled tabs.
     */
    public void setBtnEnable(View.OnClickListener listener) {
        this.findViewById(R.id.camera).setOnClickListener(listener);
        this.findViewById(R.id.capture).setOnClickListener(listener);
        this.findViewById(R.id.voice).setOnClickListener(listener);
        this.findViewById(R.id.talk).setOnClickListener(listener);
        this.findViewById(R.id.video).setOnClickListener(listener);
        this.findViewById(R.id.record).setOnClickListener(listener);

        if (mPlayerController.getScreenType() == ScreenType.ONE) {
            if (listener != null) {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mLandscapeTab.setVisibility(View.VISIBLE);
                    mDisableLandscapeTab.setVisibility(View.GONE);
                } else {
                    mLandscapeTab.setVisibility(View.GONE);
                    mDisableLandscapeTab.setVisibility(View.GONE);

                    mTabs.setVisibility(View.VISIBLE);
                    mDisableTabs.setVisibility(View.GONE);
                }

            } else {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mLandscapeTab.setVisibility(View.GONE);
                    mDisableLandscapeTab.setVisibility(View.VISIBLE);
                } else {
                    mLandscapeTab.setVisibility(View.GONE);
                    mDisableLandscapeTab.setVisibility(View.GONE);

                    mTabs.setVisibility(View.GONE);
                    mDisableTabs.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mDisableLandscapeTab.setVisibility(View.GONE);
                mLandscapeTab.setVisibility(View.GONE);

            } else {
                mDisableTabs.setVisibility(View.VISIBLE);
                mTabs.setVisibility(View.GONE);
            }

        }

        // While the landscape side menu is open, the control tabs just shown are hidden again.
        resetNavLayoutState();
    }


    /**
     * One handler serves the layout buttons and the share dialog's OK item, told apart by view id.
     * An earlier branch wins if two ids ever matched.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_switcher || v.getId() == R.id.media_type) {
            switchMediaType(mPlayerController);
        } else if (v.getId() == R.id.scale) {
            // Forces landscape, then after three seconds hands rotation back to the sensor so
            // turning the phone works again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            resetOrientationSenor();
        }  else if (v.getId() == R.id.btn_live_video_menu) {
            // Toggles the landscape channel menu. The new state drives the slide animation and
            // which title-bar buttons show.
            isOpenMenu = !isOpenMenu;
            switchVideoMenuByAnimation(isOpenMenu);
        } else if (v.getId() == R.id.btn_live_video_back) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                resetOrientationSenor();
            }
        } else if (v.getId() == R.id.camera || v.getId() == R.id.capture) {
            mCurrenThumbnailType = MediaFragment.MediaType.MEDIA_TYPE_PIC;
            // Saves the snapshot into the current account's snapshot folder under a name built
            // from the device.
            File cacheDir = FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(this).getCurrentAccName());
            String fileName = DeviceService.getSavedScreenShotPath(cacheDir, mDevice);
            capture(fileName);
        } else if (v.getId() == R.id.voice || v.getId() == R.id.talk) {
            switchTalk(v);
        } else if (v.getId() == R.id.video || v.getId() == R.id.record) {
            switchRecord(v);
        } else if (v.getId() == R.id.btn_live_video_share) {
            Intent intent = new Intent();
            if (mDevice != null) {
                intent.putExtra("deviceId", mDevice.getDeviceId());
                ActivityUtil.start(this, ShareActivity.class, intent);
            }
        } else if (v.getId() == R.id.btn_live_video_setting) {
            landcapeSetting();
            // Makes the next onResume skip restoring the screen layout when the quality screen
            // returns.
            isShowDialog = true;
        } else if (v.getId() == R.id.btn_sd_record) {
            // 不做处理
        } else if (v.getId() == R.id.screen_fl) {
            onShowScreenShot();
        } else if (v.getId() == R.id.silence_iv || v.getId() == R.id.silence_landscape_iv) {
            onControlSilence();
        } else if (v.getId() == DIALOG_SHARE_OK) {
            // Checks run in order: device id not empty, target account not empty, target account
            // not the user's own. Each failure shows a toast and keeps the dialog open.
            String deviceId = mDevice.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                ToastUtil.showToast("empty device id");
                return;
            }
            EditText edit = (EditText) shareDialog.getItem(DIALOG_SHARE_EDITTEXT);
            final String mEtAccount = edit.getText().toString();

            if (TextUtils.isEmpty(mEtAccount)) {
                ToastUtil.showToast(R.string.share_to_not_null);
                return;
            }
            String myAcc = GlobalPrefs.getPreferences(this).getCurrentAccName();
            boolean isMyAcc = StringUtils.isEquals(mEtAccount, myAcc);
            if (isMyAcc) {
                ToastUtil.showToast(R.string.cant_share);
                return;
            }
            // With no session nothing is sent and the dialog stays open.
            if (Session.getSession() != null) {
                Session.getSession().shareDevice(2, deviceId, ShareActionType.ADD_PRIVATE_SHARE,
                        mEtAccount, new PlatformResultHandler() {

                            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                                // Error code 215 is the only failure that neither shows a toast
                                // nor dismisses the dialog.
                                if (errorCode != 215) {
                                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                                    shareDialog.dismiss();
                                }
                            }

                            public void onOtherFailure(PlatformResult result, HttpException e) {
                                // Reuses the command-failure path with -1, which shows the mapped
                                // error and dismisses. A second toast and dismiss follow.
                                this.onCommandExecFailure(result, -1);
                                ToastUtil.showToast(R.string.error_resp);
                                shareDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(PlatformResult result) {
                                ToastUtil.showToast(R.string.share_success);
                                // Refreshes share data after a successful share, before the dialog
                                // closes.
                                ServiceUtils.updateShare(DVRAndNVRActivity.this);
                                shareDialog.dismiss();
                            }
                        });
            }
        } else if (v.getId() == R.id.history_iv) {
           onClickHistory(v);
        } else if (v.getId() == R.id.message_iv) {
            // Alarm messages open only for the user's own device, with its id as the "deviceId"
            // extra.
            if (mDevice != null && mDevice.isMyDevice()) {
                // 传递DeviceId
                Intent intent = new Intent();
                String deviceId = mDevice.getDeviceId();
                intent.putExtra("deviceId", deviceId);
                ActivityUtil.startActivityByIntent(this, AlarmMessageActivity.class, intent);
        }
        }
    }

    /**
     * Passes the current quality and camera orientation to the quality screen. It also passes a
     * landscape lock that matches the display: ROTATION_270 maps to reverse landscape, and any
     * other rotation to plain landscape.
     */
    private void landcapeSetting() {
        Intent intent = new Intent();
        intent.putExtra("videoQuality", mVideoQuality);
        int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//0:横屏   8:反向横屏
        if (this.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
            SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        intent.putExtra("SCREEN_ORIENTATION", SCREEN_ORIENTATION);
        intent.putExtra("currentScreenOrientation", mScreenOrientation);
        ActivityUtil.startFadeByIntent(this, VideoQualityActivity.class, intent);
    }

    /**
     * A selected icon means sound is on. Tapping a selected icon clears both icons and mutes all
     * slots, and tapping again unmutes. Nothing happens while the icons are disabled in
     * multi-screen mode.
     */
    private void onControlSilence() {
        if (mSilenceIv.isEnabled()) {
            if (mSilenceIv.isSelected()) {
                mSilenceIv.setSelected(false);
                mSilenceLandscapeIv.setSelected(false);
                mPlayerController.setAllSilence(true);
            } else {
                mSilenceIv.setSelected(true);
                mSilenceLandscapeIv.setSelected(true);
                mPlayerController.setAllSilence(false);
            }
        }
    }

    /**
     * 展示图片
     */
    private void onShowScreenShot() {
        //判断当前点 是图片还是视频，做相应的跳转
        if (mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_PIC) {
            // For a picture preview, scans the account's snapshot folder and opens the viewer on
            // the first item of the first group. The viewer also gets the full flat list of
            // "dir/name" paths so the user can page through them.
            MediaScanIfr mediaScanIfr = new VelravikMediaScan();
            Map<MediaFragment.MediaType, String> map = new HashMap<>();
            map.put(MediaFragment.MediaType.MEDIA_TYPE_PIC, FileUtils.getSnapshotDir
                    (GlobalPrefs.getPreferences(this).getCurrentAccName()).getAbsolutePath());
            mediaScanIfr.setFloderPath(map);
            mediaScanIfr.setMediaType(MediaFragment.MediaType.MEDIA_TYPE_PIC);
            mediaScanIfr.scan(this);
            List<String> mImgPath =new ArrayList<>();
            List<List<MediaObj>> medias = mediaScanIfr.getMedias();
            List<MediaObj> list = medias.get(0);
            MediaObj selectObj = list.get(0);
            for (List<MediaObj> mediaObjList : medias) {
                for (MediaObj obj : mediaObjList) {

                    mImgPath.add(obj.fileDir + "/" + obj.fileName);
                }
            }
            String country = Session.getSession().getCountry();

            PicDetailActivity.startActivity(this, selectObj, mImgPath, country);
        } else {
            // For a video preview, opens the last recording path in portrait, if one was set by
            // doRecord.
            if (!TextUtils.isEmpty(mRecordFilePath)) {
                FileRecordVideoActivity.startActivity(this, mRecordFilePath, FileRecordVideoActivity.ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 回放
     */
    private void playSDMedia() {
        // Returns without launching when no slot is selected, no device is loaded, or the selected
        // slot has no channel. Otherwise SD playback opens for that slot's channel in landscape.
        ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
        if (selectedScreenBit == null || mDevice == null
                || mPlayerController.getScreenInfo(selectedScreenBit).getChannel() == null) {
            return;
        }
        SDAndCloudVideoActivity.startActivity(this, mDevice.getDeviceId(), mPlayerController
                .getScreenInfo(selectedScreenBit).getChannel(), DeviceType.IPC, 0, SDAndCloudVideoActivity.SRC_FROM_SD, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * EventBus delivers this on the main thread. The event is stored before the commands are sent
     * because onSuccess reads the quality and orientation back from this field. Quality is sent
     * only while the selected screen is playing; orientation is sent whenever the slot holds a channel.
     */
    public void onEventMainThread(OrientationControl orientationControl) {
        this.orientationControl = orientationControl;
        ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
        if (selectedScreenBit == null || mDevice == null) {
            return;
        }
        Integer screenChannel = mPlayerController.getScreenInfo(selectedScreenBit).getChannel();
        if (screenChannel == null) {
            return;
        }
        int channel = screenChannel;

        if (mPlayerController.getVideoState(selectedScreenBit) == VideoState.PLAYING) {
            mDevice.getConnection().setVideoQuality(1, channel, orientationControl.getVideoQuality(), this);
        }
        mDevice.getConnection().setOrientation(1, channel, orientationControl.getOrientation(), this);

    }

    /**
     * The CheckBox has already toggled when onClick runs, so checked means start and unchecked
     * means stop.
     */
    private void switchRecord(View v) {
        CheckBox video = (CheckBox) v;
        if (video.isChecked()) {
            doRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * Unchecks the portrait (video) and landscape (record) boxes so neither shows a stale
     * recording. stopRecordTimer is also called directly, so the labels reset even when no
     * recording was running.
     */
    private void stopRecordIfSwitchChannel() {
        ((CheckBox) findViewById(R.id.video)).setChecked(false);
        ((CheckBox) findViewById(R.id.record)).setChecked(false);
        stopRecord();
        stopRecordTimer();
    }

    /**
     * 停止录像
     */
    private void stopRecord() {
        // The isRecording guard makes repeated calls from onPause, the four-screen switch and
        // channel changes harmless.
        if (isRecording) {
            isRecording = false;
            mCurrenThumbnailType = MediaFragment.MediaType.MEDIA_TYPE_VEDIO;
            mPlayerController.stopRecord(mPlayerController.getSelectedScreenBit());
            // The thumbnail and the timer stop go through the handler, which shows the
            // start-of-recording thumbnail before resetting the timer.
            handler.sendEmptyMessage(STOP_RECORD_TIMER);
        }
    }


    /**
     * 开始录像
     */
    private void doRecord() {
        // The video and thumbnail paths come from the current account and the device id. The
        // thumbnail is a snapshot of the same slot taken without a broadcast, so its preview comes
        // from STOP_RECORD_TIMER rather than from ScreenShotReceiver.
        if (!isRecording) {
            isRecording = true;
            mRecordFilePath = VelravikRecordFileUtil.getRecordFilePath
                    (GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName(),
                            mDevice.getDeviceId(), 1, ".mp4");
            mPlayerController.startRecord(mPlayerController.getSelectedScreenBit(), mRecordFilePath);

            mRecordFileThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath
                    (GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName(), mRecordFilePath, ".mp4");

            mPlayerController.snapShotWithoutBroadcast(mPlayerController.getSelectedScreenBit(), mRecordFileThumbPath, false);

            handler.sendEmptyMessage(START_RECORD_TIMER);
        }
    }

    /**
     * Checked after the click starts talk-back on the selected slot; unchecked stops it.
     */
    private void switchTalk(View v) {
        CheckBox voice = (CheckBox) v;
        if (voice.isChecked()) {
            doTalk();
        } else {
            stopTalk();
        }
    }

    private void stopTalk() {
        // The isTalking guard makes stopping a no-op when no talk-back is running, as on onPause
        // or when switching to four screens.
        if (isTalking) {
            isTalking = false;
            mPlayerController.stopTalkback(mPlayerController.getSelectedScreenBit());
           ToastUtil.showToast(R.string.live_video_talk_stoping);
        }
    }

    private void doTalk() {

        // Does nothing if talk-back is already on. Otherwise it starts on the selected slot and
        // shows a toast.
        if (!isTalking) {
            isTalking = true;
            mPlayerController.startTalkback(mPlayerController.getSelectedScreenBit());
            ToastUtil.showToast(R.string.live_video_talk_starting);

        }
    }

    /**
     * 截屏保存
     *
     * @param fileName
     */
    private void capture(String fileName) {
        // Takes the snapshot of the selected slot. The on-screen preview appears only when a
        // screenshot broadcast reaches ScreenShotReceiver.
        mPlayerController.snapShot(mPlayerController.getSelectedScreenBit(), fileName, false);

    }



    /**
     * 跳转到历史记录
     *
     * @param view
     */
    public void onClickHistory(View view) {
        // The selected flag acts as the gate, and it is set only for own devices in initViews. In
        // FOUR or MULTI mode channel 1 is opened; in ONE mode the selected slot's channel is
        // opened, with a definition tag of 0.
        if (!view.isSelected()) {
            return;
        }

        if (mDevice == null || mPlayerController == null) {
            return;
        }
        int definitionTag = 0;
        ScreenType screenType = mPlayerController.getScreenType();
        DNScreenInfo dnScreenInfo = mPlayerController.getScreenInfo(mPlayerController.getSelectedScreenBit());
        int channel;
        if (screenType == ScreenType.FOUR || screenType == ScreenType.MULTI) {
            channel = 1;
        } else {
            channel = dnScreenInfo.getChannel();
        }
        NewSDAndCloudVideoActivity.startActivity(this, mDeviceId, channel, mDevice.getDeviceType(), definitionTag, NewSDAndCloudVideoFragment.SRC_FROM_PLATFORM, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 切换直播的模式
     *
     * @param videoPlayerFragment
     */
    private void switchMediaType(VideoPlayerDvrNvrControlView videoPlayerFragment) {

        // Toggles FOUR and ONE while keeping the selected slot, then updates icons and buttons for
        // the new type. Any type other than FOUR switches to FOUR.
        if (videoPlayerFragment.getScreenType() == ScreenType.FOUR) {
            videoPlayerFragment.switchSrceen(ScreenType.ONE, videoPlayerFragment.getSelectedScreenBit());
            switchMediaType(ScreenType.ONE);
        } else {
            videoPlayerFragment.switchSrceen(ScreenType.FOUR, videoPlayerFragment.getSelectedScreenBit());
            switchMediaType(ScreenType.FOUR);
        }
    }

    /**
     * The camera image orientation. ptzControl uses it to mirror directions. It is set from
     * orientation results in onSuccess and reset to UPRIGHT on every channel change.
     */
    private Orientation mScreenOrientation = Orientation.UPRIGHT;

    /**
     * Gives a forced rotation three seconds to take effect before sensor-driven rotation is
     * restored.
     */
    private void resetOrientationSenor() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
    }


    /**
     * FOUR disables the action buttons and stops recording and talk-back, since both act on a
     * single slot, then re-highlights channels from selectedChannels. ONE (menu closed) enables
     * the buttons by slot state and highlights the slot's channel when selectedChannels holds one
     * for it; get(key, -1) treats a missing key like an empty slot. With the menu open, the
     * buttons are disabled and the landscape controls hidden.
     */
    public void switchMediaType(ScreenType mediaType) {
        setOrientationLayout();
        mTitleBar.getRightImageView().setImageResource(R.drawable.setting);
        if (mediaType == ScreenType.FOUR) {

            mMediaSwitcher.setImageResource(mMediaTypeRes[0]);
            mLandscapeSwitcher.setImageResource(mLandscapeMediaTypeRes[0]);
            // 不允许交互

            setBtnEnable(null);

            stopRecord();
            stopTalk();
            // 清空全屏标记
            initSelectedChannels();
        } else {

            ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
            if (mDevice != null && !isOpenMenu) {
                checkBtnEnable(selectedScreenBit);
                if (-1 != selectedChannels.get(selectedScreenBit.getValue(), -1)) {
                    mChannelAdapter.setFullChannel(mPlayerController.getScreenInfo(selectedScreenBit).getChannel());
                    mMenuAdapter.notifyDataSetChanged();
                }
            } else {
                setBtnEnable(null);
                dismissLandscapeLayout();
            }
            // 切换成全屏
            mMediaSwitcher.setImageResource(mMediaTypeRes[1]);
            mLandscapeSwitcher.setImageResource(mLandscapeMediaTypeRes[1]);
        }

    }

    /**
     * 清空全屏通道标记 <br/>
     * 切换到四屏 需要去除上次全屏的状态
     */
    private void initSelectedChannels() {
        // Redraws both pickers from selectedChannels so the single highlight from full-screen mode
        // gives way to the four slot channels.
        mChannelAdapter.updateChannels();
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * The buttons work only when a slot is selected and that slot is PLAYING.
     */
    private void checkBtnEnable(ScreenBit selectedScreenBit) {
        if (selectedScreenBit != null
                && mPlayerController.getVideoState(selectedScreenBit) == VideoState.PLAYING) {
            setBtnEnable(this);
        } else {
            setBtnEnable(null);
        }
    }

    /**
     * currentScreentType is set before switchMediaType and lastScreenType after it, so
     * setLandscapeLayout compares the new type with the previous one while isChangingSelected is
     * true. An open menu stays open only when the type did not change. In landscape, selecting the
     * same slot again closes an open menu.
     */
    public void setOnScreenClick() {
        mPlayerController.setOnScreenSelectedListener(new OnScreenSelectedListener() {

            @Override
            public void onScreenTypeChanged(ScreenType screenType, ScreenBit videoViewAt) {
                currentScreentType = screenType;
                isChangingSelected = true;
                switchMediaType(screenType);

                isChangingSelected = false;
                lastScreenType = screenType;
                resetNavLayoutState();
                Integer channel = mPlayerController.getScreenInfo(videoViewAt).getChannel();
                int i = channel == null ? -1 : channel;
                notifyChannelChanged(i);
                mChannelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScreenSelected(com.velravik.video.sdk.platform.entity.Device device, ScreenBit screenBit) {
                if (getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE) {
                    // 开启了通道菜单
                    if (lastScreenBit == screenBit && isOpenMenu) {
                        switchVideoMenuByAnimation(isOpenMenu = !isOpenMenu);
                    }
                }
                lastScreenBit = screenBit;
            }
        });
    }

    /**
     * An open landscape side menu takes precedence, so any control tabs just shown are hidden
     * again.
     */
    private void resetNavLayoutState() {
        if (mNavLayout.getVisibility() == View.VISIBLE) {
            // 重置状态
            dismissLandscapeLayout();
        }
    }

    /**
     * Applies the portrait or landscape layout for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationLayout();
    }

    /**
     * Landscape turns on fullscreen and shows the landscape controls. Each orientation has its own
     * record and talk checkboxes (record/talk in landscape, video/voice in portrait), so they are
     * re-synced from isRecording and isTalking, and only that orientation's timer label shows
     * while recording. The preview is then repositioned.
     */
    private void setOrientationLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPortraitLayout(View.GONE);
            setLandscapeLayout(View.VISIBLE);
            if (isRecording) {
                ((CheckBox) findViewById(R.id.record)).setChecked(true);
                mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
                mRecordTimeLayout.setVisibility(View.GONE);
            } else {
                ((CheckBox) findViewById(R.id.record)).setChecked(false);
                mLandscapeRecordTimeLayout.setVisibility(View.GONE);
                mRecordTimeLayout.setVisibility(View.GONE);
            }
            if (isTalking) {
                ((CheckBox) findViewById(R.id.talk)).setChecked(true);
            } else {
                ((CheckBox) findViewById(R.id.talk)).setChecked(false);
            }

            changeScreenShotIv(true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPortraitLayout(View.VISIBLE);
            setLandscapeLayout(View.GONE);
            if (isRecording) {
                ((CheckBox) findViewById(R.id.video)).setChecked(true);
                mLandscapeRecordTimeLayout.setVisibility(View.GONE);
                mRecordTimeLayout.setVisibility(View.VISIBLE);
            } else {
                ((CheckBox) findViewById(R.id.video)).setChecked(false);
                mLandscapeRecordTimeLayout.setVisibility(View.GONE);
                mRecordTimeLayout.setVisibility(View.GONE);
            }
            if (isTalking) {
                ((CheckBox) findViewById(R.id.voice)).setChecked(true);
            } else {
                ((CheckBox) findViewById(R.id.voice)).setChecked(false);
            }
            changeScreenShotIv(false);

        }
        setShareView();
    }


    /**
     * 修改截屏预览图的位置
     */
    private void changeScreenShotIv(boolean landscape) {
        // addRule accumulates, so the opposite vertical rule is removed before switching. Portrait
        // anchors bottom-right with 20dp margins; landscape anchors top-right with 80dp margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScreenV.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (!landscape) {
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
     * change portrait layout
     *
     * @param visibility
     */
    public void setPortraitLayout(int visibility) {
        // Shows or hides the portrait chrome as a group, then re-evaluates the action buttons for
        // the selected slot.
        mTitleBar.setVisibility(visibility);
        mTagBar.setVisibility(visibility);
        mTopBlank.setVisibility(visibility);
        mButtomBlank.setVisibility(visibility);
        mButtomController.setVisibility(visibility);
        checkBtnEnable(mPlayerController.getSelectedScreenBit());
    }

    /**
     * Only the user's own devices ever show the landscape share button.
     */
    public void setLandscapeShareBtn(int visibility) {
        if (mDevice.isMyDevice()) {
            mShareBtn.setVisibility(visibility);
        } else {
            mShareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * An open menu closes unless the change comes from onScreenTypeChanged with an unchanged
     * screen type; only then do the nav list stay and the menu, share and setting buttons stay
     * hidden. Every other case resets to a closed menu. Control tabs and mute show only in ONE
     * mode with the menu closed.
     */
    private void setLandscapeLayout(int visibility) {

        if (isOpenMenu && !isChangingSelected) {
            isOpenMenu = false;
            mNavLayout.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.VISIBLE);
            setLandscapeShareBtn(View.VISIBLE);
            mSettingBtn.setVisibility(View.VISIBLE);
        } else if (isOpenMenu && isChangingSelected && currentScreentType == lastScreenType) {
            mNavLayout.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.GONE);
            setLandscapeShareBtn(View.GONE);
            mSettingBtn.setVisibility(View.GONE);
        } else {
            isOpenMenu = false;
            mNavLayout.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.VISIBLE);
            setLandscapeShareBtn(View.VISIBLE);
            mSettingBtn.setVisibility(View.VISIBLE);
        }
        mLandscapeHistory.setVisibility(View.GONE);
        if (mPlayerController.getScreenType() == ScreenType.ONE && !isOpenMenu) {
            mLandscapeTab.setVisibility(visibility);
            mSilenceLandscapeIv.setVisibility(visibility);
            checkBtnEnable(mPlayerController.getSelectedScreenBit());
        } else {
            // 隐藏tab页
            dismissLandscapeLayout();
        }

        // NVR_1 and DVR_1 devices never show a screen-type switcher in either orientation.
        if (mDevice.getDeviceType() == DeviceType.NVR_1
                || mDevice.getDeviceType() == DeviceType.DVR_1) {
            mLandscapeSwitcher.setVisibility(View.GONE);
            mMediaSwitcher.setVisibility(View.GONE);
        } else {
            mLandscapeSwitcher.setVisibility(visibility);
        }
        mLandscapeTitlebar.setVisibility(visibility);
    }

    /**
     * 隐藏横屏下的控制按钮
     */
    private void dismissLandscapeLayout() {
        // Hides every landscape control except the title bar and nav list. It is called whenever
        // the side menu opens or the layout is not single-screen.
        mSdBtn.setVisibility(View.GONE);
        mLandscapeTab.setVisibility(View.GONE);
        mDisableLandscapeTab.setVisibility(View.GONE);
        mSilenceLandscapeIv.setVisibility(View.GONE);
        mLandscapeHistory.setVisibility(View.GONE);
    }

    /**
     * use animation switch
     *
     */
    private void switchVideoMenuByAnimation(boolean menuState) {
        // Opening slides the nav list in and hides the menu, share, setting and control tabs.
        // Closing slides it out, restores the buttons and rebuilds the layout through
        // setOrientationLayout, which now sees the menu closed.
        if (menuState) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            mNavLayout.startAnimation(animation);
            mNavLayout.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.GONE);
            setLandscapeShareBtn(View.GONE);
            mSettingBtn.setVisibility(View.GONE);
            dismissLandscapeLayout();
        } else {

            Animation outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            mNavLayout.startAnimation(outAnimation);
            mNavLayout.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.VISIBLE);
            setLandscapeShareBtn(View.VISIBLE);
            mSettingBtn.setVisibility(View.VISIBLE);
            setOrientationLayout();
        }
    }

    /**
     * In landscape, Back returns to portrait instead of leaving, and rotation is handed back to
     * the sensor three seconds later. Other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // 返回键，并且当前为横屏时 切换回竖屏
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            resetOrientationSenor();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }


    /**
     * Failures are only logged. mScreenOrientation and mVideoQuality keep their old values.
     */
    @Override
    public void onFailure(DeviceResult result, int requenstStatus) {
        if (result.getRequestCommand() == DeviceCmd.setOrientation) {
            LogUtil.e("setOrientation error");
        } else if (result.getRequestCommand() == DeviceCmd.setVideoQuality) {
            LogUtil.e("setVideoQuality error");
        }
    }

    /**
     * A get result carries its own orientation. Set results copy the value from the stored event,
     * as the device answer does not include it.
     */
    @Override
    public void onSuccess(DeviceResult result) {

        if (result.getRequestCommand() == DeviceCmd.getOrientation) {
            this.mScreenOrientation = ((GetOrientaionResult) result).getOrientation();
        } else if (result.getRequestCommand() == DeviceCmd.setOrientation) {
            this.mScreenOrientation = orientationControl.getOrientation();
        } else if (result.getRequestCommand() == DeviceCmd.setVideoQuality) {
            this.mVideoQuality = orientationControl.getVideoQuality();

        }
    }

    /**
     * Last direction sent. It stops each scroll frame from resending the same move and lets onUp
     * send STOP only when a move is active.
     */
    private PTZ lastPtzControl = PTZ.STOP;

    /**
     * Runs the device call on AsyncTask's executor, off the UI thread. Example: with
     * mScreenOrientation HORIZONTAL a MOVE_LEFT is sent as MOVE_RIGHT. VERTICAL swaps up and down,
     * TURN180 swaps both axes, and UPRIGHT or STOP pass through unchanged.
     */
    private void ptzControl(final PTZ action) {

        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                isPtzControling = true;
                PTZ act = action;
                if (mScreenOrientation == Orientation.HORIZONTAL) {
                    if (action == PTZ.MOVE_LEFT) {
                        act = PTZ.MOVE_RIGHT;
                    } else if (action == PTZ.MOVE_RIGHT) {
                        act = PTZ.MOVE_LEFT;
                    }
                } else if (mScreenOrientation == Orientation.VERTICAL) {

                    if (action == PTZ.MOVE_UP) {
                        act = PTZ.MOVE_DOWN;
                    } else if (action == PTZ.MOVE_DOWN) {
                        act = PTZ.MOVE_UP;
                    }

                } else if (mScreenOrientation == Orientation.TURN180) {
                    if (action == PTZ.MOVE_LEFT) {
                        act = PTZ.MOVE_RIGHT;
                    } else if (action == PTZ.MOVE_RIGHT) {
                        act = PTZ.MOVE_LEFT;
                    } else if (action == PTZ.MOVE_UP) {
                        act = PTZ.MOVE_DOWN;
                    } else if (action == PTZ.MOVE_DOWN) {
                        act = PTZ.MOVE_UP;
                    }
                }
                mDevice.getConnection().ptzCtrl(1, 1, act, null);

                isPtzControling = false;
            }
        });
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Has effect only outside portrait. mIsShowContorl records whether the landscape controls are
     * now visible, and the landscape history view stays hidden whatever is passed.
     */
    public void setContorlVisibility(int visibility) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                mIsShowContorl = false;
            } else {
                mIsShowContorl = true;
            }
            mSilenceLandscapeIv.setVisibility(visibility);
            mLandscapeHistory.setVisibility(View.GONE);
            mLandscapeTab.setVisibility(visibility);
            mLandscapeTitlebar.setVisibility(visibility);
            setShareView();
        }
    }

    /**
     * GestureDetector gives distances as previous minus current position, so a positive distanceX
     * means the finger moved left. One axis must move more than 10 while the other moves less than
     * 5. Example: (15, 2) gives MOVE_RIGHT, and a diagonal (12, 12) gives STOP, which sends
     * nothing. A move is sent only when the direction changes.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 滑动方向
        PTZ dir = PTZ.STOP;

        if (distanceX > 10 && Math.abs(distanceY) < 5) {
            dir = PTZ.MOVE_RIGHT;
        }
        if (distanceX < -10 && Math.abs(distanceY) < 5) {
            dir = PTZ.MOVE_LEFT;
        }
        if (distanceY > 10 && Math.abs(distanceX) < 5) {
            dir = PTZ.MOVE_DOWN;
        }
        if (distanceY < -10 && Math.abs(distanceX) < 5) {
            dir = PTZ.MOVE_UP;
        }

        if (dir != lastPtzControl && dir != PTZ.STOP) {
            lastPtzControl = dir;
            ptzControl(dir);
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Touch flags for the gesture handling. onDown and onUp toggle isTouchDown.
     */
    private boolean isPointerUp;

    /**
     * Ends a PTZ move when the touch ends. STOP is sent once, only if a direction is active, and
     * lastPtzControl is reset so the next scroll starts fresh.
     */
    public boolean onUp(MotionEvent event) {
        isTouchDown = false;

        if (lastPtzControl != PTZ.STOP) {
            lastPtzControl = PTZ.STOP;
            ptzControl(PTZ.STOP);
        }
        return true;
    }

    private boolean isPtzControling = false;

    private boolean isTouchDown = false;

    /**
     * Returning true marks the down event as handled for the gesture detector.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        isTouchDown = true;
        return true;
    }

    /**
     * Recording and talk-back are stopped before the activity leaves the foreground, and the
     * receiver is removed so no preview arrives while paused.
     */
    @Override
    protected void onPause() {
        unregisterScreenShotReceiver();
        stopRecord();
        stopTalk();
        super.onPause();
    }


    @Override
    protected void onStop() {
        // Releases the player on stop. onResume's switchSrceen sets up the slots again on return.
        mPlayerController.release(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing UPDATE_TIME ends the clock loop that setTime keeps posting.
        handler.removeMessages(UPDATE_TIME);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 注销截图的广播
     */
    private void unregisterScreenShotReceiver() {
        // Null-checked and cleared, so a second pause without a resume does not unregister twice.
        if (mScreenShotReceiver != null) {
            unregisterReceiver(mScreenShotReceiver);
            mScreenShotReceiver = null;
        }
    }

    private void registerScreenShotReceiver() {
        // Null check keeps registration idempotent across resumes.
        if (mScreenShotReceiver == null) {
            mScreenShotReceiver = new ScreenShotReceiver();
            IntentFilter screenShotFilter = new IntentFilter("Action_Screent_Shot");
            registerReceiver(mScreenShotReceiver, screenShotFilter);
        }
    }

    /**
     * 定义一个广播接收者，截图的广播
     */
    class ScreenShotReceiver extends BroadcastReceiver {

        /**
         * Passes the saved file path from the broadcast's extra to the handler, which shows the
         * preview on the UI thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收广播，开启handler
            String filePathAndName = intent.getStringExtra("Extra_File_Path");
            Log.d("ScreenShot", "receive broadcasr filePathAndName =" + filePathAndName);
            Message msg = new Message();
            msg.what = SHOW_SCREEN_SHOT;
            msg.obj = filePathAndName;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 菜单adapter
     */
    class VideoMenuAdapter extends BaseAdapter {

        /**
         * One row per device channel. Row i stands for channel i+1, and clicks use
         * mChannels.get(i).
         */
        @Override
        public int getCount() {
            return mDevice.getChannelNum();
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View arg1, ViewGroup arg2) {
            // Inflates a new row on every call without reusing the recycled view, so highlights
            // and listeners are always built from current state.
            View v = View.inflate(DVRAndNVRActivity.this, R.layout.channel_item, null);
            ChannelTextView view = (ChannelTextView) v.findViewById(R.id.channel_view);
            v.setLayoutParams(new AbsListView.LayoutParams(DensityConverter.dp2px(getApplicationContext(), 70),
                    DensityConverter.dp2px(getApplicationContext(), 70)));
            view.setText((index + 1) + "");
            // In ONE mode a row is highlighted, and blocked with a toast, when it matches the
            // selected slot's channel. With several screens that applies to any channel held by
            // some slot, found by value in selectedChannels.
            if (mPlayerController.getScreenType() == ScreenType.ONE) {
                if (mPlayerController
                        .getScreenInfo(mPlayerController.getSelectedScreenBit())
                        .getChannel() == (index + 1)) {
                    view.setBackgroundResource(R.drawable.channel_selected);
                } else {
                    view.setBackgroundResource(R.drawable.channel_normal);
                }
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        if (mPlayerController
                                .getScreenInfo(mPlayerController.getSelectedScreenBit())
                                .getChannel() == (index + 1)) {
                            ToastUtil.showToast(R.string.channel_in_used);
                        } else {
                            mListView.setDrag(true);

                            // Long-press on a free channel arms the list for dragging and loads
                            // the floating tile with this row.
                            DVRAndNVRActivity.this.setPopView(view, index);
                        }

                        return true;
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mPlayerController
                                .getScreenInfo(mPlayerController.getSelectedScreenBit())
                                .getChannel() == (index + 1)) {
                            ToastUtil.showToast(R.string.channel_in_used);
                        } else {

                            DVRAndNVRActivity.this.changeSource(
                                    mPlayerController.getSelectedScreenBit(), mChannels.get(index));
                            // Switching channel ends any recording, because the recording belonged
                            // to the old stream.
                            stopRecordIfSwitchChannel();
                        }
                    }
                });
            } else {
                // indexOfValue returns -1 when no slot holds the channel, so only absent channels
                // can be picked.
                if (-1 != selectedChannels.indexOfValue(index + 1)) {
                    view.setBackgroundResource(R.drawable.channel_selected);
                } else {
                    view.setBackgroundResource(R.drawable.channel_normal);
                }
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        if (-1 != selectedChannels.indexOfValue(index + 1)) {
                            ToastUtil.showToast(R.string.channel_in_used);
                        } else {
                            mListView.setDrag(true);
                            DVRAndNVRActivity.this.setPopView(view, index);
                        }

                        return true;
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (-1 != selectedChannels.indexOfValue(index + 1)) {
                            ToastUtil.showToast(R.string.channel_in_used);
                        } else {

                            DVRAndNVRActivity.this.changeSource(
                                    mPlayerController.getSelectedScreenBit(), mChannels.get(index));
                            stopRecordIfSwitchChannel();
                        }
                    }
                });
            }

            return v;
        }
    }


    /**
     * 拖动加载数据
     */
    class ChannelAdapter extends PagerAdapter {

        /**
         * Five channel tiles per page. Page views are cached in mViews by position so
         * setChannelState can restyle pages that are not attached yet.
         */
        private final int pageSize = 5;
        protected SparseArray<View> mViews = new SparseArray<View>();

        @Override
        public int getCount() {
            // Rounds up: 12 channels give 2 full pages plus 1 partial page, so 3 pages.
            return mChannels.size() % pageSize == 0 ? mChannels.size() / pageSize : mChannels.size() / pageSize + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = getItemView(position);
            container.addView(view);
            return view;
        }

        /**
         * Builds and caches a page the first time it is asked for, whether the pager or
         * setChannelState asks. Later calls return the same view.
         */
        private View getItemView(int position) {
            View view = null;
            if (mViews.size() == 0) {
                view = null;
            } else {
                view = mViews.get(position);
            }
            if (view == null) {
                view = newView(position);
                mViews.put(position, view);
            }
            return view;
        }

        /**
         * Inflates a page and fills its five boxes for this page index.
         */
        public View newView(final int position) {

            View view = View.inflate(DVRAndNVRActivity.this, R.layout.channel_page, null);

            final ChannelTextView[] channelBox = findchannels(view);
            initChannels(position, channelBox);
            return view;
        }

        /**
         * 大屏时 设置图标
         *
         * @param channel
         */
        public void setFullChannel(int channel) {
            // Clears every channel, then marks the given one, so exactly one tile stays
            // highlighted when that channel is in mChannels.
            for (int i = 0; i < mChannels.size(); i++) {
                setChannelState(false, mChannels.get(i));
            }
            setChannelState(true, channel);
        }

        /**
         * Marks each channel that any slot holds in selectedChannels and clears the rest.
         */
        public void updateChannels() {
            for (int channel : mChannels) {
                if (-1 != selectedChannels.indexOfValue(channel)) {
                    setChannelState(true, channel);
                } else {
                    setChannelState(false, channel);
                }
            }

        }

        /**
         * Box i on page p shows mChannels[p*5+i] when that index exists; the check is the same as
         * p*5+i < size. Example: 12 channels on page 2 fill boxes 0-1 with list items 10 and 11
         * and hide boxes 2-4.
         */
        private void initChannels(int position, ChannelTextView[] channelBox) {
            for (int index = 0; index < pageSize; index++) {
                if (mChannels.size() - position * pageSize - index - 1 >= 0) {
                    channelBox[index]
                            .setText("" + String.valueOf(mChannels.get(position * pageSize + index)));
                    channelBox[index].setTag(R.id.tag_second, mChannels.get(position * pageSize + index));
                    channelBox[index].setSelectedView(mSelectedView);
                    channelBox[index].setChannels(mChannels);
                    channelBox[index].setOnClickListener(getOnChannelClickListener(channelBox[index], position * pageSize + index));

                    // Dragging stays off until a long-press on a free channel turns it on.
                    channelBox[index].setDrag(false);
                    channelBox[index].setOnLongClickListener(getOnChannelLongClick(channelBox[index], position * pageSize + index));
                } else {
                    channelBox[index].setVisibility(View.INVISIBLE);
                }
            }

        }

        /**
         * mChannelsSelected is keyed by list index, not channel number. An in-use channel gets a
         * toast; a free one is armed for dragging with the controller, this activity and the
         * screen size.
         */
        private View.OnLongClickListener getOnChannelLongClick(final ChannelTextView channelTextView, final int index) {
            return new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mChannelsSelected.get(index)) {
                        ToastUtil.showToast(R.string.channel_in_used);
                    } else {
                        channelTextView.setPlayerController(mPlayerController);
                        channelTextView.setContext(DVRAndNVRActivity.this);
                        channelTextView.setScreenPixels(screenPixels);
                        channelTextView.setDrag(true);
                    }
                    return true;
                }
            };
        }


        /**
         * The channel number comes from the tile's tag_second, set in initChannels. It is sent to
         * the selected slot, which also stops any recording.
         */
        private View.OnClickListener getOnChannelClickListener(final ChannelTextView channelTextView, final int index) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChannelsSelected.get(index)) {
                        ToastUtil.showToast(R.string.channel_in_used);
                    } else {
                        ScreenBit selectScreenBit = mPlayerController.getSelectedScreenBit();
                        int newChannel = (Integer) channelTextView.getTag(R.id.tag_second);
                        changeSource(selectScreenBit, newChannel);
                        stopRecordIfSwitchChannel();
                    }
                }
            };
        }

        /**
         * Box order location1..location5 matches the 0-4 slot index used by initChannels and
         * setChannelState.
         */
        public ChannelTextView[] findchannels(View view) {
            ChannelTextView[] channelBox = new ChannelTextView[]{
                    (ChannelTextView) view.findViewById(R.id.location1),
                    (ChannelTextView) view.findViewById(R.id.location2),
                    (ChannelTextView) view.findViewById(R.id.location3),
                    (ChannelTextView) view.findViewById(R.id.location4),
                    (ChannelTextView) view.findViewById(R.id.location5)};
            return channelBox;
        }

        /**
         * Saves the state by list index and then restyles the tile. Example: with
         * mChannels=[1..8], channel 7 sits at index 6, which is page 1, box 1.
         */
        public void setChannelState(boolean state, int channelNO) {
            mChannelsSelected.put(mChannels.indexOf(channelNO), state);
            int first = (Math.abs(mChannels.indexOf(channelNO))) / pageSize;
            int second = mChannels.indexOf(channelNO) % pageSize;
            View view = getItemView(first);
            TextView[] channelBox = findchannels(view);
            if (state) {
                channelBox[second].setBackgroundResource(R.drawable.channel_selected);
            } else {
                channelBox[second].setBackgroundResource(R.drawable.channel_normal);
            }
        }

        /**
         * The view is removed from the pager but kept in mViews, so the cached page and its
         * highlights are reused when it scrolls back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

    }



}
