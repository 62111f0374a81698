/*
 * A menu with two rows that open the Wi-Fi and LAN settings screens, each launched with the intent
 * returned by getCurrentIntent().
 */
package com.velravik.video.device.activities;

import android.os.Bundle;
import android.view.View;

import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.util.ActivityUtil;

public class DeviceNetSettingsActivity extends BaseDeviceActivity{  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_network_setting);
		setTitlebar();
		initView();
	}
	
	private void initView(){
		findViewById(R.id.dev_wifi_setting_rl).setOnClickListener(this);
		findViewById(R.id.dev_lan_setting_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dev_wifi_setting_rl) {
			ActivityUtil.startActivityByIntent(DeviceNetSettingsActivity.this, DeviceWifiSettingsActivity.class, getCurrentIntent());
		}else if (v.getId() == R.id.dev_lan_setting_rl) {
			ActivityUtil.startActivityByIntent(DeviceNetSettingsActivity.this, DeviceLanSettingsActivity.class, getCurrentIntent());
		}
		// Runs for every click, after either screen has been started.
		super.onClick(v);
	}
	

	

	

}
