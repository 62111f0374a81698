/*
 * Plays one recorded video file whose path arrives in the "record_path" intent extra, with the
 * file name as the title. onCreate reads the path, fills the title bar and sizes the player, then
 * attaches a control listener and starts playback through a 500 ms delayed autoPlay. The player's
 * layout follows screen orientation: landscape hides the top bar and fills the display, while
 * portrait keeps the bar and uses a 16:9 box, or a square one for a cached fish-eye device.
 * Lifecycle calls are forwarded to the player, and leaving the page destroys the player before the
 * activity is removed from the app's stack.
 */
package com.evderix.jcoplus.localfile.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.bbplayer.listener.OnVideoControlListener;
import com.evderix.jcoplus.bbplayer.utils.DisplayUtils;
import com.evderix.jcoplus.bbplayer.video.JsPlayer;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.localfile.bean.VideoInfo;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

/**
 * 本地录像播放页面
 */
public class LocalRecordActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.player)
    JsPlayer player;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    /**
     * Set from the last path segment in initData; setFullScreen also splits it on underscores and
     * looks up the first part as a device.
     */
    private String mTitle = "";
    private String mPath;

    /**
     * 播放类型
     */
    private int mType = 1;

    /**
     * 是否已经进入过onResume
     */
    private boolean isAlreadyResume;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_record);
        ButterKnife.bind(this);

        // initData must run first because initViews and initPlayer both read mTitle and mPath.
        initData();
        initViews();
        initPlayer();
    }

    private void initData() {
        // The extra must be present, since a null path makes substring throw. "/sd/rec/DSN_01.mp4"
        // gives "DSN_01.mp4", and a path with no slash keeps its full text because lastIndexOf
        // returns -1.
        mPath = getIntent().getStringExtra("record_path");
        mTitle = mPath.substring(mPath.lastIndexOf("/") + 1);
    }

    private void initPlayer() {
        player.setOnVideoControlListener(new OnVideoControlListener() {
            @Override
            public void onStartPlay() {
                player.startPlay();
            }

            @Override
            public void onBack() {
                // Back from the player's own control rotates the screen and restores the portrait
                // layout directly, without waiting for a configuration change.
                DisplayUtils.toggleScreenOrientation(LocalRecordActivity.this);
                setFullScreen(false);
            }

            @Override
            public void onFullScreen() {
                // Only rotates the screen; unlike onBack it does not call setFullScreen itself.
                DisplayUtils.toggleScreenOrientation(LocalRecordActivity.this);
            }

            @Override
            public void onRetry(int errorStatus) {
            }

            @Override
            public void onCompletion() {
                // Reaching the end of the recording closes the page instead of rewinding.
                finishPage();
            }

            @Override
            public void onError() {
                ToastUtil.show(R.string.open_record_error);
                finishPage();
            }

            @Override
            public void onSaveVideoToAlbum() {
                saveRecordToAlbum();
            }
        });

        player.setPath(new VideoInfo(mTitle, mPath, mType));

        // Playback is posted 500 ms later on the main thread, after the listener and the path
        // above have been set.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                player.autoPlay();
            }
        }, 500);
    }


    /**
     * 保存录像到相册
     */
    private void saveRecordToAlbum() {
        String path = mPath;
        // Passes 1 as the last argument where PictureInfoActivity passes 0; the boolean result
        // only chooses which toast is shown.
        boolean result = StringUtil.saveImgToGallery(getApplication(), path, 1);
        if (result) {
            ToastUtil.show(R.string.file_save_success);
        } else {
            ToastUtil.show(R.string.save_file_fail);
        }

    }


    private void initViews() {
        tlTitle.setTitleText(mTitle);
        tlTitle.getTvTitle().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });


        // The activity may already start in landscape, so the window fullscreen flag and the first
        // layout are chosen from the current orientation here.
        if (!ScreenUtil.isScreenPortrait(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }
    }

    private void setFullScreen(boolean flag) {
        if (flag) {
            llTop.setVisibility(View.GONE);
            // Both dimensions come from getDisplayMetrics, so the player covers the whole display.
            DisplayMetrics dm = getDisplayMetrics();
            ViewGroup.LayoutParams lp = player.getLayoutParams();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            player.setLayoutParams(lp);
        } else {
            llTop.setVisibility(View.VISIBLE);
            DisplayMetrics dm = getDisplayMetrics();
            ViewGroup.LayoutParams lp = player.getLayoutParams();
            lp.width = dm.widthPixels;
            // Portrait height is derived from the width. With a 1080 px width a 16:9 box gives
            // 1080 * 9 / 16 = 607 px after integer division, and a fish-eye device gets 1080 px
            // for a square view. Local login always uses 16:9 because it skips the device lookup.
            if (JcoApplication.get().isLocalLogin()) {
                lp.height = dm.widthPixels * 9 / 16;
            } else {
                boolean isFishEye = false;
                // A title such as "DSN_01.mp4" yields "DSN" as the DeviceCache key. A title
                // without an underscore gives one element, so no lookup is made and the box stays
                // 16:9.
                String[] names = mTitle.split("_");
                if ((names != null) && (names.length > 1)) {
                    String deviceDSN = names[0];
                    Device device = DeviceCache.getInstance().getDevice(deviceDSN);
                    if (device != null && DeviceHelper.isFishDevice(device)) {
                        isFishEye = true;
                    }
                }
                if (isFishEye) {
                    lp.height = dm.widthPixels;
                } else {
                    lp.height = dm.widthPixels * 9 / 16;
                }
            }
            player.setLayoutParams(lp);
        }
    }

    private void finishPage() {
        if (player != null) {
            // The player is released before the page is removed through ActivityStackUtil.
            player.onDestroy();
        }
        ActivityStackUtil.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stops playback; onResume restarts it only on later resumes.
        player.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume, right after onCreate, only sets the flag and leaves the start to the
        // delayed autoPlay. Each later call resumes the player that onPause stopped.
        if (isAlreadyResume) {
            player.onResume();
        } else {
            isAlreadyResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clears the window fullscreen flag and brings back the top bar with the 16:9 or
            // square player box.
            setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sets the window fullscreen flag and stretches the player over the whole display.
            setFullScreen(true);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the screen, and it does nothing while the player reports
        // itself locked. Only in portrait does it close the page.
        if (!DisplayUtils.isPortrait(this)) {
            if (!player.isLock()) {
                DisplayUtils.toggleScreenOrientation(this);
            }
        } else {
            finishPage();
        }
    }
}
