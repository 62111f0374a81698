// Stand-in for the vendor platform SDK: the devices of the last device list the SDK fetched.
package com.velravik.sdk.platform.cache;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCache {

    private static final DeviceCache INSTANCE = new DeviceCache();

    private final Map<String, Device> devices = new LinkedHashMap<>();

    private DeviceCache() {
    }

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    /** Null when the id was not in the last list. */
    public synchronized Device getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized void update(List<Device> list) {
        devices.clear();
        for (Device device : list) {
            devices.put(device.getDeviceId(), device);
            DeviceDao.getInstance().save(device);
        }
    }

    public synchronized void release() {
        devices.clear();
    }
}
