/*
 * Second step of the reset flow: shows the reset title and reads the device id from the launching
 * intent. When the button is clicked, it starts NetworkConnectActivity with the same id and
 * removes itself from the activity stack.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

/**
 * 设备重置页面
 */
public class DeviceResetNextActivity extends BaseActivity {
	private String mDeviceId;
	@BindView(R.id.rl_title)
	TitleBarRelativeLayout tlTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_reset_next);
		// Binding must follow setContentView so the annotated views exist in the layout.
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		tlTitle.setTitle(R.string.reset_device);
		tlTitle.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStackUtil.remove(DeviceResetNextActivity.this);
			}
		});
		// Null if the launching intent carried no device_id extra; it is forwarded unchanged to
		// the next page.
		mDeviceId=getIntent().getStringExtra("device_id");
	}

	@OnClick(R.id.btn_click)void clickInitDevice(){
		Intent intent = new Intent(this, NetworkConnectActivity.class);
		intent.putExtra("device_id", mDeviceId);
		startActivity(intent);
		ActivityStackUtil.remove(this);
	}
}
