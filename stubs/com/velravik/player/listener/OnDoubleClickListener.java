// Stand-in for the vendor player SDK: a double tap on one of the player's windows, told after the
// player has switched between one big window and the split layout.
package com.velravik.player.listener;

import android.view.View;

public interface OnDoubleClickListener {
    void onDoubleClick(View view);
}
