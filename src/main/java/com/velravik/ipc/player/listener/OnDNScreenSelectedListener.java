/*
 * Callback pair: one reports a selected screen type with a screen count, the other a changed
 * screen type with its count.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.ScreenType;

public interface OnDNScreenSelectedListener {
    void onScreenSelected(ScreenType screenType, int screenSum);
    void onScreenTypeChanged(ScreenType screenType, int screenSum);
}
