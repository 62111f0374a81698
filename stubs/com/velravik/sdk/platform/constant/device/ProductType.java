// Stand-in for the vendor platform SDK: product family of a device.
package com.velravik.sdk.platform.constant.device;

public enum ProductType {
    IPC, DVR, NVR, DOORBELL, VISUAL_GARAGE_DOOR, DV
}
