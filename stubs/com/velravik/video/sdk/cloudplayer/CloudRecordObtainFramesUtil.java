// Stand-in for the older vendor video SDK's cloud player: catches the first frames of the cloud
// record an alarm message links to, for a picture of it.
package com.velravik.video.sdk.cloudplayer;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.velravik.video.sdk.device.entity.Connection;

public class CloudRecordObtainFramesUtil {

    /**
     * Starts catching; each frame goes to the listener under the tag until it answers true. Null
     * when the message links to no record or the playback cannot start.
     */
    public CloudRecordPlayback obtainRecordPictureByTimeStampFromPushMsg(final String tag, CloudRecordStorageType type,
                                                                         String deviceId, int channel, PushMsg msg,
                                                                         final OnCloudRecordObtainFramesListener listener) {
        if (!CloudRecordPlayback.isMsgLinkToRecord(msg)) {
            return null;
        }
        final CloudRecordPlayback playback = new CloudRecordPlayback();
        Connection.RawLiveVideoReceiver receiver = new Connection.RawLiveVideoReceiver() {
            private boolean done;

            @Override
            public void onReceive(int ch, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
                if (done) {
                    return;
                }
                CloudPlayback.RecordFrameData frame = new CloudPlayback.RecordFrameData();
                frame.channel = ch;
                frame.format = format;
                frame.timeStamp = timeStamp;
                frame.isKeyFrame = isKeyFrame;
                frame.data = data;
                if (listener.onObtainFrameDatasCallback(tag, frame)) {
                    done = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playback.stop();
                        }
                    }).start();
                }
            }
        };
        if (!playback.playVideoToCatchPicByPushMsg(type, msg, receiver, listener)) {
            playback.stop();
            return null;
        }
        return playback;
    }
}
