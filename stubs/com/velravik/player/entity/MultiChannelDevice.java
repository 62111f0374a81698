// Stand-in for the vendor player SDK: a split recorder (NVR/DVR) whose channels are laid out in a
// matrix that the recorder itself composes into one picture.
package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;

public class MultiChannelDevice {

    private final Device device;
    private final int[][] matrix;

    public MultiChannelDevice(Device device, int[][] matrix) {
        this.device = device;
        this.matrix = matrix;
    }

    public Device getDevice() {
        return device;
    }

    public int[][] getMatrix() {
        return matrix;
    }
}
