/*
 * Callbacks for adding a device. The id may be rejected; otherwise a status check reports the
 * device as addable, already added by this user or another, offline, or failed. The add itself
 * then succeeds or fails.
 */
package com.evderix.jcoplus.device.view;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IAddDeviceView extends IBaseView {

    void onDeviceIdIllegal(String errorMessage);

    void onDeviceCanAdd(String deviceId);

    void onDeviceAddedByMyself(String deviceId, OnlineType type);

    void onDeviceAddedByOther(String deviceId, String userName, OnlineType type);

    void onDeviceOffline(String deviceId);

    void onDeviceStatusCheckFailed(Throwable e);

    void onAddDeviceSuccess();

    void onAddDeviceFailed(Throwable e);

}
