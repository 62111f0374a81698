/*
 * Callback with separate entry points for a single click and a double click on a view.
 */
package com.velravik.ipc.player.listener;

import android.view.View;

public interface OnDoubleClickListener {
    void OnSingleClick(View view);

    void OnDoubleClick(View view);
}
