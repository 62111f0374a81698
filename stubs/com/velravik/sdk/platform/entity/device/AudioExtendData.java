// Stand-in for the vendor platform SDK: audio format of a device's listen or talk-back stream.
package com.velravik.sdk.platform.entity.device;

import com.velravik.sdk.device.constant.DataCode;

public class AudioExtendData {

    private DataCode dataCode = DataCode.G711A;
    private int sampleRate = 8000;

    public void setDataCode(DataCode dataCode) {
        this.dataCode = dataCode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
