/*
 * Shows reset instructions for a device, with a title bar whose back button removes the screen.
 * resetDevice, which has the signature of a view click handler, opens DeviceResetNextActivity with
 * the device id taken from the intent and then removes this screen from the stack.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class DeviceResetActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_reset);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.reset_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceResetActivity.this);
            }
        });
        // The id is read in initViews, so resetDevice depends on onCreate having run; a missing
        // extra passes on as null.
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    public void resetDevice(View v) {
        Intent intent = new Intent(this, DeviceResetNextActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        // The screen is removed after the next one starts, so going back skips it.
        ActivityStackUtil.remove(this);
    }
}
