// Stand-in for the vendor device SDK: routes a camera's live audio to the app. The stand-in
// carries no sound; what it keeps is which channels of a camera are streaming audio.
package com.velravik.sdk.device.dispatcher;

import com.velravik.sdk.device.stub.Camera;

public class AudioDispatcher {

    /** Detaches every audio route of the device, which ends its live audio on all channels. */
    public void unregisterAll(String deviceId) {
        Camera.of(deviceId).stopAudio(0);
    }
}
