package com.evderix.jcoplus.cloud.presenter;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

import java.util.List;

/**
 * 用来加载开通云存储状态的 presenter
 */
public interface ICloudStatePresenter extends IBasePresenter{
    /**
     * 加载设备的云存储状态
     * @param deviceList
     */
    void loadCloudState(List<Device> deviceList);
}
