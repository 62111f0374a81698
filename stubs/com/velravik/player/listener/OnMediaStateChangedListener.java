// Stand-in for the vendor player SDK: told of every state change of the player's streams.
package com.velravik.player.listener;

import com.velravik.player.content.UniqueId;

public interface OnMediaStateChangedListener {
    void OnVideoStateChanged(UniqueId uniqueId, MediaState state);

    void OnAudioStateChanged(UniqueId uniqueId, MediaState state);

    void OnTalkStateChanged(UniqueId uniqueId, MediaState state);

    void OnVideoRecordStateChanged(UniqueId uniqueId, MediaState state);

    void OnCaptureStateChanged(UniqueId uniqueId, MediaState state);
}
