// Stand-in for the older vendor video SDK's cloud storage: where to fetch the cloud records from a time on.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetCloudRecordPlayInfoResult extends PlatformResult {

    private final List<CloudRecordPlayInfo> value;

    public GetCloudRecordPlayInfoResult(int requestId, List<CloudRecordPlayInfo> value) {
        super(requestId, PlatformCmd.getCloudRecordPlayInfo, 0);
        this.value = value;
    }

    public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
        return value;
    }
}
