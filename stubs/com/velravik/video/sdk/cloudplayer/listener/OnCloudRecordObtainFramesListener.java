// Stand-in for the older vendor video SDK's cloud player: gets the frames of a record caught for
// a picture.
package com.velravik.video.sdk.cloudplayer.listener;

import com.velravik.video.jni.CloudPlayback;

public interface OnCloudRecordObtainFramesListener {
    /** Nothing could be caught for the tag (null when the tag is not known). */
    void onObtainFailed(String tag);

    /** One frame; true when it was enough and no more frames are wanted. */
    boolean onObtainFrameDatasCallback(String tag, CloudPlayback.RecordFrameData frameData);
}
