/*
 * Single-method hook from which a caller obtains a video quality value as an int.
 */
package com.velravik.ipc.player.listener;

public interface OnPlayerHelperHandler {
    int getVideoQuality();
}
