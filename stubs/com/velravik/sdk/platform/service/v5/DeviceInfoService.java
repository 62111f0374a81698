// Stand-in for the vendor platform SDK: the platform's device-info API (bind / online state, factory facts, battery, unbinding).
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetDeviceBatteryStatusResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.velravik.sdk.platform.stub.Platform;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class DeviceInfoService {

    private static final DeviceInfoService SERVICE = new DeviceInfoService();

    private DeviceInfoService() {
    }

    public static DeviceInfoService getDeviceInfoService() {
        return SERVICE;
    }

    /** One entry per id, in order; the page arguments are not needed for a list this short. */
    public Observable<DeviceAddedOnlineResultV4> getDeviceAddedOnlineV4(int requestId, final List<String> deviceIds,
                                                                        int page, int pageSize) {
        return Observable.fromCallable(new Callable<DeviceAddedOnlineResultV4>() {
            @Override
            public DeviceAddedOnlineResultV4 call() throws Exception {
                return new DeviceAddedOnlineResultV4(Platform.get().addedOnline(deviceIds));
            }
        });
    }

    public Observable<DeviceBaseInfoResultV4> getDeviceBaseInfoV4(int requestId, final List<String> deviceIds) {
        return Observable.fromCallable(new Callable<DeviceBaseInfoResultV4>() {
            @Override
            public DeviceBaseInfoResultV4 call() throws Exception {
                return new DeviceBaseInfoResultV4(Platform.get().baseInfo(deviceIds));
            }
        });
    }

    public Observable<GetDeviceBatteryStatusResult> getDeviceBatteryStatus(int requestId, final List<String> deviceIds) {
        return Observable.fromCallable(new Callable<GetDeviceBatteryStatusResult>() {
            @Override
            public GetDeviceBatteryStatusResult call() throws Exception {
                return new GetDeviceBatteryStatusResult(Platform.get().battery(deviceIds));
            }
        });
    }

    /** The owner unbinds a device. */
    public Observable<UserDeviceDelResult> delDevice(int requestId, final String deviceId) {
        return Observable.fromCallable(new Callable<UserDeviceDelResult>() {
            @Override
            public UserDeviceDelResult call() throws Exception {
                Platform.get().deleteDevice(deviceId);
                return new UserDeviceDelResult();
            }
        });
    }

    /** The account drops a device shared with it. */
    public Observable<UserDeviceShareDelResult> delSharedDevice(int requestId, final String deviceId) {
        return Observable.fromCallable(new Callable<UserDeviceShareDelResult>() {
            @Override
            public UserDeviceShareDelResult call() throws Exception {
                Platform.get().deleteSharedDevice(deviceId);
                return new UserDeviceShareDelResult();
            }
        });
    }
}
