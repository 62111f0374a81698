package com.evderix.jcoplus.device.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.player.SPlayer;
import com.velravik.player.content.UniqueId;
import com.velravik.player.entity.Channel;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v3.GetDevMsgAbstractResult;
import com.velravik.sdk.platform.service.MessageService;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.adapter.DeviceScrollAdapter;
import com.evderix.jcoplus.device.bean.DeviceItemBean;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.lowpower.SuspendManager;
import com.evderix.jcoplus.device.lowpower.bean.BatteryStatus;
import com.evderix.jcoplus.device.lowpower.presenter.impl.BatteryPresenter;
import com.evderix.jcoplus.device.lowpower.view.IBatteryView;
import com.evderix.jcoplus.device.presenter.impl.VideoPresenterImpl;
import com.evderix.jcoplus.device.util.AudioRouteManager;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.device.view.IVideoOperationView;
import com.evderix.jcoplus.device.zoom.IPtzCtrlPresenter;
import com.evderix.jcoplus.device.zoom.IPtzCtrlView;
import com.evderix.jcoplus.device.zoom.PtzCtrlPreImpl;
import com.evderix.jcoplus.message.activity.AlarmMessageActivity;
import com.evderix.jcoplus.message.util.AlarmMessageUtil;
import com.evderix.jcoplus.scan.UserCaptureActivity;
import com.evderix.jcoplus.setting.activity.DeviceSettingActivity;
import com.evderix.jcoplus.ui.ChannelTextView;
import com.evderix.jcoplus.ui.PopupWindowHelper;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.VertListView;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.AudioRecordUtil;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.FishUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.PermissionUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Presenters report back through the interface methods implemented here, while ButterKnife-bound
 * tap handlers forward user actions to videoPresenter; videoPresenter, mDevice, mDeviceId and
 * mContext are inherited fields that this class reassigns as the controlled device or cell
 * changes.
 */
public class VideoActivity extends BaseVideoActivity implements IBatteryView, IPtzCtrlView, IVideoOperationView, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;//标题
    @BindView(R.id.fl_channel_view)
    FrameLayout mChannelView;//通道选择区域
    @BindView(R.id.ll_channel_vert)
    LinearLayout llChannelVert;//通道选择列表
    @BindView(R.id.channel_pager)
    ViewPager mChannelPager;//横向通道选择列表parent
    @BindView(R.id.vert_channel_list)
    VertListView vertListView;//竖向通道列表
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_full_back)
    ImageView ivFullBack;
    @BindView(R.id.iv_full_ptz)
    ImageView ivFullPtz;
    @BindView(R.id.iv_full_title)
    TextView tvFullTitle;
    @BindView(R.id.rl_full_top)
    RelativeLayout rlFullTop;
    @BindView(R.id.rl_full_bottom)
    RelativeLayout rlFullBottom;
    @BindView(R.id.iv_full_more)
    ImageView ivFullMore;
    @BindView(R.id.iv_full_display)
    ImageView ivFullDisplay;
    @BindView(R.id.iv_display)
    ImageView ivDisplay;
    /**
     * Flip popup icons; recoverFlipUI gives one of them the pressed drawable according to
     * mFlipType, and popFlipDown is bound to the rotate item, which stands for TURN180.
     */
    private ImageView popFlipUp;
    private ImageView popFlipDown;
    private ImageView popFlipHori;
    private ImageView popFlipVert;
    /**
     * Labels paired with the flip icons; the active one is painted gray_148 and the other three
     * white.
     */
    private TextView tvFlipUp;
    private TextView tvFlipDown;
    private TextView tvFlipHori;
    private TextView tvFlipVert;
    @BindView(R.id.ll_full_icon)
    LinearLayout llFullIcon;
    @BindView(R.id.iv_full_flip_type)
    ImageView ivFullFlipType;
    @BindView(R.id.iv_quality)
    ImageView ivQuality;//视频质量控制
    @BindView(R.id.iv_full_screen)
    ImageView ivFullScreen;
    @BindView(R.id.iv_full_set)
    ImageView ivFullSet;
    /**
     * Preview area shared by snapshot and recording thumbnails; a visible ivSnapPlay marks the
     * preview as a recording, which clickPicture and clickRecordPlay use to decide what a tap
     * opens.
     */
    @BindView(R.id.ll_show_snap)
    RelativeLayout llShowSnap;//快照和录像预览
    @BindView(R.id.iv_snap_show)
    ImageView ivSnapShow;
    @BindView(R.id.iv_snap_show_play)
    ImageView ivSnapPlay;
    @BindView(R.id.iv_full_record)
    ImageView ivFullRecord;
    @BindView(R.id.iv_full_capture)
    ImageView ivFullCapture;
    /**
     * Landscape device picker for non-NVR devices, filled lazily by clickFullMore.
     */
    @BindView(R.id.pull_refresh_list)
    ListView listView;//设备列表
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    /**
     * Shows the current NVR channel number in single-screen mode; setFullScreen replaces its
     * layout params and cancelFullScreen restores them from lpOldChannel.
     */
    @BindView(R.id.btn_channel)
    Button btnChannel;//选中通道标记
    @BindView(R.id.iv_full_quality)
    ImageView ivFullQuality;//全屏清晰度
    @BindView(R.id.iv_full_talk)
    ImageView ivFullTalk;
    @BindView(R.id.iv_full_voice)
    ImageView ivFullVoice;
    @BindView(R.id.iv_set)
    ImageView ivSet;//设置按钮
    @BindView(R.id.iv_cloud)
    ImageView ivCloud;
    @BindView(R.id.iv_full)
    ImageView ivFull;
    @BindView(R.id.iv_screen)
    ImageView ivScreen;//分屏按钮
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_capture)
    ImageView ivCapture;
    @BindView(R.id.iv_ptz)
    ImageView ivPtz;//云台
    @BindView(R.id.iv_talk)
    ImageView ivTalk;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;//语音
    @BindView(R.id.iv_msg)
    ImageView ivMessage;
    /**
     * Player view holding one or several cells; isIntegrate() reports whether one cell fills it,
     * and get(getCurrentSelectedIndex()) returns the Device or Channel of the selected cell.
     */
    @BindView(R.id.splayer)
    SPlayer splayer;//播放控件
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.ll_record_time)
    LinearLayout llRecordTime;


    //快照闪光遮罩
    private View snapFlashView;
    /**
     * Created in initData; PTZ results come back through ptzCtrlSucess and ptzCtrlFail.
     */
    private IPtzCtrlPresenter ptzCtrlPresenter;

    //功能弹窗
    private View popViewQuality;
    /**
     * The quality popup buttons send 100, 50 and 1, the same three values transferVideoQuality
     * stores.
     */
    private Button btnQualityHD;
    private Button btnQualityBalance;
    private Button btnQualitySmooth;
    private PopupWindowHelper popupWindowHelperQuality;


    /**
     * Flip popup content, inflated once in initViews and reused every time the popup opens.
     */
    private View popViewFlip;
    private LinearLayout llFlipDown, llFlipHori, llFlipUp, llFlipVert;
    private PopupWindowHelper popupWindowHelperFlip;


    //nvr设备展示的加载播放
    private HorizontalChannelAdapter mHoriChannelAdapter;
    /**
     * Both channel adapters exist only for NVR devices: the horizontal one is made in
     * initNVRChannelView and the vertical one on the first clickFullMore, so callers null-check
     * mVertChannelAdapter.
     */
    private VerticalChannelAdapter mVertChannelAdapter;


    //channel按钮原本的位置
    private RelativeLayout.LayoutParams lpOldChannel;
    /**
     * Fetched lazily on the first talk start and reused afterwards.
     */
    private Vibrator mVibrator;//对讲开始时振动
    /**
     * Created in initPlayer; clickVoice registers its headset receiver while playback is on, and
     * onDestroy unregisters it.
     */
    private AudioRouteManager mAudioRouteManager;


    //界面刷新
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the Timer thread and presenter callbacks post UI work here
        // by message code instead of touching views from their own threads.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted every second by the system timer to refresh the clock and weekday text.
                case HANDLER_REFRESH_LIVE_TIME:
                    tvTime.setText(DateTimeUtil.getCurrTimeString());
                    tvWeek.setText(DateTimeUtil.getWeekOfDate(VideoActivity.this));
                    break;
                case HANDLER_REFRESH_RECORD_TIME:
                    // Sent on every RUNNING record update, so the record buttons keep the stop
                    // drawables while the elapsed time in msg.obj is shown above the player.
                    ivRecord.setBackgroundResource(R.drawable.icon_stop_record1);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_stop_record);
                    llRecordTime.setVisibility(View.VISIBLE);
                    llRecordTime.bringToFront();
                    tvRecordTime.setText("" + msg.obj);
                    break;
                case HANDLER_REFRESH_RECORD_STOP:
                    tvRecordTime.setText("");
                    llRecordTime.setVisibility(View.GONE);
                    ivRecord.setBackgroundResource(R.drawable.icon_record1);
                    ivFullRecord.setBackgroundResource(R.drawable.icon_f_record);
                    break;
                case HANDLER_SNAP_SHOW: {
                    // msg.obj is the snapshot path; a missing file shows nothing, and a bitmap
                    // that fails to decode leaves the area visible with whatever image it held
                    // before.
                    File file = new File((String) msg.obj);
                    if (file.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(file.getAbsolutePath());
                        if (bitmap != null) {
                            ivSnapShow.setImageBitmap(bitmap);
                        }
                    }
                    break;
                }
                case HANDLER_SNAP_HIDE:
                    ivSnapPlay.setVisibility(View.GONE);
                    llShowSnap.setVisibility(View.GONE);
                    break;
                case HANDLER_RECORD_SHOW: {
                    // msg.obj is the video path; the preview loads the thumbnail path derived from
                    // it for the current user and the .mp4 extension.
                    String path = (String) msg.obj;
                    //录像缩略图路径
                    path = FileUtil.getRecordFileThumbPath(JcoApplication.get().getUserName(), path, ".mp4");
                    File file = new File(path);
                    if (file.exists()) {
                        llShowSnap.setVisibility(View.VISIBLE);
                        // The play overlay marks this preview as a recording, which stops
                        // clickPicture from opening it as a picture.
                        ivSnapPlay.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(file.getAbsolutePath());
                        if (bitmap != null) {
                            ivSnapShow.setImageBitmap(bitmap);
                        }
                    }
                    break;
                }
                case HANDLER_SNAP_FLASH_HIDE:
                    // There is nothing to remove until the first flash has created the overlay.
                    if (snapFlashView != null) {
                        splayer.removeView(snapFlashView);
                    }
                    break;
                case HANDLER_SNAP_FLASH_SHOW: {
                    // The overlay view is created on the first flash and reused afterwards.
                    if (snapFlashView == null) {
                        snapFlashView = new View(VideoActivity.this);
                        snapFlashView.setBackgroundColor(getResources().getColor(R.color.quality_bg));
                    }
                    // Detaching first matters because addView throws when the child already has a
                    // parent, which happens if a new flash starts before the previous hide message
                    // has run.
                    if (snapFlashView.getParent() != null) {
                        ((ViewGroup) snapFlashView.getParent()).removeView(snapFlashView);
                    }
                    RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    splayer.addView(snapFlashView, relLayoutParams);
                    break;
                }
                case HANDLER_MESSAGE_STATUS:
                    // Read state shows the plain alarm icon; unread state shows icon_alart_yes.
                    if (mMsgHasRead) {
                        ivMessage.setBackgroundResource(R.drawable.icon_alart);
                        break;
                    }
                    ivMessage.setBackgroundResource(R.drawable.icon_alart_yes);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message codes for myHandler; each selects one branch of handleMessage.
     */
    private final static int HANDLER_REFRESH_LIVE_TIME = 0;//刷新当前时间
    private final static int HANDLER_REFRESH_RECORD_TIME = 1;//正在录像 更新录像时长
    private final static int HANDLER_REFRESH_RECORD_STOP = 2;//视频停止录像
    private final static int HANDLER_SNAP_SHOW = 3;//展示快照
    private final static int HANDLER_SNAP_HIDE = 4;//隐藏快照和录像预览
    private final static int HANDLER_RECORD_SHOW = 5;//展示录像缩略图
    private final static int HANDLER_SNAP_FLASH_HIDE = 6;//快照闪光隐藏
    private final static int HANDLER_SNAP_FLASH_SHOW = 7;//快照闪光展示
    private final static int HANDLER_MESSAGE_STATUS = 8;
    /**
     * Created by startSystemTimer from initData and cancelled by stopSystemTimer from finishPage
     * and onDestroy.
     */
    private Timer mSystemTimer;//系统计时器

    /**
     * 设置竖屏时标题和操作栏的可见性
     */
    @Override
    protected void setViewVisibility(int visibility) {
        // Hides or shows the portrait title bar and both toolbars together.
        tlTitle.setVisibility(visibility);
        llTop.setVisibility(visibility);
        llBottom.setVisibility(visibility);
    }


    /**
     * 最近一次录像的路径
     */
    private String mCurrRecordPath;

    /**
     * 最近一次快照的路径
     */
    private String mCurrPicturePath;

    /**
     * 注册推送消息广播
     */
    private void registerBroadCast() {
        // The receiver only sees broadcasts with the INTENT_NEW_MSG action; onDestroy unregisters
        // it.
        mDeviceAlarmPushReceiver = new AlarmPushBroadcastReceiver();
        mContext.registerReceiver(mDeviceAlarmPushReceiver, new IntentFilter("INTENT_NEW_MSG"));
    }

    /**
     * 播放界面直接跳入
     *
     * @param context    上下文
     * @param deviceId   设备id
     * @param msgHasRead false就显示设备有消息的图标
     */
    public static void startActivity(Context context, String deviceId, boolean msgHasRead) {
        // msgHasRead false makes initViews show the unread alarm icon; initData treats a missing
        // extra as true.
        Intent intent = new Intent();
        intent.setClass(context, VideoActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("msgHasRead", msgHasRead);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System UI is hidden before the layout is set.
        hideSystemUi();
        setContentView(R.layout.activity_video);
        //首次创建时判断活动的方向
        if (!ScreenUtil.isScreenPortrait(this)) {
            // The screen always starts in portrait, whatever the orientation at launch.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Views must be bound before initData, because for an NVR initData configures the channel
        // pager and hands splayer to the presenter.
        ButterKnife.bind(this);
        // initData sets mDevice and the presenters that initViews and initPlayer read, so this
        // order cannot change.
        initData();
        initViews();
        initPlayer();
        // Registered after the player is set up, since the receiver reads splayer and mDeviceId.
        registerBroadCast();

        //注册一个方向监听 来更改屏幕方向
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Orientation listening begins 1000 ms after creation rather than during setup.
                startOrientationListener();
            }
        }, 1000);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result on to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 2 reports a missing audio permission; other denials are ignored.
        if (requestCode == 2) {
            ToastUtil.show(R.string.permission_must_audio);
        }
    }

    /**
     * Fills the title, wires the single-tap toggle and builds the quality and flip popups; it
     * reads mDevice, so it must run after initData.
     */
    private void initViews() {
        //标题标题设定名称
        tlTitle.setTitleText(mDevice.getAlias());
        //设置标题的返回键点击的事件
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        // The share button appears only for devices of GetType.MINE and opens UserCaptureActivity
        // with from set to 1.
        if (mDevice.getGetType() == GetType.MINE) {
            tlTitle.setRightBackground(R.drawable.icon_share_1);
            tlTitle.setRightVisibility(View.VISIBLE);
            tlTitle.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoActivity.this, UserCaptureActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });
        }


        splayer.setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //仅在横屏时切换全屏操作栏
                if (!ScreenUtil.isScreenPortrait(VideoActivity.this)) {
                    // In landscape a tap first closes an open device or channel list and restores
                    // the bars; with no list open it toggles the top and bottom bars. Portrait
                    // taps do nothing here.
                    if (listView.getVisibility() == View.VISIBLE
                            || llChannelVert.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                        llChannelVert.setVisibility(View.GONE);
                        rlFullTop.setVisibility(View.VISIBLE);
                        rlFullBottom.setVisibility(View.VISIBLE);
                    } else {
                        if (rlFullTop.getVisibility() == View.VISIBLE) {
                            rlFullTop.setVisibility(View.GONE);
                            rlFullBottom.setVisibility(View.GONE);
                        } else {
                            rlFullTop.setVisibility(View.VISIBLE);
                            rlFullBottom.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        //  清晰度的控制
        popViewQuality = LayoutInflater.from(this).inflate(R.layout.layout_video_quality, null);
        // Each quality button closes the popup and requests a level; the icon changes only when
        // setVideoQualitySucc reports success.
        btnQualityHD = (Button) popViewQuality.findViewById(R.id.btn_hd);
        btnQualityBalance = (Button) popViewQuality.findViewById(R.id.btn_balance);
        btnQualitySmooth = (Button) popViewQuality.findViewById(R.id.btn_smooth);
        popupWindowHelperQuality = new PopupWindowHelper(popViewQuality);
        //控制
        btnQualityHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelperQuality.dismiss();
                // 100 lands in transferVideoQuality's high bucket (above 60), 50 in the middle one
                // (above 30) and 1 in the low one.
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
        ivFullQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portrait and landscape quality icons open the same popup, anchored at the
                // tapped view.
                popupWindowHelperQuality.showFromTopCenter(v);
            }
        });
        ivQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelperQuality.showFromTopCenter(v);
            }
        });
        //视频的翻转
        popViewFlip = LayoutInflater.from(this).inflate(R.layout.layout_flip_type, null);
        // The four popup items map to UPRIGHT, HORIZONTAL, VERTICAL and TURN180; the rotate item
        // is the TURN180 one.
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
        //控制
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
        ivFullFlipType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recoverFlipUI runs on every opening so the highlight follows mFlipType, which
                // setFlipShow changes only for a confirmed or queried flip type.
                popupWindowHelperFlip.showAsPopUp(v);
                recoverFlipUI(mFlipType);
            }
        });


        // Initial alarm icon from the intent extra; queryDeviceAlarmInfo and the push receiver
        // update it later.
        if (mMsgHasRead) {
            ivMessage.setBackgroundResource(R.drawable.icon_alart);
        } else {
            ivMessage.setBackgroundResource(R.drawable.icon_alart_yes);
        }
        // Captured before any switch to landscape so cancelFullScreen can put the channel button
        // back in its portrait position.
        lpOldChannel = (RelativeLayout.LayoutParams) btnChannel.getLayoutParams();
    }


    private void changeFlipUI(FlipType flipType) {
        // Choosing the type already in effect does nothing and leaves the popup open; otherwise
        // the popup closes and the presenter is asked to apply the new type to the current device
        // and channel.
        if (flipType == mFlipType) {
            return;
        }
        popupWindowHelperFlip.dismiss();
        // mFlipType is not changed here; setVideoFlipTypeSucc stores it once the presenter reports
        // success.
        videoPresenter.setVideoFlipType(mDeviceId, mChannel, flipType);
    }

    private void recoverFlipUI(FlipType originFlip) {
        // The active type gets its pressed drawable and gray text while the other three get normal
        // drawables and white text.
        switch (originFlip) {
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
     * 触发事件:全屏
     */
    @OnClick(R.id.iv_full)
    void clickFullScreen() {
        // Requests landscape orientation through the inherited helper.
        setOrientationLandscape();
    }

    /**
     * 触发事件:取消全屏
     */
    @OnClick(R.id.iv_full_back)
    void clickCancelFullScreen() {
        // Requests portrait orientation through the inherited helper.
        setOrientationPortrait();
    }

    /**
     * 触发事件:切换分屏播放
     */
    @OnClick({R.id.iv_screen, R.id.iv_full_screen})
    void clickScreen() {
        // In single-screen mode the operation buttons are disabled before leaving it; in
        // multi-screen the selected cell becomes the controlled one before
        // videoPresenter.multiply() changes the layout.
        if (splayer.isIntegrate()) {
            singleScreenIconEnable(false);//屏幕变化
        } else {
            // An empty selected cell aborts without changing the layout or any state.
            if (splayer.get(splayer.getCurrentSelectedIndex()) == null) {
                LogUtils.e("设备不存在");
                return;
            } else if (mDeviceIsNVR) {
                // NVR cells hold Channel objects, so only the channel changes; other cells hold
                // Device objects, so the current device id and cached device are replaced.
                mChannel = ((Channel) splayer.get(splayer.getCurrentSelectedIndex())).getChannel();
            } else {
                Device tempDevice = (Device) splayer.get(splayer.getCurrentSelectedIndex());
                if (tempDevice == null) {
                    return;
                }
                mDeviceId = tempDevice.getDeviceId();
                mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
            }
            singleScreenIconEnable(true);//切换为单屏
        }
        // Reached from both branches; the presenter performs the actual layout change.
        videoPresenter.multiply();
    }

    /**
     * True once showRecordState has opened audio for a recording, so repeated RUNNING updates do
     * not call startAudio again.
     */
    private boolean mRecordOpenedVoice;

    /**
     * 触发事件:录像
     */
    @OnClick({R.id.iv_record, R.id.iv_full_record})
    void clickRecord() {
        mRecordOpenedVoice = false;
        // Stopping a recording while the user had not turned voice on closes the audio that
        // recording opened; if clickVoice turned voice on during recording, mVoiceState is RUNNING
        // and audio stays.
        if (currRecordState == MediaState.RUNNING
                && mVoiceState == MediaState.IDLE) {
            videoPresenter.stopAudio();
            LogUtils.e("关闭录像时，没有主动打开声音的，关闭声音");
        }
        // The same call starts and stops recording; progress and the final file come back through
        // showRecordState.
        videoPresenter.clickRecord();
    }

    /**
     * 触发事件:捕获图片
     */
    @OnClick({R.id.iv_capture, R.id.iv_full_capture})
    void clickCapture() {
        // The resulting file path comes back through showSnapView.
        videoPresenter.capture();
    }



    /**
     * 是否由点击开启对讲
     */
    private boolean isTalkStartClick;
    /**
     * 对讲结束后是否恢复声音
     */
    private boolean continuePlayVoice;

    /**
     * 触发事件:对讲
     */
    @OnClick({R.id.iv_talk, R.id.iv_full_talk})
    void clickTalk() {
        // Without audio permission nothing happens. Both talk buttons stay disabled until
        // showTalkState re-enables them; isTalkStartClick lets showTalkState react, and
        // continuePlayVoice remembers that playback was paused for talk and must be restored when
        // talk stops.
        if (PermissionUtil.checkAudioPermission(this)) {
            //录制音频权限开启
            ivTalk.setEnabled(false);
            ivFullTalk.setEnabled(false);
            if (mTalkState == MediaState.IDLE) {
                // Runtime permissions only exist from API 23, so older systems test whether audio
                // recording can actually be opened and re-enable the buttons on failure.
                if (Build.VERSION.SDK_INT < 23) {
                    if (!AudioRecordUtil.audioRecordIsCanUse(mContext)) {
                        ToastUtil.show(R.string.permission_must_audio);
                        ivTalk.setEnabled(true);
                        ivFullTalk.setEnabled(true);
                        return;
                    }
                }
                // On devices with SUPPORT_ONE_WAY_TALK, running playback is stopped through
                // clickVoice before talking and flagged for restoring afterwards.
                if (mDevice.getFeatures().contains(Feature.SUPPORT_ONE_WAY_TALK) && mVoiceState == MediaState.RUNNING) {
                    clickVoice();
                    continuePlayVoice = true;
                }
                if (mVibrator == null) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                // A 100 ms vibration marks the talk start.
                mVibrator.vibrate(100);
                ivTalk.setBackgroundResource(R.drawable.icon_talk_yes1);
                ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_yes_nor);
                isTalkStartClick = true;

                videoPresenter.startTalk();
            } else {
                // Any state other than IDLE is treated as a stop request; if playback was paused
                // for talk it is turned back on.
                ivTalk.setBackgroundResource(R.drawable.icon_talk_no);
                ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
                videoPresenter.stopTalk();
                if (continuePlayVoice) {
                    continuePlayVoice = false;
                    clickVoice();
                }
            }
        }
    }

    /**
     * 触发事件:语音音频控制
     */
    @OnClick({R.id.iv_voice, R.id.iv_full_voice})
    void clickVoice() {
        //录像时声音已由录像打开，这里只切换显示状态
        if (currRecordState == MediaState.RUNNING) {
            // While recording, audio is already open for the recording, so only mVoiceState and
            // the icons flip; clickRecord later reads mVoiceState to decide whether to close audio
            // when recording stops.
            if (mVoiceState == MediaState.IDLE) {
                mVoiceState = MediaState.RUNNING;
                ivVoice.setBackgroundResource(R.drawable.icon_voice_yes1);
                ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes);
            } else {
                mVoiceState = MediaState.IDLE;
                ivVoice.setBackgroundResource(R.drawable.icon_voice_no1);
                ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no);
            }
        } else {
            // Outside recording the voice buttons stay disabled until showAudioState handles the
            // presenter's answer, which it only does because isVoiceStartClick is set here.
            ivVoice.setEnabled(false);
            ivFullVoice.setEnabled(false);
            isVoiceStartClick = true;
            if (mVoiceState == MediaState.IDLE) {
                // On one-way-talk devices running talk is stopped first; continuePlayVoice is then
                // cleared because the user chose playback directly.
                if (mDevice.getFeatures().contains(Feature.SUPPORT_ONE_WAY_TALK) && mTalkState == MediaState.RUNNING) {
                    clickTalk();
                }
                continuePlayVoice = false;
                // Audio routing follows priority and headset plugging only while playback is on.
                mAudioRouteManager.changeFollowPriority();
                mAudioRouteManager.registerHeadsetBroadcastReceiver();

                ivVoice.setBackgroundResource(R.drawable.icon_voice_yes1);
                ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes);

                videoPresenter.startAudio();
            } else if (mVoiceState == MediaState.RUNNING) {
                // Stopping playback unregisters the headset receiver before the presenter closes
                // audio.
                mAudioRouteManager.unregisterHeadsetBroadcastReceiver();
                ivVoice.setBackgroundResource(R.drawable.icon_voice_no1);
                ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no);
                videoPresenter.stopAudio();
            }
        }
    }

    /**
     * 触发事件:播放录像
     */
    @OnClick(R.id.iv_snap_show_play)
    void clickRecordPlay() {
        // Only a recording finished in this session can be played; the preview is hidden before
        // PlaybackActivity opens with its path.
        if (!TextUtils.isEmpty(mCurrRecordPath)) {
            myHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
            Intent intent = new Intent(this, PlaybackActivity.class);
            intent.putExtra("record_path", mCurrRecordPath);
            startActivity(intent);
        }
    }

    /**
     * 触发事件:播放图片
     */
    @OnClick(R.id.iv_snap_show)
    void clickPicture() {
        // A tap on the preview opens the picture only when the play overlay is hidden, that is
        // when the preview shows a snapshot.
        if (ivSnapPlay.getVisibility() == View.GONE) {
            if (mCurrPicturePath != null) {
                myHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
                FileUtil.toPictureInfoPage(VideoActivity.this, mCurrPicturePath);
            }
        }
    }

    /**
     * 右侧选择框
     * 动态展示两种类选框
     * nvr设备操作
     */
    @OnClick(R.id.iv_full_more)
    void clickFullMore() {
        // Hides the landscape bars and opens a side list: the device picker for cameras, the
        // channel list for NVRs.
        rlFullTop.setVisibility(View.GONE);
        rlFullBottom.setVisibility(View.GONE);
        if (!mDeviceIsNVR) {
            listView.setVisibility(View.VISIBLE);
            if (deviceScrollAdapter == null) {
                // The adapter is built once from the online non-NVR devices cached at that moment;
                // later openings only refresh which ids are on screen.
                deviceScrollAdapter = new DeviceScrollAdapter(this, DeviceCache.getInstance().getOnlineDeviceCacheListExceptNVR(), getDeviceIdsInScreen());
                listView.setAdapter(deviceScrollAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DeviceItemBean bean = (DeviceItemBean) ((ListView) parent).getAdapter().getItem(position);
                        List<String> inScreenData = getDeviceIdsInScreen();
                        // A device already shown in some cell is ignored, and an offline device
                        // only raises a toast.
                        if (inScreenData.contains(bean.getDeviceId())) {
                            LogUtils.d("设备已经在播放...");
                        } else {
                            if (bean.getOnlineType() == OnlineType.ONLINE) {
                                mDeviceId = bean.getDeviceId();
                                mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
                                tlTitle.setTitleText(mDevice.getAlias());
                                tvFullTitle.setText(mDevice.getAlias());
                                // The selected cell switches to the chosen device; titles, list
                                // highlights and the fish-eye controls follow the new mDevice.
                                videoPresenter.replaceWith(mDeviceId);
                                deviceScrollAdapter.update(getDeviceIdsInScreen());
                                deviceScrollAdapter.notifyDataSetChanged();
                                setFishEyeDisplayScene();
                            } else {
                                ToastUtil.show(R.string.dev_is_offline);
                            }
                        }
                    }
                });
            } else {
                deviceScrollAdapter.update(getDeviceIdsInScreen());
                deviceScrollAdapter.notifyDataSetChanged();
            }
        } else {
            llChannelVert.setVisibility(View.VISIBLE);
            // The vertical channel list is created on first use and redrawn afterwards from
            // mChannelsSelected.
            if (mVertChannelAdapter == null) {
                mVertChannelAdapter = new VerticalChannelAdapter();
                vertListView.setAdapter(mVertChannelAdapter);
            } else {
                mVertChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 触发事件:设置
     */
    @OnClick({R.id.iv_set, R.id.iv_full_set})
    void clickDeviceSetting() {
        // Settings open for the currently controlled device, which changes with cell selection and
        // device replacement.
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
    }

    /**
     * 触发事件:设备消息
     */
    @OnClick(R.id.iv_msg)
    void clickDeviceMessage() {
        // Marks alarms read locally and through AlarmMessageUtil before opening the message list,
        // so the icon is already plain on return.
        if (!mMsgHasRead) {
            mMsgHasRead = true;
            AlarmMessageUtil.setPushMsgRead(mDevice.getDeviceId());
            ivMessage.setBackgroundResource(R.drawable.icon_alart);
        }
        Intent intent = new Intent(this, AlarmMessageActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
    }

    @OnClick(R.id.iv_cloud)
    void clickCloud() {
        // Opens the recording list for the current device and channel.
        SDAndCloudRecordActivity.startActivity(this, mDeviceId, mChannel, null, 0);
    }

    /**
     * 触发事件:鱼眼水平竖直视角调整
     */
    @OnClick({R.id.iv_full_display, R.id.iv_display})
    void clickDisplay() {
        // Toggles the stored fish-eye scene: stored 0 switches rendering to DOME_HORIZONTAL and
        // stores 1, stored 1 switches to DOME_VERTICAL and stores 0; any other value changes
        // nothing. Both scene icons follow.
        switch (FishUtil.getFishDisplayScene(mDeviceId)) {
            case 0:
                videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                FishUtil.setFishDisplayScene(mDeviceId, 1);
                ivFullDisplay.setBackgroundResource(R.drawable.icon_f_inssid);
                ivDisplay.setBackgroundResource(R.drawable.icon_f_inssid);
                break;
            case 1:
                videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                FishUtil.setFishDisplayScene(mDeviceId, 0);
                ivFullDisplay.setBackgroundResource(R.drawable.icon_f_instop);
                ivDisplay.setBackgroundResource(R.drawable.icon_f_instop);
                break;
        }
    }

    /**
     * Set in initData from the device opened first and read by initPlayer to pick the 1:1 aspect.
     */
    private boolean isFishEye;

    /**
     * Whether the player is currently sized 1:1; resizePlayerFactor compares against it so it
     * resizes only on a change.
     */
    private boolean mIsFishEyeOfPreDevice;

    /**
     * Created lazily in clickFullMore for non-NVR devices.
     */
    private DeviceScrollAdapter deviceScrollAdapter;

    /**
     * Channels per horizontal pager page, matching the five ChannelTextViews in findChannels.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * 推送广播 更新视频右上角的白色警告框
     * {@link VideoActivity#ivMessage}
     */
    private AlarmPushBroadcastReceiver mDeviceAlarmPushReceiver;
    /**
     * false means unread alarms exist; updated from the intent, clickDeviceMessage,
     * queryDeviceAlarmInfo and the push receiver, then drawn via HANDLER_MESSAGE_STATUS.
     */
    private boolean mMsgHasRead;
    /**
     * 频道的选择列表和选中列表+分页
     */
    private List<Integer> mChannels = new ArrayList<Integer>();//实际通道
    /**
     * Keyed by zero-based channel index (channel - 1): true when that channel is shown on the
     * player.
     */
    private SparseArray<Boolean> mChannelsSelected = new SparseArray<Boolean>();//当前页面中通道选择
    /**
     * Zero-based index to the channel number shown in the four-cell layout; 0, which
     * SparseIntArray also returns for missing keys, means not shown.
     */
    private SparseIntArray mSelectedChannels = new SparseIntArray();//当前页面通道映射(展示页面映射)
    /**
     * Index of the group of four channels shown in multi-screen, computed as channel index / 4.
     */
    private int mNVRCurrPage = 0;//当前的页码
    /**
     * One-based channel used for single-screen control and for quality and flip requests.
     */
    private int mChannel = 1;//当前选择的播放通道
    private boolean mDeviceIsNVR;
    /**
     * Last flip type confirmed or queried, used to skip redundant changes and to highlight the
     * popup.
     */
    private FlipType mFlipType = FlipType.UPRIGHT;//当前画面翻转方式

    /**
     * 初始化非view数据
     */
    private void initData() {
        // A missing extra counts as read, so no alarm mark is shown.
        mMsgHasRead = getIntent().getBooleanExtra("msgHasRead", true);
        //获取设备
        mDeviceId = getIntent().getStringExtra("device_id");
        // The device comes from the cache by id; everything after this assumes it is present.
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        //根据mDevice获取数据类型
        VideoDataType videoDataType = VideoDataType.ONLINE_IPC;
        // NVR devices play channels, so the channel lists are filled before the pager adapter
        // counts its pages from them.
        if (DeviceUtil.deviceIsNVR(mDevice)) {
            videoDataType = VideoDataType.ONLINE_NVR;
            mDeviceIsNVR = true;
            resumeChannels();
            initNVRChannelView();
        }

        // The presenter is created here and used by the initViews callbacks and by initPlayer
        // afterwards.
        videoPresenter = new VideoPresenterImpl(this, videoDataType, splayer);
        batteryPresenter = new BatteryPresenter(this);
        ptzCtrlPresenter = new PtzCtrlPreImpl(this);
        // The checks are exclusive: a fish-eye device is never woken from suspend here even if it
        // supports suspend.
        if (DeviceHelper.isFishDevice(mDevice)) {
            isFishEye = true;
        } else if (DeviceFeatureHelper.isSuspend(mDevice)) {
            //待机模式
            SuspendManager.suspend(mDevice, SuspendLevel.CANCEL_SUSPEND);
        }
        // Starts the one-second clock refresh.
        startSystemTimer();
    }

    /**
     * 恢复通道
     */
    private void resumeChannels() {
        // Example with 8 channels: mChannels becomes 1 to 8, indices 0 to 3 map to channels 1 to 4
        // and are marked shown, and indices 4 to 7 are marked not shown. A single-channel device
        // only gets channel 1 and leaves both maps empty.
        if (1 != mDevice.getChannelNum()) {
            for (int i = 1; i <= mDevice.getChannelNum(); i++) {
                mChannels.add(i);
                if (i > 0 && i < 5) {
                    mSelectedChannels.put(i - 1, i);
                    mChannelsSelected.put(i - 1, true);
                } else {
                    mChannelsSelected.put(i - 1, false);
                }
            }
        } else {
            //设备是一个单通道
            mChannels.add(1);
        }
    }

    /**
     * 通道视图
     */
    private void initNVRChannelView() {
        // Shows the channel strip; the page listener only logs scrolling.
        mChannelView.setVisibility(View.VISIBLE);
        mChannelPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.e("onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mHoriChannelAdapter = new HorizontalChannelAdapter();
        mChannelPager.setAdapter(mHoriChannelAdapter);
        // Called before the pager lays out: setChannelState builds page views on demand through
        // getItemView and caches them, so instantiateItem later reuses the already painted pages.
        mHoriChannelAdapter.updateChannels();
    }

    /**
     * 播放器的初始化
     */
    private void initPlayer() {
        // Sizes and starts the player, then for cameras makes the opened device the single cell.
        mAudioRouteManager = new AudioRouteManager(mContext);
        //初始化高度和宽度
        DisplayMetrics metrics = getDisplayMetrics();
        // Aspect factor passed along with the screen width: 16:9 by default, 1 for fish-eye
        // devices.
        float factor = 16 / 9f;
        if (isFishEye) {
            //适配鱼眼设备
            factor = 1f;
            // Records that the player starts at 1:1 so resizePlayerFactor knows the current size.
            mIsFishEyeOfPreDevice = true;
            if (DeviceHelper.isFishDevice(mDevice)) {
                ivDisplay.setVisibility(View.VISIBLE);
                // The scene icon reflects the stored scene: 1 shows the side icon, 0 the top icon.
                if (FishUtil.getFishDisplayScene(mDeviceId) == 1) {
                    ivDisplay.setBackgroundResource(R.drawable.icon_f_inssid);
                } else if (FishUtil.getFishDisplayScene(mDeviceId) == 0) {
                    ivDisplay.setBackgroundResource(R.drawable.icon_f_instop);
                }
            }
        }
        //初始化播放器
        if (mDeviceIsNVR) {
            // NVRs use the Channel screen layout, other devices the four-cell layout.
            videoPresenter.initPlay(metrics.widthPixels, factor, ScreenType.Channel);
        } else {
            videoPresenter.initPlay(metrics.widthPixels, factor, ScreenType.Four);
        }
        // 播放请求信息初始化
        videoPresenter.setData(mDeviceId);
        // Operation buttons start disabled; showVideoState enables them once single-cell video
        // reaches RUNNING.
        singleScreenIconEnable(false);
        // 视频的展示

        if (mDevice.getOnlineType() == OnlineType.ONLINE) {
            // Only an online device is prepared; video starts 200 ms later on the main thread,
            // since onCreate runs there and Handler() binds to the current looper.
            videoPresenter.prepare();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPresenter.startVideo();
                    if (isFishEye) {
                        // After starting, a fish-eye stream gets its camera type and the stored
                        // scene: 0 renders DOME_VERTICAL, 1 DOME_HORIZONTAL, and the same value is
                        // stored back.
                        videoPresenter.setCameraType(FishUtil.getCameraType(mDevice));//设置
                        switch (FishUtil.getFishDisplayScene(mDeviceId)) {
                            case 0:
                                videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                                FishUtil.setFishDisplayScene(mDeviceId, 0);
                                break;
                            case 1:
                                videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                                FishUtil.setFishDisplayScene(mDeviceId, 1);
                                break;
                        }
                    }
                }
            }, 200);
        }
        //默认是单独沉浸模式
        if (mDevice.getDeviceType() == DeviceType.IPC
                || mDevice.getDeviceType() == DeviceType.FISH_EYE_IPC) {
            // Cameras of type IPC and FISH_EYE_IPC open straight in single-cell mode on this
            // device; NVRs keep the multi-cell channel layout.
            splayer.integrate(new UniqueId.DeviceId(mDeviceId));
        }
    }

    /**
     * 开启系统定时器
     */
    private void startSystemTimer() {
        // Any earlier timer is cancelled first, so repeated calls never leave two timers posting
        // ticks.
        if (mSystemTimer != null) {
            mSystemTimer.cancel();
            mSystemTimer = null;
        }
        mSystemTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so it only posts a message; the first run is
        // immediate, then one every 1000 ms.
        mSystemTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(HANDLER_REFRESH_LIVE_TIME);
            }
        }, 0, 1000);
    }


    /**
     * 取消系统定时器
     */
    private void stopSystemTimer() {
        if (mSystemTimer != null) {
            mSystemTimer.cancel();
            mSystemTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Timer, push receiver and headset receiver are released before the base class tears down.
        stopSystemTimer();
        if (mDeviceAlarmPushReceiver != null) {
            unregisterReceiverSafe(mDeviceAlarmPushReceiver);
        }
        if (mAudioRouteManager != null) {
            mAudioRouteManager.unregisterHeadsetBroadcastReceiver();
        }
        super.onDestroy();
    }

    /**
     * Stays false until the first onResume, which follows onCreate.
     */
    private boolean isResume;

    //oncreat之后进入这个 恢复事件
    @Override
    protected void onResume() {
        super.onResume();
        // A pending restore of playback after talk is dropped whenever the screen comes back.
        continuePlayVoice = false;
        // The first resume is skipped because initPlayer already starts the video; later resumes
        // restart it.
        if (isResume) {
            videoPresenter.startVideo();
        } else {
            isResume = true;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 设置视频设备的质量
     *
     * @param value
     * 100|50|1
     */
    private void setVideoQuality(int value) {
        // Sends 100, 50 or 1 for the current device and channel; setVideoQualitySucc or
        // setVideoQualityFail reports the outcome.
        videoPresenter.setVideoQuality(mDeviceId, mChannel, value);
    }

    /**
     * 转化视频的质量
     * 返回的是具体的数值
     */
    private void transferVideoQuality(int value) {
        // Buckets a quality value and stores the bucket's canonical value per device: 75 becomes
        // high and stores 100, 45 becomes middle and stores 50, 20 becomes low and stores 1.
        // singleScreenWork reads the stored value back for non-NVR devices.
        int resId = 0;
        int refFullId = 0;
        if (value > 60) {
            resId = R.drawable.icon_hires;
            refFullId = R.drawable.icon_f_hires;
            SharedPreferencesUtil.setDeviceVideoQuality(mDeviceId, 100);
        } else if (value > 30) {
            resId = R.drawable.icon_midres;
            refFullId = R.drawable.icon_f_midres;
            SharedPreferencesUtil.setDeviceVideoQuality(mDeviceId, 50);
        } else {
            resId = R.drawable.icon_lowres;
            refFullId = R.drawable.icon_f_lowres;
            SharedPreferencesUtil.setDeviceVideoQuality(mDeviceId, 1);
        }

        if (resId > 0) {
            ivQuality.setBackgroundResource(resId);
            ivFullQuality.setBackgroundResource(refFullId);
        }
    }

    @Override
    protected void setVideoOperationDiasbled() {
        // Puts every single-screen control into its disabled, multi-screen state.
        singleScreenIconEnable(false);
    }

    /**
     * 显示视频播放状态
     * starting
     * started
     * startFail
     * running
     * buffering
     * timeout
     * stoping
     * stopped
     */
    @Override
    public void showVideoState(String deviceId, MediaState state) {
        switch (state) {
            case STARTED:
                // Once video starts on a suspend-capable device, stopTime is called on that
                // device's SuspendManager.
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    SuspendManager.getInstance(deviceId).stopTime();
                }
                break;
            case RUNNING:
                // When single-cell video runs, buttons are enabled, a camera also gets a device
                // capture, and flip, quality and alarm state are fetched.
                if (splayer.isIntegrate()) {
                    singleScreenIconEnable(true);
                    if (!mDeviceIsNVR) {
                        videoPresenter.deviceCapture(mDeviceId);
                    }
                    singleScreenWork();
                }
                break;
            case STOPPED:
                // Stopped or timed-out video drops any pending voice restore.
                continuePlayVoice = false;
                break;
            case TIME_OUT:
                continuePlayVoice = false;
                break;
            default:
                break;
        }
    }

    /**
     * 当前录像状态
     */
    private MediaState currRecordState = MediaState.IDLE;

    @Override
    public void showRecordState(MediaState state, String timeString, String filePath) {
        switch (state) {
            // Start failure, timeout and stop failure share one path; it resets the record state
            // and shows a toast only when a file path came with the update.
            case START_FAIL:
                /**连接失败**/
            case TIME_OUT:
                /**超时**/
            case STOP_FAIL:
                if (!TextUtils.isEmpty(filePath)) {
                    currRecordState = MediaState.IDLE;
                    ToastUtil.show(R.string.record_start_failure);
                }
                break;
            case RUNNING:
                // RUNNING repeats while recording; each update posts the elapsed time, and
                // recording opens audio at most once, only if the user had not turned voice on.
                if (!TextUtils.isEmpty(filePath)) {
                    Message msg = new Message();
                    msg.what = HANDLER_REFRESH_RECORD_TIME;
                    msg.obj = timeString;
                    myHandler.sendMessage(msg);
                    currRecordState = MediaState.RUNNING;
                    //录像时若声音未打开，由录像打开声音
                    if (mVoiceState == MediaState.IDLE
                            && !mRecordOpenedVoice) {
                        mRecordOpenedVoice = true;
                        videoPresenter.startAudio();
                    }
                }
                break;
            case IDLE:
                // A stop counts only after a RUNNING state, so the recording thumbnail is shown
                // once per recording.
                if (!TextUtils.isEmpty(filePath) && currRecordState == MediaState.RUNNING) {
                    currRecordState = MediaState.IDLE;
                    myHandler.sendEmptyMessage(HANDLER_REFRESH_RECORD_STOP);
                    showRecordSnapView(filePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 声音播放状态
     */
    private MediaState mVoiceState = MediaState.IDLE;

    /**
     * 是否由点击开启声音
     */
    private boolean isVoiceStartClick;//whether clicked

    @Override
    public void showAudioState(MediaState state) {
        LogUtils.d("mVoiceState:" + state);
        // Audio callbacks are ignored unless clickVoice started the exchange; failures and IDLE
        // clear the flag, while STARTED keeps it so the later stop is still handled.
        if (isVoiceStartClick) {
            switch (state) {
                case START_FAIL:
                case TIME_OUT:
                case STOP_FAIL:
                    ivVoice.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    // Any failure restores the off state and re-enables the buttons.
                    mVoiceState = MediaState.IDLE;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no1);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no);
                    ToastUtil.show(R.string.audio_start_failure);
                    isVoiceStartClick = false;
                    break;
                case STARTED:
                    ivVoice.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    mVoiceState = MediaState.RUNNING;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_yes1);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_yes);
                    break;
                // IDLE falls into default, which does nothing more.
                case IDLE:
                    ivVoice.setEnabled(true);
                    ivFullVoice.setEnabled(true);
                    mVoiceState = MediaState.IDLE;
                    ivVoice.setBackgroundResource(R.drawable.icon_voice_no1);
                    ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no);
                    isVoiceStartClick = false;
                default:
                    break;
            }
        }
    }

    /**
     * 对讲状态
     */
    private MediaState mTalkState = MediaState.IDLE;

    /**
     * 展示对讲状态
     *
     * @param state
     */
    @Override
    public void showTalkState(MediaState state) {
        LogUtils.e("showTalkState:" + state);
        // Talk callbacks count only after clickTalk set isTalkStartClick; failure, STOPPING and
        // STOPPED clear it, while STARTED keeps it.
        if (isTalkStartClick) {
            switch (state) {
                case START_FAIL:
                case TIME_OUT:
                case STOP_FAIL:
                    mTalkState = MediaState.IDLE;
                    ivTalk.setEnabled(true);//解锁
                    ivFullTalk.setEnabled(true);
                    ToastUtil.show(R.string.talk_start_failure);
                    ivTalk.setBackgroundResource(R.drawable.icon_talk_no1);
                    ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
                    isTalkStartClick = false;
                    break;
                case STARTED:
                    // mTalkState becomes RUNNING only here, and clickTalk reads it to choose
                    // between start and stop.
                    mTalkState = MediaState.RUNNING;
                    ivTalk.setEnabled(true);
                    ivFullTalk.setEnabled(true);
                    ivTalk.setBackgroundResource(R.drawable.icon_talk_yes1);
                    ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_yes_nor);
                    break;
                case STOPPING:
                case STOPPED:
                    mTalkState = MediaState.IDLE;
                    ivTalk.setEnabled(true);
                    ivFullTalk.setEnabled(true);
                    ivTalk.setBackgroundResource(R.drawable.icon_talk_no1);
                    ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
                    isTalkStartClick = false;
                default:
                    break;
            }
        }
    }

    @Override
    protected void finishPage() {
        // Title-bar back path: stops the clock, releases the presenter and removes this activity
        // from the stack.
        stopSystemTimer();
        videoPresenter.release();
        ActivityStackUtil.remove(this);
    }

    private void setFullScreenIntegrate(boolean integrate) {
        // Landscape controls and title appear only when a single cell fills the player.
        llFullIcon.setVisibility(integrate ? View.VISIBLE : View.GONE);
        ivFullDisplay.setVisibility(integrate ? View.VISIBLE : View.GONE);
        tvFullTitle.setText(integrate ? mDevice.getAlias() : "");
    }

    /**
     * 转化成横向的播放
     * 全屏活动
     *
     * @param targetActivity
     */
    @Override
    protected void setFullScreen(Activity targetActivity) {
        // After the base class switches to landscape, the bars show, fish-eye scene and aspect are
        // refreshed, and the quality popup closes.
        super.setFullScreen(targetActivity);
        rlFullTop.setVisibility(View.VISIBLE);
        rlFullBottom.setVisibility(View.VISIBLE);
        setFullScreenIntegrate(splayer.isIntegrate());
        setFishEyeDisplayScene();
        // false because landscape is being entered, so only a change of the 1:1 state triggers a
        // resize.
        resizePlayerFactor(false);
        popupWindowHelperQuality.dismiss();
        if (mDeviceIsNVR) {
            mChannelView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // On NVRs the channel button moves to the right edge, vertically centred, reserving 25
            // dp each way: on a 1920x1080 screen at density 3 (75 px) the left margin is
            // 1920-75-2=1843 and the top and bottom margins are (1080-75)/2=502.
            lp.setMargins((int) (getDisplayMetrics().widthPixels - ScreenUtil.getScreenDensity(mContext) * 25) - 2,
                    (int) ((getDisplayMetrics().heightPixels - ScreenUtil.getScreenDensity(mContext) * 25)) / 2, 2,
                    (int) ((getDisplayMetrics().heightPixels - ScreenUtil.getScreenDensity(mContext) * 25)) / 2);
            btnChannel.setLayoutParams(lp);
        }
    }

    @Override
    protected void cancelFullScreen(Activity targetActivity) {
        // After the base class returns to portrait, the landscape bars and the device list hide
        // and the player is resized for portrait.
        super.cancelFullScreen(targetActivity);
        rlFullTop.setVisibility(View.GONE);
        rlFullBottom.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        setFishEyeDisplayScene();
        // true forces a resize to the portrait factor before the usual comparison.
        resizePlayerFactor(true);
        popupWindowHelperQuality.dismiss();
        if (mDeviceIsNVR) {
            mChannelView.setVisibility(View.VISIBLE);
            llChannelVert.setVisibility(View.GONE);
            // NVRs get the channel strip back and the button its saved portrait position.
            btnChannel.setLayoutParams(lpOldChannel);
        }
    }

    /**
     * 根据是否单屏启用或禁用操作按钮
     *
     * @param singleScreen
     */
    private void singleScreenIconEnable(boolean singleScreen) {
        // Leaving single-screen clears the voice, talk and restore flags and shows their off
        // icons.
        if (!singleScreen) {
            isVoiceStartClick = false;
            isTalkStartClick = false;
            continuePlayVoice = false;
            mVoiceState = MediaState.IDLE;
            mTalkState = MediaState.IDLE;
            ivVoice.setBackgroundResource(R.drawable.icon_voice_no1);
            ivFullVoice.setBackgroundResource(R.drawable.icon_f_voice_no);
            ivTalk.setBackgroundResource(R.drawable.icon_talk_no1);
            ivFullTalk.setBackgroundResource(R.drawable.ico_f_talk_no_nor);
        }
        // Playback controls are enabled only with one cell on screen.
        ivFullQuality.setEnabled(singleScreen);
        ivQuality.setEnabled(singleScreen);
        ivPtz.setEnabled(singleScreen);
        ivFullPtz.setEnabled(singleScreen);

        ivRecord.setEnabled(singleScreen);
        ivFullRecord.setEnabled(singleScreen);
        ivCapture.setEnabled(singleScreen);
        ivFullCapture.setEnabled(singleScreen);

        ivTalk.setEnabled(singleScreen);
        ivFullTalk.setEnabled(singleScreen);
        ivVoice.setEnabled(singleScreen);
        ivFullVoice.setEnabled(singleScreen);

        ivFullFlipType.setEnabled(singleScreen);
        // Settings and the title's right button stay enabled for NVRs in any layout; for cameras
        // they follow the layout and the title is empty in multi-screen.
        if (mDeviceIsNVR) {
            ivSet.setEnabled(true);
            ivFullSet.setEnabled(true);
            tlTitle.setRightEnable(true);
        } else {
            ivSet.setEnabled(singleScreen);
            ivFullSet.setEnabled(singleScreen);
            tlTitle.setRightEnable(singleScreen);
            tlTitle.setTitleText(singleScreen ? mDevice.getAlias() : "");
        }
        // For MINE devices share shows only in single-screen, and message and cloud follow the
        // layout except on NVRs, where they stay enabled; for other devices message and cloud stay
        // disabled.
        if (mDevice.getGetType() == GetType.MINE) {
            tlTitle.setRightVisibility(singleScreen ? View.VISIBLE : View.GONE);
            if (singleScreen) {
                tlTitle.setRightBackground(R.drawable.icon_share_1);
            }
            if (mDeviceIsNVR) {
                ivMessage.setEnabled(true);
                ivCloud.setEnabled(true);
            } else {
                ivMessage.setEnabled(singleScreen);
                ivCloud.setEnabled(singleScreen);
            }
        } else {
            ivCloud.setEnabled(false);
            ivMessage.setEnabled(false);
        }
        //根据当前分屏模式切换图标
        ivScreen.setBackgroundResource(singleScreen ? R.drawable.icon_screen_four : R.drawable.icon_screen_one);
        // The split icons show the layout a tap would switch to: the four-cell icon while in
        // single-screen.
        ivFullScreen.setBackgroundResource(singleScreen ? R.drawable.icon_f_screen_four : R.drawable.icon_f_screen_one);
    }

    /**
     * 双击出触發的事件
     * 在nvr中是单屏切换通道
     */
    @Override
    public void onDoubleClick() {
        // Adapts the screen after a double tap to the layout splayer.isIntegrate() reports.
        if (mDeviceIsNVR) {
            if (splayer.isIntegrate()) {
                // A single NVR cell adopts the selected cell's channel and shows the channel
                // button.
                mChannel = ((Channel) splayer.get(splayer.getCurrentSelectedIndex())).getChannel();
                showChannelButton();
            } else {
                hideChannelButton();
            }
        } else {
            // For cameras the selected cell's device becomes the controlled one; an empty cell
            // stops here with nothing updated.
            if (splayer.get(splayer.getCurrentSelectedIndex()) == null) {
                LogUtils.e("设备不存在");
                return;
            } else {
                mDeviceId = ((Device) splayer.get(splayer.getCurrentSelectedIndex())).getDeviceId();
                mDevice = DeviceCache.getInstance().getDevice(mDeviceId);

            }
        }
        singleScreenIconEnable(splayer.isIntegrate());
        // Landscape controls are refreshed only while in landscape.
        if (!ScreenUtil.isScreenPortrait(VideoActivity.this)) {
            setFullScreenIntegrate(splayer.isIntegrate());
        }
        setFishEyeDisplayScene();
        resizePlayerFactor(false);
        // Single-screen fetches flip, quality and alarm state; NVR selection highlights follow the
        // layout either way.
        if (splayer.isIntegrate()) {
            singleScreenWork();
            if (mDeviceIsNVR) {
                singleScreenSwitchChannel();
            }
        } else {
            if (mDeviceIsNVR) {
                fourScreenSwitchChannel();
            }
        }
    }

    /**
     * channel显示按钮
     * 双击时出现
     */
    private void showChannelButton() {
        btnChannel.setVisibility(View.VISIBLE);
        // The label is the one-based channel number.
        btnChannel.setText(mChannel + "");
    }

    /**
     * 隐藏按钮
     */
    private void hideChannelButton() {
        btnChannel.setVisibility(View.GONE);
    }

    /**
     * 单屏时根据当前通道更新通道的选中状态
     * mChannel目前的播放选择的通道
     *
     * @see #singleScreenWork()
     */
    private void singleScreenSwitchChannel() {
        // Only mChannel is marked selected: with mChannel 3 of 8, index 2 becomes true and the
        // rest false, so clickChannel then refuses channel 3 as in use.
        for (int i = 1; i <= mChannels.size(); i++) {
            if (i == mChannel) {
                mHoriChannelAdapter.setChannelState(true, i);
            } else {
                mHoriChannelAdapter.setChannelState(false, i);
            }
        }
        // The vertical list exists only after clickFullMore.
        if (mVertChannelAdapter != null) {
            mVertChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 四分屏时根据选中的通道更新通道的选中状态
     *
     * @see #singleScreenIconEnable(boolean)
     */
    private void fourScreenSwitchChannel() {
        for (int i = 1; i <= mChannels.size(); i++) {
            // A channel counts as selected when its index maps to a non-zero channel in
            // mSelectedChannels.
            if (mSelectedChannels.get(i - 1) > 0) {
                mHoriChannelAdapter.setChannelState(true, i);
            } else {
                mHoriChannelAdapter.setChannelState(false, i);
            }
        }
        if (mVertChannelAdapter != null) {
            mVertChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 单屏幕控制质量和翻转,同时queryAlarm
     * <p>
     * 设备的单屏幕更新播放[进行设置的反馈性的更新]
     * 当屏幕是多个显示的时候就不会发送命令,多个屏幕不需要根据发送命令来调整屏幕状态
     */
    private void singleScreenWork() {
        // The flip type is always queried; NVR quality is asked from the device, while camera
        // quality is read from stored preferences and passed through getVideoQuality.
        videoPresenter.getVideoFlipType(mDeviceId, mChannel);
        if (mDeviceIsNVR) {
            videoPresenter.getVideoQuality(mDeviceId, mChannel);
        } else {
            getVideoQuality(SharedPreferencesUtil.getDeviceVideoQuality(mDeviceId));
        }
        // Refreshes the alarm icon for the controlled device.
        queryDeviceAlarmInfo();
    }

    /**
     * 查询设备未读的移动侦测消息
     */
    private void queryDeviceAlarmInfo() {
        List<String> list = new ArrayList<>();
        list.add(mDeviceId);
        // Asks for the MOTION message summary of this one device; observeOn delivers the result on
        // the main thread.
        MessageService.getService().getDevMsgAbstract(1, list, PushMsgType.MOTION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetDevMsgAbstractResult>() {
                    @Override
                    public void call(GetDevMsgAbstractResult getDevMsgAbstractResult) {
                        // Unread when the first unread count is above zero; a null result or an
                        // empty list counts as read.
                        if (getDevMsgAbstractResult != null
                                && !DataUtil.isEmpty(getDevMsgAbstractResult.getUnreadCountList())
                                && getDevMsgAbstractResult.getUnreadCountList().get(0) > 0) {
                            mMsgHasRead = false;
                        } else {
                            mMsgHasRead = true;
                        }
                        myHandler.sendEmptyMessage(HANDLER_MESSAGE_STATUS);
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed, leaving the icon as it was.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 单屏播放鱼眼设备时设置视角并更新视角切换icon,否则隐藏
     */
    private void setFishEyeDisplayScene() {
        // Only a single-cell fish-eye device gets the scene control: the icon for the current
        // orientation shows, the other hides, and the stored scene (1 horizontal, 0 vertical) is
        // reapplied.
        if (splayer.isIntegrate() && DeviceHelper.isFishDevice(mDevice)) {
            videoPresenter.setCameraType(FishUtil.getCameraType(mDevice));
            if (ScreenUtil.isScreenPortrait(VideoActivity.this)) {
                //当前是竖屏模式
                ivDisplay.setVisibility(View.VISIBLE);
                if (FishUtil.getFishDisplayScene(mDeviceId) == 1) {
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                    ivDisplay.setBackgroundResource(R.drawable.icon_f_inssid);
                } else if (FishUtil.getFishDisplayScene(mDeviceId) == 0) {
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                    ivDisplay.setBackgroundResource(R.drawable.icon_f_instop);
                }
                ivFullDisplay.setVisibility(View.GONE);
            } else {
                //当前是横屏模式,更换icon
                ivFullDisplay.setVisibility(View.VISIBLE);
                if (FishUtil.getFishDisplayScene(mDeviceId) == 1) {
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                    ivFullDisplay.setBackgroundResource(R.drawable.icon_f_inssid);
                } else if (FishUtil.getFishDisplayScene(mDeviceId) == 0) {
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                    ivFullDisplay.setBackgroundResource(R.drawable.icon_f_instop);
                }
                ivDisplay.setVisibility(View.GONE);
            }
        } else {
            // Multi-cell or non-fish-eye: both scene icons hide.
            ivFullDisplay.setVisibility(View.GONE);
            ivDisplay.setVisibility(View.GONE);
        }
    }

    /**
     * 重置播放器宽高比
     * 单屏鱼眼设备在竖屏时为1:1,其余为16:9
     *
     * @param fromFullScreen 是否从全屏退出
     */
    private void resizePlayerFactor(boolean fromFullScreen) {
        // Returning from landscape always resizes, 1:1 for a single fish-eye cell and 16:9
        // otherwise, and sets the flag to match.
        if (fromFullScreen) {
            if (splayer.isIntegrate() && DeviceHelper.isFishDevice(mDevice)) {//鱼眼设备
                videoPresenter.resize(getDisplayMetrics().widthPixels, 1f);
                mIsFishEyeOfPreDevice = true;
            } else {
                videoPresenter.resize(getDisplayMetrics().widthPixels, 16 / 9f);
                mIsFishEyeOfPreDevice = false;
            }
        }
        // Target state: 1:1 only in portrait with a single fish-eye cell. This local hides the
        // isFishEye field.
        boolean isFishEye = false;
        if (ScreenUtil.isScreenPortrait(this) && splayer.isIntegrate()
                && DeviceHelper.isFishDevice(mDevice)) {//鱼眼设备
            isFishEye = true;
        }
        // Resizes only when the target differs from the current size. Example: a single fish-eye
        // cell in portrait (flag true) turning to landscape gives target false, so the player
        // becomes 16:9 and the flag turns false.
        if (mIsFishEyeOfPreDevice != isFishEye) {
            if (isFishEye) {
                videoPresenter.resize(getDisplayMetrics().widthPixels, 1f);
            } else {
                videoPresenter.resize(getDisplayMetrics().widthPixels, 16 / 9f);
            }
            // Flips the flag, which now equals the target.
            mIsFishEyeOfPreDevice = mIsFishEyeOfPreDevice ? false : true;
        }
    }

    @Override
    public void showBatteryStatus(List<BatteryStatus> list) {

    }

    @Override
    public void ptzCtrlSucess() {
        ToastUtil.show(R.string.set_success);
    }

    @Override
    public void ptzCtrlFail() {
        ToastUtil.show(R.string.set_fail);
    }

    /**
     * 获取在播放条中的播放设备ids
     */
    private List<String> getDeviceIdsInScreen() {
        List<String> ids = new ArrayList<String>();
        // The source is treated as Device objects, so this serves the camera path; clickFullMore
        // only calls it for non-NVR devices.
        List<Device> deviceList = (List<Device>) splayer.getSource();
        for (Device dev : deviceList) {
            UniqueId.DeviceId id = new UniqueId.DeviceId(dev.getDeviceId());
            // Only devices currently occupying a cell are collected.
            if (splayer.isInScreen(id)) {
                ids.add(dev.getDeviceId());
            }
        }
        return ids;
    }

    @Override
    protected void showSnapView(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Only paths containing "Snapshot" are shown as capture previews; others are ignored.
            if (path.contains("Snapshot")) {
                Message msg = new Message();
                msg.what = HANDLER_SNAP_SHOW;
                msg.obj = path;
                // Saved for clickPicture before the preview message is queued.
                mCurrPicturePath = path;
                myHandler.sendMessage(msg);
                // The flash overlay shows at once and hides after 300 ms; the preview hides after
                // 2000 ms.
                myHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_SHOW);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_HIDE);
                    }
                }, 300);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
                    }
                }, 2000);
            }
        }
    }

    /**
     * 展示录像缩略图
     *
     * @param path
     */
    private void showRecordSnapView(String path) {
        // Same 300 ms flash and 2000 ms preview timing as snapshots, but the preview loads the
        // recording's thumbnail.
        if (!TextUtils.isEmpty(path)) {
            Message msg = new Message();
            msg.what = HANDLER_RECORD_SHOW;
            msg.obj = path;
            myHandler.sendMessage(msg);
            // Saved for clickRecordPlay.
            mCurrRecordPath = path;
            myHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_SHOW);
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myHandler.sendEmptyMessage(HANDLER_SNAP_FLASH_HIDE);
                }
            }, 300);
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myHandler.sendEmptyMessage(HANDLER_SNAP_HIDE);
                }
            }, 2000);
        }
    }

    @Override
    public void setVideoFlipTypeSucc(FlipType flipType) {
        // A confirmed flip updates the icon and mFlipType, then shows a toast.
        setFlipShow(flipType);
        ToastUtil.show(R.string.set_success);

    }

    private void setFlipShow(FlipType flipType) {
        // mFlipType drives changeFlipUI's no-op check and the popup highlight.
        mFlipType = flipType;
        int resId = 0;
        switch (flipType) {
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
        }
        if (resId > 0) {
            ivFullFlipType.setBackgroundResource(resId);
        }
    }

    @Override
    public void setVideoFlipTypeFail() {
        ToastUtil.show(R.string.set_fail);

    }

    @Override
    public void getVideoFlipType(FlipType flipType) {
        setFlipShow(flipType);
    }

    /**
     * 对视频质量的成功的更新
     */
    @Override
    public void setVideoQualitySucc(int value) {
        LogUtils.e("setVideoQualitySucc:" + value);
        // The icon and stored value change only on success.
        transferVideoQuality(value);
        ToastUtil.show(R.string.set_success);
    }

    @Override
    public void setVideoQualityFail() {
        ToastUtil.show(R.string.set_fail);
    }

    /**
     * 获取到视频质量后更新显示,超过100的按低质量处理
     *
     * @param quality
     */
    @Override
    public void getVideoQuality(int quality) {
        LogUtils.e("getVideoQuality:" + quality);
        // Values above 100 are treated as 30, the low bucket: 255 becomes 30, shows the low icon
        // and is stored as 1.
        transferVideoQuality(quality > 100 ? 30 : quality);
    }

    private class AlarmPushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while the activity is paused or for other actions.
            if (!isActivityPaused && intent.getAction().equals("INTENT_NEW_MSG")) {
                String msgType = intent.getStringExtra("msg_type");
                // Only the alarm message type string compared here is handled.
                if (!TextUtils.isEmpty(msgType) && msgType.equals("com.velravik.video.sdk.intent.ACTION_ALARM_MSG_2")) {
                    Object extra;
                    // Reading the serializable extra can throw during unmarshalling; the broadcast
                    // is then dropped.
                    try {
                        extra = intent.getSerializableExtra("push_msg");
                    } catch (RuntimeException e) {
                        return;
                    }
                    // An extra of another type is treated as absent.
                    PushMsg msg = extra instanceof PushMsg ? (PushMsg) extra : null;
                    // Only a push for mDeviceId in single-screen mode sets the unread icon.
                    if (msg != null && msg.getDeviceId().equals(mDeviceId) && splayer.isIntegrate()) {
                        mMsgHasRead = false;
                        myHandler.sendEmptyMessage(HANDLER_MESSAGE_STATUS);
                    }
                }
            }
        }
    }

    /*** 频道的控制 */

    /**
     * 横向通道列表适配器
     */
    public class HorizontalChannelAdapter extends PagerAdapter {
        /**
         * Page views cached by page index; destroyItem only detaches them, so selection
         * backgrounds painted by setChannelState survive paging.
         */
        protected SparseArray<View> mViews = new SparseArray<View>();

        @Override
        public int getCount() {
            // Ceiling of channels / PAGE_SIZE: 8 channels give 2 pages, 10 give 2, 16 give 4.
            return mChannels.size() % PAGE_SIZE == 0 ? mChannels.size() / PAGE_SIZE : mChannels.size() / PAGE_SIZE + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, since instantiateItem returns the view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getItemView(position);
            container.addView(view);
            return view;
        }

        private View getItemView(int position) {
            // An empty cache skips the lookup; a missing page is inflated and cached.
            View view = (mViews.size() == 0) ? null : mViews.get(position);
            if (view == null) {
                view = newView(position);
                mViews.put(position, view);
            }
            return view;
        }

        public View newView(int position) {
            // Each page has five channel slots, filled from mChannels by page number.
            View view = View.inflate(mContext, R.layout.channel_page, null);
            ChannelTextView[] channelBox = findChannels(view);
            initChannels(position, channelBox);
            return view;
        }

        public void setFullChannel(int channel) {
            for (int i = 0; i < mChannels.size(); i++) {
                setChannelState(false, i);
            }
            setChannelState(true, channel);
        }

        public void updateChannels() {
            for (Integer channel : mChannels) {
                // A channel is painted selected when it appears as a value in mSelectedChannels.
                if (-1 != mSelectedChannels.indexOfValue(channel)) {
                    setChannelState(true, channel);
                } else {
                    setChannelState(false, channel);
                }
            }
        }

        private void initChannels(int position, ChannelTextView[] channelBox) {
            for (int index = 0; index < PAGE_SIZE; index++) {
                // A slot is used when position*5+index falls inside mChannels: with 8 channels,
                // page 1 fills slots 0 to 2 with channels 6, 7 and 8 and hides slots 3 and 4.
                if (mChannels.size() - position * PAGE_SIZE - index - 1 >= 0) {
                    channelBox[index].setText(mChannels.get(position * PAGE_SIZE + index) + "");
                    // The tag holds the channel number; the slot also gets the channel button and
                    // the channel list, and dragging is off.
                    channelBox[index].setTag(R.id.tag_second, mChannels.get(position * PAGE_SIZE + index));
                    channelBox[index].setSelectedView(btnChannel);
                    channelBox[index].setChannels(mChannels);
                    channelBox[index].setOnClickListener(getOnChannelClickListener(channelBox[index], position * PAGE_SIZE + index));
                    channelBox[index].setDrag(false);
                } else {
                    channelBox[index].setVisibility(View.INVISIBLE);
                }
            }
        }

        private View.OnClickListener getOnChannelClickListener(ChannelTextView channelTextView, int index) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is zero-based into mChannels, as clickChannel expects.
                    clickChannel(index);
                }
            };
        }

        public ChannelTextView[] findChannels(View view) {
            ChannelTextView[] channelBox = {(ChannelTextView) view.findViewById(R.id.location1),
                    (ChannelTextView) view.findViewById(R.id.location2),
                    (ChannelTextView) view.findViewById(R.id.location3),
                    (ChannelTextView) view.findViewById(R.id.location4),
                    (ChannelTextView) view.findViewById(R.id.location5)};
            return channelBox;
        }

        public void setChannelState(boolean selected, int channel) {
            // Stored at channel - 1, then the slot is found from the channel's list index: channel
            // 7 has index 6, page 6/5=1, slot 6%5=1.
            mChannelsSelected.put(channel - 1, selected);
            int position = Math.abs(mChannels.indexOf(channel)) / PAGE_SIZE;
            int location = mChannels.indexOf(channel) % PAGE_SIZE;
            // The page view is created here if the pager has not instantiated it yet.
            View itemView = getItemView(position);
            ChannelTextView[] channelBox = findChannels(itemView);
            if (selected) {
                channelBox[location].setBackgroundResource(R.drawable.channel_selected);
            } else {
                channelBox[location].setBackgroundResource(R.drawable.channel_normal);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but keeps it in mViews for reuse.
            container.removeView(mViews.get(position));
        }
    }

    /**
     * 竖向通道列表适配器
     */
    public class VerticalChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per channel.
            return mChannels.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VertChannelHolder holder;
            // Rows are reused through the holder stored in the view tag.
            if (convertView == null) {
                holder = new VertChannelHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item, null);
                holder.textView = (ChannelTextView) convertView
                        .findViewById(R.id.channel_view);
                convertView.setTag(holder);
            } else {
                holder = (VertChannelHolder) convertView.getTag();
            }
            // The row background follows mChannelsSelected at the row's zero-based index.
            if (mChannelsSelected.get(position)) {
                setChannelState(holder, true);
            } else {
                setChannelState(holder, false);
            }
            // The label is position + 1, the one-based channel.
            holder.textView.setText((position + 1) + "");
            // The listener is set again on each bind because a reused row may stand for another
            // position.
            holder.textView.setOnClickListener(getOnChannelClickListener(holder, position));
            return convertView;
        }

        private View.OnClickListener getOnChannelClickListener(VertChannelHolder holder, int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickChannel(position);
                }
            };
        }

        private void setChannelState(VertChannelHolder holder, boolean selected) {
            if (selected) {
                holder.textView.setBackgroundResource(R.drawable.channel_selected);
            } else {
                holder.textView.setBackgroundResource(R.drawable.channel_normal);
            }
        }


        @Override
        public Object getItem(int position) {
            // Rows are built from mChannels directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class VertChannelHolder {
            public ChannelTextView textView;
        }
    }

    private void clickChannel(int index) {
        // index is zero-based; a channel already on screen only shows a toast.
        if (mChannelsSelected.get(index)) {
            ToastUtil.show("通道正在使用");
        } else {
            // Single-screen: the one cell switches to the chosen channel, and the highlight and
            // button follow.
            if (splayer.isIntegrate()) {
                mChannel = index + 1;
                singleScreenSwitchChannel();
                showChannelButton();
                videoPresenter.changeChannels(new int[]{index + 1});
            } else {
                // Multi-screen: every selection is cleared, then the group of four containing
                // index is selected.
                for (int i = 0; i < mChannels.size(); i++) {
                    mSelectedChannels.put(i, 0);
                    mChannelsSelected.put(i, false);
                }
                int j = 0;
                // Group number: index 5 gives group 1, which holds channels 5 to 8.
                mNVRCurrPage = index / 4;//哪页
                int[] chns = new int[4];
                // Fills up to four channels from the group; with 8 channels and index 5 the
                // request is [5, 6, 7, 8].
                for (int i = mNVRCurrPage * 4; i < (mNVRCurrPage + 1) * 4 && i < mChannels.size(); i++) {
                    mSelectedChannels.put(i, i + 1);
                    mChannelsSelected.put(i, true);
                    chns[j] = i + 1;
                    j++;
                }
                //最后一页不足四个时,用前面的通道补满
                if ((mChannels.size() == 9 || mChannels.size() == 6) && j < 4) {
                    // With 9 or 6 channels a short last group is padded from channel 1: 9 channels
                    // and index 8 give [9, 1, 2, 3], 6 channels and index 5 give [5, 6, 1, 2]. For
                    // other counts unused entries stay 0, e.g. 5 channels and index 4 give [5, 0,
                    // 0, 0].
                    for (int i = j; i < 4; i++) {
                        chns[i] = i - j + 1;
                        mSelectedChannels.put(i - j, i - j + 1);
                        mChannelsSelected.put(i - j, true);
                    }
                }
                hideChannelButton();
                fourScreenSwitchChannel();
                // Highlights are repainted and the button hidden before the presenter switches
                // channels.
                videoPresenter.changeChannels(chns);
            }
        }
    }
}
