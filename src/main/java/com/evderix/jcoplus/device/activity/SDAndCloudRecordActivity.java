/*
 * Plays back recorded video for one device channel, either from the device's SD card or from cloud
 * storage, or plays a single cloud clip referenced by a push message. initData picks the mode in
 * dataType and initViews builds the two presenters. The first onResume calls loadData, which asks
 * cloudAndSDPresenter for cloud state, SD state or clip info. The presenter answers through the
 * view callbacks (showCloudInfo, showSDState, showRecordList, handleCloudStartVideo,
 * handleSDStartVideo), and nearly every UI change is posted as a message to mHandler so it runs on
 * the main thread. Shared state is the selected day (mYear, mMonth, mDay, mStartTime), that day's
 * cloudRecordInfoList, and, in single-clip mode, a half-second tick counter in playPosition that
 * drives the seek bar.
 */
package com.evderix.jcoplus.device.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.bbplayer.utils.StringUtils;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.adapter.DeviceSingleChannelAdapter;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.listener.OnControlListener;
import com.evderix.jcoplus.device.lowpower.SuspendManager;
import com.evderix.jcoplus.device.presenter.ICloudAndSDPresenter;
import com.evderix.jcoplus.device.presenter.IVideoPresenter;
import com.evderix.jcoplus.device.presenter.impl.CloudAndSdPresenter;
import com.evderix.jcoplus.device.presenter.impl.VideoPresenterImpl;
import com.evderix.jcoplus.device.util.AudioRouteManager;
import com.evderix.jcoplus.device.util.CloudUtils;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.device.view.ICloudAndSdView;
import com.evderix.jcoplus.device.view.ILivePlayView;
import com.evderix.jcoplus.device.view.IPlayerGestureView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.VertListView;
import com.evderix.jcoplus.ui.timeline.TimeLineView;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.evderix.jcoplus.util.DateUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.FishUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SD卡，云存储录像页面
 */

public class SDAndCloudRecordActivity extends BaseActivity implements View.OnClickListener, OnControlListener, ILivePlayView, IPlayerGestureView, ICloudAndSdView {

    /**
     * Message codes for mHandler; the two snapshot-flash codes and the progress code share the
     * same handler as the MSG_ codes, so every value here must stay distinct.
     */
    private static final int HANDLER_SNAP_FLASH_HIDE = 26;
    private static final int HANDLER_SNAP_FLASH_SHOW = 27;
    private static final int HANDLER_UPDATE_PROGRESS = 28;
    private static final int MSG_CANCEL_LOADING = 2;
    private static final int MSG_CONNECT_ERROR = 22;
    private static final int MSG_EXPIRED_CLOUD = 6;
    private static final int MSG_HAS_CLOUD_RECORD = 9;
    private static final int MSG_HIDE_PROGRESS = 19;
    private static final int MSG_HIDE_RECORD_TIME = 15;
    private static final int MSG_HIDE_SNAP = 18;
    private static final int MSG_HIDE_TIMELINE = 10;
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOAD_DATA = 25;
    private static final int MSG_LOAD_ERROR = 12;
    private static final int MSG_LOAD_SUCC = 13;
    private static final int MSG_NOT_OPEN_CLOUD = 5;
    private static final int MSG_NOT_SUPPORT_CLOUD = 4;
    private static final int MSG_NO_CLOUD_RECORD = 7;
    private static final int MSG_NO_SDCARD = 3;
    private static final int MSG_REFRESH_TIME = 8;
    private static final int MSG_SHOW_CAPTURE_SNAP = 17;
    private static final int MSG_SHOW_PROGRESS = 20;
    private static final int MSG_SHOW_RECORD_SNAP = 16;
    private static final int MSG_SHOW_RECORD_TIME = 14;
    private static final int MSG_SHOW_TIMELINE = 11;
    private static final int MSG_STOP_VIDEO = 21;
    /**
     * Same value as MSG_LOADING, which does not clash because this code is only sent to
     * mTimeLineHandler, a separate handler.
     */
    private static final int MSG_TIME_LINE_START = 1;
    private static final int MSG_TOAST = 0;
    private static final int MSG_VOICE_CLOSE = 24;
    private static final int MSG_VOICE_OPEN = 23;
    /**
     * Period in milliseconds of the progress timer; each tick adds one to playPosition, so two
     * ticks make one second of playback.
     */
    private static final int REFRESH_INTERVAL = 500;
    /**
     * Resolution of the single-clip seek bar; progress runs from 0 to this value regardless of
     * clip length.
     */
    private static final int SEEK_BAR_MAX_LENGTH = 1000;
    /**
     * Static flag read in onResume; when it is set while SD records are shown, the page reloads
     * all data instead of resuming playback, and the flag is cleared there.
     */
    public static boolean formatedSD;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    private Device mDevice;
    private RelativeLayout llSDInfo;
    private LinearLayout llCloudInfo;
    private VideoDataType dataType;
    private RelativeLayout llTop;
    private RelativeLayout llBottom;
    private TimeLineView mTimeLineView;
    private ImageView ivVoice;
    private ImageView ivRecord;
    private ImageView ivCapture;
    private ImageView ivFull;
    private ImageView ivDisk;
    private ImageView ivCloud;
    private TextView tvDate;
    private ImageView ivNextDate;
    private ImageView ivPreDate;
    /**
     * Milliseconds of midnight of the selected day, passed to getCloudRecordList; computed by
     * setTime() and calcDate.
     */
    private long mStartTime;
    private int mYear;
    /**
     * One-based month (January is 1), unlike Calendar.MONTH, so every Calendar read adds 1 and
     * every write subtracts 1.
     */
    private int mMonth;
    private int mDay;
    private LinearLayout llDate;
    private LinearLayout llRecordTime;
    private TextView tvRecordTime;
    private RelativeLayout llShowSnap;
    private ImageView ivSnapShow;
    /**
     * Records of the selected day and channel; onPlayVideo checks a timeline position against it,
     * and a non-empty list is what onStop and finishPage take as a sign that playback may be
     * active.
     */
    private ArrayList<CloudRecordInfo> cloudRecordInfoList = new ArrayList<>();

    private RelativeLayout llNoRecord;
    /**
     * Set by showSDState from the reported card size; it decides whether the landscape layout and
     * single taps show the timeline in SD mode.
     */
    private boolean mHasSDCard;
    private TextView tvPlayTime, tvPlayTimeFull;
    private RelativeLayout llPlayer;
    private LinearLayout llFullIcon;
    private RelativeLayout llFullTop;
    private TextView tvFullTitle;
    private ImageView ivFullVoice;
    private ImageView ivFullCapture;
    private ImageView ivFullRecord;
    private ImageView ivFullMore;
    private ImageView ivFullBack;
    private ProgressBar pbPlay;
    private AudioRouteManager mAudioRouteManager;
    private MediaState mVideoMediaState;
    private boolean isVoiceStartClick;//是否是用户操作时启动的语音谈话而不是预览中的音频。
    /**
     * When set, a RUNNING video state calls clickVoice again so audio turned on by the user comes
     * back after each new video start.
     */
    private boolean hasContinuePlayVoice;
    /**
     * Portrait layout parameters of the date bar, captured once in initViews so changeDateLocation
     * can restore them after landscape.
     */
    private RelativeLayout.LayoutParams lpOldDate;
    private ImageView ivSnapPlay;
    private TextView tvCloudTip;
    private TextView btnCloudService;
    private Button btnChannel;
    @BindView(R.id.ll_channel_vert)
    LinearLayout llChannelVert;
    @BindView(R.id.vert_channel_list)
    VertListView vertListView;
    private DeviceSingleChannelAdapter mChannelAdapter;
    /**
     * Channel number shown on the NVR channel button; defaults to 1 when the intent does not carry
     * one.
     */
    private int mChannel;
    private DeviceCloudInfo mDeviceCloudInfo;
    private ICloudAndSDPresenter cloudAndSDPresenter;
    private boolean mDeviceIsNVR;
    /**
     * Full-size overlay added to the player for about 300 ms after a capture or recording to give
     * a flash effect; created once and reused.
     */
    private View snapFlashView;
    private IVideoPresenter videoPresenter;
    private SPlayer splayer;
    private String mCurrPicturePath, mCurrRecordPath;//刚生成的截图或录像文件的路径

    //-----云存储播放相关---------
    private ImageView ivAlarmPlay;
    private Timer mShowProgressTimer;
    private TimerTask mShowProgressTimerTask;
    /**
     * False until the first onResume, which does the initial load; later resumes restart playback
     * from the current position instead.
     */
    private boolean hasResume;
    /**
     * Ensures the automatic fallback from cloud to SD records in showCloudInfo happens at most
     * once per page.
     */
    private boolean hadNoCloudLoadSD;
    private PushMsg mPushMsg;//收到的推送消息对象
    private LinearLayout llAlarmBottom;
    private TextView tvPlayerProgress;
    private TextView tvPlayerDuration;
    private SeekBar mSeekBar;
    /**
     * True while the user drags the seek bar; setPlayProgress skips its updates during the drag.
     */
    private boolean mDragging;
    /**
     * Clip length from the cloud play info, treated as milliseconds: divided by 1000 for seconds
     * and formatted directly as a time.
     */
    private int playDuration;
    /**
     * Half-second ticks played since playStartTime; multiplying by 500 gives milliseconds, so 30
     * ticks mean 15 seconds.
     */
    private int playPosition;
    /**
     * Start time in milliseconds of the single cloud clip; added to playPosition * 500 to get the
     * wall-clock time shown and the time to resume from.
     */
    private long playStartTime;

    /**
     * Bound to the main looper, so messages from the timer thread, the AsyncTask worker and
     * presenter callbacks all update views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOAST:
                    // The message object must be the already-resolved text; showing any toast also
                    // ends the loading indicator.
                    ToastUtil.show((String) msg.obj);
                    cancelLoading();
                    break;
                case MSG_LOADING:
                    loading(false);
                    break;
                case MSG_CANCEL_LOADING:
                    cancelLoading();
                    break;
                case MSG_NO_SDCARD://没有SD卡
                    // The loading indicator is not cancelled here; showSDState sends
                    // MSG_CANCEL_LOADING just before this message.
                    mTimeLineView.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.VISIBLE);
                    llNoRecord.setVisibility(View.GONE);
                    llCloudInfo.setVisibility(View.GONE);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);
                    break;
                case MSG_NOT_SUPPORT_CLOUD://不支持云存储
                    mTimeLineView.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.GONE);
                    llNoRecord.setVisibility(View.GONE);
                    llCloudInfo.setVisibility(View.VISIBLE);
                    tvCloudTip.setText(R.string.dev_not_support_open_cloud);
                    btnCloudService.setVisibility(View.GONE);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);
                    cancelLoading();
                    break;
                case MSG_NOT_OPEN_CLOUD://未购买云存储
                    mTimeLineView.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.GONE);
                    llNoRecord.setVisibility(View.GONE);
                    llCloudInfo.setVisibility(View.VISIBLE);
                    tvCloudTip.setText(R.string.dev_not_yet_open_cloud);
                    btnCloudService.setText(R.string.purchase);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);
                    cancelLoading();
                    break;
                case MSG_EXPIRED_CLOUD://云存储过期
                    mTimeLineView.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.GONE);
                    llNoRecord.setVisibility(View.GONE);
                    llCloudInfo.setVisibility(View.VISIBLE);
                    tvCloudTip.setText(R.string.cloud_expire_tip);
                    btnCloudService.setText(R.string.renew);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);
                    cancelLoading();
                    break;
                case MSG_NO_CLOUD_RECORD://无录像记录
                    mTimeLineView.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.VISIBLE);
                    llSDInfo.setVisibility(View.GONE);
                    llCloudInfo.setVisibility(View.GONE);
                    llNoRecord.setVisibility(View.VISIBLE);
                    tvPlayTime.setVisibility(View.GONE);
                    tvPlayTimeFull.setVisibility(View.GONE);
                    // Clearing the timeline's records keeps an earlier day's or channel's segments
                    // from staying drawn over an empty result.
                    mTimeLineView.setRecordInfoList(null);

                    break;
                case MSG_REFRESH_TIME:
                    // The timeline time string has a date and a time separated by a space;
                    // setTime(String) shows the time part and queues the next refresh, so this
                    // case keeps a once-per-second loop running.
                    setTime(mTimeLineView.getTime().toString());
                    break;
                case MSG_HAS_CLOUD_RECORD:
                    llNoRecord.setVisibility(View.GONE);
                    llSDInfo.setVisibility(View.GONE);
                    llCloudInfo.setVisibility(View.GONE);
                    mTimeLineView.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.VISIBLE);
                    tvPlayTime.setVisibility(View.VISIBLE);
                    tvPlayTimeFull.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_TIMELINE:
                    mTimeLineView.hideTimeTv();
                    break;
                case MSG_SHOW_TIMELINE:
                    mTimeLineView.showTimeTv();
                    break;
                case MSG_VOICE_CLOSE:
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no_circle);
                    break;
                case MSG_VOICE_OPEN:
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_yes);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes_circle);
                    break;
                case MSG_CONNECT_ERROR://连接失败
                    cancelLoading();
                    ToastUtil.show(SDAndCloudRecordActivity.this.getResources().getString(R.string.local_device_conn_error));
                    // In single-clip mode the timeline is already hidden, so only the other modes
                    // hide it after a failed connection.
                    if (dataType != VideoDataType.CLOUD_SINGLE) {
                        mTimeLineView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_STOP_VIDEO:
                    videoPresenter.stopVideo(false, false);
                    break;
                case MSG_SHOW_PROGRESS:
                    pbPlay.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_PROGRESS:
                    pbPlay.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_SNAP:
                    llShowSnap.setVisibility(View.GONE);
                    ivSnapPlay.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_CAPTURE_SNAP: {
                    // Decodes the saved capture on the UI thread and only shows the preview when
                    // the file exists, so a missing file leaves the preview hidden.
                    String path = (String) msg.obj;
                    File snapFile = new File(path);
                    if (snapFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(snapFile.getAbsolutePath());
                        ivSnapShow.setImageBitmap(bitmap);
                    }
                }
                break;
                case MSG_SHOW_RECORD_TIME://显示录像时间
                    llRecordTime.setVisibility(View.VISIBLE);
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
                case MSG_SHOW_RECORD_SNAP: {//显示录像后产生的截图
                    String path = (String) msg.obj;
                    // The recording's thumbnail path is derived from the recording path, the user
                    // name and the ".mp4" extension; the play overlay marks the preview as a
                    // video, which onClick uses to tell the two kinds apart.
                    String thumbPath = FileUtil.getRecordFileThumbPath(JcoApplication.get().getUserName(), path, ".mp4");
                    File snapFile = new File(thumbPath);
                    if (snapFile.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        ivSnapPlay.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(snapFile.getAbsolutePath());
                        ivSnapShow.setImageBitmap(bitmap);
                    }
                }
                break;
                case MSG_LOAD_DATA:
                    loadData();
                    break;
                case MSG_LOAD_ERROR:
                    // Resets the voice icons and mVoiceState to IDLE and disables every media
                    // control; sent at startup and by stopMediaVideo, so the controls stay off
                    // until a RUNNING video state sends MSG_LOAD_SUCC.
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no_circle);
                    isVoiceStartClick = false;
                    // Because this resets mVoiceState, the clickVoice call made on the next
                    // RUNNING state sees IDLE and restarts audio instead of toggling it off.
                    mVoiceState = MediaState.IDLE;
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
                case HANDLER_SNAP_FLASH_HIDE:
                    if (snapFlashView != null) {
                        splayer.removeView(snapFlashView);
                    }
                    break;
                case HANDLER_SNAP_FLASH_SHOW: {
                    // A View can have only one parent, so the reused flash view is detached from
                    // any earlier parent before it is added to the player again.
                    if (snapFlashView == null) {
                        snapFlashView = new View(SDAndCloudRecordActivity.this);
                        snapFlashView.setBackgroundColor(getResources().getColor(R.color.quality_bg));
                    }
                    if (snapFlashView.getParent() != null) {
                        ((ViewGroup) snapFlashView.getParent()).removeView(snapFlashView);
                    }
                    RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    splayer.addView(snapFlashView, relLayoutParams);
                }
                break;
                case HANDLER_UPDATE_PROGRESS://更新播放进度
                    // Sent every REFRESH_INTERVAL by the progress timer while a single cloud clip
                    // plays.
                    setPlayProgress();
                    break;
            }
        }
    };

    /**
     * Passing a non-null pushMsg makes the page open in single-clip mode; deviceId must name a
     * device present in DeviceCache, otherwise the page finishes at once.
     */
    public static void startActivity(Context context, String deviceId, int channel, PushMsg pushMsg, long startTime) {
        Intent intent = new Intent(context, SDAndCloudRecordActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("channel", channel);
        intent.putExtra("startTime", startTime);
        intent.putExtra("push_msg", pushMsg);
        context.startActivity(intent);
    }

    /**
     * Needs mDevice and dataType from initData, so it runs only after initData has found the
     * device. It binds all views, creates both presenters for the current mode, sizes the player
     * to 16:9 and sets up either the seek bar (single clip) or the timeline and date bar (cloud or
     * SD).
     */
    private void initViews() {
        llSDInfo = (RelativeLayout) findViewById(R.id.rl_sd_info);
        llCloudInfo = (LinearLayout) findViewById(R.id.rl_cloud_info);
        tvCloudTip = (TextView) findViewById(R.id.tv_cloud_tip);
        btnCloudService = (TextView) findViewById(R.id.btn_cloud_service);
        llNoRecord = (RelativeLayout) findViewById(R.id.rl_sd_no_record);
        llSDInfo.setVisibility(View.GONE);
        splayer = (SPlayer) findViewById(R.id.splayer);
        llPlayer = (RelativeLayout) findViewById(R.id.ll_player);
        llTop = (RelativeLayout) findViewById(R.id.ll_top);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        ivCapture = (ImageView) findViewById(R.id.iv_capture);
        ivFull = (ImageView) findViewById(R.id.iv_full);
        pbPlay = (ProgressBar) findViewById(R.id.pb_local);
        btnChannel = (Button) findViewById(R.id.btn_channel);
        // Media controls start disabled and are enabled only once video reports RUNNING.
        mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
        //时间轴相关
        mTimeLineView = (TimeLineView) findViewById(R.id.time_line);
        mTimeLineView.setOnControlListener(this);
        ivDisk = (ImageView) findViewById(R.id.tag_disk);
        ivCloud = (ImageView) findViewById(R.id.tag_cloud);
        // SD records are read from the device itself, so the SD tag is hidden for a device that is
        // not online.
        if (mDevice.getOnlineType() != OnlineType.ONLINE) {
            ivDisk.setVisibility(View.GONE);
        }
        tvDate = (TextView) findViewById(R.id.tv_date);
        ivPreDate = (ImageView) findViewById(R.id.iv_date_pre);
        ivNextDate = (ImageView) findViewById(R.id.iv_date_next);
        // The page opens on today, so moving to a later day starts disabled; setCurrDataText
        // re-evaluates this on each date change.
        ivNextDate.setEnabled(false);
        llDate = (LinearLayout) findViewById(R.id.ll_date);
        llRecordTime = (LinearLayout) findViewById(R.id.ll_record_time);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        llShowSnap = (RelativeLayout) findViewById(R.id.ll_show_snap);
        ivSnapShow = (ImageView) findViewById(R.id.iv_snap_show);
        ivSnapPlay = (ImageView) findViewById(R.id.iv_snap_show_play);
        llFullTop = (RelativeLayout) findViewById(R.id.rl_full_top);
        ivFullBack = (ImageView) findViewById(R.id.iv_full_back);
        tvFullTitle = (TextView) findViewById(R.id.tv_full_title);
        tvPlayTimeFull = (TextView) findViewById(R.id.tv_play_time_full);
        ivFullMore = (ImageView) findViewById(R.id.iv_full_more);
        ivFullVoice = (ImageView) findViewById(R.id.iv_full_voice);
        ivFullRecord = (ImageView) findViewById(R.id.iv_full_record);
        ivFullCapture = (ImageView) findViewById(R.id.iv_full_capture);
        llFullIcon = (LinearLayout) findViewById(R.id.ll_full_icon);

        ivVoice.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivCapture.setOnClickListener(this);
        ivFull.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        ivNextDate.setOnClickListener(this);
        ivPreDate.setOnClickListener(this);
        ivSnapShow.setOnClickListener(this);
        ivSnapPlay.setOnClickListener(this);
        btnCloudService.setOnClickListener(this);
        ivFullMore.setOnClickListener(this);
        llAlarmBottom = (LinearLayout) findViewById(R.id.ll_alarm_bottom);
        tvPlayerProgress = (TextView) findViewById(R.id.tv_progress);
        tvPlayerDuration = (TextView) findViewById(R.id.tv_duration);
        mSeekBar = (SeekBar) findViewById(R.id.tv_seek_bar);
        ivAlarmPlay = (ImageView) findViewById(R.id.iv_pause);

        ivFullBack.setOnClickListener(this);
        ivFullVoice.setOnClickListener(this);
        ivFullRecord.setOnClickListener(this);
        ivFullCapture.setOnClickListener(this);

        tvDate.setOnClickListener(this);
        ivPreDate.setOnClickListener(this);
        ivNextDate.setOnClickListener(this);
        ivDisk.setOnClickListener(this);
        ivCloud.setOnClickListener(this);

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        tlTitle.setTitleText(mDevice.getAlias());
        tvFullTitle.setText(mDevice.getAlias());

        // Both presenters are tied to the mode at creation time; queryRecordByType replaces them
        // when the mode changes.
        cloudAndSDPresenter = new CloudAndSdPresenter(this, dataType);
        videoPresenter = new VideoPresenterImpl(this, dataType, splayer);
        DisplayMetrics displayMetrics = getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        // Height is the width scaled to 16:9, truncated to int: a width of 1080 gives 1080 * 9 /
        // 16 = 607.5, so 607.
        layoutParams.height = (int) ((displayMetrics.widthPixels * 9.0f) / 16.0f);
        llPlayer.setLayoutParams(layoutParams);
        videoPresenter.initPlay(displayMetrics.widthPixels, 16.0f / 9.0f, ScreenType.One);
        if (dataType == VideoDataType.CLOUD_SINGLE) {
            ivDisk.setVisibility(View.GONE);
            ivCloud.setVisibility(View.GONE);
            mTimeLineView.setVisibility(View.GONE);
            llDate.setVisibility(View.GONE);
            llAlarmBottom.setVisibility(View.VISIBLE);
            // The seek bar and pause button stay disabled until showVideoState reports RUNNING for
            // the clip.
            mSeekBar.setEnabled(false);
            ivAlarmPlay.setEnabled(false);
            seekBarListener();
        } else {
            setCloudDiskIcon();
            // Shows today and starts the once-per-second play-time refresh loop; it is only called
            // here, so only one such loop runs.
            setTime();
        }
        // The title's right button opens the SD card info page in SD mode and the cloud purchase
        // flow in cloud mode; in single-clip mode it does nothing.
        tlTitle.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到SD卡信息中页页面
                if (dataType == VideoDataType.DISK) {
                    Intent intent = new Intent(SDAndCloudRecordActivity.this, SDInfoActivity.class);
                    intent.putExtra("device_id", mDevice.getDeviceId());
                    intent.putExtra("has_sdcard", mHasSDCard);
                    intent.putExtra("chn_no", mChannel);
                    startActivity(intent);
                } else if (dataType == VideoDataType.CLOUD) {//跳转到购买页面
                    CloudUtils.onClickSeeToCloud(SDAndCloudRecordActivity.this, mDeviceCloudInfo);
                }
            }
        });
        // Must be read before any orientation change so changeDateLocation can restore the
        // portrait position.
        lpOldDate = (RelativeLayout.LayoutParams) llDate.getLayoutParams();
        if (DeviceUtil.deviceIsNVR(mDevice)) {
            btnChannel.setVisibility(View.VISIBLE);
            btnChannel.setText("" + mChannel);
            mDeviceIsNVR = true;
        }
        addRegisterReceiver();
    }

    /**
     * Highlights whichever of the cloud and SD tags matches dataType and hides the cloud-state
     * panel; in single-clip mode only the panel is hidden.
     */
    private void setCloudDiskIcon() {
        if (dataType == VideoDataType.CLOUD) {
            ivCloud.setBackgroundResource(R.drawable.ico_back_cloud1_yes);
            ivDisk.setBackgroundResource(R.drawable.ico_back_card1_no);
        } else if (dataType == VideoDataType.DISK) {
            ivCloud.setBackgroundResource(R.drawable.ico_back_cloud1_no);
            ivDisk.setBackgroundResource(R.drawable.ico_back_card1_yes);
        }
        llCloudInfo.setVisibility(View.GONE);
    }

    /**
     * Wires the single-clip seek bar: dragging stops playback and shows the target time, and
     * releasing asks the presenter for play info at the new position.
     */
    private void seekBarListener() {
        mSeekBar.setMax(SEEK_BAR_MAX_LENGTH);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps seek-bar progress to half-second ticks: with a 60000 ms clip and
                    // progress 500, 500 * 2 * 60000 / 1000 / 1000 gives 60 ticks, which is 30
                    // seconds.
                    playPosition = (progress * 2 * playDuration / SEEK_BAR_MAX_LENGTH / 1000);
                    if (tvPlayerProgress != null) {
                        tvPlayerProgress.setText(StringUtils.stringForTime(playPosition * 500));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Stopping the video also stops the progress timer, so the counter does not move
                // while the user drags.
                onStopVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before the new request so progress updates can resume once the clip
                // restarts.
                mDragging = false;
                // playPosition * 500 turns the half-second ticks into milliseconds before the
                // offset is added to playStartTime. For example, 61 ticks become 30500.
                cloudAndSDPresenter.getCloudPlayerInfo(playStartTime + playPosition * 500L, mChannel);
            }
        });
        ivAlarmPlay.setOnClickListener(this);
    }

    /**
     * Cancels any earlier timer first so only one ever runs; the first tick fires immediately and
     * then every REFRESH_INTERVAL. The task only posts a message because TimerTask runs on the
     * Timer's own thread.
     */
    private void startProgressTimer() {//启动定时器，更新进度条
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

    /**
     * Safe to call repeatedly; both references are nulled so a later start builds a fresh Timer,
     * since a cancelled Timer cannot schedule again.
     */
    private void stopProgressTimer() {//停止定时器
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
     * Advances playPosition by one tick and closes the page when the tick count passes twice the
     * clip length in seconds; otherwise it updates the seek bar, the elapsed and total time
     * labels, and the wall-clock labels.
     */
    private void setPlayProgress() {//设置进度条的值
        if (splayer != null && !mDragging) {
            playPosition = playPosition + 1;
            // With a 30000 ms clip the limit is 30 * 2 = 60 ticks, so the page finishes on the
            // 61st tick.
            if (playPosition > (playDuration / 1000) * 2) {
                finishPage();
            } else {
                if (mSeekBar != null && playDuration > 0) {
                    // Scales ticks to the 0..SEEK_BAR_MAX_LENGTH range: tick 30 of a 60-tick clip
                    // gives 30 * 1000 / 60 = 500, the middle of the bar.
                    mSeekBar.setProgress(playPosition * SEEK_BAR_MAX_LENGTH / ((playDuration / 1000) * 2));
                }
                tvPlayerDuration.setText(StringUtils.stringForTime(playDuration));
                tvPlayerProgress.setText(StringUtils.stringForTime(playPosition * 500));
                // Wall-clock time of the current frame: the clip's start time plus elapsed ticks
                // converted to milliseconds.
                String tempTime = DateTimeUtil.getTimeString(playStartTime + playPosition * 500, "HH:mm:ss");
                tvPlayTime.setText(tempTime);
                tvPlayTimeFull.setText(tempTime);

            }
        }
    }

    @Override
    public void onClick(View view) {
        // 单击事件
        switch (view.getId()) {
            case R.id.tag_disk: {//查看SD卡录像
                queryRecordByType(VideoDataType.DISK);
            }
            break;
            case R.id.iv_full_more: {//加载列表布局显示通道,显示其他按钮
                clickFullMore();
            }
            break;
            case R.id.iv_snap_show: {
                // A hidden play overlay means the preview shows a capture rather than a recording,
                // so only then is the picture page opened.
                if (ivSnapPlay.getVisibility() == View.GONE && mCurrPicturePath != null) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                    FileUtil.toPictureInfoPage(this, mCurrPicturePath);
                }
            }
            break;
            case R.id.iv_snap_show_play: {//播放刚录的视频
                // The play overlay is only shown for recording thumbnails, so this opens the file
                // most recently saved by showRecordSnapView.
                if (!TextUtils.isEmpty(mCurrRecordPath) && ivSnapPlay.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SNAP);
                    Intent intent = new Intent(this, PlaybackActivity.class);
                    intent.putExtra("record_path", mCurrRecordPath);
                    startActivity(intent);
                }
            }
            break;
            case R.id.btn_cloud_service: {//无录像记录下去看下云,跳转之前判断是否支持云存储(点击看下云 加购买)
                // Without cloud info, or for a device that cannot use the cloud, the button does
                // nothing.
                if (mDeviceCloudInfo == null || mDeviceCloudInfo.getCloudState() == CloudDetailState.NOT_SUPPORT) {
                    return;
                }
                CloudUtils.onClickSeeToCloud(SDAndCloudRecordActivity.this, mDeviceCloudInfo);
            }
            break;
            case R.id.iv_record:
            case R.id.iv_full_record: {//录像
                // The same call starts or stops recording; the resulting state comes back through
                // showRecordState.
                videoPresenter.clickRecord();
            }
            break;
            case R.id.iv_capture:
            case R.id.iv_full_capture: {//截图
                videoPresenter.capture();
            }
            break;

            case R.id.iv_voice:
            case R.id.iv_full_voice: {
                clickVoice();
            }
            break;
            case R.id.iv_full: {//全屏
                // Only requests the rotation; the layout changes themselves happen in
                // onConfigurationChanged.
                setOrientationLandscape();
            }
            break;
            case R.id.iv_date_pre: {
                gotoDate(-1);
            }
            break;
            case R.id.tv_date: {
                showDatePickerDialog();
            }
            break;
            case R.id.iv_date_next: {
                gotoDate(1);
            }
            break;
            case R.id.iv_full_back: {//退出全屏
                setOrientationPortrait();
            }
            break;
            case R.id.tag_cloud: {//查看云存储录像
                queryRecordByType(VideoDataType.CLOUD);
            }
            break;
            case R.id.iv_pause: {
                // Disabled so repeated taps cannot send several requests; showVideoState
                // re-enables it on RUNNING or STOPPED in single-clip mode.
                ivAlarmPlay.setEnabled(false);
                // mVideoMediaState is the last state from showVideoState, so any state other than
                // RUNNING resumes playback.
                if (mVideoMediaState == MediaState.RUNNING) {
                    onStopVideo();
                } else {//重新播放云存储
                    // Playback resumes from the stored tick position, converted to milliseconds.
                    cloudAndSDPresenter.getCloudPlayerInfo(playStartTime + playPosition * 500L, mChannel);
                }
            }
            break;
        }
    }

    /**
     * Hides the landscape controls and shows the NVR channel list; the adapter is created on first
     * use and only refreshed afterwards.
     */
    void clickFullMore() {//展示列表布局显示通道
        llFullTop.setVisibility(View.GONE);
        llFullIcon.setVisibility(View.GONE);
        llChannelVert.setVisibility(View.VISIBLE);
        if (mChannelAdapter == null) {
            mChannelAdapter = new DeviceSingleChannelAdapter(mContext, mDevice.getChannelNum(), mChannel);
            vertListView.setAdapter(mChannelAdapter);
            mChannelAdapter.setOnChannelChangeListener(new DeviceSingleChannelAdapter.OnChannelChangeListener() {
                @Override
                public void onChangeChannel(int channel) {
                    llChannelVert.setVisibility(View.GONE);
                    mChannel = channel;
                    btnChannel.setText("" + channel);
                    // Switching channel stops playback and drops the old channel's records before
                    // the presenter is asked again; the cloud path reaches the new channel through
                    // getCloudRecordList in showCloudInfo.
                    stopMediaVideo();
                    cloudRecordInfoList.clear();
                    if (dataType == VideoDataType.CLOUD) {//云存储
                        mHandler.sendEmptyMessage(MSG_LOADING);
                        cloudAndSDPresenter.getCloudState();
                    } else if (dataType == VideoDataType.DISK) {//查看SD卡录像
                        mHandler.sendEmptyMessage(MSG_LOADING);
                        cloudAndSDPresenter.getSDState(mChannel);
                    }
                }
            });
        } else {
            mChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it stops playback, releases the old video
     * presenter, rebuilds both presenters for the new mode and reloads data.
     */
    private void queryRecordByType(VideoDataType type) {
        if (dataType != type) {
            dataType = type;
            cloudRecordInfoList.clear();
            setTitleRightIcon();
            setCloudDiskIcon();
            stopMediaVideo();
            if (videoPresenter != null) {
                // videoPresenter is replaced before the handler runs the MSG_STOP_VIDEO queued by
                // stopMediaVideo, so that message reaches the new instance.
                videoPresenter.release();
            }
            cloudAndSDPresenter = new CloudAndSdPresenter(this, dataType);
            videoPresenter = new VideoPresenterImpl(this, dataType, splayer);
            // Delayed by 50 ms, so the reload runs after the stop, control-disable and timeline
            // messages already queued by stopMediaVideo.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 50);
        }
    }

    /**
     * Toggles audio according to mVoiceState; the state itself only changes when showAudioState
     * reports back, so a second tap before that report does nothing beyond setting
     * isVoiceStartClick.
     */
    void clickVoice() {
        isVoiceStartClick = true;
        if (mVoiceState == MediaState.IDLE) {
            // Audio routing and the headset receiver are set up only when audio starts, and the
            // receiver is removed when it stops.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcloud_record);
        ButterKnife.bind(this);
        initData();
        // When the device is missing, initData has already called finish(); the views are not
        // built, and the platform then goes straight to onDestroy, whose clean-up steps check for
        // null first.
        if (mDevice == null) {
            return;
        }
        initViews();
        startOrientationListener();
    }

    /**
     * Loads the device from the cache by intent id and chooses the mode: cloud list by default,
     * single clip when a push message is present.
     */
    private void initData() {
        String deviceId = getIntent().getStringExtra("deviceId");
        mDevice = DeviceCache.getInstance().getDevice(deviceId);
        if (mDevice == null) {
            finish();
        } else {
            dataType = VideoDataType.CLOUD;
            mPushMsg = (PushMsg) getIntent().getSerializableExtra("push_msg");
            if (mPushMsg != null) {
                dataType = VideoDataType.CLOUD_SINGLE;//单个视频播放
            } else {
                // The title's right icon is only set for list modes; single-clip mode leaves it as
                // the layout defines it.
                setTitleRightIcon();
            }
            mChannel = getIntent().getIntExtra("channel", 1);
        }
    }

    /**
     * Shows the cloud icon in cloud mode and the card icon in every other mode.
     */
    private void setTitleRightIcon() {
        if (dataType == VideoDataType.CLOUD) {
            tlTitle.setRightVisibility(View.VISIBLE);
            tlTitle.setRightBackground(R.drawable.ico_top_cloud);
        } else {
            tlTitle.setRightVisibility(View.VISIBLE);
            tlTitle.setRightBackground(R.drawable.ico_top_card);
        }
    }

    /**
     * Moves the timeline to the given time; what happens next is handled by the TimeLineView and
     * its listener callbacks into this class.
     */
    public void playBySelectTime(long selectTime) {
        mTimeLineView.scrollToTime(selectTime);
    }

    /**
     * Runs on the first onResume, after a mode change and after an SD format. Device ids are set
     * on both presenters every time, because queryRecordByType may have replaced them; the audio
     * manager is created only once.
     */
    private void loadData() {//初始化设置
        cloudAndSDPresenter.setData(mDevice.getDeviceId());
        videoPresenter.setData(mDevice.getDeviceId());
        if (mAudioRouteManager == null) {
            mAudioRouteManager = new AudioRouteManager(mContext);
        }
        if (dataType == VideoDataType.CLOUD) {
            mHandler.sendEmptyMessage(MSG_LOADING);
            cloudAndSDPresenter.getCloudState();
        } else if (dataType == VideoDataType.DISK) {
            mHandler.sendEmptyMessage(MSG_LOADING);
            cloudAndSDPresenter.getSDState(mChannel);//SD卡录像
        } else if (dataType == VideoDataType.CLOUD_SINGLE) {//云存储播放消息中心的视频
            // Single-clip mode skips the loading indicator and asks directly for the clip
            // described by the push message.
            cloudAndSDPresenter.getCloudPlayerInfoByPushMsg(mPushMsg);
        }
    }

    /**
     * 时间轴相关
     */
    private DatePickerDialog dateDialog;

    /**
     * Shows or hides the landscape overlays: the timeline and date bar in list modes, or the
     * seek-bar row in single-clip mode. The channel list is always closed.
     */
    private void landscapeUIShow(int visibility) {
        if (dataType != VideoDataType.CLOUD_SINGLE) {
            mTimeLineView.setVisibility(visibility);
            llDate.setVisibility(visibility);
        } else {
            llAlarmBottom.setVisibility(visibility);
        }
        llFullTop.setVisibility(visibility);
        llFullIcon.setVisibility(visibility);
        if (mDeviceIsNVR && llChannelVert.getVisibility() == View.VISIBLE) {
            llChannelVert.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前日期时间
     */
    private void setTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mStartTime = calendar.getTimeInMillis();
        setTime(System.currentTimeMillis());
        setCurrDataText();
        mTimeLineView.setDate(mYear, mMonth, mDay);
    }

    /**
     * Disables the next-day arrow on today so no later date can be chosen, and shows the date as
     * year-month-day with month and day passed through StringUtil.getZeroStr.
     */
    private void setCurrDataText() {
        if (DateUtil.isDateToday(mYear, mMonth, mDay)) {
            ivNextDate.setEnabled(false);
        } else {
            ivNextDate.setEnabled(true);
        }
        tvDate.setText(mYear + "-" + StringUtil.getZeroStr(mMonth) + "-" + StringUtil.getZeroStr(mDay));
    }

    /**
     * Shows the given time in both play-time labels and queues MSG_REFRESH_TIME a second later;
     * from then on the handler keeps the loop going until onDestroy clears its messages.
     */
    private void setTime(long time) {//视频播放时间
        tvPlayTime.setText(DateUtil.getFormatTime(time, "HH:mm:ss"));
        tvPlayTimeFull.setText(DateUtil.getFormatTime(time, "HH:mm:ss"));
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
    }

    /**
     * Expects a string with a date part and a time part separated by a space, such as the timeline
     * time; only the part after the space is shown.
     */
    private void setTime(String time) {//视频播放时间
        tvPlayTime.setText(time.split(" ")[1]);
        tvPlayTimeFull.setText(time.split(" ")[1]);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
    }

    /**
     * A visible record-time bar means recording is running, so the record toggle is pressed first
     * to stop it and save the file before video stops. The UI work and the stop itself go through
     * the handler.
     */
    private void stopMediaVideo() {
        if (llRecordTime.getVisibility() == View.VISIBLE) {
            videoPresenter.clickRecord();
        }
        videoPresenter.stopAudio();
        mHandler.sendEmptyMessage(MSG_SHOW_TIMELINE);
        mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
        mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
    }

    private void stopVideoAndPlayNext() {
        stopMediaVideo();
        if (dataType != VideoDataType.CLOUD_SINGLE) {
            // Also stops the timeline scroll and tells it playback has stopped; neither applies in
            // single-clip mode, which has no timeline.
            mTimeLineView.stopScroll(103);
            mTimeLineView.videoStopOk();
        }
    }

    private CaptureBroadcastReceiver captureBroadcastReceiver;

    /**
     * Registers once for capture broadcasts sent through LocalBroadcastManager; the field doubles
     * as the registered flag, which unRegisterReceiver clears.
     */
    private void addRegisterReceiver() {
        if (captureBroadcastReceiver == null) {
            captureBroadcastReceiver = new CaptureBroadcastReceiver();
            LocalBroadcastManager.getInstance(JcoApplication.get()).registerReceiver(captureBroadcastReceiver, new IntentFilter("Action_Screent_Shot"));
        }
    }

    /**
     * Called from both finishPage and onDestroy; the null check and reset make the second call do
     * nothing.
     */
    private void unRegisterReceiver() {
        if (captureBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(JcoApplication.get()).unregisterReceiver(captureBroadcastReceiver);
            captureBroadcastReceiver = null;
        }
    }

    private class CaptureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path extra is the saved capture file; showSnapView ignores an empty path.
            showSnapView(intent.getStringExtra("Extra_File_Path"));
        }
    }

    /**
     * Moves the selected date by pos days. Calendar is lenient by default and only recomputes when
     * read, so an out-of-range day rolls over: day 1 with pos -1 sets day 0, which resolves to the
     * last day of the previous month. The normalised fields are then read back.
     */
    private void calcDate(int pos) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, mDay + pos);
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.YEAR, mYear);
        mStartTime = calendar.getTimeInMillis();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 跳转到某一天
     *
     * @param pos 相对当前日期偏移的天数
     */
    private void gotoDate(int pos) {
        calcDate(pos);
        setCurrDataText();
        mTimeLineView.setDate(mYear, mMonth, mDay);
        // Playback of the old day is stopped before the new day's records are requested.
        stopMediaVideo();
        queryRecordByDate();
    }

    /**
     * The dialog is created with the selected date and kept; it is dropped after a choice or a
     * rotation, so the next opening uses the new selection.
     */
    private void showDatePickerDialog() {
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                    if (dateDialog != null && dateDialog.isShowing()) {
                        dateDialog.dismiss();
                        dateDialog = null;
                    }
                    // DatePicker months are zero-based, hence m + 1 before comparing or storing;
                    // validDate rejects the date with a toast.
                    if (!DateUtil.validDate(y, m + 1, d)) {
                        ToastUtil.show(R.string.date_not_bigger_today);
                    } else {
                        // Choosing the date already shown does nothing; otherwise mStartTime is
                        // cleared and rebuilt by gotoDate(0) from the new fields.
                        if (mYear != y || mMonth != (m + 1) || mDay != d) {
                            mYear = y;
                            mMonth = m + 1;
                            mDay = d;
                            mStartTime = 0;
                            gotoDate(0);
                        }
                    }
                }
            }, mYear, mMonth - 1, mDay);
        }
        dateDialog.show();
    }

    /**
     * Shows loading, drops the old records and asks for the selected day's list; the result comes
     * back through showRecordList. Single-clip mode requests nothing.
     */
    private void queryRecordByDate() {
        mHandler.sendEmptyMessage(MSG_LOADING);
        cloudRecordInfoList.clear();
        if (dataType == VideoDataType.CLOUD) {
            cloudAndSDPresenter.getCloudRecordList(mStartTime, mChannel);
        } else if (dataType == VideoDataType.DISK) {
            cloudAndSDPresenter.getSDRecordList(mYear, mMonth, mDay, mChannel);
        }
    }


    /**
     * Only showAudioState and MSG_LOAD_ERROR change this; clickVoice reads it to decide between
     * starting and stopping audio.
     */
    private MediaState mVoiceState = MediaState.IDLE;

    /**
     * Called by the seek bar, the pause button and onStop; stops the progress timer before
     * stopping video.
     */
    @Override
    public void onStopVideo() {
        LogUtils.e("视频播放结束-来自进度条");
        stopProgressTimer();
        stopVideoAndPlayNext();
    }

    @Override
    public void selectDateTime(long time) {

    }

    /**
     * startTime is an offset in milliseconds from the selected day's midnight. Playback is
     * requested only if some record covers that moment, with the record start included and the
     * record end excluded: at offset 37800000 (10:30) a record from 10:00 lasting 45 minutes
     * qualifies. Otherwise the timeline is simply allowed to scroll again.
     */
    @Override
    public void onPlayVideo(final long startTime) {//播放云录像或者SD卡录像
        LogUtils.e("onPlayVideo startTime:" + startTime);
        long millis = DateTimeUtil.formatDate(mYear, mMonth, mDay) + startTime;
        boolean hasRecordOfTimes = false;
        for (int i = 0, len = cloudRecordInfoList.size(); i < len; i++) {
            CloudRecordInfo info = cloudRecordInfoList.get(i);
            if (info.getStartTime() <= millis && (info.getStartTime() + info.getTimeLen()) > millis) {
                hasRecordOfTimes = true;
                break;
            }
        }
        if (hasRecordOfTimes) {
            // The presenter request runs on AsyncTask's background executor rather than the UI
            // thread; its results still reach the UI through the handler.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (dataType == VideoDataType.CLOUD) {
                        cloudAndSDPresenter.getCloudPlayerInfo(DateTimeUtil.formatDate(mYear, mMonth, mDay) + startTime, mChannel);
                    } else if (dataType == VideoDataType.DISK) {
                        cloudAndSDPresenter.getSDPlayerInfo(DateTimeUtil.formatDate(mYear, mMonth, mDay) + startTime, mChannel);
                    }
                }
            });
        } else {
            mTimeLineView.setCanScroll(true);
        }
    }

    @Override
    public void onLocalPlayNextVideo(long startTime) {

    }

    @Override
    public void showSDState(GetBaseInfoResponse response) {
        // A card size above zero counts as a card being present; the day's list is then requested
        // and loading stays visible until showRecordList.
        if (response.getSdc_size() > 0) {
            mHasSDCard = true;
            cloudAndSDPresenter.getSDRecordList(mYear, mMonth, mDay, mChannel);
        } else {
            mHasSDCard = false;
            mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
            mHandler.sendEmptyMessage(MSG_NO_SDCARD);
        }
    }

    @Override
    public void showSDStateError(Throwable e) {
        // A failed query is treated as no card, which keeps the landscape timeline hidden in SD
        // mode.
        mHasSDCard = false;
        mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
        showError(e);

    }

    /**
     * Cloud states with usable storage fetch the day's list. For any other state, an online device
     * switches once to SD records; after that, or for an offline device, the panel for that state
     * is shown, with unknown states treated as not supported.
     */
    @Override
    public void showCloudInfo(DeviceCloudInfo info) {
        //获取到云存储状态
        mDeviceCloudInfo = info;
        LogUtils.e("cloudState:" + info.getCloudState());
        if (info.getCloudState() == CloudDetailState.NEAR_EXPIRE || info.getCloudState() == CloudDetailState.OPENED_NORMAL) {
            cloudAndSDPresenter.getCloudRecordList(mStartTime, mChannel);//在线获取
        } else {
            if (mDevice.getOnlineType() == OnlineType.ONLINE && !hadNoCloudLoadSD) {
                hadNoCloudLoadSD = true;
                queryRecordByType(VideoDataType.DISK);
            } else {
                switch (info.getCloudState()) {
                    case NEAR_EXPIRE:
                    case OPENED_NORMAL:
                        cloudAndSDPresenter.getCloudRecordList(mStartTime, mChannel);//在线获取
                        break;
                    case NOT_SUPPORT://不支持云存储
                        mHandler.sendEmptyMessage(MSG_NOT_SUPPORT_CLOUD);
                        break;
                    case NOT_OPEN:
                        mHandler.sendEmptyMessage(MSG_NOT_OPEN_CLOUD);
                        break;
                    case HAS_EXPIRED:
                        mHandler.sendEmptyMessage(MSG_EXPIRED_CLOUD);
                        break;
                    default:
                        mHandler.sendEmptyMessage(MSG_NOT_SUPPORT_CLOUD);
                        break;
                }
            }
        }
    }


    @Override
    public void showRecordList(ArrayList<CloudRecordInfo> recordInfoList) {//录像列表
        mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
        if (DataUtil.isEmpty(recordInfoList)) {
            mHandler.sendEmptyMessage(MSG_NO_CLOUD_RECORD);
        } else {
            // The presenter's list object itself is kept, not a copy; the timeline handler reads
            // this field.
            cloudRecordInfoList = recordInfoList;
            mTimeLineHandler.sendEmptyMessage(MSG_TIME_LINE_START);
        }
    }

    /**
     * --------------------进入统一的公共部分逻辑------------------------
     */
    private Handler mTimeLineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_LINE_START: {
                    mHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
                    // Checked again here because the list may have been cleared by a date, channel
                    // or mode change before this message ran.
                    if (DataUtil.isEmpty(cloudRecordInfoList)) {
                        mHandler.sendEmptyMessage(MSG_NO_CLOUD_RECORD);
                    } else {
                        mHandler.sendEmptyMessage(MSG_HAS_CLOUD_RECORD);
                        mTimeLineView.setRecordInfoList(cloudRecordInfoList);
                        mTimeLineView.setCanScroll(true);
                        // Sets the timeline position to 1; the resulting playback request, if any,
                        // comes back through the OnControlListener callbacks.
                        playBySelectTime(1);
                    }
                }
                break;
            }
        }
    };

    /**
     * Remembers the capture path for the picture page, shows its preview, flashes the player for
     * 300 ms and hides the preview after 2 seconds.
     */
    private void showSnapView(String path) {
        if (!TextUtils.isEmpty(path)) {
            Message msg = new Message();
            msg.what = MSG_SHOW_CAPTURE_SNAP;
            msg.obj = path;
            mCurrPicturePath = path;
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
     * Same sequence as showSnapView, but the preview is the recording's thumbnail with a play
     * overlay, and the path is kept for the playback page.
     */
    private void showRecordSnapView(final String path) {
        if (!TextUtils.isEmpty(path)) {
            Message msg = new Message();
            msg.what = MSG_SHOW_RECORD_SNAP;
            msg.obj = path;
            mHandler.sendMessage(msg);
            mCurrRecordPath = path;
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
     * Drops the date dialog, resizes the timeline's scroll area to the new display width and
     * switches the layout. Landscape goes full screen with the player filling the display;
     * portrait restores the 16:9 player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dateDialog != null) {
            dateDialog.dismiss();
            dateDialog = null;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point sizePoint = new Point();
        wm.getDefaultDisplay().getSize(sizePoint);
        if (dataType != VideoDataType.CLOUD_SINGLE) {
            mTimeLineView.getScrollView().setWidth(sizePoint.x);
            mTimeLineView.getScrollView().initTimeAreaView();
        } else {
            if (llAlarmBottom.getVisibility() == View.GONE) {
                llAlarmBottom.setVisibility(View.VISIBLE);
            }
        }
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            llPlayer.setLayoutParams(layoutParams);
            // Aspect ratio of the landscape player: 1920 / 1080 gives about 1.78.
            float factor = (float) displayMetrics.widthPixels / (float) displayMetrics.heightPixels;
            videoPresenter.resize(width, factor);
            setPortraitLayout(View.GONE);
            setLandscapeLayout(View.VISIBLE);
            changeDateLocation(true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = llPlayer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) (width * 9.0f / 16.0f);
            llPlayer.setLayoutParams(layoutParams);
            videoPresenter.resize(width, 16.0f / 9.0f);
            setPortraitLayout(View.VISIBLE);
            setLandscapeLayout(View.GONE);
            changeDateLocation(false);
        }
    }

    /**
     * In landscape the date bar floats just above the timeline: screen height minus timeline
     * height minus date height, so 1080 - 200 - 80 puts it 800 px from the top, and 50 dp from the
     * left (150 px at density 3.0). Portrait restores the saved parameters and background.
     */
    private void changeDateLocation(boolean isLandscape) {
        if (isLandscape) {
            DisplayMetrics displayMetrics = getDisplayMetrics();
            int height = displayMetrics.heightPixels;//屏幕高度
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (50 * ScreenUtil.getScreenDensity(this));
            lp.topMargin = height - mTimeLineView.getHeight() - llDate.getHeight();
            llDate.setLayoutParams(lp);
            llDate.setBackgroundResource(R.drawable.date_full_button);
        } else {
            llDate.setLayoutParams(lpOldDate);
            llDate.setBackgroundResource(R.drawable.date_button);
        }
    }

    /**
     * Title bar and the portrait controls above and below the player.
     */
    private void setPortraitLayout(int visibility) {
        tlTitle.setVisibility(visibility);
        llTop.setVisibility(visibility);
        llBottom.setVisibility(visibility);
    }

    /**
     * The NVR channel button exists only in landscape. Leaving landscape also closes the icon row
     * and channel list, and the timeline is shown only when there are records to play: a present
     * SD card, or cloud storage that is open or near expiry.
     */
    private void setLandscapeLayout(int visibility) {
        llFullTop.setVisibility(visibility);
        if (DeviceUtil.deviceIsNVR(mDevice)) {
            ivFullMore.setVisibility(visibility);
        }
        if (visibility == View.GONE) {
            llFullIcon.setVisibility(View.GONE);
            llChannelVert.setVisibility(View.GONE);
        }
        if ((dataType == VideoDataType.DISK && mHasSDCard)
                || (dataType == VideoDataType.CLOUD && (mDeviceCloudInfo != null && mDeviceCloudInfo.getCloudState() != null
                && (mDeviceCloudInfo.getCloudState() == CloudDetailState.OPENED_NORMAL || mDeviceCloudInfo.getCloudState() == CloudDetailState.NEAR_EXPIRE)))) {
            mTimeLineView.setVisibility(View.VISIBLE);
            llDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first resume shows a mobile-network tip and does the initial load. Later resumes restart
     * what onStop stopped: from the timeline position in list modes, or from the stored tick in
     * single-clip mode. After an SD format in SD mode everything is reloaded instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasResume) {
            if (!DataUtil.isEmpty(cloudRecordInfoList)) {
                if (dataType == VideoDataType.DISK && formatedSD) {
                    formatedSD = false;
                    loadData();
                } else {
                    String[] timeArr = mTimeLineView.getTime().toString().split(" ")[1].split(":");//11:17:01
                    // Converts the timeline's HH:mm:ss to a day offset in milliseconds: 11:17:01
                    // gives (11 * 3600 + 17 * 60 + 1) * 1000 = 40621000.
                    long timeMillis = (Integer.parseInt(timeArr[0]) * 3600 + Integer.parseInt(timeArr[1]) * 60 + Integer.parseInt(timeArr[2])) * 1000;
                    // The timeline is locked while the restart request is pending; onPlayVideo
                    // unlocks it when no record covers the time.
                    mTimeLineView.setCanScroll(false);
                    onPlayVideo(timeMillis);
                }
            } else if (dataType == VideoDataType.CLOUD_SINGLE) {
                cloudAndSDPresenter.getCloudPlayerInfo(playStartTime + playPosition * 500L, mChannel);
            }
        } else {
            hasResume = true;
            getNetState();
            loadData();
        }
    }

    /**
     * Warns with a toast only when the connection is mobile data; other network states show
     * nothing.
     */
    private void getNetState() {
        NetworkStatus state = NetworkUtil.getNetState(mContext);
        if (state == NetworkStatus.G_2_3_4) {
            ToastUtil.show(R.string.network_tip);
        }
    }

    @Override
    protected void networkChangeTip() {
        getNetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback only when something could be playing: a single clip, or a day with
        // records.
        if (dataType == VideoDataType.CLOUD_SINGLE || !DataUtil.isEmpty(cloudRecordInfoList)) {
            onStopVideo();
        }
    }

    /**
     * The receiver, timer, queued messages (including the once-per-second time refresh), video
     * presenter and headset receiver are all released before the base class is torn down.
     */
    @Override
    public void onDestroy() {
        unRegisterReceiver();
        stopProgressTimer();
        mHandler.removeCallbacksAndMessages(null);
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        if (mAudioRouteManager != null) {
            mAudioRouteManager.unregisterHeadsetBroadcastReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; the page is left only from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationPortrait();
        } else {
            super.onBackPressed();
            finishPage();
        }
    }

    /**
     * Used by the title back button, the back key and the end of a single clip. It stops
     * recording, audio and video when something could be playing, then removes the page through
     * ActivityStackUtil.
     */
    private void finishPage() {
        unRegisterReceiver();
        if (dataType == VideoDataType.CLOUD_SINGLE || !DataUtil.isEmpty(cloudRecordInfoList)) {
            stopProgressTimer();
            stopMediaVideo();
        }
        ActivityStackUtil.remove(this);
    }

    @Override
    public void handleCloudStartVideo(CloudRecordDevice device, int code) {
        // A code of 0 means success; any other code shows a playback-failure toast, which also
        // ends loading.
        if (code == 0) {
            if (dataType == VideoDataType.CLOUD_SINGLE) {
                if (device != null && !DataUtil.isEmpty(device.getCloudRecordPlayInfos())) {
                    // In single-clip mode the first play info supplies the clip start and length
                    // used by the tick counter and seek bar.
                    CloudRecordPlayInfo info = (CloudRecordPlayInfo) device.getCloudRecordPlayInfos().get(0);
                    playStartTime = info.getStartTime();
                    playDuration = info.getTimeLen();
                }
            }
            // The presenter is given its source before prepare and start; the outcome arrives
            // later through showVideoState.
            videoPresenter.setCloudPlayData(device);
            videoPresenter.prepare();
            videoPresenter.startVideo();
            showFishEyeInstallOrientation();
        } else {
            int resId;
            if (dataType == VideoDataType.CLOUD_SINGLE) {
                if (device == null) {
                    resId = R.string.open_record_error;
                } else {
                    resId = R.string.open_record_error;
                }
            } else {
                resId = R.string.cloud_play_failure;
            }
            Message msg = new Message();
            msg.what = MSG_TOAST;
            msg.obj = getResources().getString(resId);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * For fisheye devices, sets the camera type and maps the stored display scene: 0 is a vertical
     * dome and 1 a horizontal dome, and any other value leaves the orientation as it is.
     */
    private void showFishEyeInstallOrientation() {
        if (DeviceHelper.isFishDevice(mDevice)) {
            videoPresenter.setCameraType(FishUtil.getCameraType(mDevice));
            switch (FishUtil.getFishDisplayScene(mDevice.getDeviceId())) {
                case 0:
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                    break;
                case 1:
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * SD counterpart of the cloud start: set the source, prepare, start and apply fisheye
     * settings. This path has no error code.
     */
    @Override
    public void handleSDStartVideo(SdRecordDevice device) {
        videoPresenter.setSDRecordData(device);
        videoPresenter.prepare();
        videoPresenter.startVideo();
        showFishEyeInstallOrientation();
    }

    @Override
    public void showCloudInfoList(List<DeviceCloudInfo> cloudInfoList) {

    }

    @Override
    public void showCloudStateError(Throwable throwable) {
        showError(throwable);
    }

    /**
     * -----以下为实时音视频回调-------------
     */
    @Override
    public void showVideoState(String id, MediaState state) {
        LogUtils.e(":showVideoState:" + state);
        mVideoMediaState = state;
        switch (state) {
            case STARTED:
                Device device = DeviceCache.getInstance().getDevice(mDevice.getDeviceId());
                if (DeviceFeatureHelper.isSuspend(device)) {
                    SuspendManager.getInstance(mDevice.getDeviceId()).stopTime();
                }
                break;
            case START_FAIL:
                // A failed start stops audio from being reopened on the next RUNNING state.
                hasContinuePlayVoice = false;
                break;
            case RUNNING://视频播放成功开始显示状态栏开始滚动
                if (dataType != VideoDataType.CLOUD_SINGLE) {
                    mTimeLineView.videoPlayOk();
                    mTimeLineView.startScroll();
                } else {
                    tvPlayTime.setVisibility(View.VISIBLE);
                    tvPlayTimeFull.setVisibility(View.VISIBLE);
                    mSeekBar.setEnabled(true);
                    ivAlarmPlay.setEnabled(true);
                    ivAlarmPlay.setBackgroundResource(R.drawable.icon_f_back1_pause);
                    startProgressTimer();
                }
                mHandler.sendEmptyMessage(MSG_HIDE_TIMELINE);
                mHandler.sendEmptyMessage(MSG_LOAD_SUCC);
                if (hasContinuePlayVoice) {
                    LogUtils.e("主动打开声音");
                    clickVoice();
                }
                break;
            case STOPPED:
                LogUtils.e("视频播放结束----------------------：");
                if (dataType == VideoDataType.CLOUD_SINGLE) {
                    ivAlarmPlay.setEnabled(true);
                    ivAlarmPlay.setBackgroundResource(R.drawable.icon_f_back1_play);
                    mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
                }
                break;
            case PAUSE:
                if (dataType != VideoDataType.CLOUD_SINGLE) {
                    mTimeLineView.stopScroll(102);
                }
                break;
            case TIME_OUT:
                if (dataType != VideoDataType.CLOUD_SINGLE) {
                    hasContinuePlayVoice = false;
                    mTimeLineView.setCanScroll(true);
                    mTimeLineView.stopScroll(103);
                }
                break;
        }
    }

    /**
     * Audio states matter only after a user tap in clickVoice; a success marks audio RUNNING, and
     * any failure or IDLE returns to IDLE and clears the tap flag.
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
                case START_FAIL:
                case TIME_OUT:
                case STOP_FAIL:
                    mVoiceState = MediaState.IDLE;
                    mHandler.sendEmptyMessage(MSG_VOICE_CLOSE);
                    // Any failure also clears hasContinuePlayVoice, so audio is not reopened on
                    // later video starts.
                    ToastUtil.show(R.string.audio_start_failure);
                    isVoiceStartClick = false;
                    hasContinuePlayVoice = false;
                    break;
                case IDLE:
                    mVoiceState = MediaState.IDLE;
                    mHandler.sendEmptyMessage(MSG_VOICE_CLOSE);
                    isVoiceStartClick = false;
                    break;
            }
        }
    }

    @Override
    public void showTalkState(MediaState state) {

    }

    /**
     * RUNNING reports carry the elapsed record time shown in the bar; IDLE with a file path means
     * a recording finished, so the bar is hidden and the thumbnail previewed. Reports without a
     * path are ignored in every case.
     */
    @Override
    public void showRecordState(MediaState state, String time, String filepath) {
        LogUtils.e("showRecordState:" + state + ";" + time + ";" + filepath);
        switch (state) {
            case START_FAIL:
            case TIME_OUT:
            case STOP_FAIL:
                if (!TextUtils.isEmpty(filepath)) {
                    ToastUtil.show(R.string.record_start_failure);
                }
                break;
            case RUNNING:
                if (!TextUtils.isEmpty(filepath)) {
                    Message msg = new Message();
                    msg.what = MSG_SHOW_RECORD_TIME;
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                }
                break;
            case IDLE:
                if (!TextUtils.isEmpty(filepath)) {
                    mHandler.sendEmptyMessage(MSG_HIDE_RECORD_TIME);
                    showRecordSnapView(filepath);
                }
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState state, String filepath) {
    }

    /**
     * ----------以下为手势事件 和 方向陀螺仪-----------------------------
     */

    @Override
    public void onDoubleClick() {
        LogUtils.d("onDoubleClick");
    }

    /**
     * Only in landscape, and only when there is something to watch, does a tap toggle the
     * overlays; the full-screen top bar's visibility stands for the current state.
     */
    @Override
    public void onSingleClick(String id) {
        if (!ScreenUtil.isScreenPortrait(this)) {
            if ((dataType == VideoDataType.DISK && mHasSDCard)
                    || (dataType == VideoDataType.CLOUD && mDeviceCloudInfo != null
                    && (mDeviceCloudInfo.getCloudState() == CloudDetailState.OPENED_NORMAL
                    || mDeviceCloudInfo.getCloudState() == CloudDetailState.NEAR_EXPIRE))
                    || dataType == VideoDataType.CLOUD_SINGLE) {
                if (llFullTop.getVisibility() == View.GONE) {
                    landscapeUIShow(View.VISIBLE);
                } else {
                    landscapeUIShow(View.GONE);
                }
            }
        }
    }

}
