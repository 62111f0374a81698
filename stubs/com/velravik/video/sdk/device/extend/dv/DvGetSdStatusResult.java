// Stand-in for the older vendor video SDK: a dash camera's SD card: its size and free space in MB.
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;

public class DvGetSdStatusResult extends DeviceExtendJsonResult {

    private final long totalSize;
    private final long freeSize;

    public DvGetSdStatusResult(int requestId, long totalSize, long freeSize) {
        super(requestId, 0);
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }
}
