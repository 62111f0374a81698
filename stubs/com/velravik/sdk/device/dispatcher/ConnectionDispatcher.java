// Stand-in for the vendor device SDK: tells the callback registered for a device when the SDK's
// connection to it drops (0) and comes back (1), e.g. around a reboot.
package com.velravik.sdk.device.dispatcher;

import com.velravik.sdk.device.callback.OnConnectionStatusCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionDispatcher {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;

    private final Map<String, OnConnectionStatusCallback> callbacks = new ConcurrentHashMap<>();

    /** One callback per device; a later registration replaces the earlier one. */
    public void register(String deviceId, OnConnectionStatusCallback callback) {
        callbacks.put(deviceId, callback);
    }

    public void unregister(String deviceId) {
        callbacks.remove(deviceId);
    }

    public void deliver(String deviceId, int connStatus) {
        OnConnectionStatusCallback callback = callbacks.get(deviceId);
        if (callback != null) {
            callback.onChanged(deviceId, connStatus);
        }
    }
}
