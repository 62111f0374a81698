/*
 * Lists the advanced settings for the current device and opens the matching settings screen for
 * each row. initViews loads the layout, labels five rows (time, network, power, storage plan,
 * reset) and registers this activity for their clicks. It chooses the storage label from the type
 * of the inherited mDevice. onClick passes the current intent to the chosen screen so that screen
 * gets the same extras, then always calls the base handler.
 */
package com.velravik.video.device.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.ActivityUtil;

public class AdvancesActivity extends BaseDeviceActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    private void initViews(){
        // The content view is set here rather than in onCreate, and it must come before the row
        // lookups below.
        setContentView(R.layout.activity_advances);
        View mTimeSettings = findViewById(R.id.setting_time);
        mTimeSettings.setOnClickListener(this);
        ((TextView)mTimeSettings.findViewById(R.id.title)).setText(R.string.dev_setting_parameter_time);

        View mNetSettings = findViewById(R.id.setting_net);
        ((TextView)mNetSettings.findViewById(R.id.title)).setText(R.string.dev_setting_parameter_network);
        mNetSettings.setOnClickListener(this);

        View mPowerSettings = findViewById(R.id.setting_power);
        ((TextView) mPowerSettings.findViewById(R.id.title)).setText(R.string.dev_setting_parameter_power);
        mPowerSettings.setOnClickListener(this);

        View mSdSettings = findViewById(R.id.setting_sd);
        TextView tvStoragePlan = (TextView) mSdSettings.findViewById(R.id.title);

        // IPC devices get the SD-card plan label and types whose name contains DVR or NVR get the
        // disk plan label; any other type keeps the layout's default title.
        DeviceType deviceType = mDevice.getDeviceType();
        if (DeviceType.IPC.equals(deviceType)) {
            tvStoragePlan.setText(R.string.dev_setting_storage_sd_plan);
        }else if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")){
            tvStoragePlan.setText(R.string.dev_setting_storage_disk_plan);
        }


        mSdSettings.setOnClickListener(this);

        View mResetSettings = findViewById(R.id.setting_reset);
        ((TextView) mResetSettings.findViewById(R.id.title)).setText(R.string.dev_setting_parameter_init);
        mResetSettings.setOnClickListener(this);

        // The base title bar is set up last, after the content view exists.
        setTitlebar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_time){
            ActivityUtil.startActivityByIntent(this, TimeSettingsActivity.class, getCurrentIntent());
        } else if (v.getId() == R.id.setting_net){
            ActivityUtil.startActivityByIntent(this, DeviceNetSettingsActivity.class, getCurrentIntent());
        } else if (v.getId() == R.id.setting_power){
            ActivityUtil.startActivityByIntent(this, DevicePowerActivity.class, getCurrentIntent());
        } else if (v.getId() == R.id.setting_sd){
            ActivityUtil.startActivityByIntent(this, SdCardPlanActivity.class, getCurrentIntent());
        } else if (v.getId() == R.id.setting_reset){
            ActivityUtil.startActivityByIntent(this, DeviceInitActivity.class, getCurrentIntent());
        }
        // The base handler runs for every click, after any settings screen has been started and
        // also for views that match no row.
        super.onClick(v);
    }
}
