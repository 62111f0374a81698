// Stand-in for the vendor platform SDK: plays a cloud record. The in-process cloud store keeps record
// facts, not media, so a playback of a stored record delivers a plain frame and a little silence
// for every second of the record and then ends; it stops early once
// nobody watches the record (StateMonitor CLOUD_RECORD under the play info's id). A record the
// store does not hold ends in an error.
package com.velravik.sdk.cloud.player;

import android.text.TextUtils;

import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.device.helper.StateMonitor;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecord;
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
    public synchronized boolean playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType type, final CloudRecordPlayInfo info,
                                                                  final RawLiveVideoReceiver videoReceiver,
                                                                  final LiveAudioReceiver audioReceiver,
                                                                  final OnCloudRecordPlaybackStateListener listener) {
        if (type == null || info == null || videoReceiver == null || audioReceiver == null || listener == null) {
            return false;
        }
        final CloudRecord record = Platform.get().findCloudRecord(info.getPath());
        if (record == null) {
            listener.onPlaybackError();
            return true;
        }
        Thread playback = new Thread(new Runnable() {
            @Override
            public void run() {
                long seconds = Math.max(1, record.getLength() / 1000);
                for (long s = 0; s < seconds; s++) {
                    if (s > 0 && !StateMonitor.getInstance().isWatching(StateMonitor.Type.CLOUD_RECORD, info.getId(), 1)) {
                        return;
                    }
                    videoReceiver.onReceive(1, 0, record.getStartTime() + s * 1000,
                            true, new byte[FRAME_BYTES]);
                    audioReceiver.onReceiveAudio(new byte[AUDIO_BYTES]);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                listener.onPlaybackEnd();
            }
        }, "cloud-playback");
        playback.setDaemon(true);
        playback.start();
        return true;
    }

    private static final int FRAME_BYTES = 64;
    /** A tenth of a second of 8 kHz 16-bit sound. */
    private static final int AUDIO_BYTES = 1600;
}
