// Stand-in for the vendor device SDK: which optional hardware a device has. A camera that runs on
// a battery reports its charge and drops into suspend when nobody watches it.
package com.velravik.sdk.utils.device;

import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.entity.device.Device;

public class DeviceFeatureHelper {

    public static boolean isSupportBattery(Device device) {
        return device != null && Camera.of(device.getDeviceId()).hasBattery();
    }

    public static boolean isSuspend(Device device) {
        return isSupportBattery(device);
    }
}
