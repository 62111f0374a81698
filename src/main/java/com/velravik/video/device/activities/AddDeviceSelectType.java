/*
 * Lets the user pick a wired or wireless connection, either to add a new device or to set up the
 * network of an existing one, and then opens the next screen. onCreate sets up the title bar and
 * both buttons. initData then reads the mode from the launching intent and, in network-setup mode,
 * the device id as well. onClick branches first on which button was tapped and then on the mode,
 * so each of the four combinations opens a different activity with its own extras.
 */
package com.velravik.video.device.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.zbar.ZbarScanActivity;

public class AddDeviceSelectType extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * Intent keys that callers use to choose the mode and, in network-setup mode, to pass the
     * device id.
     */
    public static final String INTENT_EXTRA_TYPE = "intent_type";
    public static final String INTENT_EXTRA_DEVICE_ID = "device_id";

    /**
     * Mode values stored under INTENT_EXTRA_TYPE; any caller that omits the extra gets add mode.
     */
    public static final int INTENT_TYPE_ADD_DEVICE = 1;
    public static final int INTENT_TYPE_SET_NET = 2;

    private TitleBar titleBar;
    private Button mWireConnectBt;
    private Button mWirelessConnect;
    //默认值为1
    private int mIntentType = INTENT_TYPE_ADD_DEVICE;
    /**
     * Stays empty in add mode; in network-setup mode it takes whatever getStringExtra returns,
     * which is null if the caller left the extra out.
     */
    private String mDeviceId = "";

    @Override
    public void setHeaderView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_select_add_type);

        initView();
        initData();
    }

    private void initView(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.showDivide(false);
        titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView titleView) {
                if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleView)){
                    finish();
                }
            }
        });

        mWireConnectBt = (Button)findViewById(R.id.wire_connection_bt);
        mWirelessConnect = (Button)findViewById(R.id.wireless_connection_bt);

        mWireConnectBt.setOnClickListener(this);
        mWirelessConnect.setOnClickListener(this);
    }

    private void initData(){
        if (getIntent() != null) {
            //取得意图类型
            mIntentType = getIntent().getIntExtra(INTENT_EXTRA_TYPE, INTENT_TYPE_ADD_DEVICE);

            // The device id is read only in network-setup mode, because only the wireless set-net
            // branch of onClick forwards it.
            if (mIntentType == INTENT_TYPE_SET_NET) {
                //取得当前的DeviceId
                mDeviceId = getIntent().getStringExtra(INTENT_EXTRA_DEVICE_ID);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wire_connection_bt) {
            if (mIntentType == INTENT_TYPE_SET_NET) {
                Intent intent = new Intent();
                // Wired plus network setup opens the wired-failure screen in set-net mode, where
                // that screen hides its reconnect and cancel controls and shows an alert title.
                intent.putExtra(AddDeviceSelectType.INTENT_EXTRA_TYPE, INTENT_TYPE_SET_NET);
                ActivityUtil.start(this, AddDeviceWireFailure.class, intent);
            } else {
                Intent intent = new Intent();
                // Wired plus add opens the QR scanner and passes the WireConnect enum constant
                // itself, not its int value, under ADD_TYPE.
                intent.putExtra("ADD_TYPE", ConnectType.WireConnect);
                ActivityUtil.start(this, ZbarScanActivity.class, intent);
            }
        } else if (v.getId() == R.id.wireless_connection_bt) {
            if (mIntentType == INTENT_TYPE_SET_NET) {
                Intent it = new Intent();
                // SET_TYPE 2 makes AddDevicesActivity show its reset-network texts and send its
                // commit button to SetWifiActivity; the device id travels under the deviceId key.
                it.putExtra("SET_TYPE", 2);
                it.putExtra("deviceId", mDeviceId);
                ActivityUtil.startActivityByIntent(this, AddDevicesActivity.class, it);
            } else {
                // Wireless plus add starts AddTypeActivity with a fresh intent, so no extras from
                // this screen are carried on.
                Intent intentWireless = new Intent(this, AddTypeActivity.class);
                startActivity(intentWireless);
            }
        } else {
            // Any other view, such as a base-class control, falls through to the inherited
            // handler.
            super.onClick(v);
        }
    }

    /**
     * Connection kinds with int codes, where wireless is 1 and wired is 2.
     */
    public enum ConnectType {
        WirelessConnect(1),WireConnect(2);
        int value;

        ConnectType(int value){
            this.value = value;
        }
    }
}
