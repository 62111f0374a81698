/*
 * Tips page reached when a device search fails, offering a way back to local connection. The
 * return button logs the account out and clears the user name, device caches and notifications. It
 * then opens LocalWifiCheckActivity if the phone has no Wi-Fi address, or otherwise switches to
 * local login and opens LocalMainActivity with that address. In both cases this page removes
 * itself from the stack, and the same steps appear in DeviceSearchingActivity.toWifiCheckPage.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.service.v5.AccountService;
import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.cache.DevInfoEntityCache;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.notifycation.NotificationManager;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.yunantong.iosapp.R;

public class DeviceSearchErrorActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.btn_return)
    Button returnBtn;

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
                ActivityStackUtil.remove(DeviceSearchErrorActivity.this);
            }
        });
        // The button text is set in code, replacing whatever the layout defines for btn_return.
        returnBtn.setText(R.string.back_to_local_connect);
    }

    @OnClick(R.id.btn_return)
    void onClickNext() {
        // Signs out and drops the cached user, device lists and notifications before deciding
        // where to go, so the next page starts without the previous account's data.
        AccountService.getService().logout(1);
        JcoApplication.get().setUserName(null);
        JcoApplication.get().setLocalLogin(false);
        DeviceCache.getInstance().release();
        DeviceCloudCache.getInstance().clear();
        DevInfoEntityCache.getInstance().clear();
        NotificationManager.getInstance().cancelAllNotifications();
        // A null Wi-Fi address sends the user to the Wi-Fi check page with goLogin set; otherwise
        // the address is read again and passed as wifi_ip.
        if (NetworkUtil.getWifiIp(mContext) == null) {
            Intent intent = new Intent(mContext, LocalWifiCheckActivity.class);
            intent.putExtra("goLogin", true);
            mContext.startActivity(intent);
        } else {
            JcoApplication.get().setLocalLogin(true);
            Intent intent = new Intent(mContext, LocalMainActivity.class);
            intent.putExtra("wifi_ip", NetworkUtil.getWifiIp(mContext));
            mContext.startActivity(intent);
        }
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onBackPressed() {
        ActivityStackUtil.remove(this);
    }
}
