// Stand-in for the vendor device SDK: hands cameras found by the local-network search to the one
// registered search callback.
package com.velravik.sdk.device.dispatcher;

import com.velravik.sdk.device.bean.LocalDevice;
import com.velravik.sdk.device.callback.OnLocalSearchCallback;

public class SearchDispatcher {
    private volatile OnLocalSearchCallback callback;

    public void register(OnLocalSearchCallback callback) {
        this.callback = callback;
    }

    public void unregister() {
        callback = null;
    }

    public void deliver(String deviceId) {
        OnLocalSearchCallback current = callback;
        if (current != null) {
            current.onDeviceSearched(0, new LocalDevice(deviceId));
        }
    }
}
