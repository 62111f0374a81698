/*
 * Reads and sets a device's clock by one of two routes. One is a local connection that sends text
 * commands and inspects the text reply; the other is a remote command sent through the SDK to the
 * cached device. Every request calls startLoading before it is sent and ends in one view callback
 * for data, success or failure. The local methods first check that a local session is connected;
 * otherwise they only show a toast, and no loading state is started.
 */
package com.evderix.jcoplus.setting.presenter.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetTimeRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.setting.presenter.ITimeSettingPresenter;
import com.evderix.jcoplus.setting.view.ITimeSettingView;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class TimeSettingPresenterImpl implements ITimeSettingPresenter {

    private ITimeSettingView view;

    public TimeSettingPresenterImpl(ITimeSettingView view) {
        this.view = view;
    }

    @Override
    public void getTimeFromLocal() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            view.startLoading();
            LocalSessionUtils.getInstance().getSession().jcpCmd("timecfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int requestId, int channel, String data) {
                    LogUtils.d(data == null ? "null" : data);
                    // A reply counts as good only if it contains both "[Success]" and "timezone",
                    // and the raw text is then passed to the view to parse. A null reply counts as
                    // a failure.
                    if (data != null && data.indexOf("[Success]") >= 0 && data.indexOf("timezone") >= 0) {
                        view.loadDataFromLocal(data);
                    } else {
                        view.loadFailedFromLocal();
                    }
                }
            });
        } else {
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }

    @Override
    public void getTimeFromRemote(String deviceId, int chn) {
        // The device comes from DeviceCache, and its command info addresses the request, while chn
        // selects the channel.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        view.startLoading();
        GetTimeRequest getIRLedStateRequest = new GetTimeRequest();
        getIRLedStateRequest.setCh_no(chn);
        // The response and any error are delivered on the Android main thread before the view
        // callbacks run.
        Velravik.get().getDeviceSdk().command().getTime(device.getCmdDeviceInfo(), getIRLedStateRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetTimeResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                view.loadFailedFromRemote(e);
            }

            @Override
            public void onNext(GetTimeResponse getIrLedConfResponse) {
                view.loadDataFromRemote(getIrLedConfResponse);
            }
        });
    }

    @Override
    public void saveTimeFromRemote(String deviceId, int chn, long time, String timezone) {
        view.startLoading();
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        SetTimeRequest timeRequest = new SetTimeRequest();
        timeRequest.setCh_no(chn);
        // Both NTP servers are marked absent and set to empty strings, so the request carries only
        // the explicit time and timezone.
        timeRequest.setHas_ntp_server1(false);
        timeRequest.setHas_ntp_server2(false);
        timeRequest.setNow_time(time);
        timeRequest.setTime_zone(timezone);
        timeRequest.setNtp_server1("");
        timeRequest.setNtp_server2("");
        Velravik.get().getDeviceSdk().command().setTime(device.getCmdDeviceInfo(), timeRequest)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseCmdResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setFailed(e);

            }

            @Override
            public void onNext(BaseCmdResponse baseCmdResponse) {
                view.setSucc();
            }
        });
    }

    @Override
    public void saveTimeFromLocal(long time, int timezoneIndex) {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            view.startLoading();
            // Builds the command text from the arguments. For example, timezoneIndex 8 and time
            // 1700000000 give "timecfg -act set -timezone 8 -time 1700000000".
            LocalSessionUtils.getInstance().getSession().jcpCmd("timecfg -act set -timezone " + timezoneIndex + " -time " + time, new IJcpCallback
                    () {
                @Override
                public void onResult(int requestId, int channel, String data) {
                    // Unlike the local read, success here needs only "[Success]" in the reply. A
                    // failure passes null to setFailed because there is no exception to report.
                    if (data != null && data.indexOf("[Success]") >= 0) {
                        view.setSucc();
                    } else {
                        view.setFailed(null);
                    }

                }
            });
        } else {
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }
}
