/*
 * Reads and writes a device's power frequency setting, either through the device SDK command
 * service or through the local session's text command channel, and reports results to an
 * IPowerFrequencyView. Remote calls fetch the Device from DeviceCache, send a request on the given
 * channel and deliver results on the Android main thread. Local calls need a connected local
 * session; otherwise they only show a toast. Local replies are judged by the "[Success]" marker,
 * and a successful read is parsed for a lampfrequency entry. A remote save also starts the
 * device's SuspendManager timer.
 */
package com.evderix.jcoplus.setting.presenter.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetPowerFreqRequest;
import com.velravik.sdk.device.service.request.SetPowerFreqRequest;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.lowpower.SuspendManager;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.setting.presenter.IPowerFrequencyPresenter;
import com.evderix.jcoplus.setting.view.IPowerFrequencyView;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PowerFrequencyPresenterImpl implements IPowerFrequencyPresenter,SuspendManager.TimeCount {
    private IPowerFrequencyView view;

    public PowerFrequencyPresenterImpl(IPowerFrequencyView view) {
        this.view = view;
    }

    @Override
    public void getPowerFrequencyFromRemote(String deviceId, int chn) {
        // DeviceCache must hold a Device for this id, since its command info is read without a
        // null check.
        final Device device = DeviceCache.getInstance().getDevice(deviceId);
        view.startLoading();
        GetPowerFreqRequest request = new GetPowerFreqRequest();
        request.setCh_no(chn);
        Velravik.get().getDeviceSdk().command().getPowerFreq(device.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetPowerFreqResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.loadFailedFromRemote(e);
                    }

                    @Override
                    public void onNext(GetPowerFreqResponse powerFreqResponse) {
                        view.loadDataFromRemote(powerFreqResponse.getFreq());
                    }
                });
    }
    
    @Override
    public void getPowerFrequencyFromLocal() {
    	if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
    		view.startLoading();
    		LocalSessionUtils.getInstance().getSession().jcpCmd("vicfg -act list",
    				new IJcpCallback() {
    					@Override
    					public void onResult(int requestId, int success, String result) {
    						LogUtils.d(result==null?"null":result);
    						// Both the success marker and the key name must appear, so a success
    						// reply that lacks lampfrequency goes to loadFailedFromLocal.
    						if(result!=null&&result.indexOf("[Success]")>=0&&result.indexOf("lampfrequency")>=0){
    							// The first 9 characters, the length of "[Success]", are dropped
    							// and the rest goes to StringUtil.strToMap with ';' as separator.
    							// This relies on the marker sitting at the start of the reply.
    							Map<String, String> map=StringUtil.strToMap(result.substring("[Success]".length()), ";");
    							// The value is converted with 0 passed as the fallback to
    							// DataUtil.convertToInt, and the view receives an int rather than
    							// a PowerFrequency.
    							view.loadDataFromLocal(DataUtil.convertToInt(map.get("lampfrequency"), 0));
    						}else {
    							view.loadFailedFromLocal();
    						}
    					}
    				});
    	}else {
			ToastUtil.show(R.string.local_device_conn_error);
		}
    }

    @Override
    public void savePowerFrequencyFromRemote(String deviceId, int chn, PowerFrequency hz) {
        SetPowerFreqRequest request = new SetPowerFreqRequest();
        request.setCh_no(chn);
        request.setFreq(hz);
        // The request is built before the Device lookup; the cached Device must exist, since its
        // command info and id are read without a null check.
        final Device device = DeviceCache.getInstance().getDevice(deviceId);
        view.startLoading();
        Velravik.get().getDeviceSdk().command().
                setPowerFreq(device.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseCmdResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.setFailed(throwable);
                    }

                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        view.setSucc();
                    }
                });
        // This is called right after subscribing, so the timer starts when the save is sent,
        // regardless of its outcome.
        startTime(device.getDeviceId());
    }
    
    @Override
    public void savePowerFrequencyFromLocal(PowerFrequency hz) {
    	if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
    		view.startLoading();
    		// The enum maps to the command value: _50HZ sends 0 and any other value sends 1,
    		// giving "vicfg -act set -lampfrequency 0" for 50 Hz.
    		LocalSessionUtils.getInstance().getSession().jcpCmd("vicfg -act set -lampfrequency "+(hz==PowerFrequency._50HZ?0:1),
    				new IJcpCallback() {
    					@Override
    					public void onResult(int requestId, int success, String result) {
    						LogUtils.d(result==null?"null":result);
    						if(result!=null&&result.indexOf("[Success]")>=0){
    							view.setSucc();
    						}else{
    							// Local failures carry no Throwable, so setFailed receives null
    							// here.
    							view.setFailed(null);
    						}
    					}
    				});
    	}else {
			ToastUtil.show(R.string.local_device_conn_error);
		}
    }

    /**
     * Starts the SuspendManager timer for this device id; within this class it is called only
     * after a remote save.
     */
    public void startTime(String deviceId){
        SuspendManager.getInstance(deviceId).startTime();
    }
}
