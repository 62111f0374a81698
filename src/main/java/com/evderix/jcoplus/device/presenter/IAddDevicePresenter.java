package com.evderix.jcoplus.device.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * checkDevStatus works from a scanned bar code, and addDevice from a device id and verification
 * code.
 */
public interface IAddDevicePresenter extends IBasePresenter {
    /**
     * 添加设备
     *
     * @param devId 设备id
     * @param code  验证码
     */
    void addDevice(String devId, String code);

    /**
     * 验证设备
     *
     * @param barCode 设备二维码
     */
    void checkDevStatus(String barCode);

}
