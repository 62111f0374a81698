// Stand-in for the vendor device SDK: which streams are playing, per device (or record id) and
// channel. Callers watch a stream when they start it and unwatch it when it ends.
package com.velravik.sdk.device.helper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StateMonitor {

    public enum Type {
        LIVE_VIDEO, LIVE_AUDIO, LIVE_TALKBACK, SD_RECORD, CLOUD_RECORD
    }

    private static final StateMonitor INSTANCE = new StateMonitor();

    private final Set<String> watched = Collections.synchronizedSet(new HashSet<String>());

    public static StateMonitor getInstance() {
        return INSTANCE;
    }

    public void watch(Type type, String id, int channel) {
        watched.add(key(type, id, channel));
    }

    public void unwatch(Type type, String id, int channel) {
        watched.remove(key(type, id, channel));
    }

    public boolean isPlayingLiveVideo(String deviceId, int channel) {
        return watched.contains(key(Type.LIVE_VIDEO, deviceId, channel));
    }

    public boolean isPlayingLiveAudio(String deviceId, int channel) {
        return watched.contains(key(Type.LIVE_AUDIO, deviceId, channel));
    }

    public boolean isPlayingLiveTalkback(String deviceId, int channel) {
        return watched.contains(key(Type.LIVE_TALKBACK, deviceId, channel));
    }

    /** Whether a stream of this type is watched for the device (or record id) and channel. */
    public boolean isWatching(Type type, String id, int channel) {
        return watched.contains(key(type, id, channel));
    }

    private static String key(Type type, String id, int channel) {
        return type + "/" + id + "/" + channel;
    }
}
