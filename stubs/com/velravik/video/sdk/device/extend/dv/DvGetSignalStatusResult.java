// Stand-in for the older vendor video SDK: a dash camera's network and its signal, now and at best.
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;

public class DvGetSignalStatusResult extends DeviceExtendJsonResult {

    private final SignalType signalType;
    private final int currentStrength;
    private final int highQualityStrength;

    public DvGetSignalStatusResult(int requestId, SignalType signalType, int currentStrength, int highQualityStrength) {
        super(requestId, 0);
        this.signalType = signalType;
        this.currentStrength = currentStrength;
        this.highQualityStrength = highQualityStrength;
    }

    public SignalType getSignalType() {
        return signalType;
    }

    public int getCurrentStrength() {
        return currentStrength;
    }

    public int getHighQualityStrength() {
        return highQualityStrength;
    }
}
