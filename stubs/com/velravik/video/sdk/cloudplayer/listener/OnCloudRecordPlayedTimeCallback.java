// Stand-in for the older vendor video SDK's cloud player: hears the time stamp of each frame shown.
package com.velravik.video.sdk.cloudplayer.listener;

public interface OnCloudRecordPlayedTimeCallback {
    void onCloudRecordPlayedTime(long timeStamp);
}
