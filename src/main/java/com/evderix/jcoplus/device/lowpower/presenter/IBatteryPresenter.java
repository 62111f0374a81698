/*
 * Declares what a battery presenter must offer: platform and device battery lookups, timed device
 * polling, and pause, resume and release hooks for the view's lifecycle.
 */
package com.evderix.jcoplus.device.lowpower.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

import java.util.List;

public interface IBatteryPresenter extends IBasePresenter {
    void getBatteryStatusFromPlatform(List<String> deviceIds);

    void getBatteryStatusFromDevice(String deviceId);

    void getBatteryStatusFromDeviceRegular(String deviceId, long regularTime);

    void onResume();

    void onPause();

    void release();
}
