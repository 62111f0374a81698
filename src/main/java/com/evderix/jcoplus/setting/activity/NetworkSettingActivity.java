/*
 * Shows a network-settings screen with a Wi-Fi row and a wired-LAN row, and sends each tap to the
 * matching detail screen. The intent's "from" extra picks the route: 1 opens the local-connection
 * screens with no extras, while the default 0 opens the remote screens and passes the device id
 * and channel number read in initData. onCreate binds the views before initData and initViews run,
 * because initViews writes to the bound views and reads the from and deviceId values that initData
 * sets.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.localconnect.activity.LocalLanNetworkSettingActivity;
import com.evderix.jcoplus.localconnect.activity.LocalWlanActivity;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class NetworkSettingActivity extends BaseActivity{

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;


    @BindView(R.id.network_setting_wlan)
    SettingsItemView viewWlan;

    @BindView(R.id.network_setting_lan)
    SettingsItemView viewLan;

    private String deviceId;
    private int mChn;
    /**
     * Connection mode from the intent: 1 selects the local screens, and 0 (the default) selects
     * the remote screens, which need deviceId and mChn.
     */
    private int from;

    @OnClick(R.id.network_setting_wlan)
    void viewWlan(){
        // Local mode has no device id to pass, so the local Wi-Fi screen is opened with no extras.
        if(from == 1){
            Intent wlanLocalIntent = new Intent(this, LocalWlanActivity.class);
            startActivity(wlanLocalIntent);
        }else {
            // Remote screens receive the device id and channel under the same extra keys this
            // activity reads them from.
            Intent intent = new Intent(this, WlanNetworkSettingActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("chn_no", mChn);
            startActivity(intent);
        }

    }

    @OnClick(R.id.network_setting_lan)
    void viewLan(){
        if(from == 1){
            Intent intent = new Intent(this, LocalLanNetworkSettingActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, LanNetworkSettingActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("chn_no", mChn);
            startActivity(intent);
        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_setting);
        ButterKnife.bind(this);
        initData();

        initViews();
    }


    private void initData(){
        if (getIntent() == null)
            ActivityStackUtil.remove(this);

        from = getIntent().getIntExtra("from",0);
        // deviceId and mChn are read only in remote mode; the channel defaults to 1 when the extra
        // is absent.
        if(from == 0){
            deviceId = getIntent().getStringExtra("device_id");
            mChn = getIntent().getIntExtra("chn_no", 1);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.network_settings);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the screen through ActivityStackUtil.
                ActivityStackUtil.remove(NetworkSettingActivity.this);
            }
        });

        viewLan.setLeftText(R.string.setting_lan_setting);
        viewWlan.setLeftText(R.string.select_wifi);

        // In remote mode the Wi-Fi row is hidden for devices that DeviceUtil reports as NVRs, so
        // only the LAN row remains.
        if(from == 0 && DeviceUtil.deviceIsNVR(deviceId)){
            viewWlan.setVisibility(View.GONE);
        }
    }
}
