/*
 * Shows a second recommendations screen for a failed Wi-Fi password and keeps the device id from
 * the launching intent. Its button starts DeviceResetActivity with that id and then removes
 * screens through ActivityStackUtil. The title bar's back button closes only this screen.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class WifiPwdErrorNextActivity extends BaseActivity {


    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    private String mDeviceId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_pwd_error_next);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.recommendations);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(WifiPwdErrorNextActivity.this);
            }
        });
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(2131755227)
    void onclickNext() {
        Intent it = new Intent(this, DeviceResetActivity.class);
        it.putExtra("device_id", mDeviceId);
        startActivity(it);
        ActivityStackUtil.remove(this);
        // removeTop runs after this screen has been removed, so it acts on whatever entry
        // ActivityStackUtil then holds on top.
        ActivityStackUtil.removeTop();
    }
}
