/*
 * Runs the device's network setup and waits for the device to come online, with a 150-step
 * countdown as the deadline. onCreate reads the Wi-Fi ssid, password and device id from the
 * intent. It then starts two timers whose ticks reach the UI through mHandler, hands the Wi-Fi
 * details to the smart-add presenter and starts a device search. When the search reports the
 * expected id, queryDeviceOnline asks the platform whether that device is online; an ONLINE answer
 * stops everything and picks the next screen from the device's added state. If the countdown
 * reaches zero first, the error screen opens; tapping an error tip also stops everything and
 * leaves.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;
import com.evderix.jcoplus.device.bean.WifiInfoEntity;
import com.evderix.jcoplus.device.presenter.impl.SearchDevPresenterImpl;
import com.evderix.jcoplus.device.presenter.impl.SmartAddPresenterImpl;
import com.evderix.jcoplus.device.view.ISearchDevView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class NetworkConnectingActivity extends BaseActivity implements ISearchDevView {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_wifi_pwd_error)
    TextView tvWifiPwdError;
    @BindView(R.id.tv_register_error)
    TextView tvRegisterError;
    @BindView(R.id.tv_connect_error)
    TextView tvConnectError;
    @BindView(R.id.iv_dot_1)
    ImageView ivDot1;
    @BindView(R.id.iv_dot_2)
    ImageView ivDot2;
    @BindView(R.id.iv_dot_3)
    ImageView ivDot3;
    @BindView(R.id.iv_dot_4)
    ImageView ivDot4;
    @BindView(R.id.btn_connecting_time)
    Button btnTime;

    /**
     * Wi-Fi credentials and the target device id, copied from the intent in initData; all three
     * are passed on to the error screen if the countdown expires.
     */
    private String ssid;
    private String pwd;
    private String mDeviceId;
    /**
     * The search entry that matched mDeviceId; callback reads its added state and owner account,
     * so it is set before any query is made.
     */
    private DeviceInfoEntity mDeviceEntity;
    /**
     * The pending online query, checked in queryDeviceOnline and unsubscribed in stopSearch.
     */
    private Subscription mOnlineSubscription;

    private SmartAddPresenterImpl mSmartAddPresenter;
    private SearchDevPresenterImpl mSearchPresenter;

    private Timer progressTimer;
    private Timer timeTimer;
    /**
     * Number of 200 ms animation ticks so far; only its value modulo 4 is used.
     */
    private int mCurrProgress;
    /**
     * Seconds left on the countdown. The first tick, sent at once, shows 149, and the 150th tick,
     * about 149 seconds after the start, brings it to 0.
     */
    private int mCurrTime = 150;

    /**
     * TimerTask bodies run on each Timer's own thread, so they only post a message here and the
     * views change on the main looper: what 0 is a countdown tick, what 1 an animation step.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mCurrTime--;
                    btnTime.setText(mCurrTime + "");
                    // Reaching zero ends the wait as a failure, and searchErrorCallback stops both
                    // timers.
                    if (mCurrTime == 0) {
                        searchErrorCallback();
                    }
                    break;
                case 1:
                    mCurrProgress++;
                    // Rotates the four dot images by one place per step, so the pattern repeats
                    // every 4 steps, or 800 ms. For example, at mCurrProgress 2 the first dot
                    // shows img_dot_4 and the second img_dot_1.
                    if (mCurrProgress % 4 == 1) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_1);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_2);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_3);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_4);
                    } else if (mCurrProgress % 4 == 2) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_4);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_1);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_2);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_3);
                    } else if (mCurrProgress % 4 == 3) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_3);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_4);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_1);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_2);
                    } else if (mCurrProgress % 4 == 0) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_2);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_3);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_4);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_1);
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_connecting);
        ButterKnife.bind(this);

        // Order matters: initData fills the extras used later, and initViews creates the two
        // presenters that startSearch calls, so startSearch cannot move ahead of it.
        initData();

        initViews();

        startSearch();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.connect_network);

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(NetworkConnectingActivity.this);
            }
        });

        // Each of the three tips is underlined over its full length; the span flag lets text
        // appended at the end extend the underline.
        String pwdErrorTip = getResources().getString(R.string.wifi_pwd_error_tip);
        SpannableStringBuilder spannableString1 = new SpannableStringBuilder();
        spannableString1.append(pwdErrorTip);
        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        spannableString1.setSpan(underlineSpan1, 0, pwdErrorTip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvWifiPwdError.setText(spannableString1);
        // The highlight color is set to transparent so the text shows no colored highlight when
        // pressed; the clicks themselves are handled by the @OnClick methods.
        tvWifiPwdError.setMovementMethod(LinkMovementMethod.getInstance());
        tvWifiPwdError.setHighlightColor(getResources().getColor(android.R.color.transparent));

        String registerErrorTip = getResources().getString(R.string.register_server_error_tip);
        SpannableStringBuilder spannableString2 = new SpannableStringBuilder();
        spannableString2.append(registerErrorTip);
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        spannableString2.setSpan(underlineSpan2, 0, registerErrorTip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvRegisterError.setText(spannableString2);
        tvRegisterError.setMovementMethod(LinkMovementMethod.getInstance());
        tvRegisterError.setHighlightColor(getResources().getColor(android.R.color.transparent));

        String connectErrorTip = getResources().getString(R.string.connect_error_tip);
        SpannableStringBuilder spannableString3 = new SpannableStringBuilder();
        spannableString3.append(connectErrorTip);
        UnderlineSpan underlineSpan3 = new UnderlineSpan();
        spannableString3.setSpan(underlineSpan3, 0, connectErrorTip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvConnectError.setText(spannableString3);
        tvConnectError.setMovementMethod(LinkMovementMethod.getInstance());
        tvConnectError.setHighlightColor(getResources().getColor(android.R.color.transparent));


        // Both timers start here, before the presenters exist; the search itself begins only when
        // onCreate later calls startSearch.
        startProgressTimer();
        startTimeTimer();
        mSmartAddPresenter = new SmartAddPresenterImpl();
        // The search presenter reports back through this activity's ISearchDevView callbacks.
        mSearchPresenter = new SearchDevPresenterImpl(this);
    }

    @OnClick(R.id.tv_wifi_pwd_error)
    void clickWifiPwdError() {
        stopTimer();
        stopSearch();
        Intent intent = new Intent(this, WifiPwdErrorActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.tv_register_error)
    void clickRegisterError() {
        stopTimer();
        stopSearch();
        Intent intent = new Intent(this, RegisterServerErrorActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.tv_connect_error)
    void clickConnectError() {

    }

    /**
     * The intent carries wifi_ssid, wifi_pwd and device_id, all read as strings; an absent extra
     * leaves its field null.
     */
    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        ssid = getIntent().getStringExtra("wifi_ssid");
        pwd = getIntent().getStringExtra("wifi_pwd");
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    /**
     * Starts both halves of the setup together: the smart-add presenter receives the Wi-Fi
     * credentials, and the search presenter's results arrive in onSearchDeviceInfoResultBack.
     */
    private void startSearch() {
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        wifiInfoEntity.setSsid(ssid);
        wifiInfoEntity.setPassword(pwd);
        mSmartAddPresenter.startSmartAdd(wifiInfoEntity);
        mSearchPresenter.startSearchDevice();
    }

    /**
     * Also cancels a pending online query, so its reply cannot reach handleStatus after the screen
     * has moved on.
     */
    private void stopSearch() {
        mSmartAddPresenter.stopSmartAdd();
        mSearchPresenter.stopSearchDevice();
        if (mOnlineSubscription != null) {
            mOnlineSubscription.unsubscribe();
        }
    }

    /**
     * The null check turns a repeated start into a no-op; the first tick runs at once, then one
     * follows each second.
     */
    private void startTimeTimer() {
        if (timeTimer == null) {
            timeTimer = new Timer();
            timeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * Uses the same guard as the countdown timer, ticking every 200 ms from the start.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 200);
        }
    }

    /**
     * Nulling the field after cancel makes a second stop do nothing and lets a later start create
     * a new timer.
     */
    private void stopTimeTimer() {
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Stops the timers and the search even when the screen is closed by the title bar's left
     * button or by the system rather than by one of the exits above.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        stopSearch();
    }

    private void stopTimer() {
        stopTimeTimer();
        stopProgressTimer();
    }

    /**
     * The failure path when the countdown hits zero; unlike the other exits, it also passes the
     * ssid and password to NetworkConnectErrorActivity.
     */
    private void searchErrorCallback() {
        stopTimer();
        stopSearch();
        Intent intent = new Intent(this, NetworkConnectErrorActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_pwd", pwd);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> deviceInfoEntities) {
        // Scans the reported devices for the one whose id equals mDeviceId, and TextUtils.isEmpty
        // skips null or empty ids before equals is called. The first match is stored and queried,
        // and later entries are ignored.
        if (!DataUtil.isEmpty(deviceInfoEntities)) {
            for (DeviceInfoEntity deviceInfoEntity : deviceInfoEntities) {
                if (!TextUtils.isEmpty(deviceInfoEntity.getDeviceId()) &&
                        deviceInfoEntity.getDeviceId().equals(mDeviceId)) {
                    mDeviceEntity = deviceInfoEntity;
                    queryDeviceOnline(deviceInfoEntity);
                    return;
                }
            }
        }
    }

    @Override
    public void onStartSearchingDevice() {
        // Search start and stop are only logged; they do not affect the countdown.
        LogUtils.e("onStartSearchingDevice");
    }

    @Override
    public void onStopSearchingDevice() {
        LogUtils.e("onStopSearchingDevice");
    }

    private void queryDeviceOnline(DeviceInfoEntity deviceInfoEntity) {
        // Asks the platform about this single device and maps the reply to the first entry of its
        // list. The result is delivered on the main thread, because handleStatus may start
        // activities. Errors are only logged, leaving the countdown as the fallback. While one query
        // is still waiting for its reply, later search results start no other.
        if (mOnlineSubscription != null && !mOnlineSubscription.isUnsubscribed()) {
            return;
        }
        mOnlineSubscription = Velravik.get().getPlatformDeviceInfoService()
                .getDeviceAddedOnlineV4(1, Arrays.asList(deviceInfoEntity.getDeviceId()), 1, 65535)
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
                        // PlatformApiError carries its own description, which is logged in place
                        // of the generic message.
                        if (throwable instanceof PlatformApiError) {
                            PlatformApiError pae = (PlatformApiError) throwable;
                            LogUtils.e(pae.getErrorDescription());
                        } else {
                            LogUtils.e(throwable.getMessage());
                        }
                    }
                });
    }

    private void handleStatus(DeviceAddedOnlineInfoV4 deviceAddedOnlineInfoV4) {
        OnlineType onlineType = deviceAddedOnlineInfoV4.getOnlineType();
        // Any other online type is ignored, so the countdown keeps running and a later search
        // match can query again.
        if (onlineType == OnlineType.ONLINE) {
            callback(deviceAddedOnlineInfoV4.getDeviceId());
        }
    }

    /**
     * deviceId comes from the platform reply, while the added state and owner account come from
     * the matched search entry in mDeviceEntity.
     */
    private void callback(String deviceId) {
        stopTimer();
        stopSearch();
        // NOT_ADDED opens DeviceNameActivity with the id, SELF_ADDED returns to MainActivity, and
        // OTHER_ADDED passes the owner account to DeviceAddedOtherActivity; each case removes this
        // screen after starting the next one.
        switch (mDeviceEntity.getAddedState()) {
            case NOT_ADDED:
                Intent intentNotAdd = new Intent(NetworkConnectingActivity.this, DeviceNameActivity.class);
                intentNotAdd.putExtra("device_id", deviceId);
                startActivity(intentNotAdd);
                ActivityStackUtil.remove(NetworkConnectingActivity.this);
                break;
            case SELF_ADDED:
                ToastUtil.show(R.string.device_online);
                // Sends the force_refresh_device_list_action broadcast before showing
                // MainActivity, which receives no device id.
                sendBroadcast(new Intent("force_refresh_device_list_action"));
                Intent intentAdded = new Intent(NetworkConnectingActivity.this, MainActivity.class);
                startActivity(intentAdded);
                ActivityStackUtil.remove(NetworkConnectingActivity.this);
                break;
            case OTHER_ADDED:
                Intent intentOtherAdded = new Intent(NetworkConnectingActivity.this, DeviceAddedOtherActivity.class);
                intentOtherAdded.putExtra("device_id", deviceId);
                intentOtherAdded.putExtra("account", mDeviceEntity.getOwnerAccount());
                startActivity(intentOtherAdded);
                ActivityStackUtil.remove(NetworkConnectingActivity.this);
                break;
        }
    }
}
