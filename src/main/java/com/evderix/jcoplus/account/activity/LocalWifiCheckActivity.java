/*
 * Entry step for local Wi-Fi mode. Whenever the device has a Wi-Fi IP, it sets the application's
 * local-login flag and opens LocalMainActivity with that IP. onResume repeats the check each time
 * the screen returns, such as after the user comes back from the Wi-Fi settings that clickOK opens
 * when no IP is found. Cancel goes to LoginActivity when started with "goLogin" true, and
 * otherwise just removes this screen.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class LocalWifiCheckActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    /**
     * Taken from the "goLogin" extra, false when it is absent.
     */
    private boolean goLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_wifi_check);
        ButterKnife.bind(this);
        goLogin = getIntent().getBooleanExtra("goLogin", false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String localIp = NetworkUtil.getWifiIp(mContext);
        // Only a null IP counts as no Wi-Fi here, whereas clickOK also treats an empty string that
        // way.
        if (localIp != null) {
            gotoLocalMain(localIp);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.login_local);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel(null);
            }
        });
    }

    private void switchNetowrkConfigure() {
        Intent intent;
        // Above API 10 the public Wi-Fi settings action is used; older devices open the settings
        // app's wireless screen by explicit class name.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
    }

    private void gotoLocalMain(String ip) {
        // The flag is set on the application object before LocalMainActivity starts, and the IP
        // goes along as "wifi_ip".
        JcoApplication.get().setLocalLogin(true);
        Intent intent = new Intent(this, LocalMainActivity.class);
        intent.putExtra("wifi_ip", ip);
        startActivity(intent);
    }

    /**
     * Takes a View, the signature android:onClick handlers need; with no Wi-Fi IP it shows a hint
     * and sends the user to settings instead of continuing.
     */
    public void clickOK(View v) {
        String ip = NetworkUtil.getWifiIp(this);
        if (TextUtils.isEmpty(ip)) {
            ToastUtil.show(R.string.local_connect_wifi);
            switchNetowrkConfigure();
        } else {
            gotoLocalMain(ip);
        }
    }

    public void clickCancel(View v) {
        // Both branches remove this screen from the stack; goLogin first starts LoginActivity.
        if (goLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ActivityStackUtil.remove(this);
        } else {
            ActivityStackUtil.remove(this);
        }
    }
}
