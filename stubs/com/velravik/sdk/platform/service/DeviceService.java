// Stand-in for the vendor platform SDK: the platform's device API (list, bind, rename, sleep requests).
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.SubscripType;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.device.AddDeviceResult;
import com.velravik.sdk.platform.result.device.GetDeviceListResult;
import com.velravik.sdk.platform.result.device.SetDeviceAliasResult;
import com.velravik.sdk.platform.result.device.SetSuspendResult;
import com.velravik.sdk.platform.stub.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class DeviceService {

    private static final DeviceService SERVICE = new DeviceService();

    private DeviceService() {
    }

    public static DeviceService getService() {
        return SERVICE;
    }

    /** A page (from 1) of the account's devices, own first; the SDK's DeviceCache is refilled from the whole list. */
    public Observable<GetDeviceListResult> getDeviceList(int requestId, final int page, final int pageSize) {
        return Observable.fromCallable(new Callable<GetDeviceListResult>() {
            @Override
            public GetDeviceListResult call() throws Exception {
                List<Device> all = Platform.get().deviceList();
                DeviceCache.getInstance().update(all);
                long from = (long) Math.max(0, page - 1) * Math.max(0, pageSize);
                List<Device> list = new ArrayList<>();
                for (long i = from; i < all.size() && list.size() < pageSize; i++) {
                    list.add(all.get((int) i));
                }
                return new GetDeviceListResult(list);
            }
        });
    }

    /** Binds a device to the account. The enterprise code, extra field and subscription type are not checked. */
    public Observable<AddDeviceResult> addDevice(int requestId, final String deviceId, final String alias,
                                                 String enterpriseCode, String extra, SubscripType subscripType) {
        return Observable.fromCallable(new Callable<AddDeviceResult>() {
            @Override
            public AddDeviceResult call() throws Exception {
                Platform.get().addDevice(deviceId, alias);
                return new AddDeviceResult();
            }
        });
    }

    public Observable<SetDeviceAliasResult> setDeviceAlias(int requestId, final String deviceId, final String alias) {
        return Observable.fromCallable(new Callable<SetDeviceAliasResult>() {
            @Override
            public SetDeviceAliasResult call() throws Exception {
                Platform.get().setDeviceAlias(deviceId, alias);
                Device cached = DeviceCache.getInstance().getDevice(deviceId);
                if (cached != null) {
                    cached.setAlias(alias);
                }
                return new SetDeviceAliasResult(true);
            }
        });
    }

    /** Asks a battery device to sleep or stay awake. */
    public Observable<SetSuspendResult> setSuspend(int requestId, final String deviceId, final SuspendLevel level) {
        return Observable.fromCallable(new Callable<SetSuspendResult>() {
            @Override
            public SetSuspendResult call() throws Exception {
                Platform.get().setSuspend(deviceId, level);
                return new SetSuspendResult();
            }
        });
    }
}
