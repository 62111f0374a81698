/*
 * Shows the live video feed of a device on the local Wi-Fi network. It offers controls for
 * recording, snapshots, listening, two-way talk, picture quality, image flip, and entry to the
 * settings, SD card and network setup pages. Work from timer tasks, device command callbacks and
 * the snapshot receiver is turned into message codes for mHandler, which runs on the main looper
 * and does most of the view updates. Playback starts in onResume and stops in onStop. Once a
 * stream reports playing, a chain of device queries runs in a fixed order (version, flip, SD card,
 * quality, audio port), with each reply callback posting the next step.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.device.constant.FlipType;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.localconnect.constant.RecordState;
import com.evderix.jcoplus.localconnect.constant.VideoState;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.opengles.GLFrameSurface;
import com.evderix.jcoplus.localconnect.player.ScreenPlayer;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.localfile.activity.LocalRecordActivity;
import com.evderix.jcoplus.ui.PopupWindowHelper;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.AudioRecordUtil;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.PermissionUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that onRequestPermissionsResult can pass
 * permission results back into this activity.
 */
public class LocalVideoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Message codes that mHandler.handleMessage switches on. Each value must stay unique or two
     * cases would merge. The timers and the snapshot and record preview use some of them, and the
     * device query chain uses others.
     */
    private static final int HANDLER_REFRESH_LIVE_TIME = 0;
    private static final int HANDLER_REFRESH_RECORD_TIME = 1;
    private static final int HANDLER_REFRESH_RECORD_STOP = 2;
    private static final int HANDLER_SNAP_SHOW = 3;
    private static final int HANDLER_SNAP_HIDE = 4;
    private static final int HANDLER_RECORD_SHOW = 5;
    private static final int MSG_WHAT_TOAST = 6;
    private static final int MSG_WHAT_CONNECTING = 7;
    private static final int MSG_WHAT_PLAYING = 8;
    private static final int MSG_WHAT_DISCONNECT = 9;
    private static final int MSG_WHAT_PASSWORD_ERROR = 10;

    /**
     * These three codes bracket a flip command. The flip button is disabled while the command is
     * in flight and enabled again when any reply arrives, whether or not it succeeded.
     */
    private static final int MSG_WHAT_REVERSE_REFRESH = 11;
    private static final int MSG_WHAT_REVERSE_DISENABLED = 12;
    private static final int MSG_WHAT_REVERSE_ENABLED = 13;

    /**
     * These are steps of the query chain: the flip reply posts 14 (SD card), and the SD card reply
     * posts 15 (quality).
     */
    private static final int MSG_WHAT_GET_SDCARD = 14;
    private static final int MSG_WHAT_GET_VIDEO_QUALITY = 15;

    /**
     * Posted when listening turns on or off. The handler sets mVoiceState only when it processes
     * these, so the state changes after the message is handled, not when it is sent.
     */
    private static final int MSG_WHAT_GET_AUDIO_OPEN = 16;
    private static final int MSG_WHAT_GET_AUDIO_CLOSE = 17;
    private static final int HANDLER_SNAP_FLASH_HIDE = 18;
    private static final int HANDLER_SNAP_FLASH_SHOW = 19;
    private static final int HANDLER_SHOW_VIDEO_QUALITY = 20;
    private static final int MSG_WHAT_GET_AUDIOPORT = 21;
    private static final int MSG_WHAT_GO_NETWORK = 22;
    private static final int MSG_WHAT_CREATE_DIALOG = 23;
    private static final int MSG_WHAT_DEVICE_CONN_FAIL = 24;
    private static final int MSG_WHAT_DEVICE_CONN_SUCC = 25;
    private static final int MSG_WHAT_GET_VIDEO_REVERSE = 26;

    /**
     * Views in the portrait layout, bound by ButterKnife.bind in onCreate. None of them may be
     * touched before that call.
     */
    @BindView(R.id.view_bg)
    ImageView viewBg;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.iv_snap_show)
    ImageView ivSnapShow;
    @BindView(R.id.iv_snap_show_play)
    ImageView ivSnapPlay;
    @BindView(R.id.ll_record_time)
    LinearLayout llRecordTime;
    @BindView(R.id.ll_show_snap)
    RelativeLayout llShowSnap;
    @BindView(R.id.pb_local)
    ProgressBar pbPlay;

    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.iv_quality)
    ImageView ivQuality;
    @BindView(R.id.iv_capture)
    ImageView ivCapture;
    @BindView(R.id.iv_set)
    ImageView ivSet;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_talk)
    ImageView ivTalk;
    @BindView(R.id.iv_disk)
    ImageView ivDisk;

    /**
     * Overlay controls for landscape. setFullScreen shows them in place of the portrait bars, and
     * onVideoClick toggles them while in landscape.
     */
    @BindView(R.id.rl_full_top)
    RelativeLayout rlFullTop;
    @BindView(R.id.iv_full_back)
    ImageView ivFullBack;
    @BindView(R.id.iv_full_title)
    TextView tvFullTitle;
    @BindView(R.id.ll_full_icon)
    LinearLayout llFullIcon;
    @BindView(R.id.iv_full_quality)
    ImageView ivFullQuality;
    @BindView(R.id.iv_full_talk)
    ImageView ivFullTalk;
    @BindView(R.id.iv_full_capture)
    ImageView ivFullCapture;
    @BindView(R.id.iv_full_record)
    ImageView ivFullRecord;
    @BindView(R.id.iv_full_flip_type)
    ImageView ivFullFlipType;
    @BindView(R.id.rl_full_bottom)
    RelativeLayout rlFullBottom;
    @BindView(R.id.iv_full_voice)
    ImageView ivFullVoice;
    @BindView(R.id.iv_full_set)
    ImageView ivFullSet;

    /**
     * The video renders into this surface. initViews and onConfigurationChanged resize it, and its
     * layout params are also copied onto the background image and the snapshot flash overlay.
     */
    @BindView(R.id.glsurface_main)
    GLFrameSurface mGlSurfaceView;
    @BindView(R.id.rl_main)
    RelativeLayout rlMain;

    /**
     * Created in initPlayer, which onCreate runs last, so nothing in initData or initViews may use
     * it.
     */
    private ScreenPlayer mScreenPlayer;
    private Timer mSystemTimer;
    private Timer mRecordTimer;
    private TimerTask mRecordTimeTask;
    /**
     * Set to 0 by startRecord. The record timer task increments it on the Timer thread once per
     * second while isRecording is true, and the handler formats it for display.
     */
    private int mRecordTimeSecond;// 录屏秒数

    /**
     * Set true only when the player reports RECORDING, not when startRecord is called. It is
     * cleared by stopRecord or by a RECORD_ERROR report.
     */
    private boolean isRecording; // 录屏标志

    /**
     * Set when starting talk on a half-duplex device had to turn listening off. Ending talk then
     * turns listening back on through clickVoice, and stopPlayVideo or clickVoice clear it.
     */
    private boolean continuePlayVoice; // 断开播放，用于对讲恢复播放的标志

    /**
     * Read from the launch intent and used once: the first onVideoPlaying clears it and shows the
     * network setup prompt.
     */
    private boolean needPop; // 是否弹出配网提示框
    /**
     * Set just before leaving for another page. The next MSG_WHAT_DISCONNECT clears it and skips
     * showing the refresh button that one time.
     */
    private boolean isClickSet; // 表示是否点击了设置项

    /**
     * Filled by getSDCardIfo and passed, together with mDiskName, to the SD card page.
     */
    private boolean mHasSDCard; // sd卡存在标志
    /**
     * Set after a successful quality change so the next video timeout reconnects instead of
     * drawing black. onVideoPlaying clears it.
     */
    private boolean mChangeQuality; // 清晰度改变标志

    private String mCurrRecordPath;

    /**
     * Created on first use by HANDLER_SNAP_FLASH_SHOW and then reused for every flash.
     */
    private View snapFlashView;

    /**
     * Registered in initData. Both finishPage and onDestroy call delRegisterReceiver on it.
     */
    private SnapshotBroadCastReceiver snapBroadCastReceiver = new SnapshotBroadCastReceiver();

    private PopupWindowHelper popupWindowHelperQuality;
    private View popViewQuality;
    private Button btnQualityHD, btnQualityBalance, btnQualitySmooth;

    private PopupWindowHelper popupWindowHelperFlip;
    private View popViewFlip;
    private LinearLayout llFlipUp, llFlipDown, llFlipHori, llFlipVert;
    private TextView tvFlipUp, tvFlipDown, tvFlipHori, tvFlipVert;
    private ImageView popFlipUp, popFlipDown, popFlipHori, popFlipVert;

    /**
     * Replaced by the device's value in getVideoQuality. If the reply holds an "nr" key that
     * cannot be converted, 50 is used instead.
     */
    private int mVideoQuality = 60; // 默认质量
    /**
     * Changes only after the device confirms a flip command, or when getVideoReverse reads the
     * current value from the device.
     */
    private FlipType mFlipType = FlipType.UPRIGHT;

    private String mDiskName;

    private Vibrator mVibrator;

    private SureDialog mSureDialog;
    /**
     * Port handed to startTalk. getAudioPort replaces it with the device's "audio" value, and 8004
     * stays if the query fails or the value cannot be converted.
     */
    private int mAudioPort = 8004;

    private String mCurrPicturePath;

    private MediaState mVoiceState = MediaState.IDLE;
    private MediaState mTalkState = MediaState.IDLE;
    /**
     * Set true only in getDeviceVersionInfo, and nothing in this class sets it back to false.
     */
    private boolean mDeviceIsFullDuplex;// 设备是否支持全双工对讲，默认为不支持

    /**
     * Launches this page. A true needPop makes the network setup prompt appear the first time
     * video starts playing.
     */
    public static void startActivity(Context context, boolean needPop) {
        Intent intent = new Intent();
        intent.setClass(context, LocalVideoActivity.class);
        intent.putExtra("needPop", needPop);
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper, so every case may update views even when the message was sent from
     * a Timer thread or a command callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH_LIVE_TIME:
                    // The system timer sends this every second to refresh the clock and the
                    // weekday label.
                    tvTime.setText(DateTimeUtil.getCurrTimeString());
                    tvWeek.setText(DateTimeUtil.getWeekOfDate(LocalVideoActivity.this));
                    break;
                case HANDLER_REFRESH_RECORD_TIME:// 录制开始
                    // Sent once when the record timer starts and then once per tick. It shows the
                    // elapsed seconds and switches the portrait record icon to its stop state.
                    String message = StringUtil.getTimeFormatSeconds(mRecordTimeSecond);
                    llRecordTime.setVisibility(View.VISIBLE);
                    tvRecordTime.setText(message);
                    ivRecord.setBackgroundResource(R.drawable.icon_stop_record1);
                    break;
                case HANDLER_REFRESH_RECORD_STOP:// 录制结束
                    tvRecordTime.setText("");
                    llRecordTime.setVisibility(View.GONE);
                    ivRecord.setBackgroundResource(R.drawable.icon_record1);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_record);
                    break;
                case HANDLER_SNAP_SHOW: {
                    // msg.obj is the snapshot path from the broadcast. The preview appears only if
                    // the file exists, and the image is set only if it decodes.
                    String path = (String) msg.obj;
                    File snapFile = new File(path);
                    if (snapFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(snapFile.getAbsolutePath());
                        if (bitmap != null) {
                            ivSnapShow.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
                case HANDLER_SNAP_HIDE:
                    llShowSnap.setVisibility(View.GONE);
                    ivSnapPlay.setVisibility(View.GONE);
                    break;
                case HANDLER_RECORD_SHOW: {
                    // The record file path is mapped to its thumbnail path. The play overlay is
                    // shown to mark the preview as a recording, and clickPicture checks this
                    // overlay to ignore taps on recordings.
                    String path = (String) msg.obj;
                    String thumbPath = LocalFileUtils.getRecordThumbPathFromRecord(path);
                    File snapFile = new File(thumbPath);
                    if (snapFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        ivSnapPlay.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(snapFile.getAbsolutePath());
                        if (bitmap != null) {
                            ivSnapShow.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
                case MSG_WHAT_TOAST:
                    ToastUtil.show((String) msg.obj);
                    break;
                case MSG_WHAT_CONNECTING: //正在连接
                    pbPlay.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.GONE);
                    break;
                case MSG_WHAT_PLAYING: //正常播放
                    viewBg.setVisibility(View.GONE);
                    pbPlay.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.GONE);
                    singleScreenIconEnable(true);
                    break;
                case MSG_WHAT_DISCONNECT: //已断开
                    viewBg.setVisibility(View.VISIBLE);
                    pbPlay.setVisibility(View.GONE);
                    // A disconnect caused by leaving for another page consumes the flag and keeps
                    // the refresh button hidden. Any other disconnect shows the button so the user
                    // can reconnect.
                    if (isClickSet) {
                        isClickSet = false;
                    } else {
                        ivRefresh.setVisibility(View.VISIBLE);
                    }
                    singleScreenIconEnable(false);
                    break;
                case MSG_WHAT_PASSWORD_ERROR: // 密码错误
                    ToastUtil.show(R.string.local_password_error);
                    break;
                case MSG_WHAT_REVERSE_REFRESH: // 刷新状态
                    setVideoFlipTypeSucc();
                    break;
                case MSG_WHAT_REVERSE_DISENABLED:
                    ivFullFlipType.setEnabled(false);
                    break;
                case MSG_WHAT_REVERSE_ENABLED:
                    ivFullFlipType.setEnabled(true);
                    break;
                case MSG_WHAT_GET_SDCARD:
                    getSDCardIfo();
                    break;

                case MSG_WHAT_GET_VIDEO_QUALITY:
                    getVideoQuality();
                    break;
                case MSG_WHAT_GET_AUDIO_OPEN:
                    ivVoice.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    mVoiceState = MediaState.RUNNING;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_yes);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes);
                    break;
                case MSG_WHAT_GET_AUDIO_CLOSE:
                    ivVoice.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    mVoiceState = MediaState.IDLE;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no);
                    break;
                case HANDLER_SNAP_FLASH_HIDE:
                    // Removes the flash overlay that HANDLER_SNAP_FLASH_SHOW added about 300 ms
                    // earlier.
                    if (snapFlashView != null) {
                        rlMain.removeView(snapFlashView);
                    }
                    break;
                case HANDLER_SNAP_FLASH_SHOW:
                    if (snapFlashView == null) {
                        snapFlashView = new View(LocalVideoActivity.this);
                        snapFlashView.setBackgroundColor(getResources().getColor(R.color.quality_bg));
                    }
                    // A View with a parent cannot be added again; addView throws
                    // IllegalStateException. It is detached first so that two flashes within 300
                    // ms still work.
                    if (snapFlashView.getParent() != null) {
                        ((ViewGroup) snapFlashView.getParent()).removeView(snapFlashView);
                    }
                    // Takes the surface's layout params so the flash covers exactly the video
                    // area.
                    snapFlashView.setLayoutParams(mGlSurfaceView.getLayoutParams());
                    rlMain.addView(snapFlashView);
                    break;
                case HANDLER_SHOW_VIDEO_QUALITY:
                    // Thresholds: above 60 is HD, 31 to 60 is balanced, and 30 or below is smooth.
                    // The popup buttons send 100, 50 and 1, which map to HD, balanced and smooth,
                    // and the default of 60 maps to balanced.
                    int quality = (int) msg.obj;
                    if (quality > 60) { // 高清
                        ivQuality.setBackgroundResource(R.drawable.icon_hires);
                        ivFullQuality.setBackgroundResource(R.drawable.icon_f_hires);
                    } else if (quality > 30) { // 平衡
                        ivQuality.setBackgroundResource(R.drawable.icon_midres);
                        ivFullQuality.setBackgroundResource(R.drawable.icon_f_midres);
                    } else { // 流畅
                        ivQuality.setBackgroundResource(R.drawable.icon_lowres);
                        ivFullQuality.setBackgroundResource(R.drawable.icon_f_lowres);
                    }
                    break;
                case MSG_WHAT_GET_AUDIOPORT:
                    getAudioPort();
                    break;
                case MSG_WHAT_GO_NETWORK:
                    // A session is loaded first if none exists, because queryDeviceInfo sends its
                    // command through that session.
                    if (LocalSessionUtils.getInstance().getSession() == null) {
                        LocalSessionUtils.getInstance().loadSession();
                    }
                    queryDeviceInfo();
                    break;
                case MSG_WHAT_CREATE_DIALOG:
                    createDialog();
                    break;
                // Failure closes the session so the next attempt through MSG_WHAT_GO_NETWORK loads
                // a new one.
                case MSG_WHAT_DEVICE_CONN_FAIL:
                    cancelLoading();
                    LocalSessionUtils.getInstance().closeSession();
                    ToastUtil.show(R.string.local_device_conn_error);
                    break;
                case MSG_WHAT_DEVICE_CONN_SUCC:
                    cancelLoading();
                    // Success goes on to the network setup page through clickNetworkSet.
                    LocalVideoActivity.this.clickNetworkSet();
                    break;
                case MSG_WHAT_GET_VIDEO_REVERSE: //反向状态
                    getVideoReverse();
                    break;
            }
        }
    };

    //更改图标
    public void setVideoFlipTypeSucc() {
        // resId stays 0 when mFlipType matches no case, and the check below then leaves the
        // current icon in place.
        int resId = 0;
        switch (mFlipType) {
            case UPRIGHT:
                resId = R.drawable.icon_f_up;
                break;
            case HORIZONTAL:
                resId = R.drawable.icon_f_hori;
                break;
            case VERTICAL:
                resId = R.drawable.icon_f_vert;
                break;
            case TURN180:
                resId = R.drawable.icon_f_down;
                break;
            default:
                break;
        }
        //视频反向显示
        if (resId > 0) {
            ivFullFlipType.setBackgroundResource(resId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initViews touches them, and initPlayer runs last because its
        // first message expects the bound views.
        setContentView(R.layout.activity_localconnect_video);
        ButterKnife.bind(this);
        initData();
        initViews();
        initPlayer();
    }

    private void initViews() {
        // Sizes the portrait video to the full screen width at 16:9. For example, a width of 1080
        // gives a height of 1080 × 9 / 16 = 607 with integer division. The background image gets
        // the same params so it covers the video area.
        ViewGroup.LayoutParams layoutParams = mGlSurfaceView.getLayoutParams();
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 9 / 16;
        mGlSurfaceView.setLayoutParams(layoutParams);
        viewBg.setLayoutParams(layoutParams);

        tlTitle.setTitle(R.string.my_wifi_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        tvFullTitle.setText(R.string.my_wifi_device);

        // Inflated without a parent; PopupWindowHelper hosts it.
        popViewQuality = LayoutInflater.from(this).inflate(R.layout.layout_video_quality, null);
        btnQualityHD = (Button) popViewQuality.findViewById(R.id.btn_hd);
        btnQualityBalance = (Button) popViewQuality.findViewById(R.id.btn_balance);
        btnQualitySmooth = (Button) popViewQuality.findViewById(R.id.btn_smooth);
        // Each quality button sends a fixed value to the device: 100 for HD, 50 for balanced and 1
        // for smooth.
        btnQualityHD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowHelperQuality.dismiss();
                setVideoQuality(100);
            }
        });

        btnQualityBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowHelperQuality.dismiss();
                setVideoQuality(50);
            }
        });

        btnQualitySmooth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowHelperQuality.dismiss();
                setVideoQuality(1);
            }
        });

        popupWindowHelperQuality = new PopupWindowHelper(popViewQuality);
        ivFullQuality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindowHelperQuality.showFromTopCenter(view);
            }
        });
        ivQuality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindowHelperQuality.showFromTopCenter(view);
            }
        });

        // Popup with four flip choices. Each row calls changeFlipUI with its FlipType.
        popViewFlip = LayoutInflater.from(this).inflate(R.layout.layout_flip_type, null);
        popFlipUp = (ImageView) popViewFlip.findViewById(R.id.iv_flip_up);
        popFlipHori = (ImageView) popViewFlip.findViewById(R.id.iv_flip_hori);
        popFlipVert = (ImageView) popViewFlip.findViewById(R.id.iv_flip_vert);
        popFlipDown = (ImageView) popViewFlip.findViewById(R.id.iv_flip_rotate);

        tvFlipUp = (TextView) popViewFlip.findViewById(R.id.tv_flip_up);
        tvFlipDown = (TextView) popViewFlip.findViewById(R.id.tv_flip_rotate);
        tvFlipHori = (TextView) popViewFlip.findViewById(R.id.tv_flip_hori);
        tvFlipVert = (TextView) popViewFlip.findViewById(R.id.tv_flip_vert);

        llFlipUp = (LinearLayout) popViewFlip.findViewById(R.id.ll_flip_up);
        llFlipDown = (LinearLayout) popViewFlip.findViewById(R.id.ll_flip_rotate);
        llFlipHori = (LinearLayout) popViewFlip.findViewById(R.id.ll_flip_hori);
        llFlipVert = (LinearLayout) popViewFlip.findViewById(R.id.ll_flip_vert);

        llFlipUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFlipUI(FlipType.UPRIGHT);

            }
        });

        llFlipHori.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFlipUI(FlipType.HORIZONTAL);
            }
        });

        llFlipVert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFlipUI(FlipType.VERTICAL);

            }
        });

        llFlipDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFlipUI(FlipType.TURN180);
            }
        });

        popupWindowHelperFlip = new PopupWindowHelper(popViewFlip);
        // The popup opens first, then recoverFlipUI highlights the type currently held in
        // mFlipType.
        ivFullFlipType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindowHelperFlip.showAsPopUp(view);
                recoverFlipUI(mFlipType);
            }
        });

        // Uses the saved device thumbnail, if one exists and decodes, as the background until
        // video plays.
        String deviceThumb = LocalFileUtils.getDeviceThumbPathByIp(JcoApplication.get().getLocalDeviceId());
        if (!TextUtils.isEmpty(deviceThumb)) {
            Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(deviceThumb);
            if (bitmap != null) {
                viewBg.setImageBitmap(bitmap);
            }
        }
        startOrientationListener();
    }

    /**
     * Tapping the type already in effect leaves the popup open and sends no command.
     */
    private void changeFlipUI(FlipType flipType) {
        if (flipType != mFlipType) {
            popupWindowHelperFlip.dismiss();
            clickFlipType(flipType);
        }
    }

    /**
     * Marks the selected type with its pressed icon and gray text, and resets the other three to
     * normal icons and white text.
     */
    private void recoverFlipUI(FlipType flipType) {
        switch (flipType) {
            case UPRIGHT:
                popFlipDown.setBackgroundResource(R.drawable.ico_f_down_nor);
                popFlipHori.setBackgroundResource(R.drawable.ico_f_hori_nor);
                popFlipVert.setBackgroundResource(R.drawable.ico_f_vert_nor);
                popFlipUp.setBackgroundResource(R.drawable.ico_f_up_pre);
                tvFlipDown.setTextColor(getResources().getColor(R.color.white));
                tvFlipHori.setTextColor(getResources().getColor(R.color.white));
                tvFlipVert.setTextColor(getResources().getColor(R.color.white));
                tvFlipUp.setTextColor(getResources().getColor(R.color.gray_148));
                break;
            case HORIZONTAL:
                popFlipDown.setBackgroundResource(R.drawable.ico_f_down_nor);
                popFlipHori.setBackgroundResource(R.drawable.ico_f_hori_pre);
                popFlipVert.setBackgroundResource(R.drawable.ico_f_vert_nor);
                popFlipUp.setBackgroundResource(R.drawable.ico_f_up_nor);
                tvFlipDown.setTextColor(getResources().getColor(R.color.white));
                tvFlipHori.setTextColor(getResources().getColor(R.color.gray_148));
                tvFlipVert.setTextColor(getResources().getColor(R.color.white));
                tvFlipUp.setTextColor(getResources().getColor(R.color.white));
                break;
            case VERTICAL:
                popFlipDown.setBackgroundResource(R.drawable.ico_f_down_nor);
                popFlipHori.setBackgroundResource(R.drawable.ico_f_hori_nor);
                popFlipVert.setBackgroundResource(R.drawable.ico_f_vert_pre);
                popFlipUp.setBackgroundResource(R.drawable.ico_f_up_nor);
                tvFlipDown.setTextColor(getResources().getColor(R.color.white));
                tvFlipHori.setTextColor(getResources().getColor(R.color.white));
                tvFlipVert.setTextColor(getResources().getColor(R.color.gray_148));
                tvFlipUp.setTextColor(getResources().getColor(R.color.white));
                break;
            case TURN180:
                popFlipDown.setBackgroundResource(R.drawable.ico_f_down_pre);
                popFlipHori.setBackgroundResource(R.drawable.ico_f_hori_nor);
                popFlipVert.setBackgroundResource(R.drawable.ico_f_vert_nor);
                popFlipUp.setBackgroundResource(R.drawable.ico_f_up_nor);
                tvFlipDown.setTextColor(getResources().getColor(R.color.gray_148));
                tvFlipHori.setTextColor(getResources().getColor(R.color.white));
                tvFlipVert.setTextColor(getResources().getColor(R.color.white));
                tvFlipUp.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Requests landscape through the base class. The layout for the new orientation is applied in
     * onConfigurationChanged when the activity receives that change.
     */
    @OnClick(2131755378)
    void clickFullScreen() {//全屏按钮
        setOrientationLandscape();
    }

    @OnClick(2131755385)
    void clickCancelFullScreen() {
        setOrientationPortrait();
    }

    /**
     * Toggles on isRecording, which only follows the states the player reports.
     */
    @OnClick({R.id.iv_record, R.id.iv_full_record})
    void clickRecord() {
        if (isRecording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    /**
     * Only resets the counter and asks the player to record. isRecording and the timer start
     * later, when onRecordStateChange reports RECORDING.
     */
    private void startRecord() {
        mRecordTimeSecond = 0;
        mScreenPlayer.startRecord();
    }

    /**
     * The flag is cleared first so any timer tick already queued stops counting. The preview of
     * the finished file appears when the player reports NO_RECORD with its path.
     */
    private void stopRecord() {
        isRecording = false;
        mScreenPlayer.stopRecord(true);
        mHandler.sendEmptyMessage(HANDLER_REFRESH_RECORD_STOP);
        cancelRecordTimer();
    }

    /**
     * Sends one message right away so the display shows 0 seconds, then schedules a task every
     * 1000 ms after an initial 1000 ms delay. After three ticks mRecordTimeSecond is 3.
     */
    private void startRecordTimer() {
        mHandler.sendEmptyMessage(HANDLER_REFRESH_RECORD_TIME);
        mRecordTimer = new Timer();
        mRecordTimeTask = new TimerTask() {

            @Override
            public void run() {
                if (isRecording) {
                    mRecordTimeSecond++;
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_RECORD_TIME);
                }
            }
        };
        mRecordTimer.schedule(mRecordTimeTask, 1000, 1000);
    }

    /**
     * Both the task and the timer are cancelled and set to null. A cancelled Timer cannot schedule
     * again, so the next recording must create a new one in startRecordTimer.
     */
    private void cancelRecordTimer() {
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
     * The result does not come back here; the saved path arrives through the "Action_Screen_Shot"
     * broadcast handled by SnapshotBroadCastReceiver.
     */
    @OnClick({R.id.iv_capture, R.id.iv_full_capture})
    void clickCapture() {
        mScreenPlayer.snapShot();
    }

    /**
     * If the audio permission check fails, nothing else happens in this method.
     */
    @OnClick({R.id.iv_talk, R.id.iv_full_talk})
    void clickTalk() {
        if (PermissionUtil.checkAudioPermission(this)) {
            if (mTalkState == MediaState.IDLE) {
                // Below Android M the check can pass without the microphone being usable, so a
                // test recording is tried before talking.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!AudioRecordUtil.audioRecordIsCanUse(mContext)) {
                        ToastUtil.show(R.string.permission_must_audio);
                        return;
                    }
                }
                // A half-duplex device cannot listen and talk at once, so listening is stopped.
                // continuePlayVoice records that it should resume after talk ends.
                if (!mDeviceIsFullDuplex) {
                    if (mVoiceState == MediaState.RUNNING) {
                        continuePlayVoice = true;
                        mVoiceState = MediaState.IDLE;
                        mScreenPlayer.stopAudio();
                    }
                    // Sent even when listening was already off, so the voice icons and mVoiceState
                    // show closed.
                    mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIO_CLOSE);
                }

                if (mVibrator == null) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                // A 100 ms vibration confirms that talk is starting.
                mVibrator.vibrate(100);

                mTalkState = MediaState.RUNNING;
                ivTalk.setBackgroundResource(R.drawable.icon_talk_yes1);
                ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_yes_nor);
                mScreenPlayer.startTalk(mAudioPort);
            } else {
                // Ending talk on a half-duplex device calls clickVoice to resume listening if it
                // was interrupted. clickVoice sees mVoiceState as IDLE and opens audio again.
                mTalkState = MediaState.IDLE;
                ivTalk.setBackgroundResource(R.drawable.icon_talk_no1);
                ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
                mScreenPlayer.stopTalk();
                if (!mDeviceIsFullDuplex) {
                    if (continuePlayVoice) {
                        continuePlayVoice = false;
                        clickVoice();
                    }
                }
            }
        }
    }

    /**
     * On a half-duplex device, turning listening on ends any talk session first. Only the talk
     * icons change here; the voice icons update when the posted message is handled.
     */
    @OnClick({R.id.iv_voice, R.id.iv_full_voice})
    void clickVoice() {
        if (mVoiceState == MediaState.IDLE) {
            if (!mDeviceIsFullDuplex) {
                if (mTalkState == MediaState.RUNNING) {
                    mTalkState = MediaState.IDLE;
                    mScreenPlayer.stopTalk();
                }
                ivTalk.setBackgroundResource(R.drawable.icon_talk_no1);
                ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
            }
            continuePlayVoice = false;
            mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIO_OPEN);
            mScreenPlayer.playAudio();
        } else if (mVoiceState == MediaState.RUNNING) {
            mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIO_CLOSE);
            mScreenPlayer.stopAudio();
        }
    }

    /**
     * Opens the recording shown in the preview, but only after a recording has finished and
     * produced a path.
     */
    @OnClick(R.id.ll_show_record)
    void clickRecordPlay() {
        if (!TextUtils.isEmpty(mCurrRecordPath)) {
            mHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
            Intent intent = new Intent(this, LocalRecordActivity.class);
            intent.putExtra("record_path", mCurrRecordPath);
            startActivity(intent);
        }
    }

    /**
     * Handles taps only when the play overlay is hidden, which means the preview shows a snapshot
     * rather than a recording. The stream is stopped before the picture page opens.
     */
    @OnClick(R.id.ll_show_snap)
    void clickPicture() {
        if (ivSnapPlay.getVisibility() == View.GONE) {
            if (mCurrPicturePath != null) {
                isClickSet = true;
                stopPlayVideo();
                FileUtil.toPictureInfoPage(this, mCurrPicturePath);
            }
        }
    }

    /**
     * Does nothing unless video is playing. The flip type's int value is sent to the device, and
     * mFlipType plus the icon change only on a "[Success]" reply. The button is enabled again
     * after any reply.
     */
    private void clickFlipType(final FlipType flipType) {
        if (mScreenPlayer.getVideoState() == VideoState.PLAY) {
            mHandler.sendEmptyMessage(MSG_WHAT_REVERSE_DISENABLED);
            //只有在视频播放的时候才可以去改镜像
            mScreenPlayer.jcpCmd("vicfg -act set -reverse " + flipType.intVal(), 101, new IJcpCallback() {

                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    if (result != null && result.indexOf("[Success]") >= 0) {
                        mFlipType = flipType;
                        mHandler.sendEmptyMessage(MSG_WHAT_REVERSE_ENABLED);
                        mHandler.sendEmptyMessage(MSG_WHAT_REVERSE_REFRESH);
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_REVERSE_ENABLED);
                    }
                }
            });
        }
    }

    //配网提示弹框
    private void createDialog() {
        // The prompt is not cancelable. Orientation is fixed with NOSENSOR while it shows and set
        // back to SENSOR on cancel. OK reads the camera's id, then goes to network setup without
        // restoring it.
        mSureDialog = SureDialog.create(mContext, getResources().getString(R.string.set_device_network_now));
        mSureDialog.setCancelable(false);
        mSureDialog.show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // OK posts MSG_WHAT_GO_NETWORK instead of querying here, so the session load and the
        // device query run from the handler.
        mSureDialog.setOnDialogCallback(new SureDialog.OnDialogCallback() {
            @Override
            public void onCancel(SureDialog dialog) {
                dialog.dismiss();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mSureDialog = null;
            }

            @Override
            public void onOk(SureDialog dialog) {
                dialog.dismiss();
                mSureDialog = null;
                mHandler.sendEmptyMessage(LocalVideoActivity.MSG_WHAT_GO_NETWORK);
            }
        });
    }

    //配网
    private void clickNetworkSet() {
        // Marks the disconnect as intentional and stops the stream before opening the network
        // setup page. The "needClose" extra is passed to that page.
        isClickSet = true;
        stopPlayVideo();
        Intent intent = new Intent(this, LocalWlanActivity.class); // 进入配网等待页面
        intent.putExtra("needClose", true);
        startActivity(intent);
    }

    /**
     * If the session reports no connected device, no command is sent, and neither the success nor
     * the failure message is posted.
     */
    private void queryDeviceInfo() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd("danalecfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    // A reply must contain "[Success]" and the device id key. The text after the
                    // "[Success]" prefix is split on ';' into a map, and the id is saved in shared
                    // preferences before the handler moves on to network setup.
                    if (result != null && result.indexOf("[Success]") >= 0 && result.indexOf("velravik_id") >= 0) {
                        Map<String, String> tempMap = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                        SharedPreferencesUtil.setSharedPreferences("velravik_device_id", tempMap.get("velravik_id"));
                        mHandler.sendEmptyMessage(MSG_WHAT_DEVICE_CONN_SUCC);
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_DEVICE_CONN_FAIL);
                    }
                }
            });
        }
    }

    /**
     * Stops the stream as an intentional disconnect before opening device settings.
     */
    @OnClick({R.id.iv_set, R.id.iv_full_set})
    void clickDeviceSetting() {
        isClickSet = true;
        stopPlayVideo();
        Intent intent = new Intent(this, LocalDeviceSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the stream before opening the SD card page. It passes the phone's Wi-Fi IP, the fixed
     * value 1, and the card flag and disk name found by getSDCardIfo.
     */
    @OnClick(R.id.iv_disk)
    void clickSDCard() {
        isClickSet = true;
        stopPlayVideo();
        LocalSDRecordActivity.startActivity(this, NetworkUtil.getWifiIp(JcoApplication.get()), 1, mHasSDCard, mDiskName);
    }

    /**
     * The refresh button restarts playback; startPlayVideo ignores the tap unless the player is in
     * NO_VIDEO.
     */
    @OnClick(R.id.iv_refresh)
    void restartVideo() {
        startPlayVideo();
    }

    private void initData() {
        // needPop must be read before any onVideoPlaying callback can check it.
        needPop = getIntent().getBooleanExtra("needPop", false);
        startSystemTimer();
        // 注册抓拍广播
        addRegisterReceiver();
    }

    /**
     * The first message disables the controls and shows the refresh button until a stream reports
     * playing.
     */
    private void initPlayer() {
        mHandler.sendEmptyMessage(MSG_WHAT_DISCONNECT);
        mScreenPlayer = new ScreenPlayer(mGlSurfaceView, true);
        mScreenPlayer.setOnPlayerStateChangeListener(new ScreenPlayer.OnPlayerStateChangeListener() {

            // A timeout right after a successful quality change leads to a reconnect: the UI shows
            // connecting, and startPlayVideo runs 500 ms later. Any other timeout draws a black
            // frame and shows the disconnected state.
            @Override
            public void onVideoTimeout(int res) {
                if (mChangeQuality) {
                    mHandler.sendEmptyMessage(MSG_WHAT_DISCONNECT);
                    mHandler.sendEmptyMessage(MSG_WHAT_CONNECTING);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startPlayVideo();
                        }
                    }, 500);
                } else {
                    mScreenPlayer.drawBlack();
                    mHandler.sendEmptyMessage(MSG_WHAT_DISCONNECT);
                }
            }

            // Clears the quality-change flag, shows the playing UI, and starts the device query
            // chain with getDeviceVersionInfo. The network prompt shows only on the first play
            // when needPop was set.
            @Override
            public void onVideoPlaying(int res) {
                mChangeQuality = false;
                mHandler.sendEmptyMessage(MSG_WHAT_PLAYING);
                // Asks the player for a device thumbnail using the local device id, the same id
                // initViews uses to look one up.
                mScreenPlayer.deviceThumb(JcoApplication.get().getLocalDeviceId());
                // 每次进去都获取设备版本信息
                getDeviceVersionInfo();
                if (needPop) {
                    needPop = false;
                    mHandler.sendEmptyMessage(MSG_WHAT_CREATE_DIALOG);
                }
            }

            @Override
            public void onAudioSucc() {
                mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIO_OPEN);
            }

            @Override
            public void onAudioFail() {
                mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIO_CLOSE);
            }

            // RECORD_ERROR resets the recording state and shows a failure toast. RECORDING starts
            // the seconds counter. NO_RECORD carries the finished file path for the preview.
            @Override
            public void onRecordStateChange(RecordState state, String path) {
                if (RecordState.RECORD_ERROR == state) {
                    isRecording = false;
                    cancelRecordTimer();
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_RECORD_STOP);
                    Message msg = new Message();
                    msg.what = MSG_WHAT_TOAST;
                    msg.obj = getResources().getString(R.string.record_start_failure);
                    mHandler.sendMessage(msg);
                } else if (RecordState.RECORDING == state) {
                    isRecording = true;
                    startRecordTimer();
                } else if (RecordState.NO_RECORD == state) {
                    showRecordSnapView(path);
                }
            }

            // Taps on the video toggle the landscape overlays; in portrait they are ignored.
            @Override
            public void onVideoClick() {
                if (!ScreenUtil.isScreenPortrait(LocalVideoActivity.this)) {
                    if (rlFullTop.getVisibility() == View.VISIBLE) {
                        rlFullTop.setVisibility(View.GONE);
                        rlFullBottom.setVisibility(View.GONE);
                    } else {
                        rlFullTop.setVisibility(View.VISIBLE);
                        rlFullBottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Paired with onStop, so the stream restarts each time the page becomes visible again, for
     * example on return from settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startPlayVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayVideo();
    }

    /**
     * Without a Wi-Fi IP the user is told to connect. Otherwise playback starts only from
     * NO_VIDEO, so a repeat call while connecting or playing does nothing.
     */
    private void startPlayVideo() {
        if (TextUtils.isEmpty(NetworkUtil.getWifiIp(JcoApplication.get()))) {
            ToastUtil.show(R.string.local_connect_wifi);
        } else {
            if (mScreenPlayer.getVideoState() == VideoState.NO_VIDEO) {
                mHandler.sendEmptyMessage(MSG_WHAT_CONNECTING);
                // startLiveVideo runs on a one-shot Timer thread after 10 ms, not on the caller's
                // thread. cancel() inside run lets that Timer's thread end.
                final Timer startTimer = new Timer();
                startTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        startTimer.cancel();
                        // The device address comes from the phone's Wi-Fi IP, and the password is
                        // looked up by the local device id.
                        mScreenPlayer.startLiveVideo(LocalFileUtils.getDevicePath(NetworkUtil.getWifiIp(JcoApplication.get())),
                                LocalFileUtils.getDeviceUserName(), LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
                    }
                }, 10);
            }
        }
    }

    /**
     * Acts only in PLAY or READY. Recording, listening and the talk state are wound down before
     * stopLiveVideo, and the disconnected UI is posted afterwards.
     */
    private void stopPlayVideo() {
        if (mScreenPlayer.getVideoState() == VideoState.PLAY || mScreenPlayer.getVideoState() == VideoState.READY) {
            if (isRecording) {
                stopRecord();
            }
            if (mVoiceState == MediaState.RUNNING) {
                mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIO_CLOSE);
                mScreenPlayer.stopAudio();
            }
            if (mTalkState == MediaState.RUNNING) {
                mTalkState = MediaState.IDLE;
                ivTalk.setBackgroundResource(R.drawable.icon_talk_no1);
                ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
            }
            mScreenPlayer.stopLiveVideo();
            mHandler.sendEmptyMessage(MSG_WHAT_DISCONNECT);
            continuePlayVoice = false;
        }
    }

    /**
     * Any earlier timer is cancelled first so only one clock timer exists. The new one fires at
     * once and then every 1000 ms.
     */
    private void startSystemTimer() {
        if (mSystemTimer != null) {
            mSystemTimer.cancel();
            mSystemTimer = null;
        }
        mSystemTimer = new Timer();
        mSystemTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(HANDLER_REFRESH_LIVE_TIME);
            }
        }, 0, 1000);
    }

    private void stopSystemTimer() {
        if (mSystemTimer != null) {
            mSystemTimer.cancel();
            mSystemTimer = null;
        }
    }

    /**
     * Repeats the timer and receiver cleanup of finishPage, because the activity can be destroyed
     * without going through it. The player is released here.
     */
    @Override
    protected void onDestroy() {
        stopSystemTimer();
        // 销毁广播
        delRegisterReceiver();
        mScreenPlayer.release();
        super.onDestroy();
    }

    /**
     * In landscape, back returns to portrait. While the network prompt is showing, back is
     * ignored. Otherwise the page closes through finishPage.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationPortrait();
        } else {
            if (mSureDialog != null && mSureDialog.isShowing()) {

            } else {
                super.onBackPressed();
                finishPage();
            }
        }
    }

    /**
     * Sends the quality value as a decimal number. A "[Success]" reply toasts success, updates the
     * quality icon, and sets mChangeQuality so the expected stream timeout reconnects. Any other
     * reply only toasts failure.
     */
    private void setVideoQuality(final int value) {
        popupWindowHelperQuality.dismiss();
        mScreenPlayer.jcpCmd(String.format("resocfg -act set -nr %d", value), 124, new IJcpCallback() {

            @Override
            public void onResult(int errorCode, int repseq, String result) {
                if (result != null && result.contains("[Success]")) {
                    sendMessageText(R.string.set_success);
                    sendVideoQualityMessage(value);
                    mChangeQuality = true;
                } else {
                    sendMessageText(R.string.set_fail);
                }
            }
        });
    }

    /**
     * Resolves the string on the calling thread and lets the handler show the toast on the main
     * thread.
     */
    private void sendMessageText(int res) {
        Message msg = new Message();
        msg.what = MSG_WHAT_TOAST;
        msg.obj = getResources().getString(res);
        mHandler.sendMessage(msg);
    }

    /**
     * The int is boxed into msg.obj, and the handler unboxes it to choose the quality icon.
     */
    private void sendVideoQualityMessage(int value) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_VIDEO_QUALITY;
        msg.obj = value;
        mHandler.sendMessage(msg);
    }

    /**
     * Stops the clock, unregisters the receiver, and stops the stream before finishing. onDestroy
     * repeats the first two steps and releases the player.
     */
    private void finishPage() {
        stopSystemTimer();
        // 销毁广播
        delRegisterReceiver();
        mScreenPlayer.stopLiveVideo();
        finish();
    }

    /**
     * Swaps the portrait bars for the landscape overlays, or back, and closes the quality popup so
     * it is not left anchored to a hidden view.
     */
    private void setFullScreen(boolean flag) {
        if (flag) {
            tlTitle.setVisibility(View.GONE);
            llTop.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            rlFullTop.setVisibility(View.VISIBLE);
            rlFullBottom.setVisibility(View.VISIBLE);
        } else {
            tlTitle.setVisibility(View.VISIBLE);
            llTop.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            rlFullTop.setVisibility(View.GONE);
            rlFullBottom.setVisibility(View.GONE);
        }
        popupWindowHelperQuality.dismiss();
    }

    /**
     * Enables or disables all fourteen quality, settings, record, capture, talk, voice, flip and
     * disk controls in both layouts. The refresh button is not among them.
     */
    private void singleScreenIconEnable(boolean flag) {
        ivFullQuality.setEnabled(flag);
        ivQuality.setEnabled(flag);
        ivSet.setEnabled(flag);
        ivFullSet.setEnabled(flag);
        ivRecord.setEnabled(flag);
        ivFullRecord.setEnabled(flag);
        ivCapture.setEnabled(flag);
        ivFullCapture.setEnabled(flag);
        ivTalk.setEnabled(flag);
        ivFullTalk.setEnabled(flag);
        ivVoice.setEnabled(flag);
        ivFullVoice.setEnabled(flag);
        ivFullFlipType.setEnabled(flag);
        ivDisk.setEnabled(flag);
    }

    /**
     * Picks the first disk whose name contains neither "samba" nor "nfs", trying diskname0 and
     * then diskname1. For example, if diskname0 contains "nfs" and diskname1 is a local name,
     * diskname1 is chosen. If no disk is found, mDiskName keeps its old value. The next query step
     * is posted after any reply.
     */
    private void getSDCardIfo() {
        mScreenPlayer.jcpCmd("devrecordcfg -act list", 111, new IJcpCallback() {

            @Override
            public void onResult(int errorCode, int repseq, String result) {
                LogUtils.d(result == null ? "null" : result);
                if (result != null && result.indexOf("[Success]") >= 0 && result.indexOf("diskname") >= 0) {
                    Map<String, String> tempMap = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                    if (tempMap.get("diskname0") != null && !tempMap.get("diskname0").contains("samba") && !tempMap.get("diskname0").contains("nfs")) {
                        mDiskName = tempMap.get("diskname0");
                        mHasSDCard = true;
                    } else if (tempMap.get("diskname1") != null && !tempMap.get("diskname1").contains("samba") && !tempMap.get("diskname1").contains("nfs")) {
                        mDiskName = tempMap.get("diskname1");
                        mHasSDCard = true;
                    } else {
                        mHasSDCard = false;
                    }
                } else {
                    mHasSDCard = false;
                }
                mHandler.sendEmptyMessage(MSG_WHAT_GET_VIDEO_QUALITY);
            }
        });
    }

    /**
     * A "serverver" containing "3.5." marks the device as full duplex. One containing "5.5." does
     * the same only when "devtype_select" converts to 1 or more; a missing value becomes 0 and
     * changes nothing. The flip query follows after any reply.
     */
    private void getDeviceVersionInfo() {
        mScreenPlayer.jcpCmd("version -act list", 117, new IJcpCallback() {

            @Override
            public void onResult(int errorCode, int repseq, String result) {
                LogUtils.d(result == null ? "null" : result);
                if (result != null && result.indexOf("[Success]") >= 0 && result.indexOf("serverver") >= 0) {
                    Map<String, String> tempMap = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                    if (tempMap != null) {
                        if (tempMap.get("serverver").contains("3.5.")) {
                            mDeviceIsFullDuplex = true;
                        } else if (tempMap.get("serverver").contains("5.5.")) {
                            int devtype_select = DataUtil.convertToInt(tempMap.get("devtype_select"), 0);
                            if (devtype_select >= 1) {
                                mDeviceIsFullDuplex = true;
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_WHAT_GET_VIDEO_REVERSE);
            }
        });

    }

    /**
     * Only the part of the reply before the first '#' is parsed. The quality icon updates on
     * success, and the audio port query follows in every case.
     */
    private void getVideoQuality() {
        mScreenPlayer.jcpCmd("resocfg -act list", 113, new IJcpCallback() {

            @Override
            public void onResult(int errorCode, int repseq, String result) {
                LogUtils.d(result == null ? "null" : result);
                if (result != null && result.indexOf("[Success]") >= 0 && result.indexOf("nr") >= 0) {
                    Map<String, String> tempMap = StringUtil.strToMap(result.substring("[Success]".length()).split("#")[0], ";");
                    mVideoQuality = DataUtil.convertToInt(tempMap.get("nr"), 50);
                    sendVideoQualityMessage(mVideoQuality);
                }
                mHandler.sendEmptyMessage(MSG_WHAT_GET_AUDIOPORT);
            }
        });
    }

    /**
     * The last step of the query chain. Only the part before the first '#' is parsed, and
     * mAudioPort keeps its value if the reply is unusable.
     */
    private void getAudioPort() {
        mScreenPlayer.jcpCmd("portcfg -act list", 116, new IJcpCallback() {

            @Override
            public void onResult(int errorCode, int repseq, String result) {
                LogUtils.e(result == null ? "null" : result);
                if (result != null && result.indexOf("[Success]") >= 0 && result.indexOf("audio") >= 0) {
                    Map<String, String> tempMap = StringUtil.strToMap(result.substring("[Success]".length()).split("#")[0], ";");
                    mAudioPort = DataUtil.convertToInt(tempMap.get("audio"), 8004);
                }
            }
        });
    }

    /**
     * Converts the device's "reverse" value, defaulting to 0, into a FlipType and refreshes the
     * flip icon. The SD card query follows after any reply.
     */
    private void getVideoReverse() {
        mScreenPlayer.jcpCmd("vicfg -act list", 110, new IJcpCallback() {

            @Override
            public void onResult(int errorCode, int repseq, String result) {
                if (result != null && result.indexOf("[Success]") >= 0 && result.indexOf("reverse") >= 0) {
                    Map<String, String> tempMap = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                    mFlipType = FlipType.getFlipType(DataUtil.convertToInt(tempMap.get("reverse"), 0));
                    mHandler.sendEmptyMessage(MSG_WHAT_REVERSE_REFRESH);
                }
                mHandler.sendEmptyMessage(MSG_WHAT_GET_SDCARD);
            }
        });
    }

    /**
     * An empty path returns with no preview and no flash. Otherwise the preview shows, the flash
     * lasts 300 ms, and the preview hides after 2000 ms.
     */
    private void showRecordSnapView(String path) {
        if (!TextUtils.isEmpty(path)) {
            Message msg = new Message();
            msg.what = HANDLER_RECORD_SHOW;
            msg.obj = path;
            mHandler.sendMessage(msg);
            mCurrRecordPath = path;
        } else {
            return;
        }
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
                mHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
            }
        }, 2000);
    }

    /**
     * In landscape the window goes full screen and the surface fills the display. In portrait the
     * surface returns to width × 9 / 16; for example, 720 wide gives 405 high. The control layout
     * follows through setFullScreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mGlSurfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mGlSurfaceView.setLayoutParams(layoutParams);
            setFullScreen(true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mGlSurfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width * 9 / 16;
            mGlSurfaceView.setLayoutParams(layoutParams);
            setFullScreen(false);
        }
    }

    private void addRegisterReceiver() {
        // Listens for the "Action_Screen_Shot" action, the same action string
        // SnapshotBroadCastReceiver checks.
        IntentFilter intentFilter = new IntentFilter("Action_Screen_Shot");
        registerReceiver(snapBroadCastReceiver, intentFilter);
    }

    private void delRegisterReceiver() {
        unregisterReceiverSafe(snapBroadCastReceiver);
    }

    /**
     * Receives the result of clickCapture. A null path clears mCurrPicturePath and shows an error
     * toast. Any other path becomes the current picture and shows with the same flash and 2000 ms
     * hide timing as a finished recording.
     */
    private class SnapshotBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Action_Screen_Shot")) {
                String filePath = intent.getStringExtra("Extra_File_Path");
                if (filePath == null) {
                    Message msg = new Message();
                    msg.what = MSG_WHAT_TOAST;
                    msg.obj = getResources().getString(R.string.msg_snapshot_error);
                    mCurrPicturePath = null;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = HANDLER_SNAP_SHOW;
                    msg.obj = filePath;
                    mCurrPicturePath = filePath;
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
                            mHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Runs only while the activity is not paused. It asks the user to join Wi-Fi when the phone is
     * on mobile data, has no network, or is on Wi-Fi without an IP.
     */
    @Override
    protected void networkChangeTip() {
        NetworkStatus state = NetworkUtil.getNetState(mContext);
        if (!isActivityPaused) {
            if (state == NetworkStatus.G_2_3_4 || state == NetworkStatus.NONE) {
                ToastUtil.show(R.string.local_connect_wifi);
            } else if (state == NetworkStatus.WIFI && NetworkUtil.getWifiIp(mContext) == null) {
                ToastUtil.show(R.string.local_connect_wifi);
            }
        }
    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);//该框架中的方法会自动回调
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for request code 2 shows the audio permission toast.
        if (requestCode == 2) {
            ToastUtil.show(R.string.permission_must_audio);
        }
    }
}
