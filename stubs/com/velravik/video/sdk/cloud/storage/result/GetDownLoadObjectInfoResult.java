// Stand-in for the older vendor video SDK's cloud storage: where to fetch each cloud-disk object asked about.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetDownLoadObjectInfoResult extends PlatformResult {

    private final List<DownLoadObjectInfo> value;

    public GetDownLoadObjectInfoResult(int requestId, List<DownLoadObjectInfo> value) {
        super(requestId, PlatformCmd.getDownLoadObjectInfo, 0);
        this.value = value;
    }

    public List<DownLoadObjectInfo> getDownLoadObjectInfo() {
        return value;
    }
}
