// Stand-in for the vendor device SDK: kinds of device the SDK addresses.
package com.velravik.sdk.device.constant;

public enum DeviceType {
    IPC, FISH_EYE_IPC, IPC_HUB, DV, RING, GARAGE_DOOR_OPENER_WITH_CAMERA,
    DVR, DVR_SPLIT, DVR_NO_MIX_MULTI_CHANNEL, DVR_NO_MIX_NO_MULTI_CHANNEL,
    NVR, NVR_SPLIT, NVR_NO_MIX_MULTI_CHANNEL, NVR_NO_MIX_NO_MULTI_CHANNEL
}
