/*
 * Performs factory reset, SD card formatting and reboot for a device, either through the device
 * SDK command service or through the local session's text command channel, and reports results to
 * an IDeviceInitializeView. Remote paths look the Device up in DeviceCache, send a request on the
 * given channel and deliver the outcome on the Android main thread. Local paths first check that
 * the local session is connected; otherwise they show a toast and send nothing. A local reply
 * counts as success only when it contains the "[Success]" marker. Remote format and reboot also
 * start the device's SuspendManager timer.
 */
package com.evderix.jcoplus.setting.presenter.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.DeviceRebootRequest;
import com.velravik.sdk.device.service.request.DeviceResetRequest;
import com.velravik.sdk.device.service.request.SdFormatRequest;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.lowpower.SuspendManager;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.setting.presenter.IDeviceInitializePresenter;
import com.evderix.jcoplus.setting.view.IDeviceInitializeView;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DeviceInitializePresenterImpl implements IDeviceInitializePresenter,SuspendManager.TimeCount {
	private IDeviceInitializeView view;

	public DeviceInitializePresenterImpl(IDeviceInitializeView view) {
		this.view = view;
	}

	@Override
	public void doFactoryFromRemote(String deviceId, int chn) {
		// DeviceCache must hold a Device for this id, since its command info is read without a
		// null check.
		final Device device = DeviceCache.getInstance().getDevice(deviceId);
		DeviceResetRequest request = new DeviceResetRequest();
		request.setCh_no(chn);
		view.startLoading();
		// Because of observeOn, both defaultFactorySucc on success and setError on failure run on
		// the main thread.
		Velravik.get().getDeviceSdk().command().deviceReset(device.getCmdDeviceInfo(), request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseCmdResponse>() {
					public void call(BaseCmdResponse commonResponse) {
						view.defaultFactorySucc();
					};
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						view.setError(throwable);
					}
				});
	}
	
	@Override
	public void doFactoryFromLocal() {
		if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
			view.startLoading();
			LocalSessionUtils.getInstance().getSession().jcpCmd("sysctrl -act set -cmd 2",
					new IJcpCallback() {
						@Override
						public void onResult(int requestId, int success, String result) {
							// indexOf >= 0 accepts the marker anywhere in the reply; a null reply,
							// or any reply without the marker, counts as failure.
							if(result!=null&&result.indexOf("[Success]")>=0){
								view.defaultFactoryLocalSucc();
							}else {
								view.defaultFactoryFailed();
							}
						}
					});
		}else {
			ToastUtil.show(R.string.local_device_conn_error);
		}
	}
	
	@Override
	public void doFormatSDFromRemote(String deviceId, int chn) {
		final Device device = DeviceCache.getInstance().getDevice(deviceId);
		SdFormatRequest request = new SdFormatRequest();
		request.setCh_no(chn);
		view.startLoading();
		Velravik.get().getDeviceSdk().command().sdFormat(device.getCmdDeviceInfo(), request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseCmdResponse>() {
					public void call(BaseCmdResponse commonResponse) {
						view.formatSDSucc();
					};
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						view.formatSDFailed();
					}
				});
		// This runs right after subscribing, so the timer starts when the format is issued rather
		// than when it completes, and it starts even if the format later fails.
		startTime(device.getDeviceId());
	}
	
	@Override
	public void doFormatSDFromLocal(String pDiskName) {
		if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
			// The disk name is inserted unquoted, so a name such as sd0 yields the command "format
			// -name sd0 -enable 1".
			LocalSessionUtils.getInstance().getSession().jcpCmd("format -name "+pDiskName+" -enable 1",
					new IJcpCallback() {
						@Override
						public void onResult(int requestId, int success, String result) {
							// The raw reply is logged first, or the text null when there is none.
							// Unlike the other local actions, this one starts no loading state.
							LogUtils.e(result==null?"null":result);
							if(result!=null&&result.indexOf("[Success]")>=0){
								view.formatSDSucc();
							}else{
								view.formatSDFailed();
							}
						}
					});
		}else {
			ToastUtil.show(R.string.local_device_conn_error);
		}
	}

	@Override
	public void doRebootFromRemote(String deviceId, int chn) {
		final Device device = DeviceCache.getInstance().getDevice(deviceId);
		DeviceRebootRequest request = new DeviceRebootRequest();
		request.setCh_no(chn);
		view.startLoading();
		Velravik.get().getDeviceSdk().command().deviceReboot(device.getCmdDeviceInfo(), request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseCmdResponse>() {
					public void call(BaseCmdResponse commonResponse) {
						view.rebootSucc();
					};
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A remote reboot failure goes to setError, whereas a local failure calls
						// rebootFailed.
						view.setError(throwable);
					}
				});
		// As with format, the timer starts as soon as the reboot is issued, whatever its result.
		startTime(device.getDeviceId());
	}
	
	@Override
	public void doRebootFromLocal() {
		if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
			view.startLoading();
			LocalSessionUtils.getInstance().getSession().jcpCmd("sysctrl -act set -cmd 0",
					new IJcpCallback() {
						@Override
						public void onResult(int requestId, int success, String result) {
							if(result!=null&&result.indexOf("[Success]")>=0){
								view.rebootLocalSucc();
							}else {
								view.rebootFailed();
							}
						}
					});
		}else {
			ToastUtil.show(R.string.local_device_conn_error);
		}
	}

	/**
	 * Starts the SuspendManager timer for this device id; within this class it is called only from
	 * the remote format and reboot paths.
	 */
	public void startTime(String deviceId){
		SuspendManager.getInstance(deviceId).startTime();
	}
}
