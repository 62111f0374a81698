package com.evderix.jcoplus.device.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * Both calls take a device id and a channel, matching the per-channel SD commands.
 */
public interface ISDInfoPresenter extends IBasePresenter {
    /**
     * 获取sd卡状态
     *
     * @param devId 设备id
     * @param chn   通道
     */
    void getSDState(String devId, int chn);

    /**
     * 格式化sd卡
     *
     * @param devId 设备id
     * @param chn   通道
     */
    void formatSDCard(String devId, int chn);
}
