// Stand-in for the older vendor video SDK's cloud storage: the cloud state of each camera asked about.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetCloudStateResult extends PlatformResult {

    private final List<CloudStateInfo> value;

    public GetCloudStateResult(int requestId, List<CloudStateInfo> value) {
        super(requestId, PlatformCmd.getCloudState, 0);
        this.value = value;
    }

    public List<CloudStateInfo> getCloudStates() {
        return value;
    }
}
