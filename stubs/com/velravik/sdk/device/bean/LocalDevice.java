// Stand-in for the vendor device SDK: a camera found by the local-network search.
package com.velravik.sdk.device.bean;

public class LocalDevice {
    private final String device_id;

    public LocalDevice(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_id() {
        return device_id;
    }
}
