// Stand-in for the vendor player SDK: a recorder (NVR/DVR) with the channels to show, one per window.
package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;

public class ChannelDevice {

    private final Device device;
    private final int[] channels;

    public ChannelDevice(Device device, int[] channels) {
        this.device = device;
        this.channels = channels == null ? new int[0] : channels.clone();
    }

    public Device getDevice() {
        return device;
    }

    public int[] getChannels() {
        return channels.clone();
    }
}
