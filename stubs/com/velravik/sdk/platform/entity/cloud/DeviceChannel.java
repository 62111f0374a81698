// Stand-in for the vendor platform SDK: a device id with one of its channels (channels count from 1).
package com.velravik.sdk.platform.entity.cloud;

public class DeviceChannel {

    private final String deviceId;
    private final int channel;

    public DeviceChannel(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }
}
