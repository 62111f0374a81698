// Stand-in for the older vendor video SDK's cloud storage: the cloud state of one camera.
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;

public class CloudStateInfo {

    private String deviceId;
    private final CloudState cloudState;

    public CloudStateInfo(CloudState cloudState) {
        this.cloudState = cloudState;
    }

    public CloudStateInfo(String deviceId, CloudState cloudState) {
        this.deviceId = deviceId;
        this.cloudState = cloudState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CloudState getCloudState() {
        return cloudState;
    }
}
