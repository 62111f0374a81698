// Stand-in for the vendor player SDK: told when a window's stream timed out, and when the user
// asks a timed-out window (by its screen index) to try again.
package com.velravik.player.listener;

public interface OnConnectListener {
    void onTimeout(int count);

    void onRetry(int index);
}
