/*
 * Player click callbacks. Only single clicks pass a uid.
 */
package com.evderix.jcoplus.device.listener;

/**
 * 单双击播放回调
 */
public interface OnPlayerClickListener {

    void onSingleClick(String uid);

    void onDoubleClick();
}
