// Stand-in for the vendor device SDK: request of the setPowerFreq command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetPowerFreqRequest extends BaseCmdRequest {
    private PowerFrequency freq;

    public PowerFrequency getFreq() {
        return freq;
    }

    public void setFreq(PowerFrequency freq) {
        this.freq = freq;
    }
}
