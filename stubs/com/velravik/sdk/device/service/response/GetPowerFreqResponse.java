// Stand-in for the vendor device SDK: answer to the getPowerFreq command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetPowerFreqResponse extends BaseCmdResponse {
    private final PowerFrequency freq;

    public GetPowerFreqResponse(PowerFrequency freq) {
        this.freq = freq;
    }

    public PowerFrequency getFreq() {
        return freq;
    }
}
