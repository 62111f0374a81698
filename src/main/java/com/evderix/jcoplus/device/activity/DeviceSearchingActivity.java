/*
 * Polls the platform device-info service for the device whose id the application holds as its
 * remote device id, while counting down 60 seconds on screen. A Timer posts a tick to a
 * main-thread Handler every second. Each tick lowers the counter, queries the device's state every
 * fifth second, and opens the search-failed dialog at zero. handleStatus turns each result into a
 * toast, a tip dialog or the device-naming page, or keeps polling while the device is offline. The
 * timer starts in onResume and is cancelled in onStop, onDestroy and every outcome.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.sdk.platform.constant.deviceinfo.ExistedState;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.cache.DevInfoEntityCache;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.notifycation.NotificationManager;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SearchDeviceErrorDialog;
import com.evderix.jcoplus.ui.dialog.TipDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 功能: 搜索设备
 */
public class DeviceSearchingActivity extends BaseActivity {
    /**
     * Seconds left in the countdown; reset to 60 each time startTimer creates a timer, and a value
     * at or below 0 makes handleStatus ignore late results.
     */
    private int mCurrTime = 60;
    /**
     * Non-null exactly while a countdown is running; startTimer and handleStatus both test it.
     */
    private Timer timeTimer;
    private String mDeviceId;
    private TipDialog tipDialog;
    /**
     * Set when either result dialog is shown and cleared only by the search-failed dialog's
     * callback; onResume skips restarting the countdown while it is set.
     */
    private boolean mDialogShowing;
    @BindView(R.id.btn_connecting_time)
    Button btnTime;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Runs on the main looper so the timer thread's ticks can touch views. Example: the counter
     * goes 60, 59, and so on; at 55, 50 … 5 a query is sent, which is eleven beyond the one from
     * startTimer, and at 0 the failure dialog opens.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:    //定时器
                    mCurrTime--;
                    btnTime.setText("" + mCurrTime);
                    if (mCurrTime == 0) {
                        searchErrorCallback();
                    } else {
                        if (mCurrTime % 5 == 0) {
                            queryDeviceOnline();
                        }
                    }
                    break;
                case 1:
                    DeviceSearchingActivity.this.stopTimer();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching_device);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.search_device);
        tlTitle.setLeftVisibility(View.GONE);
    }

    private void initData() {
        // The application field is cleared right after reading, so this page consumes the id.
        mDeviceId = JcoApplication.get().getRemoteDeviceId();
        JcoApplication.get().setRemoteDeviceId(null);
        // With no id the page finishes; a finish inside onCreate makes Android skip onResume, so
        // no countdown or query runs with an empty id.
        if (TextUtils.isEmpty(mDeviceId)){
            finish();
        }
    }


    private void startTimer() {
        if (timeTimer == null) {
            mCurrTime = 60;
            btnTime.setText("" + mCurrTime);
            timeTimer = new Timer();
            // The TimerTask runs on the Timer's own thread, so it only posts message 0 and leaves
            // UI work to mHandler; the first tick comes one second after scheduling.
            timeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
            queryDeviceOnline();
        }
    }

    private void stopTimer() {
        if (timeTimer != null) {
            // Cancelling drops future ticks, and nulling the field lets the next startTimer build
            // a fresh timer and makes handleStatus ignore responses still in flight.
            timeTimer.cancel();
            timeTimer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * onStop cancels the timer, so returning to the page restarts the countdown from 60 and shows
     * the tip and counter again, unless a result dialog is still open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDialogShowing) {
            return;
        }
        tvTip.setVisibility(View.VISIBLE);
        btnTime.setVisibility(View.VISIBLE);
        btnTime.setText("60");
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here pauses polling while the page is hidden, including while
        // DeviceSearchErrorActivity is on top of it.
        stopTimer();
    }


    private void searchErrorCallback() {
        stopTimer();
        tvTip.setVisibility(View.GONE);
        btnTime.setVisibility(View.GONE);
        SearchDeviceErrorDialog dialog = SearchDeviceErrorDialog.create(mContext);
        dialog.setOnDialogCallback(new SearchDeviceErrorDialog.OnDialogCallback() {
            @Override
            public void onClick(final SearchDeviceErrorDialog dialog, int which) {
                dialog.dismiss();
                // Clearing the flag before navigating lets onResume restart a full 60-second
                // search when the user returns from the tips page, which leaves this page on the
                // stack.
                mDialogShowing = false;
                // Button 0 logs out and returns to local connection; any other value opens
                // DeviceSearchErrorActivity on top of this page.
                if (which == 0) {
                    toWifiCheckPage();
                } else {
                    toWifiErrorPage();
                }
            }
        });
        mDialogShowing = true;
        dialog.show();
    }

    private void toWifiCheckPage() {
        // Same sign-out and routing as DeviceSearchErrorActivity.onClickNext: session data is
        // cleared, then a null Wi-Fi address leads to the Wi-Fi check page and a present one to
        // LocalMainActivity.
        AccountService.getService().logout(1);
        JcoApplication.get().setUserName(null);
        JcoApplication.get().setLocalLogin(false);
        DeviceCache.getInstance().release();
        DeviceCloudCache.getInstance().clear();
        DevInfoEntityCache.getInstance().clear();
        NotificationManager.getInstance().cancelAllNotifications();
        if (NetworkUtil.getWifiIp(mContext) == null) {
            Intent intent = new Intent(mContext, LocalWifiCheckActivity.class);
            intent.putExtra("goLogin", true);
            mContext.startActivity(intent);
        } else {
            JcoApplication.get().setLocalLogin(true);
            Intent intent = new Intent(mContext, LocalMainActivity.class);
            intent.putExtra("wifi_ip", NetworkUtil.getWifiIp(mContext));
            mContext.startActivity(intent);
        }
        ActivityStackUtil.remove(this);
    }


    private void toWifiErrorPage() {
        Intent intent = new Intent(mContext, DeviceSearchErrorActivity.class);
        mContext.startActivity(intent);
    }


    private void queryDeviceOnline() {
        // mDeviceId is the only id requested, so map takes the first entry of the returned list;
        // an empty list throws there and reaches the error action.
        Velravik.get().getPlatformDeviceInfoService()
                .getDeviceAddedOnlineV4(1, Arrays.asList(mDeviceId), 1, 0xFFFF)
                .map(new Func1<DeviceAddedOnlineResultV4, DeviceAddedOnlineInfoV4>() {
                    @Override
                    public DeviceAddedOnlineInfoV4 call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4) {
                        return deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList().get(0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceAddedOnlineInfoV4>() {
                    @Override
                    public void call(DeviceAddedOnlineInfoV4 deviceAddedOnlineInfoV4) {
                        handleStatus(deviceAddedOnlineInfoV4);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; the countdown keeps running and the next
                        // fifth-second tick queries again.
                        if(throwable instanceof PlatformApiError){
                            LogUtils.e(((PlatformApiError) throwable).getErrorDescription());
                        }else{
                            LogUtils.e(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 处理再次轮询到的结果，判断是否找到当前扫描的设备
     *
     * @param deviceInfo
     */
    private void handleStatus(DeviceAddedOnlineInfoV4 deviceInfo) {
        // Drops results arriving after the search ended or the countdown hit zero, since every
        // outcome calls stopTimer first.
        if (timeTimer == null || mCurrTime <= 0) {
            return;
        }
        OnlineType onlineType = deviceInfo.getOnlineType();
        LogUtils.e(deviceInfo.getOnlineType() + ";" + deviceInfo.getDeviceId() + ";" + deviceInfo.getAddedState());
        // Checks run in a fixed order: an unknown id ends the search first, then a binding by
        // another user or by this user, and only an unbound device is judged by its online state.
        if (deviceInfo.getExistedState() == ExistedState.ID_NOT_EXISTED) {
            errorCallback(mContext.getString(R.string.device_not_exist));
        } else {
            AddedState addedState = deviceInfo.getAddedState();
            if (addedState == AddedState.OTHER_ADDED) {
                //设备被其它用户绑定,提示后返回主页
                onDeviceByAdded(mContext.getString(R.string.iot_setting_product_deviceid) + ":"
                        + deviceInfo.getDeviceId() + ","
                        + String.format(mContext.getString(R.string.dev_is_add_by_other), StringUtil.hiddenString(deviceInfo.getOwnerName())) + ","
                                + mContext.getString(R.string.other_device_share_tip)
                                +  mContext.getString(R.string.self_device_unbind_tip)
                );
            } else if (addedState == AddedState.SELF_ADDED) {
                //设备被自己绑定,提示后返回主页
                onDeviceByAdded(mContext.getString(R.string.iot_setting_product_deviceid) + ":"
                        + deviceInfo.getDeviceId() + ","+ mContext.getString(R.string.dev_is_add_by_yourself) + ".");
            } else if (onlineType == OnlineType.OFFLINE || onlineType == OnlineType.OTHER) {
                //继续轮询(设备不在线)
            } else {
                // Any online type other than OFFLINE or OTHER counts as reachable and unbound, so
                // the device can be added.
                onDeviceCanAdd();
            }
        }
    }

    /**
     * Hides the countdown and shows a tip whose OK button returns to MainActivity; the timer is
     * stopped first so further ticks cannot open the failure dialog over it.
     */
    private void onDeviceByAdded(String msg) {
        stopTimer();
        tvTip.setVisibility(View.GONE);
        btnTime.setVisibility(View.GONE);

        tipDialog = TipDialog.create(mContext,mContext.getString(R.string.tip),msg).setOnDialogCallback(new TipDialog.OnDialogCallback() {
            @Override
            public void onOk(TipDialog dialog) {
                dialog.dismiss();
                MainActivity.toMainActivity(DeviceSearchingActivity.this);
                ActivityStackUtil.remove(DeviceSearchingActivity.this);
            }
        });
        mDialogShowing = true;
        tipDialog.show();
    }

    /**
     * 可以添加的设备
     */
    private void onDeviceCanAdd() {
        // Passes the id and a from value of 1 to DeviceNameActivity, then removes this page.
        stopTimer();
        Intent intent = new Intent(mContext, DeviceNameActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("from", 1);
        mContext.startActivity(intent);
        ActivityStackUtil.remove(this);

    }

    private void errorCallback(String msg) {
        stopTimer();
        ToastUtil.show(msg);
        MainActivity.toMainActivity(this);
        ActivityStackUtil.remove(this);
    }

    /**
     * Empty override: the back key neither leaves the page nor stops polling. The title's left
     * button is also hidden in initViews, so the search ends through its results or dialogs.
     */
    @Override
    public void onBackPressed() {

    }
}
