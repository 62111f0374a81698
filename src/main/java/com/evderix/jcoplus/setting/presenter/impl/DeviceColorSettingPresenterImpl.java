/*
 * Sends free-form command strings to one device over the SDK's extend-data channel and passes the
 * send outcome and incoming replies to an IDeviceColorView. addCallback registers a listener for
 * this device id and removeCallback unregisters that same instance, so replies reach the view only
 * between the two calls. removeCallback acts only on the listener stored by the latest
 * addCallback. The Device is looked up once in the constructor and reused for every send.
 */
package com.evderix.jcoplus.setting.presenter.impl;

import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SendExtendDataRequest;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.setting.presenter.IDeviceColorSettingPresenter;
import com.evderix.jcoplus.setting.view.IDeviceColorView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DeviceColorSettingPresenterImpl implements IDeviceColorSettingPresenter{
	
	private String mDeviceId;
	private IDeviceColorView mView;
	private Device mDevice;
	private OnExtendDataCallback extendDataCallback;
	/**
	 * Holds the type of the latest command sent; replies are tagged with it, so when sends
	 * overlap, a reply carries whichever type was set most recently.
	 */
	private int cmdType;
	
	public DeviceColorSettingPresenterImpl(String deviceId, IDeviceColorView view) {
		this.mDeviceId = deviceId;
		mView = view;
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
	}

	@Override
	public void addCallback() {
		extendDataCallback = new OnExtendDataCallback() {
			
			@Override
			public void onRecieve(String deviceId, MsgType msgType, byte[] data) {
				// new String(byte[]) decodes the reply with the platform default charset.
				String retStr = new String(data);

				if (retStr != null && retStr.equals("test_di3")) {// ignore the test message
					return;
				}

				if (mView != null) {
					mView.onGetJCPInfo(cmdType,retStr);
				}
			}
		};
		Velravik.get().getDeviceSdk().cbDispatcher().extendDispatcher().register(mDeviceId, extendDataCallback);
	}

	@Override
	public void removeCallback() {
		if (extendDataCallback != null) {
			Velravik.get().getDeviceSdk().cbDispatcher().extendDispatcher().unregister(mDeviceId, extendDataCallback);
		}
	}

	@Override
	public void sendJcpCMD(int cmdType, String cmd) {
		// A null or empty command is dropped without notifying the view.
		if (TextUtils.isEmpty(cmd))return;
		this.cmdType = cmdType;
		final SendExtendDataRequest request = new SendExtendDataRequest();
		// The channel is fixed at 1 here, whereas the other presenters take a channel argument.
		request.setCh_no(1);
		request.setData(cmd.getBytes());
		Velravik.get().getDeviceSdk().command().sendExtendData(mDevice.getCmdDeviceInfo(), request)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<BaseCmdResponse>() {
			public void call(BaseCmdResponse commonResponse) {
				if (mView != null) {
					mView.onSendJcpSucc(cmdType, true);
				}
			};
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				mView.onSendJcpSucc(cmdType, false);
			}
		});
	}
	
}
