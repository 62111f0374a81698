/*
 * Holder pairing a device with its user cloud info, a device id, an in-use flag and a
 * CloudDetailState, each read and written through its own getter and setter.
 */
package com.evderix.jcoplus.device.model;

import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.device.constant.CloudDetailState;

public class DeviceCloudInfo {
    private Device device;
    private UserCloudInfo cloudInfo;
    /**
     * Set on its own, apart from device; nothing here keeps the two matching.
     */
    private String deviceId;
    private boolean isUsed;
    private CloudDetailState cloudState;

    public void update(DeviceCloudInfo cloudInfo) {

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
