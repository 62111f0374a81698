// Stand-in for the vendor platform SDK: every device the SDK has listed in this process, kept after the cache is released.
package com.velravik.sdk.platform.cache;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.HashMap;
import java.util.Map;

public class DeviceDao {

    private static final DeviceDao INSTANCE = new DeviceDao();

    private final Map<String, Device> devices = new HashMap<>();

    private DeviceDao() {
    }

    public static DeviceDao getInstance() {
        return INSTANCE;
    }

    synchronized void save(Device device) {
        devices.put(device.getDeviceId(), device);
    }

    /** Null for a device never listed. */
    public synchronized Device findDeviceById(String deviceId) {
        return devices.get(deviceId);
    }
}
