/*
 * Reports whether a device is online or offline, or that its serial is invalid.
 */
package com.evderix.jcoplus.device.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IDeviceOnlineView extends IBaseView {

    void onDeviceOnline(String devId);

    void onDeviceOffline(String devId);

    void onDeviceIdIllegal(String sn);
}
