/*
 * Holds one device's cloud storage record: its id, the device, the user cloud info, a detailed
 * cloud state and an in-use flag. It is comparable only by cloud state, so sorting a list puts
 * devices needing action first: not opened, then expired, then near expiry, then normal, then
 * unsupported.
 */
package com.evderix.jcoplus.cloud.model;

import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * 设备的云存储信息
 */
public class DeviceCloudInfo implements Comparable<DeviceCloudInfo> {
    private String deviceId; // 设备的Id
    private UserCloudInfo cloudInfo; // 云(存储)信息
    private CloudDetailState cloudState; // 云存储的详细状态
    private boolean isUsed; // true - 设备正在使用； false - 设备未使用
    private Device device; // 设备

    @Override
    public int compareTo(DeviceCloudInfo another) {

        // Both states must be non-null, because switching on a null enum throws
        // NullPointerException.
        int thisVal = getCloudStateSortType(this.getCloudState());
        int anotherVal = getCloudStateSortType(another.getCloudState());
        // Example: NOT_OPEN (0) against OPENED_NORMAL (3) gives -1, so the unopened device sorts
        // first. Equal states give 0, so a stable sort keeps their input order.
        return (thisVal > anotherVal ? 1 : (thisVal == anotherVal ? 0 : -1));
    }

    // 确定排序大小（int值越小，排在前面）
    private int getCloudStateSortType(CloudDetailState state) {
        // Each enum constant has its own case, so this initial 0 is never what decides the rank.
        int sortType = 0;
        switch (state) {
            case NOT_OPEN:
                sortType = 0;
                break;
            case HAS_EXPIRED:
                sortType = 1;
                break;
            case NEAR_EXPIRE:
                sortType = 2;
                break;
            case OPENED_NORMAL:
                sortType = 3;
                break;
            case NOT_SUPPORT:
                sortType = 4;
                break;
        }

        return sortType;
    }

    public CloudDetailState getCloudState() {
        return cloudState;
    }

    public void setCloudState(CloudDetailState cloudState) {
        this.cloudState = cloudState;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public UserCloudInfo getCloudInfo() {
        return cloudInfo;
    }

    public void setCloudInfo(UserCloudInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
