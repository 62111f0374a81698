/*
 * Declares how device base information and firmware version data are fetched as RxJava
 * Observables, both looked up by device id.
 */
package com.evderix.jcoplus.setting.model;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;

import java.util.List;

import rx.Observable;

public interface ISettingModel {
    Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId);
    Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceId);
}
