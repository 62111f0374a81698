/*
 * Callbacks for a device list screen: the list or an empty page, a loading indicator, and errors.
 */
package com.evderix.jcoplus.device.view;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.List;

/**
 * Description：设备列表接口
 */
public interface IDeviceListView {

    void showDeviceListPage(List<Device> deviceList);

    void showEmptyPage();

    void showLoading();

    void hideLoading();

    void showError(Throwable e);

}
