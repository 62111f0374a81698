// Stand-in for the older vendor video SDK's cloud storage: one channel of one camera.
package com.velravik.video.sdk.cloud.storage.entity;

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
