/*
 * Presenter contract that starts network configuration with the given WifiInfoEntity and can stop
 * it.
 */
package com.evderix.jcoplus.device.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;
import com.evderix.jcoplus.device.bean.WifiInfoEntity;

public interface ISmartAddPresenter extends IBasePresenter {
    /**
     * 开始配置网络
     */
    void startSmartAdd(WifiInfoEntity wf);

    /**
     * 停止配置
     */
    void stopSmartAdd();
}
