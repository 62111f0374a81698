/*
 * Shows a recommendations screen for a failed Wi-Fi password and reads the device id from the
 * launching intent. Its next button opens WifiPwdErrorNextActivity with that same id. Its retry
 * button blanks the cached password for the phone's current SSID and closes the screen, and the
 * title bar's back button also closes it.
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
import com.evderix.jcoplus.device.bean.WifiInfoEntity;
import com.evderix.jcoplus.device.cache.WifiCache;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.yunantong.iosapp.R;

public class WifiPwdErrorActivity extends BaseActivity {


    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;


    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_pwd_error);
        // Binding must follow setContentView so the layout's views exist for ButterKnife to find.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.recommendations);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(WifiPwdErrorActivity.this);
            }
        });
        // If the intent has no device_id extra, this is null and is passed on as null.
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(R.id.btn_next)
    void onclickNext() {
        Intent it = new Intent(this, WifiPwdErrorNextActivity.class);
        it.putExtra("device_id", mDeviceId);
        startActivity(it);
    }

    @OnClick(R.id.btn_again)
    void onclickBack() {
        // 清除wifi 密码信息
        WifiInfoEntity it = new WifiInfoEntity();
        String ssid = NetworkUtil.getWifiSSID(this);
        // With no SSID, nothing is cached, but the screen still closes below.
        if (!TextUtils.isEmpty(ssid)) {
            // Removes every double quote, so a reported SSID of "Home" is cached under Home.
            ssid = ssid.replaceAll("\"", "");
            it.setSsid(ssid);
            it.setPassword("");
            WifiCache.getInstance().saveWifiInfo(it);
        }
        ActivityStackUtil.remove(WifiPwdErrorActivity.this);
    }
}
