/*
 * Declares one action that fetches the device list from a remote source.
 */
package com.evderix.jcoplus.device.presenter;

public interface IDeviceListPresenter {
    /**
     * 远程获取设备数据
     */
    void loadDevicesRemote();
}
