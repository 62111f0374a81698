// Stand-in for the vendor player SDK: a tap on one of the player's windows.
package com.velravik.player.listener;

import android.view.View;

public interface OnSingleClickListener {
    void onSingleClick(View view);
}
