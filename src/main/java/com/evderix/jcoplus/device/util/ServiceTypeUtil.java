/*
 * Maps a device to the cloud ServiceType used for it, choosing by device type with a fixed
 * fallback.
 */
package com.evderix.jcoplus.device.util;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.device.Device;

public class ServiceTypeUtil {

    public static ServiceType getServiceType(Device dev) {
        // A null device maps to personal cloud storage rather than to a camera service.
        if (dev == null) {
            return ServiceType.PERSONAL_CLOUD_STORAGE;
        } else {
            DeviceType devType = dev.getDeviceType();
            if (devType == DeviceType.IPC) {
                return ServiceType.IPCAM;
            } else if (devType == DeviceType.DVR_SPLIT
                    || devType == DeviceType.DVR
                    || devType == DeviceType.DVR_NO_MIX_MULTI_CHANNEL
                    || devType == DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL
                    || devType == DeviceType.NVR
                    || devType == DeviceType.NVR_NO_MIX_MULTI_CHANNEL
                    || devType == DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL
                    || devType == DeviceType.NVR_SPLIT) {
                // All eight DVR and NVR variants, the split ones included, share this one service
                // type.
                return ServiceType.DVR_NVR;
            } else if (devType == DeviceType.RING) {
                return ServiceType.DOORBELL;
            } else if (devType == DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA) {
                return ServiceType.GARAGE_DOOR;
            } else {
                // Any type not listed above falls back to IPCAM, so unlisted types are treated
                // like IPC.
                return ServiceType.IPCAM;
            }
        }
    }
}
