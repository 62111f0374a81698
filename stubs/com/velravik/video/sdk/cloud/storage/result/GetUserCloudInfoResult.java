// Stand-in for the older vendor video SDK's cloud storage: the account's cloud services.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetUserCloudInfoResult extends PlatformResult {

    private final List<UserCloudInfo> value;

    public GetUserCloudInfoResult(int requestId, List<UserCloudInfo> value) {
        super(requestId, PlatformCmd.getUserCloudInfo, 0);
        this.value = value;
    }

    public List<UserCloudInfo> getUserCloudInfoList() {
        return value;
    }
}
