/*
 * Base screen for live video: it reports player, audio and talk states as toasts, and warns when
 * the network is cellular. Across its lifecycle, onResume registers a local screenshot receiver
 * and checks the network. onPause releases the video presenter, re-suspends low-power devices and
 * unregisters the receiver. Rotating to landscape hides views, goes fullscreen and resizes the
 * player. Back in landscape rotates to portrait instead of leaving. Subclasses must set
 * videoPresenter and mDeviceId, and fill in the empty hooks for visibility, disabling controls and
 * finishing.
 */
package com.evderix.jcoplus.device.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.device.lowpower.SuspendManager;
import com.evderix.jcoplus.device.lowpower.presenter.IBatteryPresenter;
import com.evderix.jcoplus.device.presenter.IVideoPresenter;
import com.evderix.jcoplus.device.view.ILivePlayView;
import com.evderix.jcoplus.device.view.IPlayerGestureView;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.PhoneSystemUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class BaseVideoActivity extends BaseActivity implements ILivePlayView,IPlayerGestureView {

    protected Device mDevice;
    protected String mDeviceId;

    protected IVideoPresenter videoPresenter;
    protected IBatteryPresenter batteryPresenter;
    /**
     * Non-null exactly while registered; the register and unregister helpers use this to stay
     * paired.
     */
    CaptureBroadcastReceiver captureBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // Runs on every resume, so the cellular warning shows each time the screen comes back.
        getNetState();
    }

    protected void getNetState() {
        NetworkStatus networkStatus = NetworkUtil.getNetState(mContext);
        // Only the G_2_3_4 status triggers the toast; any other status shows nothing.
        if (networkStatus == NetworkStatus.G_2_3_4 ) {
            ToastUtil.show(R.string.network_tip);
        }
    }

    @Override
    protected void networkChangeTip(){
        getNetState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoPresenter must be assigned before the first pause, or this throws.
        videoPresenter.release();
        // The suspend feature is read from the cached device for mDeviceId, but it is mDevice that
        // gets suspended.
        if(DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(mDeviceId))) {
            SuspendManager.suspend(mDevice, SuspendLevel.SUSPEND);
        }
        unRegisterReceiver();
        // Empty hook; subclasses override it to lock controls while the screen is paused.
        setVideoOperationDiasbled();
    }

    protected void setVideoOperationDiasbled(){

    }

    @Override
    public void showVideoState(String id, MediaState state) {
        switch (state) {
            case STARTED:
                // When video starts on a device with the suspend feature, that device's
                // SuspendManager timer is stopped.
                if(DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(id))) {
                    SuspendManager.getInstance(id).stopTime();
                }
                ToastUtil.show(":Video is loading");
                break;
            case START_FAIL:
                ToastUtil.show(":Video loading failed");
                break;
            case RUNNING:
                ToastUtil.show(":Video loading successfully");
                break;
            case STOPPED:
                ToastUtil.show(":Video stop");
                break;
            case TIME_OUT:
                ToastUtil.show(":Video load timeout");
                break;
            default:
                break;
        }
    }

    @Override
    public void showAudioState(MediaState state) {
        // Audio and talk report a stop as IDLE, while video uses STOPPED.
        switch (state) {
            case STARTED:
                ToastUtil.show("Audio is loading");
                break;
            case START_FAIL:
                ToastUtil.show("Audio loading failed");
                break;
            case RUNNING:
                ToastUtil.show("Audio loading successfully");
                break;
            case IDLE:
                ToastUtil.show("Audio stop");
                break;
            default:
                break;
        }
    }

    @Override
    public void showTalkState(MediaState state) {
        switch (state) {
            case STARTED:
                ToastUtil.show("Talk is loading");
                break;
            case START_FAIL:
                ToastUtil.show("Talk loading failed");
                break;
            case RUNNING:
                ToastUtil.show("Talk loading successfully");
                break;
            case IDLE:
                ToastUtil.show("Talk stop");
                break;
            default:
                break;
        }
    }

    @Override
    public void showRecordState(MediaState state, String time, String filepath) {
    }

    @Override @Deprecated public void showCaptureState(MediaState state, String filepath) {
    }

    protected void showSnapView(String path) {
        ToastUtil.show("snapshot success : " + path);
    }

    private void registerReceiver(){
        // The null guard keeps repeated onResume calls from registering a second receiver.
        if(captureBroadcastReceiver == null) {
            captureBroadcastReceiver = new CaptureBroadcastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(captureBroadcastReceiver, new IntentFilter("Action_Screent_Shot"));
        }
    }

    private void unRegisterReceiver(){
        if(captureBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(captureBroadcastReceiver);
            // Cleared so the next onResume registers a fresh receiver.
            captureBroadcastReceiver = null;
        }
    }

    class CaptureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the intent lacks the path extra, the toast text ends in "null".
            showSnapView(intent.getStringExtra("Extra_File_Path"));
        }
    }

    /**
     * 获取界面大小
     * @return
     */
    @Override
    @NonNull
    protected DisplayMetrics getDisplayMetrics(){
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // The metrics follow the current orientation, so in landscape widthPixels is the longer
        // side.
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // Metrics are read before the fullscreen flag is set.
            setViewVisibility(View.GONE);
            // Example: 1920x1080 gives a ratio of about 1.78, passed to resize with width 1920.
            float playerRatio = (float) dm.widthPixels / (float) dm.heightPixels;
            setFullScreen(this); //设置全屏
            videoPresenter.resize(screenWidth, playerRatio);
        } else{
            setViewVisibility(View.VISIBLE);
            cancelFullScreen(this); //取消全屏
        }
    }

    protected void setViewVisibility(int visibility){

    }

    protected void hideSystemUi(){
        // Only on Flyme. It replaces the whole visibility mask with HIDE_NAVIGATION alone,
        // clearing any other flags.
        if(PhoneSystemUtil.isFlyme()){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    protected void toggleHideBar(Activity activity) {
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR toggles each flag, so two calls restore the original mask. Each flag is only
            // touched on API levels meeting its check.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    protected void setFullScreen(Activity activity){
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void cancelFullScreen(Activity activity){
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait and stays on the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationPortrait(); //横屏转竖屏
        } else {
            super.onBackPressed();
            // Empty hook run after the activity's default back handling.
            finishPage();
        }
    }

    protected void finishPage(){

    }

    @Override
    public void onDoubleClick() {

    }

    @Override
    public void onSingleClick(String deviceId) {
        // Only logs; the deviceId is ignored.
        LogUtils.e("onSingleClick 666");
    }
}
