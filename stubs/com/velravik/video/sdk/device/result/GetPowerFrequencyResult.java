// Stand-in for the older vendor video SDK: the mains frequency a device's picture is tuned to.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.PowerFrequency;

public class GetPowerFrequencyResult extends DeviceResult {

    private final PowerFrequency powerFrequency;

    public GetPowerFrequencyResult(int requestId, PowerFrequency powerFrequency) {
        super(requestId, DeviceCmd.getPowerFrequency, 0);
        this.powerFrequency = powerFrequency;
    }

    public PowerFrequency getPowerFrequency() {
        return powerFrequency;
    }
}
