/*
 * Shows a screen, reached with a device id, whose next button opens DeviceResetActivity for that
 * same device and then removes this screen through ActivityStackUtil.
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

/**
 * 注册服务器错误
 */

public class RegisterServerErrorActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    /**
     * Read from the "device_id" extra in initViews and passed on unchanged; it is null when the
     * extra is missing.
     */
    private String mDeviceId; // 设备id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_server_error);
        // Binding must follow setContentView so the title bar and next button exist; initViews
        // relies on tlTitle being set.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.recommendations);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(RegisterServerErrorActivity.this);
            }
        });

        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(R.id.btn_next) void onclickNext() {
        Intent intent = new Intent(this, DeviceResetActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        // This screen is removed only after startActivity, so the reset screen has already been
        // launched when it goes.
        ActivityStackUtil.remove(this);
    }
}
