/*
 * Shows the view settings screen for one cached device and channel, taken from the device_id and
 * chn_no extras, with channel 1 as the default. It titles the screen and makes the back button
 * remove the activity. The listeners on the infrared radio group and the switch check box, and the
 * loadData step called at the end of onCreate, have empty bodies, so changing those controls sends
 * nothing to the device.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class DevicePictureActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.radioGroup_infrared)
    RadioGroup radioGroupInfrared;
    @BindView(R.id.cb_switch)
    CheckBox checkBoxSwitch;

    private Device mDevice;
    private String mDeviceId;
    /**
     * Overwritten in initData by the chn_no extra; the 1 here matters only before that runs.
     */
    private int mChannelSelected = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_picture);
        ButterKnife.bind(this);

        initData();
        initViews();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("device_id");
        // A missing chn_no extra yields channel 1.
        mChannelSelected = intent.getIntExtra("chn_no", 1);
        if (TextUtils.isEmpty(mDeviceId)) {
            finish();
        }
        // If the id is empty or not cached, finish() is requested, but onCreate still goes on to
        // initViews and loadData.
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        if (mDevice == null) {
            finish();
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.view_setting);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DevicePictureActivity.this);
            }
        });
        radioGroupInfrared.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        checkBoxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    private void loadData() {
    }
}
