/*
 * Plain set of nine video data kinds, without fields or methods.
 */
package com.evderix.jcoplus.device.constant;

public enum VideoDataType {
    CLOUD,
    DISK,
    ONLINE_IPC,
    ONLINE_NVR,
    RECORD,
    CLOUD_SINGLE,
    GARAGE,
    DOORBELL,
    IPC_HUB,
}
