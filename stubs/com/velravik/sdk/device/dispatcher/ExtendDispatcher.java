// Stand-in for the vendor device SDK: hands the text replies of the extend-data channel to the
// callbacks registered for the device.
package com.velravik.sdk.device.dispatcher;

import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.constant.MsgType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtendDispatcher {
    private final Map<String, List<OnExtendDataCallback>> callbacks = new ConcurrentHashMap<>();

    public void register(String deviceId, OnExtendDataCallback callback) {
        List<OnExtendDataCallback> list = callbacks.get(deviceId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(deviceId, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public void unregister(String deviceId, OnExtendDataCallback callback) {
        List<OnExtendDataCallback> list = callbacks.get(deviceId);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Called on the thread the device's reply arrives on. */
    public void deliver(String deviceId, MsgType msgType, byte[] data) {
        List<OnExtendDataCallback> list = callbacks.get(deviceId);
        if (list != null) {
            for (OnExtendDataCallback callback : list) {
                callback.onRecieve(deviceId, msgType, data);
            }
        }
    }
}
