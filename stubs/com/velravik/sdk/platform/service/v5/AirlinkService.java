// Stand-in for the vendor platform SDK: the platform side of sound/light Wi-Fi provisioning (packed Wi-Fi data, devices that joined).
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.response.v5.airlink.GetSerialWifiInfoResponse;
import com.velravik.sdk.platform.result.v5.airlink.GetSerialWifiInfoResult;
import com.velravik.sdk.platform.result.v5.airlink.GetWifiDevicesResult;
import com.velravik.sdk.platform.stub.Platform;

import java.util.concurrent.Callable;

import rx.Observable;

public class AirlinkService {

    private static final AirlinkService SERVICE = new AirlinkService();

    private AirlinkService() {
    }

    public static AirlinkService getService() {
        return SERVICE;
    }

    /** Packs the Wi-Fi (see Platform.serialWifiInfo for the layout) with a new check code. */
    public Observable<GetSerialWifiInfoResult> getSerialWifiInfo(int requestId, final String account, String language,
                                                                 final String ssid, final String password,
                                                                 final int[] bssid) {
        return Observable.fromCallable(new Callable<GetSerialWifiInfoResult>() {
            @Override
            public GetSerialWifiInfoResult call() throws Exception {
                String[] packed = Platform.get().serialWifiInfo(account, ssid, password, bssid);
                GetSerialWifiInfoResponse response = new GetSerialWifiInfoResponse();
                response.body = new GetSerialWifiInfoResponse.Body();
                response.body.serial_data = packed[0];
                response.body.check_code = packed[1];
                return new GetSerialWifiInfoResult(response);
            }
        });
    }

    /** Devices that reported in with this check code so far. */
    public Observable<GetWifiDevicesResult> getDevicesInTargetWifi(int requestId, String account, final String checkCode) {
        return Observable.fromCallable(new Callable<GetWifiDevicesResult>() {
            @Override
            public GetWifiDevicesResult call() throws Exception {
                return new GetWifiDevicesResult(Platform.get().devicesInWifi(checkCode));
            }
        });
    }
}
