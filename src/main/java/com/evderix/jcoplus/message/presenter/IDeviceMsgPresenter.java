/*
 * Declares the calls of the device alarm page's presenter: loading one page of alarm messages
 * before endTime, and checking the device's cloud state.
 */
package com.evderix.jcoplus.message.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface IDeviceMsgPresenter extends IBasePresenter {

    void loadWarningMessage(String deviceId, long endTime, int pageSize);

    /**
     * 查询指定设备是否开通了云，并且云最近过期时间
     */
    void checkCloudInfo(String device_id);

}
