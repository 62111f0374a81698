// Stand-in for the vendor player SDK: one channel of a recorder (NVR/DVR), shown in one window.
package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;

public class Channel {

    private final Device device;
    private final int channel;

    public Channel(Device device, int channel) {
        this.device = device;
        this.channel = channel;
    }

    public Device getDevice() {
        return device;
    }

    public int getChannel() {
        return channel;
    }
}
