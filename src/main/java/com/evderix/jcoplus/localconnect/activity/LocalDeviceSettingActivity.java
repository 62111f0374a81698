/*
 * Shows the settings menu of a locally connected device and the device's id, and keeps the shared
 * local session open while the menu is in use. onCreate binds the views, labels the rows, runs
 * getData and registers a broadcast receiver. getData shows a loading indicator, loads the session
 * if there is none, and either sends a list command to the device or posts message 1. The
 * command's callback stores the parsed id and posts message 0 to a main-looper handler, which
 * updates the screen. A password-change broadcast closes the session and reruns getData; back
 * press and destroy both close the session.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

public class LocalDeviceSettingActivity extends BaseActivity {

    /**
     * Broadcast action that this activity listens for after a password change; receiving it makes
     * the activity close the session and query the device again.
     */
    public final static String ACTION_LOCAL_UPDATE_PWD = "Action_Local_Update_Password";
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.view_safety)
    SettingsItemView viewSafety;
    @BindView(R.id.view_networking_wlan)
    SettingsItemView viewNetworkingWlan;
    @BindView(R.id.view_networking_lan)
    SettingsItemView viewNetworkingLan;
    @BindView(R.id.view_parameter)
    SettingsItemView viewParameter;
    @BindView(R.id.view_password)
    SettingsItemView viewPassword;
    @BindView(R.id.advance_infrared_setting)
    SettingsItemView advanceColorSetting;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    //设备id
    private String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localconnect_setting);
        // Binding must come before initViews, because the annotated view fields stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this);
        initViews();
        getData();
        // The receiver is registered after the first query starts, and it is unregistered again in
        // onDestroy.
        addRegisterReceiver();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.device_set);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(LocalDeviceSettingActivity.this);
            }
        });

        // A missing Wi-Fi IP only shows a warning; the screen still loads and the query is still
        // attempted.
        if (NetworkUtil.getWifiIp(JcoApplication.get()) == null) {
            ToastUtil.show(R.string.network_error0);
        }

        viewSafety.setLeftText(R.string.ipc_setting_security);
        viewParameter.setLeftText(R.string.parameter_settings);
        viewPassword.setLeftText(R.string.password_settings);
        viewNetworkingLan.setLeftText(R.string.setting_lan_setting);
        viewNetworkingWlan.setLeftText(R.string.select_wifi);
        advanceColorSetting.setLeftText(R.string.infrared_setting);
    }

    private void getData() {
        // Both branches below post a handler message, and both of those cases call cancelLoading.
        loading();
        // 加载mSession对象
        if (LocalSessionUtils.getInstance().getSession() == null) {
            // The session is loaded only when LocalSessionUtils holds none, so an existing session
            // is reused.
            LocalSessionUtils.getInstance().loadSession();
        }
        // 尝试查询设备信息
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            queryDeviceInfo();
        } else {
            // Message 1 hides the loading indicator and shows a connection-error toast.
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The command callback never touches views directly; it posts here, and this handler runs on
     * the main looper so it can update the UI.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelLoading();
                    // If no id was parsed, the phone's Wi-Fi IP is shown in its place.
                    if (TextUtils.isEmpty(deviceId)) {
                        tvDeviceId.setText(NetworkUtil.getWifiIp(JcoApplication.get()));
                    } else {
                        tvDeviceId.setText(deviceId);
                    }
                    break;
                case 1:
                    cancelLoading();
                    ToastUtil.show(R.string.local_device_conn_error);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询设备信息，获取设备id
     */
    private void queryDeviceInfo() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            // The reply comes back through IJcpCallback.onResult and is handled there; nothing is
            // read synchronously.
            LocalSessionUtils.getInstance().getSession().jcpCmd("danalecfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, final String result) {
                    // A reply counts only if it contains both "[Success]" and "velravik_id". Parsing
                    // starts right after the first 9 characters, the length of "[Success]", so the
                    // tag is taken to open the reply. The rest is split on ";".
                    if (null != result && result.indexOf("[Success]") >= 0 && result.indexOf("velravik_id") >= 0) {
                        Map<String, String> map = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                        deviceId = map.get("velravik_id");
                        // Persists the id under the key "velravik_device_id"; a failed or
                        // unmatched reply stores "" instead.
                        SharedPreferencesUtil.setSharedPreferences("velravik_device_id", deviceId);
                    } else {
                        SharedPreferencesUtil.setSharedPreferences("velravik_device_id", "");
                    }
                    // Message 0 is sent on success and failure alike, so the loading indicator is
                    // always dismissed once a reply arrives.
                    myHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    @OnClick(R.id.rl_head)
    void clickInfo() {
        // Opens the device-information screen; this activity is not finished, so the session stays
        // open for the next screen.
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.view_safety)
    void clickSafety() {
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalSafetyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.view_networking_wlan)
    void clickWlan() {
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalWlanActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.view_networking_lan)
    void clickLan() {
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalLanNetworkSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.view_parameter)
    void clickParameter() {
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalParameterSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.view_password)
    void clickPassword() {
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalUpdatePasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.advance_infrared_setting)
    void clickColorSetting() {
        Intent intent = new Intent(LocalDeviceSettingActivity.this, LocalInfraredSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The session is closed only when it still reports as connected.
        super.onBackPressed();

        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().closeSession();
        }
    }

    @Override
    protected void onDestroy() {
        // Also guarded by the connection check, so a session already closed in onBackPressed is
        // not closed again here unless it still reports connected.
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().closeSession();
        }
        // Unregisters before super.onDestroy so the receiver does not outlive the activity.
        delRegisterReceiver();
        super.onDestroy();
    }

    /**
     * 注册接受广播
     */
    private void addRegisterReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_LOCAL_UPDATE_PWD);
        // Only ACTION_LOCAL_UPDATE_PWD is in the filter.
        registerReceiver(updatePwdBroadCast, myIntentFilter);
    }

    /**
     * 销毁广播
     */
    private void delRegisterReceiver() {
        unregisterReceiverSafe(updatePwdBroadCast);
    }

    /**
     * 更换密码的广播
     */
    private UpdatePwdBroadCastReceiver updatePwdBroadCast = new UpdatePwdBroadCastReceiver();

    private class UpdatePwdBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards on the action even though the filter holds just that one.
            if (intent.getAction().equals(ACTION_LOCAL_UPDATE_PWD)) {
                reloadSession();
            }
        }
    }

    /**
     * 关闭会话后重新加载
     */
    private void reloadSession() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().closeSession();
        }
        // After a 10 ms delay on the main looper, getData runs the whole loading sequence again:
        // loading indicator, session check, then id query.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 10);
    }
}
