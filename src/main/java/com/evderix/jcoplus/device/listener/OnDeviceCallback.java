/*
 * Single callback delivering the MultiChannelDevice for a layout switch or window click.
 */
package com.evderix.jcoplus.device.listener;

import com.velravik.player.entity.MultiChannelDevice;

/**
 * 切换分屏或点击某一个窗口的回调
 */
public interface OnDeviceCallback {
    void onGetLayoutCallback(MultiChannelDevice multiChannelDevice);
}
