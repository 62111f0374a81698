/*
 * Shown after network setup fails. It keeps the ssid, password and device id from its launching
 * intent and offers three ways forward, and each one removes this screen from the activity stack
 * after starting the next. Retry repeats setup with the same three extras, using
 * DeviceNoCodeSearchActivity when there is no device id and NetworkConnectingActivity otherwise.
 * Reset and the problem button pass only the device id, to DeviceResetActivity and
 * NetworkConnectErrorCheckActivity. The title bar's right button opens
 * SearchCommonQuestionActivity and leaves this screen open.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

/**
 * 配网失败
 */
public class NetworkConnectErrorActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    private String ssid;
    private String pwd;
    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_connect_error);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.connect_network);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(NetworkConnectErrorActivity.this);
            }
        });
        // The right title button is made visible here before its listener is set.
        tlTitle.setRightVisibility(View.VISIBLE);
        tlTitle.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetworkConnectErrorActivity.this,SearchCommonQuestionActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData(){
        if (getIntent()==null){
            ActivityStackUtil.remove(this);
        }
        // A missing extra stays null and is passed on as null to the next screen.
        ssid = getIntent().getStringExtra("wifi_ssid");
        pwd = getIntent().getStringExtra("wifi_pwd");
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(R.id.btn_reset)
    void clickReset(){
        Intent intent = new Intent(this, DeviceResetActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    // 连接常见问题
    @OnClick(R.id.btn_problem)
    void clickProblem(){
        Intent intent = new Intent(this,NetworkConnectErrorCheckActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.btn_retry)
    void clickRetry(){
        // TextUtils.isEmpty covers both null and "", so a missing id also routes to the search
        // without a code.
        if (TextUtils.isEmpty(mDeviceId)) {
            Intent intent = new Intent(this, DeviceNoCodeSearchActivity.class);
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("wifi_ssid", ssid);
            intent.putExtra("wifi_pwd", pwd);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, NetworkConnectingActivity.class);
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("wifi_ssid", ssid);
            intent.putExtra("wifi_pwd", pwd);
            startActivity(intent);
        }
        ActivityStackUtil.remove(this);
    }
}
