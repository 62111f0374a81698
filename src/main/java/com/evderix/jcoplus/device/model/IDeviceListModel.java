/*
 * Supplies the device list as an rx Observable.
 */
package com.evderix.jcoplus.device.model;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.List;

import rx.Observable;

public interface IDeviceListModel {
    Observable<List<Device>> getDevices();
}
