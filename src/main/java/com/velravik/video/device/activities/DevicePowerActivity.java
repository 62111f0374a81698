/*
 * Lists the power-line frequency choices and asks the device for its current setting at startup.
 * When the reply arrives, the matching row is checked. Tapping a row sends that frequency to the
 * device, and a successful set shows a toast and closes the screen.
 */
package com.velravik.video.device.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.PowerFrequency;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetPowerFrequencyResult;
import com.velravik.video.util.ErrorCode;

public class DevicePowerActivity extends BaseDeviceActivity implements
		DeviceResultHandler {
	private ListView mListview;
	/**
	 * A tapped row's position indexes this array, so its order must match R.array.power_array:
	 * position 0 sends _50HZ and position 1 sends _60HZ.
	 */
	private PowerFrequency[] mPowerFrequency = {PowerFrequency._50HZ,PowerFrequency._60HZ};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power);
		setTitlebar();
		initViews();
		mDs.getPowerFrequency(mDevice.getConnection(), mDeviceChannel, this);
		setAdapter();
	}

	private void setAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.device_power_item,
				getResources().getStringArray(R.array.power_array));
		mListview.setAdapter(adapter);
		mListview.setItemsCanFocus(false);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is sent right away; the screen closes only once the
				// setPowerFrequency reply succeeds.
				mDs.setPowerFrequency(mDevice.getConnection(), mDeviceChannel, mPowerFrequency[position], DevicePowerActivity.this);
			}
		});
	}

	private void initViews() {
		mListview = (ListView) findViewById(R.id.list);
	}

	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		// Get and set failures both end here with the same error text, and the screen stays open.
		ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
	}

	@Override
	public void onSuccess(DeviceResult result) {
		if (result.getRequestCommand().equals(DeviceCmd.getPowerFrequency)) {
			GetPowerFrequencyResult gpfr = (GetPowerFrequencyResult) result;
			// Every index whose value equals the reported frequency is checked; if the device
			// reports neither value, no row is checked.
			for (int index = 0; index < mPowerFrequency.length; index++) {
				if (gpfr.getPowerFrequency().equals(mPowerFrequency[index])) {
					mListview.setItemChecked(index, true);
				}
			}
		}else if (result.getRequestCommand().equals(DeviceCmd.setPowerFrequency)) {
			ToastUtil.showToast(R.string.power_set_success);
			finish();
		}
	}
}
