/*
 * Base for the app's activities. onCreate adds the activity to ActivityStackUtil and registers a
 * connectivity receiver, and onDestroy undoes both and stops any orientation listener. The
 * volatile paused and destroyed flags set by the lifecycle methods gate both the receiver and the
 * loading-dialog helpers. Error helpers send platform API errors to a kick-out dialog or a toast,
 * and other messages to ResultMapUtils. Subclasses may start an orientation listener that combines
 * sensor rotation with fullscreen-button requests.
 */
package com.evderix.jcoplus.base.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.broadcast.ForceLogoutBroadcastReceiver;
import com.evderix.jcoplus.ui.dialog.LoadingDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ResultMapUtils;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.ToastUtil;

public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;

    /**
     * True between onPause and onResume. While it is set, the loading helpers show nothing and the
     * network receiver ignores broadcasts.
     */
    protected volatile boolean isActivityPaused;

    private volatile boolean isActivityDestroyed;

    /**
     * Stays false until the first connectivity broadcast that arrives while the activity is
     * active. That first broadcast is only recorded, and later ones call networkChangeTip.
     */
    private boolean networkChanged;

    /**
     * Holds the latest launch intent: onNewIntent replaces it, while getIntent() keeps returning
     * the original unless setIntent is called.
     */
    private Intent currentIntent;

    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Broadcasts that arrive while paused or after onDestroy has begun are dropped
                // without touching networkChanged.
                if (!isActivityDestroyed && !isActivityPaused) {
                    if (networkChanged) {
                        networkChangeTip();
                    } else {
                        networkChanged = true;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isActivityDestroyed = false;
        currentIntent = getIntent();
        ActivityStackUtil.add(this);
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentIntent = intent;
    }

    public Intent getCurrentIntent() {
        return currentIntent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPaused = true;
        cancelLoading();
    }

    protected void loading() {
        if (!isActivityPaused) {
            LoadingDialog.createDefault(this).show();
        }
    }

    protected void loading(String msg) {
        if (!isActivityPaused) {
            LoadingDialog.createDefault(this).setMessage(msg).show();
        }
    }

    protected void loading(boolean b) {
        if (!isActivityPaused) {
            LoadingDialog loading = LoadingDialog.createDefault(this);
            loading.setCancelable(b);
            loading.show();
        }
    }

    protected void cancelLoading() {
        // Acts on whatever dialog LoadingDialog.getDialog() returns, not on one this activity
        // keeps, and does nothing when there is none or it is already hidden.
        LoadingDialog loading = LoadingDialog.getDialog();
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        // The activity is marked destroyed first, so any connectivity broadcast handled during
        // teardown is ignored.
        isActivityDestroyed = true;
        if (mNetworkStateReceiver != null) {
            unregisterReceiverSafe(mNetworkStateReceiver);
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }

        ActivityStackUtil.remove(this);
        super.onDestroy();
    }

    /**
     * Swallows the IllegalArgumentException that unregisterReceiver throws for a receiver that is
     * not registered, and skips a null receiver.
     */
    protected void unregisterReceiverSafe(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                //ignore
            }
        }
    }

    protected void showError(String msg) {
        ResultMapUtils.doCommandException(this, msg);
    }

    /**
     * A null throwable shows nothing. A PlatformApiError with any other code is toasted with its
     * description, and any other throwable's message goes through showError(String).
     */
    protected void showError(Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof PlatformApiError) {
                PlatformApiError pe = (PlatformApiError) throwable;
                // 1005: token invalid, force logout
                if (pe.getPlatformErrorCode() == 1005) {
                    ForceLogoutBroadcastReceiver forceLogoutBroadcastReceiver = new ForceLogoutBroadcastReceiver(this);
                    forceLogoutBroadcastReceiver.showKickOutDialog();
                } else {
                    ToastUtil.show(pe.getErrorDescription());
                }
            } else {
                String ex = throwable.getMessage();
                showError(ex);
            }
        }
    }

    protected void exitApp() {
        JcoApplication.get().appExit();
    }

    protected DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) JcoApplication.get().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Empty hook, called for each connectivity broadcast after the first one received while the
     * activity is active; subclasses override it to react.
     */
    protected void networkChangeTip() {

    }

    /**
     * State shared by the orientation listener and the button methods. mIsLand tracks the
     * orientation last requested, and mClick marks a pending button press. mClickLand or
     * mClickPort turns false after a button switch and stays false until the sensor reports that
     * same orientation.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    private OrientationEventListener mOrientationListener;

    /***
     * 横竖屏切换，初始化方向监听
     */
    protected void startOrientationListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN readings, as when the device lies flat, are ignored.
                if (orientation != ORIENTATION_UNKNOWN) {
                    // 获取当前屏幕的方向
                    int orien = ScreenUtil.getScreenOrientation(orientation);
                    switch (orien) {
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                            if (mClick) {
                                // A landscape press made in portrait sets mIsLand and clears
                                // mClickLand. While the device is still upright, this returns and
                                // the landscape request stands; once the sensor reports landscape,
                                // mClickLand is set again and mClick is cleared.
                                if (mIsLand && !mClickLand) {
                                    return;
                                }
                                // Reached after a portrait press once the device is upright too;
                                // this clears mClick and hands control back to the sensor.
                                mClickPort = true;
                                mClick = false;
                                mIsLand = false;
                            } else if (mIsLand) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
                                mIsLand = false;
                                mClick = false;
                            }
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                            if (mClick) {
                                // After a portrait press made in landscape, mIsLand and mClickPort
                                // are both false, so landscape readings are ignored until the
                                // device is turned upright.
                                if (mIsLand || mClickPort) {
                                    mClickLand = true;
                                    mClick = false;
                                    mIsLand = true;
                                }
                            } else if (!mIsLand) {
                                // Sensor rotation requests SENSOR_LANDSCAPE, which allows either
                                // landscape direction, whereas the button requests fixed
                                // LANDSCAPE.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 设置为横屏
                                mIsLand = true;
                                mClick = false;
                            }
                            break;
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * 点击全屏按钮是 切换到横屏
     */
    protected void setOrientationLandscape() {
        // mClick is set even when the screen is already landscape; the next landscape reading then
        // clears it.
        mClick = true;
        if (!mIsLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置为横屏
            mIsLand = true;
            mClickLand = false;
        }
    }

    /**
     * 点击全屏按钮是 切换到竖屏
     */
    protected void setOrientationPortrait() {
        mClick = true;
        if (mIsLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
            mIsLand = false;
            mClickPort = false;
        }
    }
}
