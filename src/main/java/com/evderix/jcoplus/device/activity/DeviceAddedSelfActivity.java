/*
 * Shows the result screen for a device that is already on the current account. It reads the device
 * id and an online-state string from the launching intent, shows the id and an online or offline
 * message, and decides what the single bottom button does from that state. When the device is
 * online, the button broadcasts a device-list refresh and closes this screen. When it is offline,
 * the button looks the device up in DeviceCache and opens the initialization, wired-check or
 * add-type screen, depending on the cached device type. mOnlineType is set in initData and read
 * again in clickBack, so both places compare it against the same OnlineType.ONLINE text.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class DeviceAddedSelfActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.tv_device_status)
    TextView tvStatus;
    @BindView(R.id.btn_return)
    Button btnBack;

    /**
     * Filled from the "device_id" extra; shown in tvDeviceId and forwarded as "device_id" to
     * whichever screen clickBack opens.
     */
    private String mDeviceId;
    /**
     * Raw "onlinetype" extra. Only the exact text of OnlineType.ONLINE counts as online, so any
     * other non-empty value takes the offline path here and in clickBack.
     */
    private String mOnlineType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_added_self);
        ButterKnife.bind(this);
        // initData runs first because it fills mDeviceId, which initViews copies into the id
        // label, and it already needs the views that ButterKnife.bind assigned.
        initData();
        initViews();

    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mOnlineType = getIntent().getStringExtra("onlinetype");
        // If either extra is missing or empty, the screen closes before any status text is chosen.
        if (TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mOnlineType)) {
            finish();
            return;
        }
        if (mOnlineType.equals(OnlineType.ONLINE.toString())) {
            tvStatus.setText(R.string.warn_message_online);
        } else {
            // When offline, the button is relabelled to network settings, which matches the
            // non-online branch that clickBack takes.
            tvStatus.setText(R.string.warn_message_offline);
            btnBack.setText(R.string.network_settings);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.add_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceAddedSelfActivity.this);
            }
        });
        tvDeviceId.setText(mDeviceId);
    }

    @OnClick(R.id.btn_return)
    void clickBack() {
        // Repeats the comparison from initData, so the button's label and its action always come
        // from the same test.
        if (mOnlineType.equals(OnlineType.ONLINE.toString())) {
            sendBroadcast(new Intent("force_refresh_device_list_action"));
            ActivityStackUtil.remove(this);
        } else {// 查看该设备类型
            // Only the cached entry is consulted. If no device is cached, or its type is neither
            // fish-eye nor NVR, the flow falls through to DeviceAddTypeActivity.
            Device mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
            if (mDevice != null) {
                // Fish-eye is tested before the NVR check, so a fish-eye device goes to
                // DeviceInitActivity whatever DeviceUtil.deviceIsNVR would report.
                if (mDevice.getDeviceType() == DeviceType.FISH_EYE_IPC) {
                    Intent intent = new Intent(this, DeviceInitActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    startActivity(intent);
                } else if (DeviceUtil.deviceIsNVR(mDeviceId)) {
                    // 打开有线设备检测
                    Intent intent = new Intent(this, DeviceWiredCheckActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    // Only this path sets the boolean "added" extra to true; the other two targets
                    // receive just the device id.
                    intent.putExtra("added", true);
                    startActivity(intent);
                } else {
                    // 打开添加设备
                    Intent intent = new Intent(this, DeviceAddTypeActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    startActivity(intent);
                }
            } else {
                // 打开添加设备
                Intent intent = new Intent(this, DeviceAddTypeActivity.class);
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
            }
        }
    }

}
