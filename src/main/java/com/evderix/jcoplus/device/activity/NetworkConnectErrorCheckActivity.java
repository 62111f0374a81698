/*
 * Shows a problem-determination screen for a device that failed to join the network, with three
 * rows that each name a likely cause. initData reads the device id from the "device_id" intent
 * extra and keeps it in mDeviceId. Each row forwards that id unchanged to its own detail screen:
 * WifiPwdErrorActivity, RegisterServerErrorActivity or NetworkConnectErrorRecommandActivity.
 * Opening any of them, or pressing the title bar's left button, removes this screen through
 * ActivityStackUtil.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class NetworkConnectErrorCheckActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.view_wifi_pwd)
    SettingsItemView viewWifiPwd;
    @BindView(R.id.view_register_server)
    SettingsItemView viewRegisterServer;
    @BindView(R.id.view_waiting)
    SettingsItemView viewWaiting;

    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_connect_error_check);
        // Binding must follow setContentView, because it looks up the annotated fields and click
        // methods in the layout just inflated.
        ButterKnife.bind(this);

        initData();

        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.Problem_determination);

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(NetworkConnectErrorCheckActivity.this);
            }
        });

        viewWifiPwd.setLeftText(R.string.wifi_pwd_error_tip);
        viewRegisterServer.setLeftText(R.string.register_server_error_tip);
        viewWaiting.setLeftText(R.string.waiting_tip);
    }

    @OnClick(R.id.view_wifi_pwd)
    void clickWifiPwdError() {
        Intent intent = new Intent(this, WifiPwdErrorActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        // The next screen is started first and this one removed afterwards, so the check page is
        // not left beneath it; the other two rows follow the same order.
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.view_register_server)
    void clickRegisterError() {
        Intent intent = new Intent(this, RegisterServerErrorActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.view_waiting)
    void clickConnectError() {
        Intent intent = new Intent(this, NetworkConnectErrorRecommandActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        mDeviceId = getIntent().getStringExtra("device_id");
    }
}
