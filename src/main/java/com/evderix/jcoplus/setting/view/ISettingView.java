/*
 * View callbacks for the device settings screen: device deletion, producer info, the latest
 * firmware version and description, the device's current firmware, and a local versus server
 * firmware pair; most operations pair a success callback with a failure one that takes the
 * Throwable.
 */
package com.evderix.jcoplus.setting.view;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface ISettingView extends IBaseView {
    //刪除設備
    void onDeviceDeleted();
    void onDeviceDeletedFail(Throwable e);

    //获取厂商信息
    void onGetProducer(DeviceBaseInfo deviceBaseInfo);
    void onGetProducerFailed(Throwable e);

    //获取最新版本信息
    void onGetUpdateFirmwaveInfo(String version, String desc, String errorMsg);

    //获取设备当前版本
    void onGetDeviceFirmwaveVersion(DevFirmwaveInfo devFirmwaveInfo);
    void onGetDeviceFirmwaveFail(Throwable e);

    //获取固件信息
    void onFirmwaveInfo(DevFirmwaveInfo localFWInfo,DevFirmwaveInfo serverFWInfo);
}
