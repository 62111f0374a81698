// Stand-in for the vendor platform SDK: hears how a cloud record playback ends.
package com.velravik.sdk.cloud.callback;

public interface OnCloudRecordPlaybackStateListener {

    void onPlaybackEnd();

    void onPlaybackError();
}
