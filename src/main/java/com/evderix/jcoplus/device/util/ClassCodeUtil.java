package com.evderix.jcoplus.device.util;

import com.velravik.sdk.device.constant.DeviceType;

/**
 * The device class code the cloud order page is given for a device: "IPC" for cameras (also
 * fisheye, hub and DV), "DVR" and "NVR" for every recorder variant, "DOORBELL" and "GARAGE_DOOR".
 * An unknown or missing type counts as a camera.
 */
public class ClassCodeUtil {

    public static String convertClassCode(DeviceType deviceType) {
        if (deviceType == null) {
            return "IPC";
        }
        switch (deviceType) {
            case DVR:
            case DVR_SPLIT:
            case DVR_NO_MIX_MULTI_CHANNEL:
            case DVR_NO_MIX_NO_MULTI_CHANNEL:
                return "DVR";
            case NVR:
            case NVR_SPLIT:
            case NVR_NO_MIX_MULTI_CHANNEL:
            case NVR_NO_MIX_NO_MULTI_CHANNEL:
                return "NVR";
            case RING:
                return "DOORBELL";
            case GARAGE_DOOR_OPENER_WITH_CAMERA:
                return "GARAGE_DOOR";
            default:
                return "IPC";
        }
    }
}
