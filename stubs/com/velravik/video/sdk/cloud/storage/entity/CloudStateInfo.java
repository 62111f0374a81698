// Stand-in for the older vendor video SDK's cloud storage: the cloud state of one camera.
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;

public class CloudStateInfo {

    private final CloudState cloudState;

    public CloudStateInfo(CloudState cloudState) {
        this.cloudState = cloudState;
    }

    public CloudState getCloudState() {
        return cloudState;
    }
}
