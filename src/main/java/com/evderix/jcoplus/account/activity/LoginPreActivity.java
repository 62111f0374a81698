/*
 * Entry screen that offers account login, registration and local-connection login. Login and
 * registration refuse to open their screens while NetworkUtil.getWifiIp returns a value; local
 * login depends on that IP instead.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class LoginPreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pre);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏顶部电池信号栏
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_login)
    void clickLogin() {
        // A non-null Wi-Fi IP shows a toast and keeps the user on this screen.
        if (NetworkUtil.getWifiIp(mContext) != null) {
            ToastUtil.show(R.string.wifi_is_not_network);
            return;
        }
        Intent intent = new Intent(LoginPreActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_register)
    void clickRegister() {
        if (NetworkUtil.getWifiIp(mContext) != null) {
            ToastUtil.show(R.string.wifi_is_not_network);
            return;
        }
        // No country code is passed here, unlike the register path in LoginActivity.
        Intent intent = new Intent(LoginPreActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.login_local)
    void clickLocalLogin() {
        // An empty IP leads to the Wi-Fi check screen. Otherwise local mode is flagged on the
        // application and the IP travels to the local main screen under "wifi_ip".
        String ip = NetworkUtil.getWifiIp(LoginPreActivity.this);
        if (TextUtils.isEmpty(ip)) {
            Intent intent = new Intent(LoginPreActivity.this, LocalWifiCheckActivity.class);
            startActivity(intent);
        } else {
            JcoApplication.get().setLocalLogin(true);
            Intent intent = new Intent(LoginPreActivity.this, LocalMainActivity.class);
            intent.putExtra("wifi_ip", ip);
            startActivity(intent);
        }
    }

    /**
     * Back here calls BaseActivity's exitApp instead of the default back behavior.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }
}
