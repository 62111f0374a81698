// Stand-in for the older vendor video SDK's cloud player: hears how a cloud record's playback ends.
package com.velravik.video.sdk.cloudplayer.listener;

public interface OnCloudRecordPlaybackStateListener {
    /** The whole record was played. */
    void onPlaybackEnd();

    /** The record could not be fetched or played. */
    void onPlaybackError();
}
