/*
 * Keeps every known Device in one in-memory list inside a lazily created singleton and answers
 * lookups and filtered queries over it. Most queries copy the list first and scan the copy, so
 * they never iterate the shared list directly, while removeDevice locks the list itself for its
 * scan. Filters combine ownership, online state, product type, device type and an NVR check, and
 * the query methods build a new result list on each call. setDeviceCacheList swaps in a whole new
 * list, and release empties and nulls the list and the singleton, so the next getInstance starts
 * an empty cache.
 */
package com.evderix.jcoplus.cache;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.util.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceCache {

    /**
     * Must be volatile for the double-checked locking in getInstance, so other threads never see a
     * partly constructed instance.
     */
    private static volatile DeviceCache mInstance;
    /**
     * Starts as a synchronized wrapper. setDeviceCacheList can replace it with whatever list the
     * caller passes, and release sets it to null.
     */
    private List<Device> mDeviceCacheList = Collections.synchronizedList(new ArrayList<Device>());

    private DeviceCache() {
    }

    public static DeviceCache getInstance() {
        // Outer check skips the lock once the instance exists. The inner check stops two threads
        // that both saw null from each creating a cache.
        if (mInstance == null) {
            synchronized (DeviceCache.class) {
                if (mInstance == null) {
                    mInstance = new DeviceCache();
                }
            }
        }
        return mInstance;
    }

    public boolean removeDevice(String deviceId) {
        if (!DataUtil.isEmpty(mDeviceCacheList)) {
            // Iterating a synchronized list needs a manual lock on the list. Returning right after
            // the remove means the iterator is never advanced again, so no
            // ConcurrentModificationException is raised. Only the first device with a matching id
            // is removed.
            synchronized (mDeviceCacheList) {
                for (Device device : mDeviceCacheList) {
                    if (device.getDeviceId().equals(deviceId)) {
                        mDeviceCacheList.remove(device);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Locks the cache object, not the list, and shares that monitor with the update methods and
     * release. A null id returns null at once. With duplicate ids the earliest entry in the list
     * wins.
     */
    public synchronized Device getDevice(String deviceId) {
        if (deviceId == null) {
            return null;
        }

        if (!DataUtil.isEmpty(mDeviceCacheList)) {
            for (Device device : new ArrayList<>(mDeviceCacheList)) {
                if (device.getDeviceId().equals(deviceId)) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * Changes the cached Device object in place. An unknown id is silently ignored. The nested
     * call to synchronized getDevice works because Java monitors are reentrant.
     */
    public synchronized void updateDeviceAlias(String deviceId, String alias) {
        Device dev = getDevice(deviceId);
        if (dev != null) {
            dev.setAlias(alias);
        }
    }

    /**
     * Same pattern as updateDeviceAlias. Only the cached object changes, and a missing device is a
     * no-op.
     */
    public synchronized void updateDeviceOnlineStatus(String deviceId, OnlineType online) {
        Device dev = getDevice(deviceId);
        if (dev != null) {
            dev.setOnlineType(online);
        }
    }

    /**
     * Never returns null. An empty cache and a cache with no GetType.MINE devices both give an
     * empty list.
     */
    public List<Device> getAllMyDevices() {
        List<Device> result;
        if (!DataUtil.isEmpty(mDeviceCacheList)) {
            result = new ArrayList<>();
            for (Device device : new ArrayList<>(mDeviceCacheList)) {
                if (device.getGetType() == GetType.MINE) {
                    result.add(device);
                }
            }
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

    public List<String> getAllMyDeviceIds() {
        List<String> result;
        if (!DataUtil.isEmpty(mDeviceCacheList)) {
            result = new ArrayList<>();
            for (Device device : new ArrayList<>(mDeviceCacheList)) {
                if (device.getGetType() == GetType.MINE) {
                    result.add(device.getDeviceId());
                }
            }
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Same as the four-argument form with isOnline and isSingProductType both false.
     */
    public List<Device> getDeviceByProductType(
            final ProductType productType,
            boolean onlyMyDevice) {
        return getDeviceByProductType(productType, onlyMyDevice, false);
    }

    public List<Device> getDeviceByProductType(
            final ProductType productType,
            boolean onlyMyDevice,
            boolean isOnline) {
        return getDeviceByProductType(productType, onlyMyDevice, isOnline, false);
    }

    /**
     * A device is kept only if it passes every enabled filter. If isSingProductType is set,
     * devices listing more than one product type are dropped. Devices with a null product list are
     * always dropped. Example: a device with [IPC, DOORBELL] is returned for IPC normally, but not
     * when isSingProductType is true.
     */
    public List<Device> getDeviceByProductType(
            final ProductType productType,
            boolean onlyMyDevice,
            boolean isOnline,
            boolean isSingProductType) {
        List<Device> result = new ArrayList<>();
        if (!DataUtil.isEmpty(mDeviceCacheList)) {
            for (Device device : new ArrayList<>(mDeviceCacheList)) {
                if (onlyMyDevice) {
                    if (!DeviceHelper.isMyDevice(device)) {
                        continue;
                    }
                }
                if (isOnline) {
                    if (device.getOnlineType() != OnlineType.ONLINE) {
                        continue;
                    }
                }
                List<ProductType> productTypes = device.getProductTypes();
                if (isSingProductType && productTypes != null && productTypes.size() > 1) {
                    continue;
                }
                if (productTypes == null || !productTypes.contains(productType)) {
                    continue;
                }
                result.add(device);
            }
        }

        return result;
    }

    public List<Device> getDeviceByDeviceType(
            final DeviceType deviceType,
            boolean onlyMyDevice,
            boolean isOnline) {
        List<Device> result = new ArrayList<>();
        if (!DataUtil.isEmpty(mDeviceCacheList)) {
            for (Device device : new ArrayList<>(mDeviceCacheList)) {
                if (onlyMyDevice) {
                    if (!DeviceHelper.isMyDevice(device)) {
                        continue;
                    }
                }
                if (isOnline) {
                    if (device.getOnlineType() != OnlineType.ONLINE) {
                        continue;
                    }
                }
                // Device types are compared with != against the requested type.
                if (deviceType != device.getDeviceType()) {
                    continue;
                }
                result.add(device);
            }
        }

        return result;
    }

    /**
     * Nulls the singleton too, so callers still holding this instance see a null list afterwards.
     */
    public synchronized void release() {
        if (mDeviceCacheList != null) {
            mDeviceCacheList.clear();
            mDeviceCacheList = null;
        }
        mInstance = null;
    }

    public void setDeviceCacheList(List<Device> deviceCacheList) {
        // Stores the caller's list as is, so later changes the caller makes to it show up in the
        // cache.
        this.mDeviceCacheList = deviceCacheList;
    }

    public List<Device> getDeviceCacheList() {
        // Returns the live list, not a copy. Callers that iterate it should lock on it, as
        // removeDevice does.
        return mDeviceCacheList;
    }

    /**
     * 获取NVR记录之外的所有设备
     */
    public List<Device> getDeviceCacheListExceptNVR() {
        List<Device> list = null;
        // Returns null, not an empty list, when the cache is empty. Callers must handle both null
        // and empty.
        if (DataUtil.isEmpty(mDeviceCacheList)) {
            return list;
        }

        list = new ArrayList<Device>();
        for (Device device : new ArrayList<>(mDeviceCacheList)) {
            if (!DeviceUtil.deviceIsNVR(device)) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * 获取在线的NVR记录之外的所有设备
     */
    public List<Device> getOnlineDeviceCacheListExceptNVR() {
        List<Device> list = null;
        if (DataUtil.isEmpty(mDeviceCacheList)) {
            return list;
        }

        list = new ArrayList<Device>();
        for (Device device : new ArrayList<>(mDeviceCacheList)) {
            // Keeps only devices that are not NVR and whose online type is exactly ONLINE.
            if (!DeviceUtil.deviceIsNVR(device) && device.getOnlineType() == OnlineType.ONLINE) {
                list.add(device);
            }
        }
        return list;
    }

}
