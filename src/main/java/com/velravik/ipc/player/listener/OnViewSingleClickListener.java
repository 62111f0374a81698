/*
 * No-argument callback for signalling a single click on a view.
 */
package com.velravik.ipc.player.listener;

public interface OnViewSingleClickListener {
    void onViewSingleClick();
}
