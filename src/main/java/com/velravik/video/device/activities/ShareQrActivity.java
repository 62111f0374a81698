/*
 * Shows a QR code encoding the device id from the intent, with the device's name beneath it. The
 * name comes from the cached device when VelravikApplication.getDevice finds one. Otherwise a
 * platform detail request is sent, and its success handler fills the same text view.
 */
package com.velravik.video.device.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.util.QrCreateUtil;

public class ShareQrActivity extends BaseToolbarActivity {

	private Device mDevice;
	private String mDeviceId;
	private DeviceService mDs;
	int mDeviceChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.activity_share_qr);
		setupToolbar(getString(R.string.share_qr));
		ImageView mQr = (ImageView)this.findViewById(R.id.qr);
		// The bitmap is 200 by 200 and encodes only the raw deviceId string.
		mQr.setImageBitmap(QrCreateUtil.CreateQRImage(mDeviceId, 200, 200));
		// Shows the alias, or the owner account when the alias is empty. An uncached device gets
		// its name later from getDeviceDetailInfo.
		if(mDevice!=null){
			((TextView)this.findViewById(R.id.device_name)).setText(TextUtils.isEmpty(mDevice.getAlias())?
					mDevice.getOwnerAccount():mDevice.getAlias());
		}
	}
	private void initData() {

		mDeviceId = getCurrentIntent().getStringExtra("deviceId");

		mDevice = VelravikApplication.getDevice(mDeviceId);
		mDs = DeviceService.getDeviceService(this);
		// Only an uncached device triggers the network request, and only a cached one gets a
		// channel. The channel is 1 for an unknown or IPC type, otherwise 0.
		if (mDevice == null) {
			getDeviceDetailInfo();
		} else {
			mDeviceChannel = ((mDevice.getDeviceType() == null) || (mDevice.getDeviceType() == DeviceType.IPC))
					? 1 : 0;
		}
	}
	/**
	 * Queries the platform session for this deviceId and applies the same alias-or-owner rule as
	 * onCreate. On either failure callback the name view is left empty.
	 */
	private void getDeviceDetailInfo() {
		Session.getSession().getDeviceDetailInfo(
				0, mDeviceId, new PlatformResultHandler() {
					private DeviceDetailInfo mDeviceDetailInfo;

					@Override
					public void onSuccess(PlatformResult result) {
						GetDeviceDetailInfoResult gddir = (GetDeviceDetailInfoResult) result;
						mDeviceDetailInfo = gddir.getDeviceDetailInfo();
						((TextView)ShareQrActivity.this.findViewById(R.id.device_name))
						.setText(TextUtils.isEmpty(mDeviceDetailInfo.getAlias())?
								mDeviceDetailInfo.getOwnerAccount() : mDeviceDetailInfo.getAlias());
					}

					@Override
					public void onOtherFailure(PlatformResult result, HttpException exception) {
					}

					@Override
					public void onCommandExecFailure(PlatformResult result, int errorCode) {
					}

				});
	}

	@Override
	public void setHeaderView() {

	}

}
