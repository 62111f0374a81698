/*
 * Callback reporting a channel change state for a device id and an array of channel ids.
 */
package com.velravik.ipc.player.listener;

import com.velravik.ipc.player.constant.ChannelChangeState;

public interface OnChannelChangeStateListener {
    void onChanged(String did, int[] cids, ChannelChangeState channelChangeState);
}
