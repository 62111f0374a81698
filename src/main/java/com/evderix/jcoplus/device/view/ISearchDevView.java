/*
 * Callbacks for device search: start and stop notices plus the list of devices found.
 */
package com.evderix.jcoplus.device.view;

import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;

import java.util.List;

public interface ISearchDevView extends IBaseView {
    void onStartSearchingDevice();
    void onStopSearchingDevice();
    void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> deviceInfoList);
}
