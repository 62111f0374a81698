/*
 * Fetches a device's base information and its firmware version data as RxJava Observables. Each
 * method wraps the single device id in a one-element list, because the underlying calls take
 * lists. The base-info call reduces its list result to one element or an error, while the firmware
 * call is returned directly from FirmwaveChecker.
 */
package com.evderix.jcoplus.setting.model.impl;

import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.setting.model.ISettingModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SettingModelImpl implements ISettingModel {
    @Override
    public Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceId) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        return Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfoV4(729,deviceIds).flatMap(new Func1<DeviceBaseInfoResultV4, Observable<DeviceBaseInfo>>() {
            @Override
            public Observable<DeviceBaseInfo> call(DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {
                List<DeviceBaseInfo> baseInfoList = deviceBaseInfoResultV4.getDeviceBaseInfoList();
                // Only the first entry is emitted, which matches the single id sent. A null or
                // empty list becomes onError rather than an empty stream, so each upstream result
                // yields either one DeviceBaseInfo or an error.
                if (baseInfoList != null && !baseInfoList.isEmpty()) {
                    return Observable.just(baseInfoList.get(0));
                }
                return Observable.error(new Throwable("get device base info fail"));
            }
        });
    }

    @Override
    public Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The upgrade type is derived from the device id itself, while the application context and
        // current user name come from JcoApplication.
        return FirmwaveChecker.checkFirmwave( JcoApplication.get(),JcoApplication.get().getUserName(), deviceIds, UpgradeTypeUtil.getUpgradeType(deviceId));
    }
}
