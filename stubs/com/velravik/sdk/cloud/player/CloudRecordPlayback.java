// Stand-in for the vendor platform SDK: plays a cloud record. The in-process cloud store keeps record facts, not
// media, so a playback of a stored record delivers no frames and ends; one of a record the store
// does not hold ends in an error.
package com.velravik.sdk.cloud.player;

import android.text.TextUtils;

import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.stub.Platform;

public class CloudRecordPlayback {

    /** Receives the decoded-frame stream of a playback. */
    public interface RawLiveVideoReceiver {
        void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data);
    }

    /** Receives the audio of a playback. */
    public interface LiveAudioReceiver {
        void onReceiveAudio(byte[] data);
    }

    /** True when the message carries the "bucket.host/path" of a clip that can be played directly. */
    public static boolean isMsgLinkToRecord(PushMsg pushMsg) {
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.getRecordPath())) return false;
        String path = pushMsg.getRecordPath();
        int dot = path.indexOf('.');
        int slash = path.indexOf('/');
        return dot > 0 && slash > dot + 1 && slash < path.length() - 1;
    }

    /** False when an argument is missing; otherwise the outcome arrives on the listener. */
    public synchronized boolean playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType type, CloudRecordPlayInfo info,
                                                                  RawLiveVideoReceiver videoReceiver,
                                                                  LiveAudioReceiver audioReceiver,
                                                                  OnCloudRecordPlaybackStateListener listener) {
        if (type == null || info == null || videoReceiver == null || audioReceiver == null || listener == null) {
            return false;
        }
        if (Platform.get().findCloudRecord(info.getPath()) != null) {
            listener.onPlaybackEnd();
        } else {
            listener.onPlaybackError();
        }
        return true;
    }
}
