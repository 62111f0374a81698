// Stand-in for the older vendor video SDK's cloud storage: a camera's cloud service, its expiry
// (ms) and whether it was used.
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.UseType;

public class UserCloudInfo {

    private String deviceId;
    private final long expireTime;
    private final UseType useType;

    public UserCloudInfo(long expireTime, UseType useType) {
        this.expireTime = expireTime;
        this.useType = useType;
    }

    public UserCloudInfo(String deviceId, long expireTime, UseType useType) {
        this(expireTime, useType);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public UseType getUseType() {
        return useType;
    }
}
