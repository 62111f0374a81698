/*
 * Collects the Wi-Fi name and password that a device should join, then passes them on to the next
 * setup step. The SSID comes from the phone's current connection on every resume and on every
 * connectivity broadcast. checkWifiNetwork removes quotes from it, displays it and fills the
 * password from WifiCache when an entry exists for that SSID. With no Wi-Fi connection, a dialog
 * offers to open the system Wi-Fi settings. The next button saves the pair to WifiCache and starts
 * DeviceNoCodeSearchActivity when no device id was given, or NetworkConnectingActivity otherwise;
 * either way it passes ssid, password and id as extras.
 */
package com.evderix.jcoplus.device.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.bean.WifiInfoEntity;
import com.evderix.jcoplus.device.cache.WifiCache;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.ForceLogoutDialog;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.yunantong.iosapp.R;

/**
 * 连接网络
 */
public class NetworkConnectActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_ssid)
    TextView tvSSID;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_switch_wifi)
    TextView tvSwitchWifi;

    /**
     * Cache entry for the current SSID, or null; gotoSearch updates it in place when present
     * instead of building a new one.
     */
    private WifiInfoEntity wifiInfoEntity;
    /**
     * Null while not on Wi-Fi; onclickNext uses its emptiness to choose between the dialog and
     * moving on.
     */
    private String ssid;
    private String pwd;
    private String mDeviceId;

    /**
     * The single no-Wi-Fi dialog. It is kept so a second one is not stacked over it and so it can
     * be dismissed once Wi-Fi comes back.
     */
    private ForceLogoutDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_network);
        ButterKnife.bind(this);
        initViews();
        loadData();
        // Registered here and released in onDestroy, so connectivity changes are also received
        // while the screen is paused.
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initViews() {
        tlTitle.setTitle(R.string.connect_network);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(NetworkConnectActivity.this);
            }
        });
        String msg = getResources().getString(R.string.device_request_for_wifi);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(msg);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines the whole text; taps on tv_more reach onclickMore through the binding, not
        // through a span.
        spannableString.setSpan(underlineSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMore.setText(spannableString);
        tvMore.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps pressed link text from being tinted.
        tvMore.setHighlightColor(getResources().getColor(android.R.color.transparent));

        String notYourWifiText = getString(R.string.not_your_wifi);
        String switchText = getString(R.string.click_switch);
        SpannableStringBuilder spannableString1 = new SpannableStringBuilder();
        spannableString1.append(notYourWifiText + switchText);
        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        // Styling covers only the switchText part: with notYourWifiText length 5 and switchText
        // length 3 the spans run over [5, 8).
        spannableString1.setSpan(underlineSpan1, notYourWifiText.length(), notYourWifiText.length() + switchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tip_color_green));
        // The color span covers the same range as the underline, so only the switch wording turns
        // green.
        spannableString1.setSpan(colorSpan, notYourWifiText.length(), notYourWifiText.length() + switchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchNetowrk();
            }
        };
        // Tapping the switch wording opens the system Wi-Fi settings, just as the dialog's OK
        // button does.
        spannableString1.setSpan(clickableSpan, notYourWifiText.length(), notYourWifiText.length() + switchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSwitchWifi.setText(spannableString1);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        tvSwitchWifi.setMovementMethod(LinkMovementMethod.getInstance());
        tvSwitchWifi.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiverSafe(mNetworkStateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the SSID on each resume, for example after the user comes back from the system
        // Wi-Fi settings.
        checkWifiNetwork();
    }

    private void checkWifiNetwork() {
        ssid = NetworkUtil.getWifiSSID(this);
        // With no Wi-Fi the SSID and password fields are cleared, so stale values are never shown.
        if (ssid == null) {
            tvSSID.setText("");
            etPwd.setText("");
            // The dialog is created only while not paused, so a broadcast that arrives in the
            // background does not open it.
            if (!isActivityPaused) {
                createWifiDialog();
            }
        } else {
            // 开启状态下
            if (!isActivityPaused) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
            // Removes every double quote, so a reported value of "Home" wrapped in quotes is shown
            // and cached as Home.
            ssid = ssid.replaceAll("\"", "");
            tvSSID.setText(ssid);
            // Looks up by the cleaned SSID; on a miss the password field keeps whatever text it
            // already has.
            wifiInfoEntity = WifiCache.getInstance().getWifiInfo(ssid);
            if (wifiInfoEntity != null) {
                etPwd.setText(wifiInfoEntity.getPassword());
                // Puts the cursor after the prefilled password.
                etPwd.setSelection(etPwd.getText().length());
            }
        }
    }

    private void createWifiDialog() {
        // A new dialog is built only when none is showing, so repeated broadcasts do not stack
        // dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = ForceLogoutDialog.createWifiLink(mContext);
            mDialog.setOnDialogCallback(new ForceLogoutDialog.OnDialogCallback() {
                @Override
                public void onOk(ForceLogoutDialog dialog) {
                    mDialog.dismiss();
                    switchNetowrk();
                }
            }).show();
        }
    }

    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkWifiNetwork();
            }
        }
    };


    private void switchNetowrk() {
        Intent intent;
        // API levels above 10 use the standard Wi-Fi settings action; older ones start the
        // settings component by its explicit name.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
        }
        startActivity(intent);
    }

    private void loadData() {
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(R.id.tv_more)
    void onclickMore() {
        startActivity(new Intent(this, WifiRequestActivity.class));
    }

    @OnClick(R.id.btn_next)
    void onclickNext() {
        // An empty ssid means there is no Wi-Fi, so the dialog is shown instead of continuing.
        if (TextUtils.isEmpty(ssid)) {
            createWifiDialog();
        } else {
            // An empty password needs confirmation: OK continues with the empty password, and
            // cancel stays on this screen.
            if (TextUtils.isEmpty(etPwd.getText().toString())) {
                SureDialog.create(this, getResources().getString(R.string.sure_password_null))
                        .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                            @Override
                            public void onCancel(SureDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOk(SureDialog dialog) {
                                dialog.dismiss();
                                gotoSearch();
                            }
                        })
                        .show();
            } else {
                gotoSearch();
            }
        }
    }

    private void gotoSearch() {
        // Uses the password as currently typed, which may differ from the cached one.
        pwd = etPwd.getText().toString();
        if (wifiInfoEntity == null) {
            wifiInfoEntity = new WifiInfoEntity();
        }
        wifiInfoEntity.setSsid(ssid);
        wifiInfoEntity.setPassword(pwd);
        // Saved before navigating, so the next visit with the same SSID prefills this password.
        WifiCache.getInstance().saveWifiInfo(wifiInfoEntity);

        // 没有设备ID时，使用手动搜索
        if (TextUtils.isEmpty(mDeviceId)) {
            Intent intent = new Intent(this, DeviceNoCodeSearchActivity.class);
            intent.putExtra("wifi_ssid", ssid);
            intent.putExtra("wifi_pwd", pwd);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, NetworkConnectingActivity.class);
            intent.putExtra("wifi_ssid", ssid);
            intent.putExtra("wifi_pwd", pwd);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
        }
    }
}
