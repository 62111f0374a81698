// Stand-in for the older vendor video SDK: the answer to a live video request, with the format of
// the stream.
package com.velravik.video.sdk.device.result;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StartLiveVideoResult extends DeviceResult {

    private final DanaDevSession.VideoInfo videoInfo;

    public StartLiveVideoResult(int requestId, int errorCode, DanaDevSession.VideoInfo videoInfo) {
        super(requestId, DeviceCmd.startVideo, errorCode);
        this.videoInfo = videoInfo;
    }

    public DanaDevSession.VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
