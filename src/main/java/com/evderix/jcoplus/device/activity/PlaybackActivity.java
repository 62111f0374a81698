/*
 * Plays a local recording whose path arrives in the intent extra record_path, with seek, pause and
 * resume, screen lock, saving an image, and portrait or landscape layouts. onCreate parses the
 * path first: the title, the device id and, for fisheye files, a configuration and camera type. It
 * then builds the views and the video presenter, hands the path to the presenter and starts
 * playback 300 ms later. The state reported to showVideoState is kept in mState and drives the
 * play button, the progress timer and closing the page. A Timer thread posts a message every 500
 * ms to a main-looper Handler, which updates the seek bar and time labels unless the user is
 * dragging.
 */
package com.evderix.jcoplus.device.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.bbplayer.utils.DisplayUtils;
import com.evderix.jcoplus.bbplayer.utils.StringUtils;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.presenter.IVideoPresenter;
import com.evderix.jcoplus.device.presenter.impl.VideoPresenterImpl;
import com.evderix.jcoplus.device.view.ILivePlayView;
import com.evderix.jcoplus.device.view.IPlayerGestureView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.FishUtil;
import com.evderix.jcoplus.util.GlobalPrefs;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;
import com.galvotra.fisheye.render.FishEyeRender;

import java.util.Timer;
import java.util.TimerTask;

public class PlaybackActivity extends BaseActivity implements ILivePlayView, IPlayerGestureView {

    // 默认变化时间 3秒
    public static final int DEFAULT_SHOW_TIME = 3000;

    // 刷新时间500毫秒
    private static final int REFRESH_INTERVAL = 500;

    // 进度条长度
    private final static int SEEK_BAR_MAX_LENGTH = 1000;

    @BindView(R.id.player_lock_screen)
    ImageView mScreenLock;  //锁定全屏

    @BindView(R.id.video_save)
    ImageView mVideoSave;   //保存图片

    @BindView(R.id.player_pause)
    ImageView mVideoPlayState;  //播放或暂停


    @BindView(R.id.player_seek_bar)
    SeekBar mSeekBar;   //播放控件

    @BindView(R.id.video_full_screen)
    ImageView mVideoFullScreen; //全屏按钮

    @BindView(R.id.player_progress)
    TextView tvPlayerProgress;     //播放进度进度成--进度条左侧

    @BindView(R.id.player_duration)
    TextView tvPlayerDuration;


    @BindView(R.id.rl_full_top)
    RelativeLayout llFullTop;   //全屏上方标题栏



    @BindView(R.id.tv_full_title)
    Button tvFullTitle;

    @BindView(R.id.splayer)
    SPlayer splayer;

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle; //标题栏

    @BindView(R.id.ll_play)
    RelativeLayout rlPlayArea;

    @BindView(R.id.ll_top)
    LinearLayout llTop; //非全屏上方控件栏
    @BindView(R.id.video_controller_bottom)
    LinearLayout llPlayBottom;  //下方控件栏
    @BindView(R.id.ll_transparent)
    RelativeLayout llTransparent;//全屏透明控制栏




    //声明presenter
    private IVideoPresenter videoPresenter;
    //录像路径
    private String mPath;
    //标题
    private String mTitle = "";
    /**
     * Set only when the path passes the fisheye configuration check; it decides whether initPlayer
     * gives the player the GL view and renderer.
     */
    private boolean isFish = false;


    //锁定屏幕
    private boolean isScreenLock;
    //是否拖拉seekBar
    private boolean mDragging;
    //是否正在显示
    private boolean mShowing;
    /**
     * Created by startProgressTimer and cancelled and nulled by stopProgressTimer.
     */
    private Timer mShowProgressTimer;
    private TimerTask mShowProgressTimerTask;
    //当前播放进度
    private long mDraggingProgress;
    //播放状态
    private MediaState mState = MediaState.IDLE;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };


    private String mDeviceId;   //设备id，通过路径得到
    private Device mDevice; //设备
    /**
     * The renderer and glSurfaceView are created only for fisheye recordings, by addFisherView;
     * otherwise they stay null.
     */
    private FishEyeRender fisheyeRenderer;
    private String fish_configure;
    private FishEyeRender.CameraType cameraType;
    private VelravikGlSurfaceView glSurfaceView;



    /**
     * The order matters: initData fills mTitle and, for fisheye files, the GL view and renderer;
     * initViews uses mTitle and creates videoPresenter; initPlayer needs both, so swapping these
     * calls would leave fields null when they are used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        ButterKnife.bind(this);
        initData();
        initViews();
        initPlayer();
    }



    private void initData() {
        //得到路径
        mPath = getIntent().getStringExtra("record_path");
        // The title is the file name after the last slash, e.g. /x/y/clip.mp4 gives clip.mp4.
        mTitle = mPath.substring(mPath.lastIndexOf("/") + 1);

        //判断是否有鱼眼相关信息文件夹
        if (!TextUtils.isEmpty(mPath) && mPath.contains("fish")) {
            //获取设备id
            mDeviceId = mPath.substring(mPath.lastIndexOf("/") + 1,
                    mPath.indexOf("_ch"));
            // Worked example for a path ending in /ABC_ch1_fish_1280_960_2_1_type_3.mp4: mDeviceId
            // is ABC (after the last slash, up to the first _ch), fish_configure is 1280_960_2_1
            // (between the last fish_ and the last _type_), and type is 3 (between _type_ and the
            // last dot). Without _type_, the configuration runs up to the last dot and type stays
            // null.
            String format = "_type_";
            String type = null;

            //_type_之后为相机类型编号，fish_之后为配置信息
            if (mPath.contains(format)) {
                fish_configure = fish_configure == null ? mPath.substring(
                        mPath.lastIndexOf("fish_") + "fish_".length(),
                        mPath.lastIndexOf(format)) : fish_configure;
                type = mPath.substring(mPath.lastIndexOf(format)
                        + format.length(), mPath.lastIndexOf("."));
            } else {
                fish_configure = fish_configure == null ? mPath.substring(
                        mPath.lastIndexOf("fish_") + "fish_".length(),
                        mPath.lastIndexOf(".")) : fish_configure;
            }

            // Only a single digit counts as an explicit type; a value like 12, or no type at all,
            // falls back to the cached device, and to TYPE_100W when DeviceCache does not hold
            // that id.
            if (!TextUtils.isEmpty(type) && type.length() == 1
                    && Character.isDigit(type.charAt(0))) {
                cameraType = FishEyeRender.CameraType.getCameraType(Integer
                        .parseInt(type));
            } else {
                //类型为空，根据id判断，获取设备id，若为空，则使用100w，否则为设备type
                mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
                if (mDevice != null) {
                    cameraType = FishUtil.getCameraType(mDevice);
                } else {
                    cameraType = FishEyeRender.CameraType.TYPE_100W;
                }
            }
        }

        //通过路径判断，是否为鱼眼
        if (isFisherRecord()) {
            // The fisheye flag and the GL view both depend on the configuration passing
            // parseConfigureText, so a path that merely contains fish but has a bad configuration
            // plays as an ordinary video.
            isFish = true;
            addFisherView();    //准备鱼眼数据
        }
    }


    /**
     * 配置文件格式：maxW_maxH_fisheyetype_installMode
     */
    private boolean isFisherRecord() {
        if (!TextUtils.isEmpty(mPath) && mPath.contains("fish")) {
            return parseConfigureText(fish_configure);
        }
        return false;
    }

    //检查配置信息格式
    private boolean parseConfigureText(String configure) {

        // Needs at least four underscore-separated fields, with the first four all digits. For
        // 1280_960_2_1, type 2 and orientation 1 must then map to a known CameraType and install
        // orientation, or the file is not treated as fisheye. Width and height are parsed but not
        // used.
        String[] elements = configure.split("_");
        if (elements == null || elements.length <=3 || !TextUtils.isDigitsOnly(elements[0])
                || !TextUtils.isDigitsOnly(elements[1])
                || !TextUtils.isDigitsOnly(elements[2])
                || !TextUtils.isDigitsOnly(elements[3])) {

            return false;
        }

        @SuppressWarnings("unused")
        int width = parseInt(elements[0]);
        @SuppressWarnings("unused")
        int height = parseInt(elements[1]);
        int type = parseInt(elements[2]);
        int ori = parseInt(elements[3]);

        if (FishEyeRender.CameraType.getCameraType(type) == null
                || FishEyeRender.DisplayScene.getInstallOrientation(ori) == null) {
            return false;
        }

        return true;
    }
    /**
     * Throws a RuntimeException that quotes the text if it holds non-digit characters;
     * parseConfigureText runs the same check on its four fields before calling this.
     */
    private int parseInt(String numberText) {
        if (!TextUtils.isDigitsOnly(numberText)) {
            throw new RuntimeException(
                    "parse fisheye configure text failed , illegal configure string format at text:"
                            + numberText + " !");
        }
        return Integer.parseInt(numberText);
    }

    /**
     * The GL view is given to the player before bindScreen, and the renderer only after prepare.
     * The Handler is created on the UI thread during onCreate, so startVideo runs there 300 ms
     * later.
     */
    private void initPlayer() {
        if (isFish) {
            splayer.setFishView(glSurfaceView);
        }
        //绑定到suface
        splayer.bindScreen(ScreenType.LocalRecord);
        //设置录像文件路径
        videoPresenter.setLocalRecordData(mPath);
        //准备播放
        videoPresenter.prepare();
        if (isFish) {
            splayer.setFishEyeRender(fisheyeRenderer);
        }
        //延迟300ms开启录像
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPresenter.startVideo();
            }
        }, 300);
    }



    /**
     * Creates the GL surface and a fisheye renderer for it, then configures the renderer from the
     * cameraType, fish_configure and mDeviceId that initData set just before. The touch listener
     * reads fisheyeRenderer only when a touch arrives, which is after it has been assigned.
     */
    private void addFisherView() {

        glSurfaceView = new VelravikGlSurfaceView(this);
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return fisheyeRenderer.onTouch(motionEvent);
            }
        });
        fisheyeRenderer = FishEyeRender.createRender(glSurfaceView);
        glSurfaceView.setRenderer(fisheyeRenderer);

        // The install orientation is stored per user and device under user name + device id +
        // InstallOrientation and defaults to 1. A value of 0 selects DOME_VERTICAL and 1 selects
        // DOME_HORIZONTAL; any other value leaves the renderer's scene as it was.
        int installOrientation = GlobalPrefs.getPreferences(JcoApplication.get()).getInt
                (JcoApplication.get().getUserName()+mDeviceId+"InstallOrientation", 1);


        fisheyeRenderer.setCameraType(cameraType);
        fisheyeRenderer.setConfigureWithText(FishEyeRender.DataSourceType.FILE, fish_configure);
        switch (installOrientation) {
            case 0:
                fisheyeRenderer.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                fisheyeRenderer.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        tlTitle.getTvTitle().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tvFullTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tlTitle.setTitleText(mTitle);

        tvFullTitle.setText(mTitle);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });


        //设置播放区域

        if (!ScreenUtil.isScreenPortrait(this)) {
            // Starting in landscape, the window goes full screen, the full-screen title bar
            // replaces the normal top bar, and the play area fills the display.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            llTop.setVisibility(View.GONE);
            llFullTop.setVisibility(View.VISIBLE);
            DisplayMetrics dm = getDisplayMetrics();
            ViewGroup.LayoutParams deng = rlPlayArea.getLayoutParams();
            deng.width = dm.widthPixels;
            deng.height = dm.heightPixels;
            rlPlayArea.setLayoutParams(deng);
        } else {
            DisplayMetrics dm = getDisplayMetrics();
            ViewGroup.LayoutParams lp = rlPlayArea.getLayoutParams();
            // In portrait the play area spans the width at 16:9, e.g. 1080 px wide gives 1080*9/16
            // = 607 px high after integer division.
            lp.width = dm.widthPixels;
            //根据屏幕大小 得到surfaceView控件宽高比 9/16
            lp.height = dm.widthPixels * 9 / 16;
            rlPlayArea.setLayoutParams(lp);
        }

        // The bar always runs from 0 to 1000 whatever the video length, so positions are scaled by
        // the duration in both directions.
        mSeekBar.setMax(SEEK_BAR_MAX_LENGTH);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                long duration = videoPresenter.getDuration();
                // Converts the bar position back into the presenter's time scale using long
                // arithmetic, e.g. progress 250 with a duration of 120000 gives 250*120000/1000 =
                // 30000. The fromUser check ignores the updates made by setPlayProgress, so only a
                // user drag changes mDraggingProgress.
                mDraggingProgress = (progress * duration) / SEEK_BAR_MAX_LENGTH;
                if (tvPlayerProgress != null) {
                    tvPlayerProgress.setText(StringUtils.stringForTime((int) mDraggingProgress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, playback is paused and mDragging stops the timer from
                // overwriting the bar; starting from the current position means a release without
                // movement seeks to where playback already was.
                mDragging = true;
                mDraggingProgress = videoPresenter.getCurrentPosition();
                videoPresenter.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.e("拖动时间-mDraggingProgress:" + mDraggingProgress);
                // Seeks to the dragged position, then clears the drag state before resuming so
                // that timer updates take over again.
                videoPresenter.seekTo((int) mDraggingProgress);
                mDragging = false;
                mDraggingProgress = 0L;

                videoPresenter.resume();
            }
        });


        mScreenLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the lock, then calls show, which while locked hides the bars and the save
                // button instead of showing them.
                if (isScreenLock) {
                    unlock();
                } else {
                    lock();
                }
                show();

            }
        });

        //保存图片
        mVideoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = StringUtil.saveImgToGallery(JcoApplication.get(), mPath, 1);
                if (success) {
                    ToastUtil.show(R.string.file_save_success);
                } else {
                    ToastUtil.show(R.string.save_file_fail);
                }
            }
        });



        // The presenter is created here, before initPlayer, which uses it straight away; the
        // listeners above reach it only later, on user events.
        videoPresenter = new VideoPresenterImpl(this, VideoDataType.RECORD, splayer, false);
        splayer.setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LogUtils.e("呵呵呵呵");
            }
        });

    }

    //播放控制
    @OnClick(R.id.player_pause)
    void clickPlay() {
        // Decides from the last state reported to showVideoState, and changes the icon at once
        // rather than waiting for the next state callback.
        if (mState == MediaState.RUNNING) {
            mVideoPlayState.setImageResource(R.drawable.ico_video_play);
            videoPresenter.pause();
        } else {
            mVideoPlayState.setImageResource(R.drawable.ico_video_pause);
            videoPresenter.resume();
        }
    }

    //全屏控制
    @OnClick({R.id.rl_full_top, R.id.video_full_screen})
    void clickFullScreen() {
        DisplayUtils.toggleScreenOrientation(this);
    }

    //屏幕上锁
    private void lock() {
        isScreenLock = true;
        mScreenLock.setImageResource(R.drawable.ico_video_locked);
    }

    //屏幕解锁
    private void unlock() {
        isScreenLock = false;
        mScreenLock.setImageResource(R.drawable.ico_video_unlock);
    }

    //切换控件显示
    public void toggleDisplay() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        show(DEFAULT_SHOW_TIME);
    }

    public void show(int timeout) {
        // When unlocked, the bottom bar shows and the full-screen top bar appears only in
        // landscape; when locked, both bars and the save button are hidden. Either way mShowing
        // becomes true, so the next toggleDisplay hides.
        if (!isScreenLock) {
            if (!DisplayUtils.isPortrait(mContext)) {
                llFullTop.setVisibility(View.VISIBLE);
            } else {
                llFullTop.setVisibility(View.GONE);
            }
            llPlayBottom.setVisibility(View.VISIBLE);

        } else {
            llFullTop.setVisibility(View.GONE);
            llPlayBottom.setVisibility(View.GONE);
            mVideoSave.setVisibility(View.GONE);

        }
        mShowing = true;
    }


    /**
     * 控件隐藏
     */
    private void hide() {
        // Does nothing unless the controls are showing, and also hides the lock and save buttons.
        if (mShowing) {

            llFullTop.setVisibility(View.GONE);
            llPlayBottom.setVisibility(View.GONE);
            mScreenLock.setVisibility(View.GONE);
            mVideoSave.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    private void setPlayProgress() {
        if (splayer == null) {
            return;
        }

        if (!mDragging) {
            // Maps the position onto the 0 to 1000 bar, widening to long before multiplying so
            // that large positions do not overflow int, e.g. 30000 of 120000 gives 250.
            mSeekBar.setProgress((int) ((long) videoPresenter.getCurrentPosition() * SEEK_BAR_MAX_LENGTH / videoPresenter.getDuration()));
            tvPlayerProgress.setText(StringUtils.stringForTime(videoPresenter.getCurrentPosition()));
            tvPlayerDuration.setText(StringUtils.stringForTime(videoPresenter.getDuration()));
        }
    }


    /**
     * Bound to the main looper, so setPlayProgress changes views on the UI thread even though the
     * Timer fires on its own thread; message 1 is the only one it handles.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setPlayProgress();
                    break;
                default:
                    break;
            }
        }
    };

    private void startProgressTimer() {
        // Cancelling any earlier timer first keeps only one running when RUNNING is reported again
        // or onResume restarts it; the first tick comes at once, then one every 500 ms.
        stopProgressTimer();

        mShowProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mShowProgressTimer = new Timer();
        mShowProgressTimer.schedule(mShowProgressTimerTask, 0, REFRESH_INTERVAL);

    }

    private void stopProgressTimer() {
        if (null != mShowProgressTimerTask) {
            mShowProgressTimerTask.cancel();
            mShowProgressTimerTask = null;
        }
        if (null != mShowProgressTimer) {
            mShowProgressTimer.cancel();
            mShowProgressTimer = null;
        }
    }


    //设置屏幕
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {

            llTop.setVisibility(View.GONE);
            llFullTop.setVisibility(View.VISIBLE);
            DisplayMetrics dm = getDisplayMetrics();
            ViewGroup.LayoutParams lp = rlPlayArea.getLayoutParams();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;

            rlPlayArea.setLayoutParams(lp);
            // In landscape the presenter also receives the new width and aspect ratio, e.g.
            // 1920x1080 gives 1920 and about 1.78; the portrait branch only resizes the layout.
            videoPresenter.resize(dm.widthPixels, (float) dm.widthPixels / dm.heightPixels);
        } else {
            llTop.setVisibility(View.VISIBLE);
            llFullTop.setVisibility(View.GONE);
            DisplayMetrics dm = getDisplayMetrics();
            ViewGroup.LayoutParams lp = rlPlayArea.getLayoutParams();
            lp.width = dm.widthPixels;
            lp.height = dm.widthPixels * 9 / 16;
            rlPlayArea.setLayoutParams(lp);
        }
    }


    private void finishPage() {
        stopProgressTimer();
        // Any exception from stopVideo is swallowed, so the activity is still removed from the
        // stack.
        try {
            videoPresenter.stopVideo();
        } catch (Exception e) {
        }
        ActivityStackUtil.remove(this);

    }


    //横竖屏发生变化时候，界面框架需要做变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait drops the full-screen window flag and restores the 16:9 area; landscape adds
        // the flag and fills the display. Any other orientation changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setFullScreen(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops while the page is paused; onResume restarts it only if playback was
        // running, so a paused video keeps its timer stopped.
        stopProgressTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mState == MediaState.RUNNING) {
            startProgressTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; only in portrait does it close the page.
        if (!DisplayUtils.isPortrait(this)) {
            DisplayUtils.toggleScreenOrientation(this);
        } else {
            finishPage();
        }
    }

    @Override
    public void onDoubleClick() {


    }

    @Override
    public void onSingleClick(String id) {
        LogUtils.e("呵呵呵呵 666");
    }

    @Override
    public void showVideoState(String id, MediaState state) {
        LogUtils.e(id + ":" + state);
        // clickPlay and onResume read this stored state.
        mState=state;
        switch (state) {
            case RUNNING:
                llPlayBottom.setVisibility(View.VISIBLE);
                tvPlayerDuration.setText(StringUtils.stringForTime(videoPresenter.getDuration()));
                tvPlayerProgress.setText(StringUtils.stringForTime(videoPresenter.getCurrentPosition()));
                mVideoPlayState.setImageResource(R.drawable.ico_video_pause);

                startProgressTimer();
                break;
            case END:
                // Reaching the end closes the page, which stops the timer and the video.
                finishPage();
                break;
            case PAUSE:
                stopProgressTimer();
                break;
            // Each of these load and connection failures shows the same error toast; mState keeps
            // the failure state.
            case OTHER_ERROR:
            case START_FAIL:
            case TIME_OUT:
            case DIS_CONNECTED:
            case STOP_FAIL:
                ToastUtil.show(R.string.video_load_error);

            default:
                break;
        }
    }

    @Override
    public void showAudioState(MediaState state) {
        LogUtils.e("audio:"+state);
    }


    /**
     * The record, capture and talk callbacks are left empty for local playback.
     */
    @Override
    public void showRecordState(MediaState state, String time, String filepath) {
    }

    @Override
    public void showCaptureState(MediaState state, String filepath) {
    }

    @Override
    public void showTalkState(MediaState state) {

    }
}
