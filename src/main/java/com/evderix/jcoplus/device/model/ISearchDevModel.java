/*
 * Fills in device details for one DeviceInfoEntity or a list of them, each returned as an rx
 * Observable.
 */
package com.evderix.jcoplus.device.model;

import com.evderix.jcoplus.base.mvp.IBaseModel;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;

import java.util.List;

import rx.Observable;

public interface ISearchDevModel extends IBaseModel {
    Observable<DeviceInfoEntity> obtainDeviceInfo(DeviceInfoEntity info);
    Observable<List<DeviceInfoEntity>> obtainDeviceInfos(List<DeviceInfoEntity> infos);
}
