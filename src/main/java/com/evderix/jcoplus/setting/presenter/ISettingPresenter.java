/*
 * Presenter contract for the device settings screen: load info and firmware version, delete a
 * device, and start or cancel an update check.
 */
package com.evderix.jcoplus.setting.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface ISettingPresenter extends IBasePresenter {
    void loadInfos(String deviceId);

    void deleteDevice(String userId,String deviceId);

    void loadFirmwaveVersion(String deviceId);

    void startUpdateCheck(String deviceId);

    void cancelUpdateCheck();
}
