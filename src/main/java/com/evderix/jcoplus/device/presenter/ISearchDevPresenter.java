/*
 * Presenter contract for a device search, with separate calls to start and stop it.
 */
package com.evderix.jcoplus.device.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface ISearchDevPresenter extends IBasePresenter {
    /**
     * 开始搜索设备
     */
    void startSearchDevice();

    /**
     * 停止搜索
     */
    void stopSearchDevice();
}
