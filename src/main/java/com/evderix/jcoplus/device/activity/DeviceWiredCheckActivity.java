/*
 * Wired-connection check step: reads the added flag and device id from the launching intent. On
 * the reconnection button, it opens DeviceWiredSettingActivity with both values and removes itself
 * from the activity stack.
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

public class DeviceWiredCheckActivity extends BaseActivity{
	@BindView(R.id.rl_title)
	TitleBarRelativeLayout tlTitle;

	private String mDeviceId;
	private boolean added;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wired_check);
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		tlTitle.setTitle(R.string.wire_connection);
		tlTitle.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStackUtil.remove(DeviceWiredCheckActivity.this);
			}
		});
		// added defaults to false and mDeviceId to null when the intent lacks the extras; both are
		// forwarded unchanged.
		added = getIntent().getBooleanExtra("added", false);
		mDeviceId=getIntent().getStringExtra("device_id");
	}

	@OnClick(R.id.reconnection)void clickConnect(){
		Intent intent = new Intent(mContext, DeviceWiredSettingActivity.class);
		intent.putExtra("added", added);
		intent.putExtra("device_id", mDeviceId);
		startActivity(intent);
		ActivityStackUtil.remove(this);
	}
}
