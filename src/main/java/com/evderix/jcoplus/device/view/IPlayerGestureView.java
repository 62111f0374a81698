/*
 * Callbacks from the player for a single click, with the device id, and for a double click.
 */
package com.evderix.jcoplus.device.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

/**
 * Description：播放手势接口
 */
public interface IPlayerGestureView extends IBaseView {

    void onSingleClick(String deviceId);

    void onDoubleClick();
}
