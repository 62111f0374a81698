/*
 * Holds one shared map from device ID to DeviceCloudInfo, filled singly or from a list and read
 * back by one ID or many. The first object stored for an ID stays the cached instance. Later
 * updates copy the device, cloud state, used flag and cloud info onto it, so earlier references
 * stay current. The singleton is created lazily with double-checked locking.
 */
package com.evderix.jcoplus.device.cache;

import com.velravik.sdk.platform.constant.cloud.UseType;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备云服务缓存
 */
public class DeviceCloudCache {

    private static final String TAG = DeviceCloudCache.class.getSimpleName();

    private static volatile DeviceCloudCache mInstance;
    private ConcurrentHashMap<String, DeviceCloudInfo> mCacheMap;//设备ID --> 设备云服务信息

    private DeviceCloudCache() {
        mCacheMap = new ConcurrentHashMap<>();
    }

    public static DeviceCloudCache getInstance() {
        if (mInstance == null) {
            synchronized (DeviceCloudCache.class) {
                if (mInstance == null) {
                    mInstance = new DeviceCloudCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null argument is ignored.
     */
    public void updateCache(DeviceCloudInfo deviceCloudInfo) {
        if (deviceCloudInfo != null) {
            DeviceCloudInfo cacheInfo = mCacheMap.get(deviceCloudInfo.getDeviceId());
            if (cacheInfo == null) {
                // Stores the caller's object itself, not a copy.
                mCacheMap.put(deviceCloudInfo.getDeviceId(), deviceCloudInfo);
            } else {
                cacheInfo.setDevice(deviceCloudInfo.getDevice());
                cacheInfo.setCloudState(deviceCloudInfo.getCloudState());
                // The used flag is derived rather than copied: true only when the incoming cloud
                // info's use type is UseType.USED.
                cacheInfo.setUsed(deviceCloudInfo.getCloudInfo().getUseType() == UseType.USED);
                cacheInfo.setCloudInfo(deviceCloudInfo.getCloudInfo());
            }
        }
    }

    public void updateCache(List<DeviceCloudInfo> deviceCloudInfos) {
        if (deviceCloudInfos != null) {
            for (DeviceCloudInfo deviceCloudInfo : deviceCloudInfos) {
                updateCache(deviceCloudInfo);
            }
        }
    }

    public DeviceCloudInfo getCloudInfoByDeviceId(String devId) {
        return mCacheMap.get(devId);
    }

    /**
     * 根据设备ID批量获取云服务信息
     */
    public List<DeviceCloudInfo> getCloudInfosByDeviceIds(List<String> devIds) {
        // IDs missing from the cache are skipped, so the result follows input order and may be
        // shorter. A null ID list yields an empty list.
        List<DeviceCloudInfo> list = new ArrayList<>();
        if (devIds != null) {
            for (String devId : devIds) {
                DeviceCloudInfo cloudInfo = mCacheMap.get(devId);
                if (cloudInfo != null) {
                    list.add(cloudInfo);
                }
            }
        }
        return list;
    }

    public void clear() {
        if (mCacheMap.size() > 0) {
            mCacheMap.clear();
        }
    }
}
