package com.evderix.jcoplus.cloud.view;

import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;

import java.util.List;

/**
 *  加载设备云状态的 view
 */
public interface ICloudStateView extends IBaseView{
    /**
     * 展示设备的云状态
     * @param list
     */
    void onShowCloudState(List<DeviceCloudInfo> list);

    /**
     * 获取设备的云状态失败
     * @param e
     */
    void onLoadCloudStateFailed(Throwable e);

    /**
     * 获取设备的云状态 完成回调
     */
    void onShowCloudStateComplete();
}
