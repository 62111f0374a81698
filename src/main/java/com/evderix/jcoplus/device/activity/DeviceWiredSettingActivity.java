/*
 * Offers a reconnect step for a wired device, and what the reconnection button does depends on the
 * "added" flag from the launching intent. If the device is already added, the button asks the
 * platform whether the device named by "device_id" is online; otherwise it opens a code scanner.
 * initViews reads both extras during onCreate, so clickConnect depends on onCreate having run
 * first. An online answer broadcasts a forced device-list refresh, opens MainActivity and removes
 * this screen from the activity stack; any other answer shows an offline toast. Scanner results
 * come back through onActivityResult under request code 122 and are routed by their
 * DeviceAddStatus.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.constant.DeviceAddStatus;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceWiredSettingActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    /**
     * Set from the "device_id" extra; read only by the online query, which runs only when added is
     * true.
     */
    private String mDeviceId;
    /**
     * Read from the "added" extra with a default of false, so a missing extra sends the button to
     * the scanner.
     */
    private boolean added;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_setting);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.wire_connection);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceWiredSettingActivity.this);
            }
        });
        added = getIntent().getBooleanExtra("added", false);
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(R.id.reconnection)
    void clickConnect() {
        // Already-added devices are checked for online state; new devices go through the scanner
        // instead.
        if (added) {
            // Queries a one-element list that holds only mDeviceId; the other arguments are passed
            // as they stand.
            Velravik.get().getPlatformDeviceInfoService().
                    getDeviceAddedOnlineV4(1, Arrays.asList(new String[]{mDeviceId}), 1, 65535)
                    .map(new Func1<DeviceAddedOnlineResultV4, DeviceAddedOnlineInfoV4>() {
                        @Override
                        public DeviceAddedOnlineInfoV4 call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4) {
                            // Takes only the first entry, which matches the single id requested;
                            // an exception thrown here is delivered to the error callback below
                            // rather than to the success callback.
                            return (DeviceAddedOnlineInfoV4) deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList().get(0);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceAddedOnlineInfoV4>() {
                @Override
                public void call(DeviceAddedOnlineInfoV4 deviceAddedOnlineInfoV) {
                    // Runs on the main thread because of observeOn, so starting activities and
                    // showing toasts is allowed here.
                    OnlineType onlineType = deviceAddedOnlineInfoV.getOnlineType();
                    // Only OnlineType.ONLINE counts as success; every other value falls through to
                    // the offline toast.
                    if (onlineType == OnlineType.ONLINE) {
                        // Receivers of this action reload the device list before MainActivity is
                        // brought up.
                        sendBroadcast(new Intent("force_refresh_device_list_action"));
                        Intent intent = new Intent(DeviceWiredSettingActivity.this, MainActivity.class);
                        startActivity(intent);
                        ActivityStackUtil.remove(DeviceWiredSettingActivity.this);
                        ToastUtil.show(R.string.warn_message_online);
                    } else {
                        ToastUtil.show(DeviceWiredSettingActivity.this.getResources().getString(R.string.warn_message_offline));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed request is reported with the same offline message as a device that
                    // answered offline.
                    ToastUtil.show(DeviceWiredSettingActivity.this.getResources().getString(R.string.warn_message_offline));
                }
            });
        } else {
            clickScanAdd();
        }

    }

    private void clickScanAdd() {
        Intent intent = new Intent(mContext, DeviceCaptureActivity.class);
        // Request code 122 must match the case in onActivityResult, or the scanner result is
        // ignored.
        startActivityForResult(intent, 122);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent, such as a cancelled scan, leaves the screen unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 122:
                // Results other than RESULT_OK under code 122 are dropped without any message.
                if (resultCode == RESULT_OK) {
                    String deviceId = data.getStringExtra("device_id");
                    // The scanner reports how the scanned device relates to the account through
                    // "add_status", and each of the four cases below leads somewhere different.
                    DeviceAddStatus type = (DeviceAddStatus) data.getSerializableExtra("add_status");
                    switch (type) {
                        case NORMAL:
                            onClickAdd(deviceId);
                            break;
                        case OFFLINE:

                            // The device type stored for this id picks the next screen: a value of
                            // 1 opens LocalWifiCheckActivity, and any other value opens
                            // DeviceAddTypeActivity with the id. Both branches finish this screen.
                            int jcoDeviceType = SharedPreferencesUtil.getJcoDeviceType(deviceId);
                            if (jcoDeviceType == 1) {
                                Intent intent = new Intent(mContext, LocalWifiCheckActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, DeviceAddTypeActivity.class);
                                intent.putExtra("device_id", deviceId);
                                startActivity(intent);
                                finish();
                            }

                            break;
                        case ADD_BY_SELF:
                            // A missing "onlineType" extra becomes "offline", so only an explicit
                            // value equal to OnlineType.ONLINE.toString() takes the online path.
                            String status = data.getStringExtra("onlineType") == null ? "offline" : data.getStringExtra("onlineType");

                            if (status.equals(OnlineType.ONLINE.toString())){
                                sendBroadcast(new Intent("force_refresh_device_list_action"));
                                Intent intent = new Intent(DeviceWiredSettingActivity.this, MainActivity.class);
                                startActivity(intent);
                                ActivityStackUtil.remove(DeviceWiredSettingActivity.this);
                                ToastUtil.show(R.string.warn_message_online);
                            }else{
                                // Joins the two messages with a comma into a single toast.
                                ToastUtil.show(getResources().getString(R.string.dev_is_add_by_yourself) + "," + getResources().getString(R.string.warn_message_offline));
                            }

                            break;
                        case ADD_BY_OTHER:
                            String account = data.getStringExtra("account");
                            // The account extra fills the format placeholder in the
                            // dev_is_add_by_other text.
                            ToastUtil.show(String.format(getString(R.string.dev_is_add_by_other), account));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Used for NORMAL scan results and opens the naming screen for the new id; this activity stays
     * open underneath.
     */
    private void onClickAdd(String deviceId) {
        Intent intent = new Intent(mContext, DeviceNameActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivity(intent);
    }
}
