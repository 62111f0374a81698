/*
 * Lets the user choose between adding a device wirelessly or by wire. It passes the device id
 * (and, for wired, the added flag) from its own intent on to the next screen. The title back
 * button removes every open instance of this activity from the app's stack.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class DeviceAddTypeActivity extends BaseActivity{

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.view_wireless)
    LinearLayout viewWireless;
    @BindView(R.id.view_wired)
    LinearLayout viewWired;

    private boolean added;
    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_type);
        ButterKnife.bind(this);
        // May be null if the caller sent no id; it is forwarded unchanged.
        mDeviceId = getIntent().getStringExtra("device_id");
        // Defaults to false when the extra is missing.
        added = getIntent().getBooleanExtra("added",false);
        initViews();
    }


    private void initViews() {
        tlTitle.setTitle(R.string.select_device_type);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击回退
                ActivityStackUtil.removeAllActivityByClass(DeviceAddTypeActivity.class);
            }
        });

        viewWireless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wireless path forwards only the device id; the added flag is not passed on.
                Intent intent = new Intent(DeviceAddTypeActivity.this, DeviceInitActivity.class);
                intent.putExtra("device_id",mDeviceId);
                startActivity(intent);
            }
        });

        viewWired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceAddTypeActivity.this, DeviceWiredCheckActivity.class);
                // Only the wired check screen receives the added flag.
                intent.putExtra("added",added);
                intent.putExtra("device_id",mDeviceId);
                startActivity(intent);
            }
        });
    }

}
