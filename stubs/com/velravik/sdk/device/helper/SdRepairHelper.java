// Stand-in for the vendor device SDK: keeps track of SD-card playbacks whose recording index the
// SDK watches while they play (started once the camera accepted playRecord, stopped with the
// playback).
package com.velravik.sdk.device.helper;

import com.velravik.sdk.device.bean.CmdDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class SdRepairHelper {

    private static final SdRepairHelper INSTANCE = new SdRepairHelper();

    /** "deviceId/channel" to the playback start time being watched. */
    private final Map<String, Long> watched = new HashMap<>();

    public static SdRepairHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String deviceId, int channel, long startTime, long offset, CmdDeviceInfo info) {
        watched.put(deviceId + "/" + channel, startTime + offset);
    }

    public synchronized void stop(String deviceId, int channel) {
        watched.remove(deviceId + "/" + channel);
    }
}
