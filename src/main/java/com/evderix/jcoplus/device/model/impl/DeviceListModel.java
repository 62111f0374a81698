/*
 * Supplies the platform's device list as an Observable that emits the list once, taken out of the
 * SDK result.
 */
package com.evderix.jcoplus.device.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.device.GetDeviceListResult;
import com.evderix.jcoplus.device.model.IDeviceListModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DeviceListModel implements IDeviceListModel {

    @Override
    public Observable<List<Device>> getDevices() {
        // Integer.MAX_VALUE as the last argument asks for the whole list in one result; nothing
        // runs until the caller subscribes, on the caller's scheduler.
        return Velravik.get().getPlatformDeviceService()
                .getDeviceList(1890, 1, Integer.MAX_VALUE)
                .flatMap(new Func1<GetDeviceListResult, Observable<List<Device>>>() {
                    @Override
                    public Observable<List<Device>> call(GetDeviceListResult getDeviceListResult) {
                        List<Device> devices = getDeviceListResult.getDeviceList();
                        return Observable.just(devices);
                    }
                });
    }
}
