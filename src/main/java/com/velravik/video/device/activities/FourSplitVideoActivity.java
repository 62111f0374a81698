/*
 * Runs a live-video screen that plays camera devices in one or four panes, with a side list of
 * devices that can be tapped or dragged into the selected pane. onCreate reads the preselected
 * device id, builds the list from the application's preloaded IPC devices (online ones first) and
 * hands it to VideoPlayerControlView; that view's state, connection, click and selection callbacks
 * then drive button enabling, titles and the portrait or landscape layout. Capture, recording and
 * talkback always act on the selected pane, and their flags isRecording and isTalking are read
 * back by setOrientationLayout after every rotation so the checkboxes of the newly shown layout
 * match. Screenshots arrive through a broadcast receiver and are shown as a fading thumbnail
 * through the main-thread handler. While a single MAV device is shown, requestDVState polls its
 * signal, battery and SD card every 5 seconds, and onSuccess mirrors each answer into both the
 * landscape and the portrait status bars.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.DensityConverter;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.VideoPlayerControlView;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.ctrl.listener.OnConnStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnVideoStateChangedInCtrlListener;
import com.velravik.ipc.player.listener.OnScreenSelectedListener;
import com.velravik.ipc.player.listener.OnViewSingleClickListener;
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
import com.velravik.video.activities.GuideActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.engine.IChangeSource;
import com.velravik.video.device.entities.OrientationControl;
import com.velravik.video.entities.MediaType;
import com.velravik.video.message.activities.AlarmMessageActivity;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.ConnectionInfo;
import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;
import com.velravik.video.sdk.device.extend.DeviceExtendJsonResultHandler;
import com.velravik.video.sdk.device.extend.dv.BatteryType;
import com.velravik.video.sdk.device.extend.dv.DvGetBatteryStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetSdStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetSignalStatusResult;
import com.velravik.video.sdk.device.extend.dv.RecordAction;
import com.velravik.video.sdk.device.extend.dv.SignalType;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.share.activities.ShareActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.view.VelravikDialog;
import com.velravik.video.widget.InterListView;
import com.velravik.video.widget.JumpingBeans;
import com.velravik.video.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for button clicks, device command results, device extension results,
 * list refresh and load-more, and device-to-pane changes from the drag list; every one of these
 * callbacks touches the shared view fields below.
 */
public class FourSplitVideoActivity extends Activity implements View.OnClickListener, DeviceResultHandler, PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadMoreListener, IChangeSource ,DeviceExtendJsonResultHandler,View.OnLongClickListener{
    /**
     * Device chosen when the title bar share icon is tapped; portrailShare reads its id when the
     * dialog's OK item is clicked, so it must be set before that dialog is shown.
     */
    private Device device;
    /**
     * Item ids inside the share dialog; the OK item's view id is compared in onClick to route the
     * tap to portrailShare, and the edit text id is used to read the typed account.
     */
    private static final int DIALOG_SHARE_EDITTEXT = 0x129;
    private static final int DIALOG_SHARE_OK = 0x130;
    private VelravikDialog shareDialog;
    private InterListView mListView;
    private List<Device> mSourceList;
    private VideoMenuAdapter mAdapter;
    private ImageButton mMenuBtn;
    private ImageButton mLandscapeBackBtn;
    private ImageButton mLandscapeShareBtn;
    private ImageButton mLandscapeSwitcher;
    private ImageButton mSettingBtn;
    private MediaType mMediaType = MediaType.Full;
    public static final int MSG_SHOW_TOAST = 0;
    /**
     * Index 0 is the four-pane icon, index 1 the full-screen icon; switchMediaType(ScreenType)
     * picks index 0 in four-pane mode and index 1 in one-pane mode for both portrait and landscape
     * switchers.
     */
    private final int[] mMediaTypeRes = {R.drawable.ic_screen_four, R.drawable.ic_screen_full};
    private final int[] mLandscapeMediaTypeRes = {R.drawable.ic_land_four, R.drawable.ic_land_full};
    private View mTabs;
    private View mDisableTabs;
    private View mDisableLandscapeTab;
    private TextView mGmtDate;
    private TextView mDate;
    private View mNavLayout;
    private ImageView mSilenceIv;
    private ImageView mSilenceLandscapeIv;
    /**
     * True while the landscape side list of devices is open; setLandscapeLayout, onKeyDown and
     * onScreenSelected read it to decide whether to close the list or toggle other controls.
     */
    private boolean isOpenMenu = false;
    /**
     * Message code for the once-per-second clock refresh; setTime reposts it on every run, and
     * onDestroy removes it to end the loop.
     */
    private final int UPDATE_TIME = 8;
    public static final int START_RECORD_TIMER = 7;
    public static final int STOP_RECORD_TIMER = 6;
    /**
     * Image orientation reported by the device, filled in from getOrientation and setOrientation
     * results; ptzControl uses it to mirror pan and tilt directions, and landcapeSetting passes it
     * on to the quality screen.
     */
    private Orientation mScreenOrientation;
    //四分屏刷新用screenPixels
    private int screenPixels[];
    private String mDeviceId;
    private ImageView mHistoryIv;
    private ImageView mHistoryPortrait;
    private RelativeLayout mButtomController;
    private LinearLayout mRecordTimeLayout;
    private LinearLayout mLandscapeRecordTimeLayout;
    private View mTagBar;
    private LinearLayout mLSStateLl;
    private LinearLayout mProStateLl;
    private ImageView mLSWifiStateIv;
    private ImageView mProWifiStateIv;
    private ImageView mLSBatteryStateIv;
    private ImageView mProBatteryStateIv;
    private ProgressBar mLSSDSpacePb;
    private ProgressBar mProSDSpacePb;
    private TextView mLSSDSpaceTv;
    private TextView mProSDSpaceTv;
    private LinearLayout mLSCellularDataLl;
    private LinearLayout mProCellularDataLl;
    private ImageView mLSDataDotIv_1;
    private ImageView mProDataDotIv_1;
    private ImageView mLSDataDotIv_2;
    private ImageView mProDataDotIv_2;
    private ImageView mLSDataDotIv_3;
    private ImageView mProDataDotIv_3;
    private TextView mLandscapeRecordTimeTv;
    private TextView mRecordTimeTv;
    private View mLandscapeBottom;
    private View mLandscapeTitlebar;
    private View mTopBlank;
    private View mButtomBlank;
    private ImageView mMessageIv;
    private TitleBar mTitleBar;
    private ImageView mMediaSwitcher;
    private VideoPlayerControlView mPlayerController;
    private ImageView mScale;
    private View mScreenV;
    private View mScreenVideoV;
    private ImageView mScreenShotIv;
    private TextView mLandscapeTitleName;
    private View mLandscapeTab;
    private ImageView mSelectedView;
    /**
     * Maps each IPC device id to the absolute path of its cached thumbnail, built in setData and
     * handed to the player control when sources are set or changed.
     */
    Map<String, String> coverPhotoMap;
    /**
     * Message codes handled by handler: visibility change, text change, show a captured thumbnail
     * and hide it again.
     */
    public static final int MSG_SET_VISIBILITY = 1;
    public static final int MSG_SET_TEXT=2;
    public static final int SHOW_SCREEN_SHOT=3;
    protected static final int CONCEAL_SCREEN_SHOT=4;
    private static final long VIBRATE_DURATION = 200;
    private Timer mRecordTimer;
    private TimerTask mTask;
    ScreenShotReceiver mScreenShotReceiver;
    /**
     * currentScreentType and lastScreenType are both set to the new type in onScreenTypeChanged,
     * around the call to switchMediaType; setLandscapeLayout compares them to decide whether the
     * open side list stays open.
     */
    ScreenType currentScreentType;
    ScreenType lastScreenType;
    /**
     * Pane selected by the previous onScreenSelected call; a second tap on the same pane in
     * landscape toggles the side list or the landscape bars.
     */
    ScreenBit lastScreenBit;
    private boolean isPointerUp;
    private String mAccount;
    private View mScreenShotMask;
    // 0:基本状态 1：开始状态 2：正常状态 3：显示界面
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_SHOW = 3;
    public static final int STATE_STOPING = 4;
    /**
     * Number of thumbnails shown whose hide message is still pending; the thumbnail frame fades
     * out only when this falls back to zero.
     */
    private int screenShotCount = 0;
    /**
     * Kind of the thumbnail last shown, picture or video; onShowScreenShot uses it to open either
     * the picture viewer or the recorded-file player.
     */
    private MediaFragment.MediaType mCurrenThumbnailType;

    /**
     * Main-looper handler that applies UI changes posted from the recording timer thread, the
     * screenshot receiver, the device record callbacks and the clock loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    // arg1 carries a string resource id for the toast.
                    ToastUtil.showToast(msg.arg1);
                    break;
                case MSG_SET_VISIBILITY:
                    // obj carries the target view and arg1 the visibility constant to apply to it.
                    View view = (View) msg.obj;
                    view.setVisibility(msg.arg1);
                    break;
                case MSG_SET_TEXT:
                    // arg2 set to TYPE_TIMER marks a record-timer tick whose arg1 is elapsed
                    // seconds, written to both timer labels; any other arg2 means arg1 is a string
                    // resource set on the TextView in obj, followed by animated dots.
                    if(msg.arg2==TYPE_TIMER){
                        mRecordTimeTv.setText(formatTimerTime(msg.arg1));
                        mLandscapeRecordTimeTv.setText(formatTimerTime(msg.arg1));
                    }else {
                        ((TextView)msg.obj).setText(msg.arg1);
                        JumpingBeans.with((TextView) msg.obj)
                                .appendJumpingDots()
                                .build();
                    }
                    break;
                case SHOW_SCREEN_SHOT:
                    // obj is the file path taken from the screenshot broadcast by
                    // ScreenShotReceiver.
                    String filePathAndName = (String) msg.obj;
                    showThumbnail(filePathAndName, MediaFragment.MediaType.MEDIA_TYPE_PIC);
                    break;
                case CONCEAL_SCREEN_SHOT:
                    // Every shown thumbnail posts one hide message 5 seconds later; for example
                    // two shots 2 seconds apart raise the count to 2, the first hide at 5 s leaves
                    // 1 and keeps the frame visible, and the second at 7 s reaches 0 and fades it
                    // out over 1 second.
                    screenShotCount--;
                    if(screenShotCount==0) {
                        AlphaAnimation myAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
                        myAnimation_Alpha.setDuration(1000);
                        mScreenV.setAnimation(myAnimation_Alpha);
                        myAnimation_Alpha.startNow();
                        mScreenV.setVisibility(View.GONE);
                    }
                    break;
                case START_RECORD_TIMER:
                    startRecordTimer();
                    break;
                case STOP_RECORD_TIMER:
                    // The recording thumbnail, captured when recording started, is shown at stop
                    // time before the timer is cleared.
                    showThumbnail(mRecordFileThumbPath,  MediaFragment.MediaType.MEDIA_TYPE_VEDIO);
                    stopRecordTimer();
                    break;
                case UPDATE_TIME:
                    setTime();
                    break;

            }
        }

        // Shows the frame with the video marker only for recordings, decodes the file at one
        // eighth of its width and height (one sixty-fourth of the pixels) to keep memory low,
        // fades the frame in when hidden, and always schedules the matching hide message.
        private void showThumbnail(String filePathAndName, MediaFragment.MediaType mediaType) {
            mCurrenThumbnailType= mediaType;
            if(mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_VEDIO){
                mScreenVideoV.setVisibility(View.VISIBLE);
            }else{
                mScreenVideoV.setVisibility(View.GONE);
            }
            // Counted even when decoding fails, because the hide message below is posted in every
            // case and each one decrements the count.
            screenShotCount++;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 8;
            Bitmap bm = BitmapFactory.decodeFile(filePathAndName, opts);
            if (bm != null) {
                if (!mScreenV.isShown()) {
                    mScreenV.setVisibility(View.VISIBLE);
                    AlphaAnimation myAnimation_Alpha01 = new AlphaAnimation(0.0f, 1.0f);
                    myAnimation_Alpha01.setDuration(100);
                    mScreenV.setAnimation(myAnimation_Alpha01);
                    myAnimation_Alpha01.startNow();
                }
                mScreenShotIv.setImageBitmap(bm);
            }
            FourSplitVideoActivity.this.handler.sendEmptyMessageDelayed(CONCEAL_SCREEN_SHOT, 5000);
        }
    };
    /**
     * Last orientation and quality request received through EventBus; onSuccess reads it when the
     * device confirms a setOrientation or setVideoQuality command.
     */
    private OrientationControl orientationControl;

    /**
     * Runs the status-poll loop: a message with what 1000 carries the device to query again, and
     * requestDVState both handles and reposts it.
     */
    Handler mDvStateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                com.velravik.video.device.entities.Device device = (com.velravik.video.device.entities.Device) msg.obj;
                requestDVState(device);
            }
        }
    };

    /**
     * Request id counters for the three status queries; each poll increments all three, so the
     * first poll uses 1, 2001 and 4001, and onSuccess matches only the latest id of each kind, so
     * answers to older polls fall through every branch and are dropped.
     */
    int REQUEST_GET_SINGNAL_STATUS = 0;
    int REQUEST_GET_BATTERY_STATUS = 2000;
    int REQUEST_GET_SD_STATUS = 4000;

    /**
     * Marker placed in arg2 of MSG_SET_TEXT to tell a record-timer tick apart from a resource-text
     * update.
     */
    private final int TYPE_TIMER = 9;

    private boolean isRecording = false;
    private boolean isTalking = false;

    /**
     * True only while onScreenTypeChanged runs switchMediaType, letting setLandscapeLayout keep
     * the side list open when the screen type did not change.
     */
    boolean isChangingSelected = false;
    /**
     * Alternates the landscape single-tap action: true hides the landscape controls, false shows
     * them again.
     */
    boolean taggle = true;


    /**
     * Used by resetOrientationSenor to post the delayed return to sensor orientation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    /**
     * Video quality passed to the quality settings screen; starts at 45, then takes the
     * connection's default quality in changeSource and the requested value after a successful
     * setVideoQuality.
     */
    private int mVideoQuality = 45;
    private boolean mIsShowContorl = false;
    private boolean isTouchDown = false;

    /**
     * Set for the duration of a background PTZ command; while set, ptzControl accepts only STOP.
     */
    private boolean isPtzControling = false;
    private PTZ lastPtzControl = PTZ.STOP;
    /**
     * mRecordFilePath is the .mp4 being or last recorded, and mRecordFileThumbPath the snapshot
     * taken when that recording started.
     */
    String mRecordFilePath;
    String mRecordFileThumbPath;


    /**
     * Order matters: resumeData must run before setData, which matches mDeviceId; createTouchView
     * before setData, which binds the drag image to the list; initView before any method that
     * reads the view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_split_screen);
        VelravikApplication.mContext.setActiveContext(FourSplitVideoActivity.class.getName(), this);
        // Registers for OrientationControl events delivered to onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        resumeData();
        createTouchView();
        initView();
        setOrientationLayout();
        setOnClickListener();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the current screen type and selected pane, falling back to one pane and the
        // first pane when the controller has none yet, then refreshes the device status bar for
        // the current orientation.
        mPlayerController.switchSrceen(mPlayerController.getScreenType() == null ? ScreenType.ONE
                : mPlayerController.getScreenType(), mPlayerController.getSelectedScreenBit() == null ? ScreenBit.FIRST : mPlayerController.getSelectedScreenBit());

        orientationChanged(getResources().getConfiguration().orientation);
    }


    /**
     * 根据屏幕类型和横竖屏为设备添加状态栏
     *
     * @param orientation
     */
    private void orientationChanged(int orientation) {
        // Four panes hide both status bars and stop polling; one pane shows the bar matching the
        // orientation only for a MAV device and starts polling it, otherwise hides it; any other
        // orientation value leaves everything as it is.
        ScreenType screenType = mPlayerController.getScreenType();
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if (ScreenType.FOUR == screenType) {
                mProStateLl.setVisibility(View.GONE);
                mLSStateLl.setVisibility(View.GONE);
                mDvStateHandler.removeMessages(1000);
            } else if (ScreenType.ONE == screenType) {
                mProStateLl.setVisibility(View.GONE);
                mLSStateLl.setVisibility(View.VISIBLE);
                Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
                if (device != null && device.getProductType() == ProductType.MAV) {
                    requestDVState(device);
                } else {
                    mLSStateLl.setVisibility(View.GONE);
                }
            }
        } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            if (ScreenType.FOUR == screenType) {
                mProStateLl.setVisibility(View.GONE);
                mLSStateLl.setVisibility(View.GONE);
                mDvStateHandler.removeMessages(1000);
            } else if (ScreenType.ONE == screenType) {
                mProStateLl.setVisibility(View.VISIBLE);
                mLSStateLl.setVisibility(View.GONE);
                Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
                if (device != null && device.getProductType() == ProductType.MAV) {
                    requestDVState(device);
                } else {
                    mProStateLl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removing pending repeats first keeps at most one poll scheduled, however often this is
     * called; each call sends signal, battery and SD queries with fresh ids and schedules itself
     * again 5 seconds later with the same device, until four-pane mode or onPause removes the
     * message.
     */
    private void requestDVState(Device device) {
        mDvStateHandler.removeMessages(1000);
        if (device != null) {
            Connection connection = device.getConnection();

            connection.dvGetSignalStatus(++REQUEST_GET_SINGNAL_STATUS, device.getDeviceId(), 1, this);
            connection.dvGetBatteryStatus(++REQUEST_GET_BATTERY_STATUS, device.getDeviceId(), 1, this);
            connection.dvGetSdStatus(++REQUEST_GET_SD_STATUS, device.getDeviceId(), 1, this);
            // 重新请求
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = device;
            mDvStateHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Failed status queries are ignored; the next scheduled poll asks again.
     */
    @Override
    public void onFailure(DeviceExtendJsonResult result, int errorCode) {
    }

    @Override
    public void onSuccess(DeviceExtendJsonResult result) {
        // The request id identifies which of the three status queries this answer belongs to, so
        // the result can be cast to the matching type.
        if (result != null) {
            int requestCode = result.getRequestId();
            if (REQUEST_GET_SINGNAL_STATUS == requestCode) {
                DvGetSignalStatusResult infoRes = (DvGetSignalStatusResult) result;
                int currentStrength = infoRes.getCurrentStrength();
                int highStrength = infoRes.getHighQualityStrength();
                if (SignalType.WIFI == infoRes.getSignalType()) {
                    mLSCellularDataLl.setVisibility(View.GONE);
                    mProCellularDataLl.setVisibility(View.GONE);
                    mLSWifiStateIv.setVisibility(View.VISIBLE);
                    mProWifiStateIv.setVisibility(View.VISIBLE);
                    // The ratio is computed in tenths with integer division, for example current
                    // 45 and high 100 give 450 / 100 = 4, which falls in the 4 to 6 band and shows
                    // the middle Wi-Fi icon.
                    int percent = currentStrength * 10 / highStrength;
                    int resId;
                    if (percent <= 3) {
                        resId = R.drawable.wifi_1;
                    } else if (percent <= 6) {
                        resId = R.drawable.wifi_2;
                    } else {
                        resId = R.drawable.wifi_3;
                    }
                    mLSWifiStateIv.setImageResource(resId);
                    mProWifiStateIv.setImageResource(resId);
                } else if (SignalType.CELLULAR_DATA == infoRes.getSignalType()) {
                    mLSCellularDataLl.setVisibility(View.VISIBLE);
                    mProCellularDataLl.setVisibility(View.VISIBLE);
                    mLSWifiStateIv.setVisibility(View.GONE);
                    mProWifiStateIv.setVisibility(View.GONE);
                    // Same tenths scale, mapped to lit dots: 0 to 1 lights none, 2 to 3 lights
                    // one, 4 to 6 lights two, 7 and above all three; for example 20 of 100 gives 2
                    // and lights only the first dot.
                    int percent = currentStrength * 10 / highStrength;
                    if (percent <= 1) {
                        mLSDataDotIv_1.setImageResource(R.drawable.dot_4g_level_low);
                        mLSDataDotIv_2.setImageResource(R.drawable.dot_4g_level_low);
                        mLSDataDotIv_3.setImageResource(R.drawable.dot_4g_level_low);
                        mProDataDotIv_1.setImageResource(R.drawable.dot_4g_level_low);
                        mProDataDotIv_2.setImageResource(R.drawable.dot_4g_level_low);
                        mProDataDotIv_3.setImageResource(R.drawable.dot_4g_level_low);
                    } else if (percent <= 3) {
                        mLSDataDotIv_1.setImageResource(R.drawable.dot_4g_level_heigh);
                        mLSDataDotIv_2.setImageResource(R.drawable.dot_4g_level_low);
                        mLSDataDotIv_3.setImageResource(R.drawable.dot_4g_level_low);
                        mProDataDotIv_1.setImageResource(R.drawable.dot_4g_level_heigh);
                        mProDataDotIv_2.setImageResource(R.drawable.dot_4g_level_low);
                        mProDataDotIv_3.setImageResource(R.drawable.dot_4g_level_low);
                    } else if (percent <= 6) {
                        mLSDataDotIv_1.setImageResource(R.drawable.dot_4g_level_heigh);
                        mLSDataDotIv_2.setImageResource(R.drawable.dot_4g_level_heigh);
                        mLSDataDotIv_3.setImageResource(R.drawable.dot_4g_level_low);
                        mProDataDotIv_1.setImageResource(R.drawable.dot_4g_level_heigh);
                        mProDataDotIv_2.setImageResource(R.drawable.dot_4g_level_heigh);
                        mProDataDotIv_3.setImageResource(R.drawable.dot_4g_level_low);
                    } else {
                        mLSDataDotIv_1.setImageResource(R.drawable.dot_4g_level_heigh);
                        mLSDataDotIv_2.setImageResource(R.drawable.dot_4g_level_heigh);
                        mLSDataDotIv_3.setImageResource(R.drawable.dot_4g_level_heigh);
                        mProDataDotIv_1.setImageResource(R.drawable.dot_4g_level_heigh);
                        mProDataDotIv_2.setImageResource(R.drawable.dot_4g_level_heigh);
                        mProDataDotIv_3.setImageResource(R.drawable.dot_4g_level_heigh);
                    }
                }
            } else if (REQUEST_GET_BATTERY_STATUS == requestCode) {
                DvGetBatteryStatusResult infoRes = (DvGetBatteryStatusResult) result;
                BatteryType batteryType = infoRes.getBatteryType();
                // Thresholds on the reported percentage: 0 to 5 empty, 6 to 30 one third, 31 to 70
                // two thirds, above 70 full; for example 50 percent shows the two-thirds icon.
                if (BatteryType.BATTREY == batteryType) {
                    int currentPercent = infoRes.getCapacityPercent();
                    int resId;
                    if (currentPercent <= 5) {
                        resId = R.drawable.battery_empty;
                    } else if (currentPercent <= 30) {
                        resId = R.drawable.battery_1_3;
                    } else if (currentPercent <= 70) {
                        resId = R.drawable.battery_2_3;
                    } else {
                        resId = R.drawable.battery_full;
                    }
                    mLSBatteryStateIv.setImageResource(resId);
                    mProBatteryStateIv.setImageResource(resId);

                } else if (BatteryType.POWER == batteryType) {
                    // On external power, each view gets its own separately loaded level animation
                    // as background, with the energy icon drawn on top, and both animations are
                    // started.
                    AnimationDrawable animationDrawable1 = (AnimationDrawable) this.getResources().getDrawable(R.drawable.battery_level_anim);
                    AnimationDrawable animationDrawable2 = (AnimationDrawable) this.getResources().getDrawable(R.drawable.battery_level_anim);
                    mLSBatteryStateIv.setImageResource(R.drawable.energy);
                    mLSBatteryStateIv.setBackground(animationDrawable1);
                    mProBatteryStateIv.setImageResource(R.drawable.energy);
                    mProBatteryStateIv.setBackground(animationDrawable2);
                    animationDrawable1.start();
                    animationDrawable2.start();
                }
            } else if (REQUEST_GET_SD_STATUS == requestCode) {
                DvGetSdStatusResult infoRes = (DvGetSdStatusResult) result;
                long remain = infoRes.getFreeSize();
                long total = infoRes.getTotalSize();
                // The bars take the total as maximum and used space (total minus free) as
                // progress, cast to int; the label multiplies the total by 1024 * 1024 before
                // formatting, so a total of 32000 is formatted as 32000 MiB in bytes.
                mLSSDSpacePb.setMax((int) total);
                mLSSDSpacePb.setProgress((int) (total - remain));
                mLSSDSpaceTv.setText(StringUtils.formatFileSize(total * 1024 * 1024, false));
                mProSDSpacePb.setMax((int) total);
                mProSDSpacePb.setProgress((int) (total - remain));
                mProSDSpaceTv.setText(StringUtils.formatFileSize(total * 1024 * 1024, false));
            }

        }
    }

    private void resumeData() {
        // Id of the device to preselect, read from the launching intent; setData compares it
        // against every preloaded device.
        mDeviceId = this.getIntent().getStringExtra("deviceId");
    }

    private void createTouchView() {
        // Floating 160 by 120 dp image added above the layout and used as the drag image when a
        // list item is long-pressed; it stays hidden until setPopView shows it.
        mSelectedView = new ImageView(this);
        this.addContentView(mSelectedView,
                new LinearLayout.LayoutParams(DensityConverter.dp2px(this, 160), DensityConverter.dp2px(this, 120)));
        mSelectedView.setVisibility(View.GONE);
    }

    private void setData() {
        // Builds the source list from IPC devices only, keeping online ones in their original
        // order ahead of offline ones; for example preloaded [A online, B offline, C online, D
        // non-IPC] yields [A, C, B].
        mSourceList = new ArrayList<>();
        coverPhotoMap = new HashMap<>();
        String account = GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName();
        com.velravik.video.device.entities.Device mDevice = null;
        List<Device> temList = new ArrayList<>();
        for (com.velravik.video.device.entities.Device d : VelravikApplication.preLoadDevice) {
            if (d.getDeviceType() == DeviceType.IPC) {
                if (d.getOnlineType() == OnlineType.ONLINE) {
                    mSourceList.add(d);
                } else {
                    temList.add(d);
                }
                coverPhotoMap.put(d.getDeviceId(),
                        FileUtils.getDeviceThumbAbsolutePath(account, d.getDeviceId()));
            }
            // The preselected device is matched over all preloaded devices, whatever their type or
            // online state.
            if (StringUtils.isEquals(mDeviceId, d.getDeviceId())) {
                mDevice = d;
            }
        }
        mSourceList.addAll(temList);
        temList.clear();

        // With no IPC devices the player control is never given a source, yet the list and its
        // adapter are still set up on the empty list.
        if (ListUtils.isNotEmpty(mSourceList)) {
            mPlayerController.setSource(mSourceList, mDevice, coverPhotoMap);
        }

        mAdapter = new VideoMenuAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Any scroll hides the drag image, and pull-to-refresh is active only while the first
            // item is at the top, so a pull gesture mid-list is not taken as a refresh.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mSelectedView.getVisibility() == View.VISIBLE) {
                    mSelectedView.setVisibility(View.GONE);
                }

                if (firstVisibleItem == 0) {
                    mListView.setOnRefreshListener(FourSplitVideoActivity.this);
                } else if (firstVisibleItem > 0) {
                    mListView.setOnRefreshListener(null);
                }
            }
        });
        mListView.bindData(this, mSelectedView, mPlayerController, screenPixels);
        mListView.setLoadMoreListener(this);
        // Starts muted, matching the unselected silence icon; onControlSilence flips both
        // together.
        mPlayerController.setAllSilence(true);
        mAccount = GlobalPrefs.getPreferences(this).getCurrentAccName();
    }


    @Override
    public void onRefresh() {
        // Nothing is reloaded; the refresh indicator is simply closed after 2 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Same as onRefresh: the load-more indicator is closed after 2 seconds without loading
        // anything.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onLoadMoreComplete();
            }
        }, 2000);
    }




    /**
     * Offline devices only get a toast; otherwise the drag image is placed at the side list's x
     * and the pressed item's y, tagged with the item position as its view id, half transparent
     * (125/255), shown, and the phone vibrates for 200 ms.
     */
    private void setPopView(View view, int position) {
        if (mSourceList.get(position).getOnlineType() == OnlineType.OFFLINE) {
            ToastUtil.showToast(R.string.video_device_item_not_online);
        } else {
            Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            mSelectedView.setId(position);
            mSelectedView.setAlpha(125 / 255f);
            mSelectedView.setX(mNavLayout.getX());
            mSelectedView.setY(view.getY());
            mSelectedView.setVisibility(View.VISIBLE);
            // vibrate
            vibrator.vibrate(200);
            setVideoThumb(mSourceList.get(position), mSelectedView, null);
        }

    }

    @Override
    public void changeSource(Object selectScreenBit, int position) {
        // A non-null return means the device is already shown in another pane, so only a toast
        // follows; otherwise it was placed into the chosen pane, and if that pane is still empty
        // the method returns before the list and status bar are refreshed.
        ScreenBit screenBit = mPlayerController.changeDeviceToScreenBit(mSourceList.get(position), (ScreenBit) selectScreenBit, coverPhotoMap);
        if (screenBit != null) {
            ToastUtil.showToast(R.string.aleady_in_screen);
        } else {
            if (mPlayerController.getDeviceInScreenBit((ScreenBit) selectScreenBit) == null) {
                return;
            } else {
                Connection mConnection = mPlayerController.getDeviceInScreenBit((ScreenBit) selectScreenBit).getConnection();
                // Asks the newly placed device for its image orientation; the answer lands in
                // onSuccess and sets mScreenOrientation for later PTZ mirroring.
                mConnection.getOrientation(0, 1, this);
                ConnectionInfo connectInfo = mConnection.getConnectionInfo();
                mVideoQuality = connectInfo.getDefaultVideoQuality();

                // The title follows the selected pane's device only in one-pane mode; in four-pane
                // mode switchMediaType keeps it blank.
                if (mPlayerController.getScreenType() == ScreenType.ONE) {
                    ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
                    if (mPlayerController.getDeviceInScreenBit(selectedScreenBit) != null) {
                        updateTitle("" + mPlayerController.getDeviceInScreenBit(selectedScreenBit).getAlias());
                    }
                }
                setShareView();
            }

        }
        mAdapter.notifyDataSetChanged();
        orientationChanged(getResources().getConfiguration().orientation);
    }


    private void initView() {
        // ///******************************组件注册*****************************
        screenPixels = DeviceInfo.getDeviceMetrics(this);
        mNavLayout = findViewById(R.id.nav);
        mListView = (InterListView) findViewById(R.id.video_list);

        mLandscapeTitlebar = findViewById(R.id.landscape_titlebar);
        mLandscapeBackBtn = (ImageButton) findViewById(R.id.btn_live_video_back);
        mLandscapeTitleName = (TextView) findViewById(R.id.btn_live_video_name);
        mMenuBtn = (ImageButton) findViewById(R.id.btn_live_video_menu);

        mTabs = findViewById(R.id.tabs);// portrait bottom tab
        mDisableTabs = findViewById(R.id.tabs_disable);
        mLandscapeTab = findViewById(R.id.landscape_tab);// landscape bottom tab

        mDisableLandscapeTab = findViewById(R.id.disable_landscape_tab);
        mLandscapeShareBtn = (ImageButton) findViewById(R.id.btn_live_video_share);// share
        mSettingBtn = (ImageButton) findViewById(R.id.btn_live_video_setting);// setting
        mLandscapeSwitcher = (ImageButton) findViewById(R.id.btn_switcher);// switch media

        mLandscapeBottom = findViewById(R.id.landscape_bottom);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mTagBar = findViewById(R.id.tag_bar);
        mTopBlank = findViewById(R.id.top_blank);

        mButtomBlank = findViewById(R.id.buttom_blank);
        mButtomController = (RelativeLayout) findViewById(R.id.buttom_controller);
        mMediaSwitcher = (ImageView) findViewById(R.id.media_type);
        mMediaSwitcher.setVisibility(View.VISIBLE);

        mScale = (ImageView) findViewById(R.id.scale);
        mPlayerController = (VideoPlayerControlView) findViewById(R.id.screen);

        mHistoryPortrait = (ImageView) findViewById(R.id.history_iv);

        mGmtDate = (TextView) findViewById(R.id.gmt_date);
        mDate = (TextView) findViewById(R.id.date);
        mSilenceIv = (ImageView) findViewById(R.id.silence_iv);
        mSilenceIv.setVisibility(View.VISIBLE);

        mMessageIv = (ImageView) findViewById(R.id.message_iv);
        mMessageIv.setVisibility(View.VISIBLE);

        mSilenceLandscapeIv = (ImageView) findViewById(R.id.silence_landscape_iv);

        ImageView view = (ImageView) findViewById(R.id.tag);

        ImageView mTagVideo = (ImageView) findViewById(R.id.tag_video);
        mTagVideo.setImageResource(R.drawable.live);

        mLSStateLl = (LinearLayout) findViewById(R.id.landscape_state_ll);

        mLSWifiStateIv = (ImageView) findViewById(R.id.landscape_wifi_state_iv);
        mLSBatteryStateIv = (ImageView) findViewById(R.id.landscape_battery_state_iv);
        mLSSDSpacePb = (ProgressBar) findViewById(R.id.landscape_sd_space_pb);
        mLSSDSpaceTv = (TextView) findViewById(R.id.landscape_sd_space_tv);
        mLSCellularDataLl = (LinearLayout) findViewById(R.id.landscape_cellular_data_ll);
        mLSDataDotIv_1 = (ImageView) findViewById(R.id.landscape_cellular_data_iv_1);
        mLSDataDotIv_2 = (ImageView) findViewById(R.id.landscape_cellular_data_iv_2);
        mLSDataDotIv_3 = (ImageView) findViewById(R.id.landscape_cellular_data_iv_3);


        mProStateLl = (LinearLayout) findViewById(R.id.protrait_state_ll);

        mProWifiStateIv = (ImageView) findViewById(R.id.protrait_wifi_state_iv);
        mProBatteryStateIv = (ImageView) findViewById(R.id.protrait_battery_state_iv);
        mProSDSpacePb = (ProgressBar) findViewById(R.id.protrait_sd_space_pb);
        mProSDSpaceTv = (TextView) findViewById(R.id.protrait_sd_space_tv);
        mProCellularDataLl = (LinearLayout) findViewById(R.id.protrait_cellular_data_ll);
        mProDataDotIv_1 = (ImageView) findViewById(R.id.protrait_cellular_data_iv_1);
        mProDataDotIv_2 = (ImageView) findViewById(R.id.protrait_cellular_data_iv_2);
        mProDataDotIv_3 = (ImageView) findViewById(R.id.protrait_cellular_data_iv_3);


        mScreenV = findViewById(R.id.screen_fl);
        mScreenVideoV = findViewById(R.id.screen_video_iv);
        mScreenShotIv = (ImageView) findViewById(R.id.screen_shot_iv);

        mScreenShotMask = findViewById(R.id.screen_shot_mask);

        // Title bar, clock loop and record timer labels are set up last because they depend on
        // views found above.
        initTitleBar();
        setTime();
        initRecordTimer();
    }

    private void setShareView() {
        // Uses the first pane when none is selected; with no device in that pane nothing is
        // changed.
        Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit() == null ? ScreenBit.FIRST : mPlayerController.getSelectedScreenBit());
        if (device != null) {
            // Devices shared with the user hide history, messages and sharing; own devices show
            // them, enabled only in one-pane mode (selected state marks them active and gates
            // onClickHistory).
            if (device.getGetType() == GetType.SHARE_WITH_ME) {
                mHistoryPortrait.setVisibility(View.INVISIBLE);
                mMessageIv.setVisibility(View.INVISIBLE);
                mLandscapeShareBtn.setVisibility(View.GONE);
                mTitleBar.setVisibility(TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW, View.INVISIBLE);
            } else {
                mTitleBar.setVisibility(TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW, View.VISIBLE);
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    /**Portrait**/
                    mHistoryPortrait.setVisibility(View.VISIBLE);
                    mMessageIv.setVisibility(View.VISIBLE);
                    if (mPlayerController.getScreenType() == ScreenType.ONE) {
                        mTitleBar.setSecondRightImageResource(R.drawable.share_black);
                        mHistoryPortrait.setSelected(true);
                        mMessageIv.setSelected(true);
                    } else {
                        mTitleBar.setSecondRightImageResource(R.drawable.share_disable);
                        mHistoryPortrait.setSelected(false);
                        mMessageIv.setSelected(false);
                    }
                } else {
                    if (mPlayerController.getScreenType() == ScreenType.ONE) {
                        mLandscapeShareBtn.setVisibility(View.VISIBLE);
                    } else {
                        mLandscapeShareBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Sound control is usable only with a single pane, since a mute toggle in four-pane
            // mode would be ambiguous about which stream it affects.
            if (mPlayerController.getScreenType() == ScreenType.ONE) {
                mSilenceIv.setEnabled(true);
                mSilenceLandscapeIv.setEnabled(true);
            } else {
                mSilenceIv.setEnabled(false);
                mSilenceLandscapeIv.setEnabled(false);
            }

        }
    }

    private void initRecordTimer() {
        mRecordTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
        mRecordTimeTv = (TextView) findViewById(R.id.record_time_tv);
        mRecordTimeLayout.setVisibility(View.INVISIBLE);

        mLandscapeRecordTimeLayout = (LinearLayout) findViewById(R.id.landscape_record_time_layout);
        mLandscapeRecordTimeTv = (TextView) findViewById(R.id.landscape_record_time_tv);
        mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts only when the portrait timer label is not already visible, resets both labels to
     * 00:00:00, shows the label for the current orientation and replaces any earlier timer.
     */
    private void startRecordTimer() {
        if (mRecordTimeLayout.getVisibility() != View.VISIBLE) {
            resetRecordTimer();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mRecordTimeLayout.setVisibility(View.VISIBLE);
            }
            if (mRecordTimer != null) {
                mRecordTimer.cancel();
            }
            mRecordTimer = new Timer();
            // The task runs on the Timer's own thread, so each tick is posted to handler as
            // MSG_SET_TEXT with TYPE_TIMER rather than touching views directly; its counter starts
            // at 0 for every new task, so the first tick one second in shows 00:00:01.
            mTask = new TimerTask() {
                protected int recordTime = 0;

                @Override
                public void run() {
                    recordTime++;
                    handler.obtainMessage(MSG_SET_TEXT, recordTime, TYPE_TIMER, mRecordTimeTv).sendToTarget();
                }
            };
            mRecordTimer.schedule(mTask, 1000, 1000);

        }
    }

    /**
     * Hides both labels, resets their text, and cancels both the Timer and its task so no tick
     * arrives after the stop.
     */
    private void stopRecordTimer() {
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


    private void resetRecordTimer() {
        String recordTime = formatTimerTime(0);
        mRecordTimeTv.setText(recordTime);
        mLandscapeRecordTimeTv.setText(recordTime);
    }

    /**
     * Splits seconds into hours, minutes and seconds and zero-pads each part below 10; for example
     * 3725 gives 1, 2 and 5 and returns 01:02:05, while 360000 returns 100:00:00 with no cap on
     * hours.
     */
    public String formatTimerTime(int time) {
        int hour = time / 3600;
        int min = time % 3600 / 60;
        int sec = time % 3600 % 60;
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

    private void initTitleBar() {
        // Right icon opens device details for a single selected device and releases playback; left
        // icon finishes the activity; second right icon opens the share dialog for the selected
        // device in one-pane mode.
        mTitleBar.setTitleBarMode(0);
        mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView view) {
                if (view == TitleBar.TitleBarView.RIGHT_IMAGE_VIEW) {
                    if (mPlayerController.getScreenType() == ScreenType.ONE
                            && mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()) != null) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()).getDeviceId());

                        ActivityUtil.startActivityByIntent(FourSplitVideoActivity.this, DeviceDetailActivity.class, intent);
                        stopMediaPlay(false);
                    }
                } else if (view == TitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
                    finish();
                }else if(view==TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW){
                    if(mPlayerController.getScreenType() == ScreenType.ONE ){
                        device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
                        if(device!=null){
                            dialogShare(device.getDeviceId());
                        }

                    }
                }
            }
        });


        // Initial title comes from the launch device's alias when it has one; later titles follow
        // the selected pane.
        com.velravik.video.device.entities.Device device = VelravikApplication.getDevice(mDeviceId);
        if (device != null && !TextUtils.isEmpty(device.getAlias())) {
            updateTitle(device.getAlias());
        }
    }



    protected void dialogShare(String deviceId) {
        // The OK item uses this activity as its click listener, so onClick receives it by the id
        // DIALOG_SHARE_OK and calls portrailShare.
        shareDialog = new VelravikDialog.Builder(this)
                .title(getString(R.string.share_friend))
                .addEditText(DIALOG_SHARE_EDITTEXT)
                .addItem(getString(R.string.ok), DIALOG_SHARE_OK, this)
                .build();
        EditText mEtShareId = (EditText) shareDialog.getItem(DIALOG_SHARE_EDITTEXT);
        mEtShareId.setHint(R.string.input_id);
        shareDialog.show();
        // Rotation is locked while the dialog is up and returned to the sensor on dismiss, so a
        // turn of the phone does not relayout the screen under an open dialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });
    }

    protected void showShareDialog(final String deviceId) {
        // Bottom-anchored, full-width share dialog with its own cancel and OK buttons; an empty
        // account or the user's own account is rejected with a toast, and every platform reply
        // closes the dialog.
        final Dialog mDialog = new Dialog(this, R.style.dialog_style);
        mDialog.setContentView(R.layout.video_share);
        View cancel = mDialog.findViewById(R.id.cancel);
        View ok = mDialog.findViewById(R.id.ok);

        final EditText editText = (EditText) mDialog.findViewById(R.id.share_name);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mEtAccount = editText.getText().toString();
                if (TextUtils.isEmpty(mEtAccount)) {
                    ToastUtil.showToast(R.string.share_to_not_null);
                } else if (StringUtils.isEquals(mEtAccount, GlobalPrefs.getPreferences(FourSplitVideoActivity.this).getCurrentAccName())) {
                    ToastUtil.showToast(R.string.cant_share);
                } else {
                    if (Session.getSession() != null) {
                        Session.getSession().shareDevice(2, deviceId, ShareActionType.ADD_PRIVATE_SHARE, mEtAccount, new PlatformResultHandler() {
                            @Override
                            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                                mDialog.dismiss();
                            }

                            @Override
                            public void onOtherFailure(PlatformResult result, HttpException exception) {
                                onCommandExecFailure(result, -1);
                                ToastUtil.showToast(R.string.error_resp);
                                mDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(PlatformResult result) {
                                ToastUtil.showToast(R.string.share_success);
                                ServiceUtils.updateShare(FourSplitVideoActivity.this);
                                mDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        Window mWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(lp);
        mDialog.show();
    }


    public void updateTitle(String title) {
        // Keeps the portrait title bar and the landscape title label in step.
        mTitleBar.setTitle(title);
        mLandscapeTitleName.setText(title);

    }

    private void setTime() {
        // Rewrites the date and weekday labels and reposts UPDATE_TIME, so the clock refreshes
        // about once a second until onDestroy removes the message.
        mGmtDate.setText("GMT  " + DateUtil.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd  HH:mm:ss"));
        mDate.setText(DateUtil.getWeekDate(this, System.currentTimeMillis()));
        handler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
    }

    private void setOnClickListener() {
        mMenuBtn.setOnClickListener(this);
        mMediaSwitcher.setOnClickListener(this);
        mLandscapeBackBtn.setOnClickListener(this);
        mLandscapeSwitcher.setOnClickListener(this);
        mScale.setOnClickListener(this);
        mScreenV.setOnClickListener(this);
        mHistoryPortrait.setOnClickListener(this);
        mSilenceIv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);
        mSilenceLandscapeIv.setOnClickListener(this);
        setOnScreenClick();
        // Action buttons start detached and disabled; they are attached only when the selected
        // pane reports PLAYING.
        setBtnEnable(null, null);
        setOnVideoStateChangedListener();
        findViewById(R.id.btn_live_video_share).setOnClickListener(this);
        findViewById(R.id.btn_live_video_setting).setOnClickListener(this);
        findViewById(R.id.silence_landscape_iv).setOnClickListener(this);
        findViewById(R.id.silence_landscape_rl).setOnClickListener(this);
    }


    private void setOnVideoStateChangedListener() {
        // Only changes for the device in the selected pane matter; PLAYING enables the action
        // buttons and refreshes that device's cached thumbnail, any other state releases talk and
        // recording and relays out unless the side list is open.
        mPlayerController.setOnVideoStateChangedListener(new OnVideoStateChangedInCtrlListener() {

            @Override
            public void onChanged(Device device, VideoState videoState, ScreenBit screenBit) {
                if (mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()) == null) {
                    return;
                }
                if (StringUtils.isEquals(device.getDeviceId(), mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()).getDeviceId())) {
                    if (videoState == VideoState.PLAYING) {
                        setBtnEnable(FourSplitVideoActivity.this, new CaptureListener());

                        String account = GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName();
                        String filePathAndName = FileUtils.getDeviceThumbNewSaveAbsolutePath(account, device.getDeviceId());
                        captureWithoutBroadcasr(filePathAndName, true);
                    } else {
                        releaseOperation();
                        if (!isOpenMenu) {
                            setOrientationLayout();
                        }
                    }
                }
            }
        });
        // A connection error on any pane releases the action buttons, talkback and recording.
        mPlayerController.setOnConnStateChangedListener(new OnConnStateChangedInCtrlListener() {
            @Override
            public void connect(Device device, ConnState connstate, ScreenBit screenBit) {
                if (connstate == ConnState.ERROR) {
                    releaseOperation();
                }
            }
        });
    }

    /**
     * Disables the buttons first, then stops talkback and recording; both stops do nothing when
     * not active.
     */
    private void releaseOperation() {
        setBtnEnable(null, null);
        stopTalk();
        stopRecord();
    }


    /**
     * Passing null listeners detaches the handlers, which is how the buttons are disabled; capture
     * buttons take the touch listener, while voice, talk, video and record take the click
     * listener.
     */
    public void setBtnEnable(View.OnClickListener listener, View.OnTouchListener touchListener) {
        findViewById(R.id.camera).setOnTouchListener(touchListener);
        findViewById(R.id.capture).setOnTouchListener(touchListener);
        findViewById(R.id.voice).setOnClickListener(listener);
        findViewById(R.id.talk).setOnClickListener(listener);
        findViewById(R.id.video).setOnClickListener(listener);
        findViewById(R.id.record).setOnClickListener(listener);


        // One pane: enabled shows the active tab for the current orientation, disabled shows the
        // disabled tab; four panes: landscape hides both tabs, portrait shows the disabled tab.
        if (mPlayerController.getScreenType() == ScreenType.ONE) {
            if (listener != null) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mLandscapeTab.setVisibility(View.VISIBLE);
                    mDisableLandscapeTab.setVisibility(View.GONE);
                } else {
                    mLandscapeTab.setVisibility(View.GONE);
                    mDisableLandscapeTab.setVisibility(View.GONE);
                    mTabs.setVisibility(View.VISIBLE);
                    mDisableTabs.setVisibility(View.GONE);
                }
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mDisableLandscapeTab.setVisibility(View.GONE);
                mLandscapeTab.setVisibility(View.GONE);
            } else {
                mDisableTabs.setVisibility(View.VISIBLE);
                mTabs.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on hidden or invisible views are ignored.
        if(v.getVisibility()!=View.VISIBLE){
            return;
        }
        if(v.getId()==R.id.history_iv){
            onClickHistory(v);
            return;
        }
        if(v.getId()==R.id.history_iv){
            return;
        }
        // Ids from the share dialog and both orientations' copies of each control are dispatched
        // to the same handlers, such as the landscape switcher and the portrait media type icon.
        if (v.getId() == DIALOG_SHARE_OK) {
            portrailShare();
        } else if (v.getId() == R.id.btn_switcher || v.getId() == R.id.media_type) {
            switchMediaType(mPlayerController);
        } else if (v.getId() == R.id.scale) {
            // Forces landscape; the sensor is not restored here, so the screen stays landscape
            // until back is pressed.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v.getId() == R.id.btn_live_video_menu) {
            isOpenMenu = !isOpenMenu ? true : false;
            switchVideoMenuByAnimation(isOpenMenu);
        } else if (v.getId() == R.id.btn_live_video_back) {
            // Returning to portrait forces the orientation, then hands control back to the sensor
            // after 3 seconds.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                resetOrientationSenor();
            }
        } else if (v.getId() == R.id.camera || v.getId() == R.id.capture) {
            screenShot(true, false);
        } else if (v.getId() == R.id.voice || v.getId() == R.id.talk) {
            switchTalk(v);
        } else if (v.getId() == R.id.video || v.getId() == R.id.record) {
            takeRecord(v);
        } else if (v.getId() == R.id.btn_live_video_share) {
            landscapeShare();
        } else if (v.getId() == R.id.btn_live_video_setting) {
            landcapeSetting();
        } else if (v.getId() == R.id.screen_fl) {
            onShowScreenShot();
        }else if(v.getId()==R.id.silence_iv||v.getId()==R.id.silence_landscape_iv||v.getId()==R.id.silence_landscape_rl){
            onControlSilence();
        }else if(v.getId()==R.id.message_iv){
            onClickMessage();
        }
    }

    /**
     * Landscape video quality settings
     */
    private void landcapeSetting() {
        // Opens the quality screen with the current quality and device orientation; rotation 270
        // means the phone is upside-down landscape, so reverse landscape is requested to keep the
        // next screen the same way up.
        Intent qualityIntent = new Intent();
        qualityIntent.putExtra("videoQuality", mVideoQuality);
        int ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
            ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        qualityIntent.putExtra("SCREEN_ORIENTATION", ORIENTATION);
        qualityIntent.putExtra("currentScreenOrientation", mScreenOrientation);
        ActivityUtil.startFadeByIntent(this, VideoQualityActivity.class, qualityIntent);
    }

    /**
     * Landscape share
     */
    private void landscapeShare() {
        // Opens the share screen for the selected pane's device in the same landscape direction;
        // without a device nothing happens.
        Intent intent = new Intent();
        ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
        if (mPlayerController.getDeviceInScreenBit(selectedScreenBit) != null) {
            intent.putExtra("deviceId", mPlayerController.getDeviceInScreenBit(selectedScreenBit).getDeviceId());
            int ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            intent.putExtra("SCREEN_ORIENTATION", ORIENTATION);
            ActivityUtil.startFadeByIntent(this, ShareActivity.class, intent);
        }
    }

    /**
     * DV摄像头 延时摄影or录像设置
     *
     * @param v
     */
    private void takeRecord(View v) {
        // Preference file named from the user id and the launch device id; RECORD 0 records
        // locally on the phone, 1 asks the device to record itself and starts or stops the timer
        // only after the device confirms, and any other value does nothing.
        String PHOTO_RECORD1 = Session.getSession().getUserId() + "_"
                + mDeviceId;
        int recordState = this.getSharedPreferences(
                PHOTO_RECORD1, Context.MODE_PRIVATE).getInt(
                "RECORD", 0);
        if (recordState == 0) {
            switchRecord(v);
        } else {
            if (recordState == 1) {
                CheckBox video = (CheckBox) v;
                if (video.isChecked()) {
                    RecordAction action = RecordAction.OPEN;
                    Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
                    device.getConnection().dvControlRecord(10,
                            device.getDeviceId(), 1, action,
                            new DeviceExtendJsonResultHandler() {
                                @Override
                                public void onFailure(
                                        DeviceExtendJsonResult result,
                                        int errorCode) {

                                }

                                @Override
                                public void onSuccess(
                                        DeviceExtendJsonResult result) {
                                    FourSplitVideoActivity.this.handler.sendEmptyMessage(START_RECORD_TIMER);
                                }
                            });
                } else {
                    RecordAction action = RecordAction.CLOSE;
                    Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
                    device.getConnection().dvControlRecord(10,
                            device.getDeviceId(), 1, action,
                            new DeviceExtendJsonResultHandler() {
                                @Override
                                public void onFailure(
                                        DeviceExtendJsonResult result,
                                        int errorCode) {
                                }

                                @Override
                                public void onSuccess(
                                        DeviceExtendJsonResult result) {
                                    FourSplitVideoActivity.this.handler.sendEmptyMessage(STOP_RECORD_TIMER);
                                }
                            });
                }
            }

        }
    }

    private void portrailShare() {
        // Uses the device stored by the title bar click; the dialog stays open on failure so the
        // account can be corrected, and closes only on success.
        String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showToast("empty device id");
        } else {
            EditText edit = (EditText) shareDialog.getItem(DIALOG_SHARE_EDITTEXT);
            String mEtAccount = edit.getText().toString();
            if (TextUtils.isEmpty(mEtAccount)) {
                ToastUtil.showToast(R.string.share_to_not_null);
            } else if (StringUtils.isEquals(mEtAccount, GlobalPrefs.getPreferences(FourSplitVideoActivity.this).getCurrentAccName())) {
                ToastUtil.showToast(R.string.cant_share);
            } else {
                if (Session.getSession() != null) {
                    Session.getSession().shareDevice(2, deviceId, ShareActionType.ADD_PRIVATE_SHARE, mEtAccount, new PlatformResultHandler() {
                        @Override
                        public void onCommandExecFailure(PlatformResult result, int errorCode) {
                            // Errors other than code 215 are shown as the platform's message; 215
                            // produces no toast.
                            if (errorCode != 215)
                                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException exception) {
                            onCommandExecFailure(result, -1);
                            ToastUtil.showToast(R.string.error_resp);
                        }

                        @Override
                        public void onSuccess(PlatformResult result) {
                            ToastUtil.showToast(R.string.share_success);
                            ServiceUtils.updateShare(FourSplitVideoActivity.this);
                            shareDialog.dismiss();
                        }
                    });
                }
            }

        }
    }

    /**
     * screen shot
     */
    private void screenShot(boolean nofity,boolean continuousShot) {
        // The receiver is registered before capturing so the resulting screenshot broadcast can
        // show the thumbnail; PHOTO 0 saves a snapshot on the phone and flashes the mask, 1 asks
        // the device to take the snapshot itself.
        registerScreenShotReceiver();
        String PHOTO_RECORD = Session.getSession().getUserId() + "_"
                + mDeviceId;
        int photoState = this.getSharedPreferences(
                PHOTO_RECORD, Context.MODE_PRIVATE).getInt(
                "PHOTO", 0);
        if (photoState == 0) {
            String filePathAndName = DeviceService.getSavedScreenShotPath(FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(FourSplitVideoActivity.this).getCurrentAccName()),
                    mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()));
            capture(filePathAndName, false);
            showMask(continuousShot);
        } else if (photoState == 1) {
            // add screen shot function
            Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
            device.getConnection().dvSnapshot(10,
                    device.getDeviceId(), 1,
                    new DeviceExtendJsonResultHandler() {
                        @Override
                        public void onSuccess(DeviceExtendJsonResult result) {
                            ToastUtil.showToast(R.string.live_video_capture_success);
                        }

                        @Override
                        public void onFailure(DeviceExtendJsonResult result, int errorCode) {
                        }
                    });
        }
    }

    private void showMask(boolean continuousShot) {
        // Normal shot: fade to 0.8 in 150 ms, then from 150 ms fade out over 350 ms, 500 ms in
        // all; continuous shot: 100 plus 200 ms, 300 ms, which ends well before the next shot one
        // second later.
        int showDuration = 150;
        int hideDuration=350;
        if(continuousShot){
            showDuration = 100;
            hideDuration=200;
        }
        AnimationSet mAnimationSet = new AnimationSet(true);
        AlphaAnimation mAnimationShow = new AlphaAnimation(0.0f, 0.8f);
        mAnimationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mScreenShotMask.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mAnimationShow.setDuration(showDuration);
        mAnimationShow.setFillAfter(true);
        mAnimationSet.addAnimation(mAnimationShow);
        AlphaAnimation mAnimationHide = new AlphaAnimation(0.8f, 0.0f);
        mAnimationHide.setStartOffset(showDuration);
        mAnimationHide.setDuration(hideDuration);
        mAnimationSet.addAnimation(mAnimationHide);
        mAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScreenShotMask.setVisibility(View.GONE);
            }
        });
        mScreenShotMask.startAnimation(mAnimationSet);
    }

    private void onClickMessage() {
        // Opens the alarm messages only for the user's own device in one-pane mode, and releases
        // playback before leaving.
        if (mPlayerController.getScreenType() == ScreenType.ONE) {
            Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
            if (device == null) {
                return;
            } else {
                if (device.isMyDevice()) {
                    Intent intent = new Intent();
                    String deviceId = device.getDeviceId();
                    intent.putExtra("deviceId", deviceId);
                    ActivityUtil.startActivityByIntent(this, AlarmMessageActivity.class, intent);
                    stopMediaPlay(false);
                }
            }
        }
    }

    private void onShowScreenShot() {
        // A picture thumbnail scans the snapshot folder, opens the first item of the first group
        // and passes every found path for paging; a video thumbnail plays the last recorded file
        // when one exists.
        if (mCurrenThumbnailType == MediaFragment.MediaType.MEDIA_TYPE_PIC) {
            MediaScanIfr mediaScanIfr = new VelravikMediaScan();
            Map<MediaFragment.MediaType, String> map = new HashMap<>();
            map.put(MediaFragment.MediaType.MEDIA_TYPE_PIC, FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(this).getCurrentAccName()).getAbsolutePath());
            mediaScanIfr.setFloderPath(map);
            mediaScanIfr.setMediaType(MediaFragment.MediaType.MEDIA_TYPE_PIC);
            mediaScanIfr.scan(this);

            List<String> mediaObjs = new ArrayList<>();
            List<List<MediaObj>> medias = mediaScanIfr.getMedias();
            List<MediaObj> list = medias.get(0);
            MediaObj selectObj = list.get(0);
            for (List<MediaObj> mediaObjList : medias) {
                for (MediaObj obj : mediaObjList) {
                    mediaObjs.add(obj.fileDir + "/" + obj.fileName);
                }
            }

            PicDetailActivity.startActivity(this, selectObj, mediaObjs, Session.getSession().getCountry());
            stopMediaPlay(false);

        } else {
            if (!TextUtils.isEmpty(mRecordFilePath)) {
                FileRecordVideoActivity.startActivity(this,mRecordFilePath,FileRecordVideoActivity.ORIENTATION_PORTRAIT);
                stopMediaPlay(false);
            }
        }
    }

    private void onControlSilence() {
        // Selected means sound on: tapping toggles both icons and mutes or unmutes all panes
        // together; the disabled icon in four-pane mode ignores taps.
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
     * sd card record/cloud video file list
     *
     */
    private void playSDMedia() {
        // Opens the SD card recordings of the selected device in the current landscape direction,
        // releasing players with true before leaving.
        ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
        Device setlectedDevice = mPlayerController.getDeviceInScreenBit(selectedScreenBit);
        if (selectedScreenBit != null && setlectedDevice != null) {
            int ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            NewSDAndCloudVideoActivity.startActivity(this, setlectedDevice.getDeviceId(), 1, DeviceType.IPC, 0, NewSDAndCloudVideoFragment.SRC_FROM_SD, ORIENTATION);
            stopMediaPlay(true);
        }
    }

    /**
     * EventBus delivers the event on the main thread; the event is stored first because onSuccess
     * reads it back, quality is sent only while the selected pane is playing, and orientation is
     * sent whenever a device is selected.
     */
    @SuppressWarnings("unused")
	public void onEventMainThread(OrientationControl orientationControl) {
        this.orientationControl = orientationControl;
        ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
        Device setlectedDevice = mPlayerController.getDeviceInScreenBit(selectedScreenBit);
        if (selectedScreenBit != null && setlectedDevice != null) {
            if (mPlayerController.getVideoState(selectedScreenBit) == VideoState.PLAYING) {
                setlectedDevice.getConnection().setVideoQuality(1, // requestCode
                        1, // attempt
                        orientationControl.getVideoQuality(), this);
            }
            setlectedDevice.getConnection().setOrientation(1, // requestCode
                    1, // attempt
                    orientationControl.getOrientation(), this);
        }
    }


    /**
     * The checkbox state after the tap decides the action: checked starts recording, unchecked
     * stops it.
     */
    private void switchRecord(View v) {
        CheckBox video = (CheckBox) v;
        if (video.isChecked()) {
            doRecord();
        } else {
            stopRecord();
        }
    }

    private void stopRecord() {
        // The flag is cleared first so repeated calls do nothing; STOP_RECORD_TIMER then shows the
        // recording's thumbnail and clears the timer.
        if (isRecording) {
            isRecording = false;
            handler.sendEmptyMessage(STOP_RECORD_TIMER);
            mPlayerController.stopRecord(mPlayerController.getSelectedScreenBit());
        }

    }

    private void doRecord() {
        if (!isRecording) {
            // Builds a new .mp4 path for the selected device; only on a successful start does it
            // set the flag, capture the thumbnail without the popup, and start the timer, so a
            // failed start leaves state unchanged.
            mRecordFilePath = VelravikRecordFileUtil.getRecordFilePath(GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName(), mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()).getDeviceId(), 1, ".mp4");
            boolean ret = mPlayerController.startRecord(mPlayerController.getSelectedScreenBit(), mRecordFilePath);
            if (ret) {
                isRecording = true;
                mRecordFileThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName(), mRecordFilePath, ".mp4");
                captureWithoutBroadcasr(mRecordFileThumbPath, false);
                handler.sendEmptyMessage(START_RECORD_TIMER);
            } else {
                ToastUtil.showToast(R.string.live_video_record_fail);
            }
        }
    }

    private void switchTalk(View v) {
        CheckBox voice = (CheckBox) v;
        if (voice.isChecked()) {
            doTalk();
        } else {
            stopTalk();
        }
    }

    private void stopTalk() {
        // The flag keeps each start or stop of talkback from being sent twice.
        if (isTalking) {
            isTalking = false;
            mPlayerController.stopTalkback(mPlayerController.getSelectedScreenBit());
            ToastUtil.showToast(R.string.live_video_talk_stoping);
        }
    }

    private void doTalk() {
        if (!isTalking) {
            isTalking = true;
            mPlayerController.startTalkback(mPlayerController.getSelectedScreenBit());
            ToastUtil.showToast(R.string.live_video_talk_starting);
        }
    }

    private void capture(String savePath, boolean videoThumb) {
        // Snapshot of the selected pane to the given path, used for user screenshots.
        mPlayerController.snapShot(mPlayerController.getSelectedScreenBit(), savePath, videoThumb);
    }

    /**
     * Snapshot of the selected pane used for device thumbnails and recording thumbnails.
     */
    private void captureWithoutBroadcasr(String savePath, boolean videoThumb) {
        mPlayerController.snapShotWithoutBroadcast(mPlayerController.getSelectedScreenBit(), savePath, videoThumb);
    }


    public void onClickHistory(View view) {
        // Acts only when the icon is in its selected state, which setShareView sets only for own
        // devices in one-pane mode; the history screen opens in portrait or in the current
        // landscape direction.
        if (view.isSelected()) {
            if (mPlayerController.getScreenType() != ScreenType.ONE) {
                return;
            } else {
                Device device = mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit());
                if (device == null) {
                    return;
                }
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    NewSDAndCloudVideoActivity.startActivity(this, device.getDeviceId(), 1, device.getDeviceType(), 0, NewSDAndCloudVideoFragment.SRC_FROM_PLATFORM, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    stopMediaPlay(true);
                } else {
                    int ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                        ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                    NewSDAndCloudVideoActivity.startActivity(this, device.getDeviceId(), 1, device.getDeviceType(), 0, NewSDAndCloudVideoFragment.SRC_FROM_PLATFORM, ORIENTATION);
                    stopMediaPlay(true);
                }
            }
        }
    }

    private void switchMediaType(VideoPlayerControlView playerController) {

        // Toggles between four panes and one pane while keeping the selected pane, then updates
        // icons and buttons for the new type.
        if (playerController.getScreenType() == ScreenType.FOUR) {
            playerController.switchSrceen(ScreenType.ONE, playerController.getSelectedScreenBit());
            switchMediaType(ScreenType.ONE);
        } else {
            playerController.switchSrceen(ScreenType.FOUR, playerController.getSelectedScreenBit());
            switchMediaType(ScreenType.FOUR);
        }
    }

    private void resetOrientationSenor() {
        // Waits 3 seconds before returning to the sensor, giving the forced orientation time to
        // take effect while the phone is still held the old way.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
    }

    public void switchMediaType(ScreenType screenType) {
        // Four panes blank the title, disable setting and share icons, and stop recording and
        // talkback, which act on a single pane; one pane restores them only when the selected pane
        // holds a device.
        setOrientationLayout();
        if (screenType == ScreenType.FOUR) {
            mTitleBar.getRightImageView().setImageResource(R.drawable.disable_setting);
            mTitleBar.setSecondRightImageResource(R.drawable.share_disable);
            mTitleBar.setVisibility(TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW, View.VISIBLE);
            updateTitle("");
            mMediaSwitcher.setImageResource(mMediaTypeRes[0]);
            mLandscapeSwitcher.setImageResource(mLandscapeMediaTypeRes[0]);
            setBtnEnable(null, null);
            stopRecord();
            stopTalk();
        } else {
            ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
            if (mPlayerController.getDeviceInScreenBit(selectedScreenBit) != null) {
                mTitleBar.getRightImageView().setImageResource(R.drawable.setting);

                updateTitle("" + mPlayerController.getDeviceInScreenBit(selectedScreenBit).getAlias());
                checkBtnEnable(selectedScreenBit);
            } else {
                mTitleBar.getRightImageView().setImageResource(R.drawable.disable_setting);

                setBtnEnable(null, null);
                dismissLandscapeLayout();
            }
            mMediaSwitcher.setImageResource(mMediaTypeRes[1]);
            mLandscapeSwitcher.setImageResource(mLandscapeMediaTypeRes[1]);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void checkBtnEnable(ScreenBit selectedScreenBit) {
        // Buttons are enabled only when a pane is selected and its video is playing.
        if (selectedScreenBit != null && mPlayerController.getVideoState(selectedScreenBit) == VideoState.PLAYING) {
            setBtnEnable(this, new CaptureListener());
        } else {
            setBtnEnable(null, null);
        }
    }


    public void setOnScreenClick() {
        // In landscape one-pane mode with a playing stream, each single tap alternates between
        // hiding and showing the landscape controls.
        mPlayerController.setOnViewSingleClickListener(new OnViewSingleClickListener() {
            @Override
            public void onViewSingleClick() {
                ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
                if (mPlayerController.getScreenType() != ScreenType.FOUR && FourSplitVideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    if (mPlayerController.getDeviceInScreenBit(selectedScreenBit) != null && mPlayerController.getVideoState(selectedScreenBit) == VideoState.PLAYING) {
                        if (taggle) {
                            mLandscapeTab.setVisibility(View.GONE);
                            mDisableLandscapeTab.setVisibility(View.GONE);
                            mLandscapeTitlebar.setVisibility(View.GONE);
                            mLandscapeBottom.setVisibility(View.GONE);
                        } else {
                            mLandscapeTab.setVisibility(View.VISIBLE);
                            mLandscapeTitlebar.setVisibility(View.VISIBLE);
                            mLandscapeBottom.setVisibility(View.VISIBLE);
                        }
                        taggle = !taggle ? true : false;

                    }

                }

            }
        });
        mPlayerController.setOnScreenSelectedListener(new OnScreenSelectedListener() {
            @Override
            public void onScreenTypeChanged(ScreenType screenType, ScreenBit selectedScreenBit) {
                // The selection flag is raised around switchMediaType so setLandscapeLayout knows
                // a type change is in progress; in one-pane mode an empty selected pane returns
                // before the side list and status bar are reset.
                if (selectedScreenBit != null) {
                    currentScreentType = screenType;
                    isChangingSelected = true;
                    switchMediaType(screenType);
                    isChangingSelected = false;
                    lastScreenType = screenType;
                    if(screenType == ScreenType.ONE){
                        Device dev = mPlayerController.getDeviceInScreenBit(selectedScreenBit);
                        if (dev == null) {
                            return;
                        } else {
                            Connection mConnection = dev.getConnection();
                            mConnection.getOrientation(0, 1, FourSplitVideoActivity.this);
                        }
                    }
                    resetNavLayoutState();
                    orientationChanged(getResources().getConfiguration().orientation);
                }
            }

            @Override
            public void onScreenSelected(Device device, ScreenBit selectedScreenBit) {
                // In landscape a second tap on the already selected pane closes an open side list
                // or toggles the title and bottom bars; lastScreenBit is updated in every
                // orientation.
                if (FourSplitVideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (lastScreenBit == selectedScreenBit) {
                        if (isOpenMenu) {
                            isOpenMenu = !isOpenMenu ? true : false;
                            switchVideoMenuByAnimation(isOpenMenu);
                        } else {
                            if (mLandscapeTitlebar.getVisibility() == View.VISIBLE) {
                                mLandscapeTitlebar.setVisibility(View.GONE);
                                mLandscapeBottom.setVisibility(View.GONE);
                            } else {
                                mLandscapeTitlebar.setVisibility(View.VISIBLE);
                                mLandscapeBottom.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                lastScreenBit = selectedScreenBit;
            }
        });
    }

    private void resetNavLayoutState() {
        // Closes the landscape controls only while the side list is visible.
        if (mNavLayout.getVisibility() == View.VISIBLE) {
            dismissLandscapeLayout();
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationLayout();
    }

    private void setStatusBarVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Each orientation has its own record and talk checkboxes (record and talk in landscape, video
     * and voice in portrait), so the visible pair is set from isRecording and isTalking, and only
     * that orientation's timer label is shown while recording.
     */
    private void setOrientationLayout() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStatusBarVisible(false);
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
            showGuideLayout(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setStatusBarVisible(true);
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
            showGuideLayout(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Status bar and share controls are refreshed last, once the orientation's layout is in
        // place.
        orientationChanged(getResources().getConfiguration().orientation);
        setShareView();
    }

    public void showGuideLayout(int ORIENTATION) {
        // Each guide is shown once, marked in global preferences; the landscape guide waits until
        // one-pane mode and is not marked as seen before then.
        if (ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (!GlobalPrefs.getPreferences(this).getGlobalBoolean("NOT_FIRST_ENTER_HORICAL_LIVE")) {
                if (mPlayerController.getScreenType() != ScreenType.ONE) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                GlobalPrefs.getPreferences(this).putGlobalBoolean("NOT_FIRST_ENTER_HORICAL_LIVE", true);
                ActivityUtil.startFadeByIntent(this, GuideActivity.class, intent);
            }
        } else {
            if (!GlobalPrefs.getPreferences(this).getGlobalBoolean("NOT_FIRST_ENTER_VERTICAL_LIVE")) {
                Intent intent = new Intent();
                intent.putExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                GlobalPrefs.getPreferences(this).putGlobalBoolean("NOT_FIRST_ENTER_VERTICAL_LIVE", true);
                ActivityUtil.startFadeByIntent(this, GuideActivity.class, intent);
            }
        }
    }

    private void changeScreenShotIv(boolean isLandscape) {
        // Moves the thumbnail frame to the bottom-right corner 20 dp in for portrait and the
        // top-right corner 80 dp in for landscape.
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

    public void setPortraitLayout(int visibility) {
        mTitleBar.setVisibility(visibility);
        mTagBar.setVisibility(visibility);
        mTopBlank.setVisibility(visibility);
        mButtomBlank.setVisibility(visibility);
        mButtomController.setVisibility(visibility);
        // Rechecks button enabling whenever portrait controls change visibility.
        checkBtnEnable(mPlayerController.getSelectedScreenBit());
    }

    private void setLandscapeLayout(int visibility) {
        // Open list and no type change in progress: closes it. Open list during a type change:
        // stays open only when the type is the same. Closed list: kept closed and the menu button
        // shown.
        if (isOpenMenu && !isChangingSelected) {
            isOpenMenu = !isOpenMenu ? true : false;
            mNavLayout.setVisibility(View.GONE);
        } else if (isOpenMenu && isChangingSelected) {
            if (currentScreentType == lastScreenType) {
                mNavLayout.setVisibility(View.VISIBLE);
                mMenuBtn.setVisibility(View.GONE);
            } else {
                isOpenMenu = !isOpenMenu ? true : false;
                mNavLayout.setVisibility(View.GONE);
                mMenuBtn.setVisibility(View.VISIBLE);
            }
        } else {
            isOpenMenu = false;
            mNavLayout.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.VISIBLE);
        }

        // Landscape controls appear only in one-pane mode with the side list closed; otherwise the
        // single-pane controls are hidden.
        if (mPlayerController.getScreenType() == ScreenType.ONE) {
            if (!isOpenMenu) {
                mSilenceLandscapeIv.setVisibility(visibility);
                mLandscapeTab.setVisibility(visibility);
                mLandscapeShareBtn.setVisibility(visibility);
                mSettingBtn.setVisibility(visibility);
                checkBtnEnable(mPlayerController.getSelectedScreenBit());
            } else {
                dismissLandscapeLayout();
            }
        } else {
            dismissLandscapeLayout();
        }
        mLandscapeSwitcher.setVisibility(visibility);
        mLandscapeBottom.setVisibility(visibility);
        mLandscapeTitlebar.setVisibility(visibility);

    }

    private void dismissLandscapeLayout() {
        mLandscapeShareBtn.setVisibility(View.GONE);
        mSettingBtn.setVisibility(View.GONE);
        mLandscapeTab.setVisibility(View.GONE);
        mSilenceLandscapeIv.setVisibility(View.GONE);
        mDisableLandscapeTab.setVisibility(View.GONE);
    }

    private void switchVideoMenuByAnimation(boolean menuState) {

        // Opening slides the list in and hides the single-pane controls; closing slides it out and
        // setOrientationLayout restores the controls.
        if (menuState) {
            Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            mNavLayout.startAnimation(inAnim);
            mNavLayout.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.GONE);
            dismissLandscapeLayout();
        } else {
            Animation outAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            mNavLayout.startAnimation(outAnim);
            mNavLayout.setVisibility(View.GONE);
            mMenuBtn.setVisibility(View.VISIBLE);
            setOrientationLayout();
        }
    }

    private void setVideoThumb(Device device, ImageView mImage, View mCover) {
        // The cover darkens offline devices only when a cover view is given, so the drag image is
        // never covered; the thumbnail loads from the cached file with the default image while
        // loading or when the file is missing.
        if (mCover != null && device.getOnlineType() == OnlineType.OFFLINE) {
            mCover.setBackgroundColor(getResources().getColor(R.color.transparent77));
            mCover.setVisibility(View.VISIBLE);
        } else if (mCover != null) {
            mCover.setBackgroundColor(getResources().getColor(R.color.transparent));
            mCover.setVisibility(View.GONE);
        }
        String filePath = FileUtils.getDeviceThumbAbsolutePath(mAccount, device.getDeviceId());
        Glide.with(this)
                .load("file://" + filePath)
                .placeholder(R.drawable.default_video)
                .error(R.drawable.default_video)
                .crossFade()
                .into(mImage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape closes the side list or returns to portrait and is consumed; in
        // portrait the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isOpenMenu) {
                    isOpenMenu = !isOpenMenu ? true : false;
                    switchVideoMenuByAnimation(isOpenMenu);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    resetOrientationSenor();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFailure(DeviceResult deviceResult, int errorCode) {
        // Device command failures are only logged.
        LogUtil.e("Four", "failure: " + deviceResult.getRequestCommand() + "errorCode: " + errorCode);
    }

    @Override
    public void onSuccess(DeviceResult deviceResult) {
        // getOrientation answers carry the orientation; for set commands the requested values are
        // taken from the stored event instead.
        if (deviceResult.getRequestCommand() == DeviceCmd.getOrientation) {
            mScreenOrientation = ((GetOrientaionResult) deviceResult).getOrientation();
        } else if (deviceResult.getRequestCommand() == DeviceCmd.setOrientation) {
            mScreenOrientation = orientationControl.getOrientation();
        } else if (deviceResult.getRequestCommand() == DeviceCmd.setVideoQuality) {
            mVideoQuality = orientationControl.getVideoQuality();
        }

    }


    private void ptzControl(final PTZ action) {
        ScreenBit selectedScreenBit = mPlayerController.getSelectedScreenBit();
        final Device setlectedDevice = mPlayerController.getDeviceInScreenBit(selectedScreenBit);
        // Runs only for a playing selected device; while a move is in flight only STOP is
        // accepted.
        if (selectedScreenBit != null && setlectedDevice != null && mPlayerController.getVideoState(selectedScreenBit) == VideoState.PLAYING && (!isPtzControling || action == PTZ.STOP)) {

            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    isPtzControling = true;
                    PTZ act = action;
                    // Mirrors the direction to match how the image is flipped: HORIZONTAL swaps
                    // left and right, VERTICAL swaps up and down, TURN180 swaps both; for example
                    // MOVE_LEFT under TURN180 is sent as MOVE_RIGHT.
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
                    setlectedDevice.getConnection().ptzCtrl(
                            1, // requestCode
                            1, // attempCount
                            act, // PTZ
                            null // deviceResultHandler
                    );
                    isPtzControling = false;
                }
            });
        }
    }

    public void setContorlVisibility(int visibility) {

        // Has no effect in portrait; in landscape it records whether the controls are shown and
        // applies the visibility to the sound, tab and title views.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mIsShowContorl = false;
        } else {
            mIsShowContorl = true;
        }
        mSilenceLandscapeIv.setVisibility(visibility);
        mLandscapeTab.setVisibility(visibility);
        mLandscapeTitlebar.setVisibility(visibility);
        setShareView();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops talkback and recording and ends the status polling; the
        // receiver is registered again only by the next screenshot.
        unregisterScreenShotReceiver();
        stopTalk();
        stopRecord();
        mDvStateHandler.removeMessages(1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the players with false whenever the screen is no longer visible.
        stopMediaPlay(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the clock loop and cancels the record timer.
        handler.removeMessages(UPDATE_TIME);
        stopRecordTimer();
    }

    private void unregisterScreenShotReceiver() {
        // The null field tracks registration, so unregister and register are never called twice in
        // a row.
        if (mScreenShotReceiver != null) {
            unregisterReceiver(mScreenShotReceiver);
            mScreenShotReceiver = null;
        }
    }

    private void registerScreenShotReceiver() {
        if (mScreenShotReceiver == null) {
            mScreenShotReceiver = new ScreenShotReceiver();
            IntentFilter filter = new IntentFilter("Action_Screent_Shot");
            registerReceiver(mScreenShotReceiver, filter);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Long-pressing the camera button takes four shots at 0, 1000, 2000 and 3000 ms; the
        // counter goes 4, 3, 2, 1 and resets to 4 at zero so the next long press takes four again.
        if(v.getId()==R.id.camera){
            continueShotHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenShot(false,true);
                    continueNum--;
                    if(continueNum==0) {
                        continueNum=4;
                    }else{
                        continueShotHandler.postDelayed(this,1000);
                    }
                }
            },0);
        }
        return true;
    }

    /**
     * 释放播放器连接及资源
     */
    public void stopMediaPlay(boolean isDestory) {
        if (mPlayerController != null) {
            mPlayerController.release(isDestory);
        }
    }


    /**
     * 连续拍照控制
     */
    Handler continueShotHandler = new Handler();
    /**
     * Shots remaining in the current long-press burst.
     */
    int continueNum = 4;
    /**
     * Written on touch events and read by the repeating capture task posted to
     * continueShotHandler, hence volatile.
     */
    volatile boolean stopCapture = false;
    volatile boolean isTouching = false;

    /**
     * Touch listener installed on the capture buttons by setBtnEnable; it returns false, so the
     * buttons still receive their own touch handling.
     */
    class CaptureListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the capture button is held, a shot is taken at once and then every 1000 ms.
            // Release or cancel sets both flags, so the next queued run takes no shot and does not
            // repost.
            if (v.getId() == R.id.capture || v.getId() == R.id.camera) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        stopCapture = false;
                        isTouching = true;
                        continueShotHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isTouching) {
                                    screenShot(false,true);
                                }
                                if (!stopCapture) {
                                    continueShotHandler.postDelayed(this, 1000);
                                }
                            }
                        }, 0);

                    }
                    break;
                    // Cancel is treated like release, so a gesture taken over by a parent view
                    // also ends the burst.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        isTouching = false;
                        stopCapture = true;
                    }

                    break;
                }
            }

            return false;
        }
    }

    /**
     * Takes the saved file path from the screenshot broadcast and forwards it to handler as
     * SHOW_SCREEN_SHOT to show the thumbnail.
     */
    class ScreenShotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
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
     * Rows map by position directly to mSourceList; a new row is inflated for every call and
     * convertView is not reused.
     */
    class VideoMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSourceList.size();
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
            final View view = View.inflate(FourSplitVideoActivity.this, R.layout.video_menu_item, null);
            Device device = mSourceList.get(position);
            ImageView mImage = (ImageView) view.findViewById(R.id.image);

            mImage.setBackground(null);
            // One pane highlights the device in the selected pane; four panes highlight every
            // device shown in any pane.
            if (mPlayerController.getScreenType() == ScreenType.ONE) {
                if (mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()) != null
                        && StringUtils.isEquals(mPlayerController.getDeviceInScreenBit(mPlayerController.getSelectedScreenBit()).getDeviceId(), device.getDeviceId())) {
                    mImage.setBackgroundResource(R.drawable.menu_select_bg);
                } else {
                    mImage.setBackground(null);
                }
            } else {
                List<Device> devices = mPlayerController.getDevicesInScreenBit();
                if (ListUtils.isNotEmpty(devices) && device != null) {
                    for (Device d : devices) {
                        if (d != null && StringUtils.isEquals(d.getDeviceId(), device.getDeviceId()))
                            mImage.setBackgroundResource(R.drawable.menu_select_bg);
                    }
                }
            }

            // Long press on an online device starts a drag in the list with the floating image.
            mImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mSourceList.get(position).getOnlineType() == OnlineType.OFFLINE) {
                        ToastUtil.showToast(R.string.video_device_item_not_online);
                    } else {
                        mListView.setDrag(true);
                        setPopView(view, position);
                    }
                    return true;
                }
            });

            // Tap on an online device places it into the selected pane through changeSource.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSourceList.get(position).getOnlineType() == OnlineType.OFFLINE) {
                        ToastUtil.showToast(R.string.video_device_item_not_online);
                    } else {
                        changeSource(mPlayerController.getSelectedScreenBit(), position);
                    }
                }
            });

            View mCover = view.findViewById(R.id.cover);
            TextView mVideoName = (TextView) view.findViewById(R.id.video_name);
            // Falls back to the device id when the alias is empty.
            mVideoName.setText(TextUtils.isEmpty(device.getAlias()) ? device.getDeviceId() : device.getAlias());
            setVideoThumb(device, mImage, mCover);

            return view;
        }
    }
}
