/*
 * Extends the platform device entity with app-side state: firmware upgrade progress, cloud storage
 * and stream settings, extra device info, share names and an alarm flag, mostly reached through
 * plain getters and setters. getDeviceList turns a synced platform list into local Device objects
 * and keeps only recorder and camera types. compareTo orders devices online first, then by device
 * id. Several fields are volatile or atomic, so a write on one thread is seen by readers on
 * another; the remaining public fields carry no such guarantee.
 */
package com.velravik.video.device.entities;

import com.velravik.video.jni.DanaRomUpdate;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Device extends com.velravik.video.sdk.platform.entity.Device implements Comparable<Device> {
    public static final String EXTRA_DEVICE = "device";
    public volatile CloudRecordStorageType streamType;

    public volatile DanaRomUpdate.UpdateState updateState = DanaRomUpdate.UpdateState.STATE_IDEL;// 设备升级状态
    public int updatingTime;// 升级时已经等待了的时间
    public int updatingTotalTime;// 升级需要等待的总时间
    public int totalSize;// 升级过程文件大小
    public int currentSize;// 升级文件已经下载的大小
    public int errorCode;
    public int waitTime;
    public volatile RomCheckInfo romCheckInfo;

    /**
     * Held in an AtomicLong so reads and writes through getDeviceUpdateVersion and
     * setDeviceUpdateVersion are atomic; it starts at 0.
     */
    public AtomicLong deviceUpdateVersion = new AtomicLong(0);

    public boolean hasAlarmMsg = false;

    public boolean hasAlarmMsg() {
        return hasAlarmMsg;
    }

    public void setHasAlarmMsg(boolean hasAlarmMsg) {
        this.hasAlarmMsg = hasAlarmMsg;
    }

    public long getDeviceUpdateVersion() {
        return deviceUpdateVersion.get();
    }

    public void setDeviceUpdateVersion(long deviceUpdateVersion) {
        this.deviceUpdateVersion.set(deviceUpdateVersion);
    }

    public Device(LanDevice lanDevice) {
        super(lanDevice);
    }

    public Device(com.velravik.video.sdk.platform.entity.Device syncDevice) {
        super(syncDevice);
    }

    // 将同步的device数据转为本地的Device
    public static List<Device> getDeviceList(List<? extends com.velravik.video.sdk.platform.entity.Device> deviceList) {
        // Always returns a new list, which is empty when the input is null or empty; kept elements
        // stay in input order.
        List<Device> gatewayDeviceList = new ArrayList<>();
        if (ListUtils.isNotEmpty(deviceList)) {
            for (int i = 0; i < deviceList.size(); i++) {
                // Only the DVR, IPC and NVR variants listed here pass, and any other device type
                // is dropped; for example an input of [IPC, some other type, NVR] yields two
                // entries, IPC then NVR.
                if (deviceList.get(i).getDeviceType() == DeviceType.DVR
                        || deviceList.get(i).getDeviceType() == DeviceType.DVR_1
                        || deviceList.get(i).getDeviceType() == DeviceType.DVR_2
                        || deviceList.get(i).getDeviceType() == DeviceType.DVR_IRREGULAR
                        || deviceList.get(i).getDeviceType() == DeviceType.IPC
                        || deviceList.get(i).getDeviceType() == DeviceType.NVR
                        || deviceList.get(i).getDeviceType() == DeviceType.NVR_1
                        || deviceList.get(i).getDeviceType() == DeviceType.NVR_2
                        || deviceList.get(i).getDeviceType() == DeviceType.NVR_IRREGULAR) {
                    // An element that is already a local Device is added as the same object, so
                    // its upgrade, cloud and alarm state carry over; any other element is wrapped
                    // by the copy constructor with these fields at their defaults.
                    if (deviceList.get(i) instanceof Device) {
                        gatewayDeviceList.add((Device) deviceList.get(i));
                    }else {
                        gatewayDeviceList.add(new Device(deviceList.get(i)));
                    }
                }
            }
            return gatewayDeviceList;
        }
        return gatewayDeviceList;
    }

    /**
     * Volatile so that a replacement object set on one thread is visible to getters called on
     * another.
     */
    private volatile DeviceOtherInfo otherInfo;
    private volatile UserCloudInfo mCloudInfo;
    private volatile CloudStateInfo cloudStateInfo;
    private List<String> mShareNameList;

    public void setCloudStateInfo(CloudStateInfo cloudStateInfo) {
        this.cloudStateInfo = cloudStateInfo;
    }

    public CloudStateInfo getCloudStateInfo() {
        return this.cloudStateInfo;
    }

    public void setShareNameList(List<String> shareNameList) {
        mShareNameList = shareNameList;
    }

    /**
     * Lazily creates an empty list on first read, so callers never get null, even after
     * setShareNameList(null).
     */
    public List<String> getShareNameList() {
        if (mShareNameList == null) {
            mShareNameList = new ArrayList<>();
        }
        return mShareNameList;
    }

    public void setDeviceOtherInfo(DeviceOtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public DeviceOtherInfo getDeviceOtherInfo() {
        return this.otherInfo;
    }

    public void setCloudInfo(UserCloudInfo cloudInfo) {
        this.mCloudInfo = cloudInfo;
    }

    public UserCloudInfo getCloudInfo() {
        return this.mCloudInfo;
    }

    public CloudRecordStorageType getStreamType() {
        return streamType;
    }

    public void setStreamType(CloudRecordStorageType streamType) {
        this.streamType = streamType;
    }

    public RomCheckInfo getRomCheckInfo() {
        return romCheckInfo;
    }

    public void setRomCheckInfo(RomCheckInfo romCheckInfo) {
        this.romCheckInfo = romCheckInfo;
    }

    @Override
    public int compareTo(Device another) {
        // Online devices sort before any device whose state is not ONLINE; two devices on the same
        // side are ordered by String.compareTo of their ids, so both ids must be non-null. For
        // example, online "b" against offline "a" gives -1, while two offline devices "a" and "b"
        // give a negative value.
        int resultCode;
        OnlineType thisDevice = this.getOnlineType();
        OnlineType anotherDevice = another.getOnlineType();
        if (thisDevice == OnlineType.ONLINE && anotherDevice != OnlineType.ONLINE) {
            resultCode = -1;
        } else if (thisDevice != OnlineType.ONLINE && anotherDevice == OnlineType.ONLINE) {
            resultCode = 1;
        } else {
            String thisDeviceId = this.getDeviceId();
            String anotherDeviceId = another.getDeviceId();
            resultCode = thisDeviceId.compareTo(anotherDeviceId);
        }
        return resultCode;
    }
}
