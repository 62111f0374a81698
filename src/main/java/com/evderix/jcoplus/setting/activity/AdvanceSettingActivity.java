/*
 * Shows the advanced-settings menu for one device channel and opens a sub-screen for each row.
 * onCreate inflates the layout, binds the views with ButterKnife, and reads the device id and
 * channel number from the launching Intent. initViews then labels the rows, so mDeviceId and mChn
 * are set before any click handler forwards them. Each row's click handler starts another activity
 * with "device_id" and, for every row except the infrared one, "chn_no". The status-light switch
 * only logs and toasts its new state.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.activity.SDInfoActivity;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.ui.SettingsItemCheckView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class AdvanceSettingActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.advance_network)
    SettingsItemView advanceNetwork;
    @BindView(R.id.advance_time)
    SettingsItemView advanceTime;
    @BindView(R.id.advance_power)
    SettingsItemView advancePower;
    @BindView(R.id.advance_init)
    SettingsItemView advanceInit;
    @BindView(R.id.advance_sd)
    SettingsItemView advanceSDCard;
    @BindView(R.id.advance_status_light)
    SettingsItemCheckView advanceStatusLight;
    @BindView(R.id.advance_infrared_setting)
    SettingsItemView advanceColorSetting;

    /**
     * Comes from the "device_id" extra. It is the key into DeviceCache and SharedPreferencesUtil
     * and is passed to every sub-screen.
     */
    private String mDeviceId;
    /**
     * Comes from "chn_no" and defaults to 1 when the extra is absent. It is passed to every
     * sub-screen except the infrared one.
     */
    private int mChn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_setting);

        // Binding must come after setContentView so the annotated fields find their views in the
        // inflated layout. It must also come before initViews, which uses those fields.
        ButterKnife.bind(this);

        // initData runs first because initViews looks up the device by mDeviceId.
        initData();
        initViews();
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mChn = getIntent().getIntExtra("chn_no", 1);
        Device device = DeviceCache.getInstance().getDevice(mDeviceId);
        // If the id is not in the cache, an error toast is shown and this screen is removed from
        // the activity stack. onCreate does not return here, so initViews still runs afterwards.
        if (device == null) {
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.advance_setting);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(AdvanceSettingActivity.this);
            }
        });
        advanceStatusLight.setLeftText(R.string.setting_status_light);
        Device mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        // NVR devices label the storage row as disk management, and all other devices (including
        // an uncached one) as SD card management. Both labels open the same SDInfoActivity.
        if (mDevice != null && DeviceUtil.deviceIsNVR(mDevice)) {
            advanceSDCard.setLeftText(R.string.disk_manage);
        } else {
            advanceSDCard.setLeftText(R.string.sd_manage);
        }
        advanceNetwork.setLeftText(R.string.network_settings);
        advanceTime.setLeftText(R.string.setting_time);
        advancePower.setLeftText(R.string.setting_power);
        advanceInit.setLeftText(R.string.setting_initialization);

        // The listener only reports the new state: it logs it and toasts the label joined to the
        // on or off text, for example "<status light>:<on>". No device request is made from here.
        advanceStatusLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e("state:" + isChecked);
                ToastUtil.show(getString(R.string.setting_status_light) + ":" + (isChecked ? getString(R.string.on) : getString(R.string.off)));
            }
        });

        // Infrared setting is only offered for non-NVR devices of JCO device type 1
        if (DeviceUtil.deviceIsNVR(mDevice) || SharedPreferencesUtil.getJcoDeviceType(mDeviceId) != 1) {
            advanceColorSetting.setVisibility(View.GONE);
        } else {
            advanceColorSetting.setVisibility(View.VISIBLE);
            advanceColorSetting.setLeftText(R.string.infrared_setting);
        }
    }

    @OnClick(R.id.advance_sd)
    void clickSDManage() {
        // Opens storage info for this device and channel. The network, time, power and initialize
        // rows below use the same two extras.
        Intent intent = new Intent(this, SDInfoActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("chn_no", mChn);
        startActivity(intent);
    }

    @OnClick(R.id.advance_network)
    void clickNetwork() {
        Intent intent = new Intent(this, NetworkSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("chn_no", mChn);
        startActivity(intent);
    }

    @OnClick(R.id.advance_time)
    void clickTime() {
        Intent intent = new Intent(this, TimeSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("chn_no", mChn);
        startActivity(intent);
    }

    @OnClick(R.id.advance_power)
    void clickPower() {
        Intent intent = new Intent(this, PowerFrequencyActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("chn_no", mChn);
        startActivity(intent);
    }

    @OnClick(R.id.advance_init)
    void clickInit() {
        Intent intent = new Intent(this, SettingInitializeActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("chn_no", mChn);
        startActivity(intent);
    }

    @OnClick(R.id.advance_infrared_setting)
    void clickInfraredSetting(){
        // The infrared screen receives only the device id, not a channel number.
        Intent intent = new Intent(this, DeviceInfraredSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
    }
}
