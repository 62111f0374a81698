/*
 * Keeps one shared map from device ID to DeviceInfoEntity and offers a sort order for lists of
 * them. Callers feed entities in with updateDevInfo, singly or through updateSearchDevList, and
 * read back either one cached object or a snapshot list. sortList can then order that list. A
 * known ID is merged into the cached object in place, while an unknown ID stores a copy built from
 * the incoming entity. All entries live in one ConcurrentHashMap owned by the lazily created
 * singleton.
 */
package com.evderix.jcoplus.device.cache;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DevInfoEntityCache {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile DevInfoEntityCache mInstance = null;
    /**
     * Keyed by device ID. ConcurrentHashMap rejects null keys, so an entity with a null ID makes
     * get and put throw NullPointerException.
     */
    private Map<String, DeviceInfoEntity> mCacheMap = new ConcurrentHashMap<>();

    private DevInfoEntityCache() {
    }

    public static final DevInfoEntityCache getInstance() {
        if (null == mInstance) {
            synchronized (DevInfoEntityCache.class) {
                if (null == mInstance) {
                    mInstance = new DevInfoEntityCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null entity is ignored.
     */
    public void updateDevInfo(DeviceInfoEntity entity) {
        if (entity != null) {
            DeviceInfoEntity devInfo = mCacheMap.get(entity.getDeviceId());
            // Merging keeps the cached object's identity, so references handed out earlier see the
            // new values.
            if (devInfo != null) {
                devInfo.update(entity);
            } else {
                // New IDs store a copy, so the caller's own object is never the cached one.
                devInfo = new DeviceInfoEntity(entity);
            }
            // Needed only for the new-entry branch, but harmless when it re-puts the same object.
            mCacheMap.put(entity.getDeviceId(), devInfo);
        }
    }

    public void updateSearchDevList(List<DeviceInfoEntity> list) {
        if (list != null) {
            for (DeviceInfoEntity entity : list) {
                updateDevInfo(entity);
            }
        }
    }

    /**
     * The list is a fresh copy that callers may sort or edit, but its elements are the live cached
     * entities.
     */
    public List<DeviceInfoEntity> getDeviceInfoEntityList() {
        return new ArrayList<>(mCacheMap.values());
    }

    /**
     * Returns null for an unknown ID.
     */
    public DeviceInfoEntity getDeviceInfoEntity(String deviceId) {
        return mCacheMap.get(deviceId);
    }


    /**
     * Sorts the given list in place by added state, then online type, then device ID ignoring
     * case.
     */
    public void sortList(List<DeviceInfoEntity> list) {
        Collections.sort(list, new Comparator<DeviceInfoEntity>() {
            @Override
            public int compare(DeviceInfoEntity lhs, DeviceInfoEntity rhs) {
                // Default -1 covers both "lhs added-state number is lower" and "lhs online number
                // is higher", which puts lhs first.
                int result = -1;

                /**
                 * 1. 添加状态
                 * 2. 在线状态
                 * 3. 设备ID字母序
                 */

                AddedState laddState = lhs.getAddedState();
                AddedState raddState = rhs.getAddedState();

                if (laddState.getNum() >= raddState.getNum()) {
                    if (laddState.getNum() > raddState.getNum()) {
                        result = 1;
                    }
                    //如果AddedState值相同，则按上线状态查询排序
                    else {
                        OnlineType lonlineType = lhs.getOnlineType();
                        OnlineType ronlineType = rhs.getOnlineType();

                        // Online type is reversed, so a higher number sorts first: with equal
                        // added state, lhs online 1 and rhs 0 skips this block and returns -1.
                        if (lonlineType.getNum() <= ronlineType.getNum()) {
                            //如果在线类型相同，则对比字母序大小
                            if (lonlineType.getNum() >= ronlineType.getNum()) {
                                // Compares character codes after lowercasing, so "Ab1" and "ab2"
                                // differ only at index 2 and give '1' - '2' = -1.
                                String ldeviceId = lhs.getDeviceId().toLowerCase();
                                String rdeviceId = rhs.getDeviceId().toLowerCase();
                                int len = Math.min(ldeviceId.length(), rdeviceId.length());
                                for (int i = 0; i < len; ++i) {
                                    result = ldeviceId.charAt(i) - rdeviceId.charAt(i);
                                    if (result != 0)
                                        return result;
                                }
                                // When one ID is a prefix of the other the shorter sorts first,
                                // for example "ab" before "abc" gives 2 - 3 = -1.
                                return ldeviceId.length() - rdeviceId.length();

                            } else {
                                result = 1;
                            }
                        }
                    }
                }

                return result;
            }
        });
    }

    public void clear() {
        if (mCacheMap.size() > 0) {
            mCacheMap.clear();
        }
    }
}
