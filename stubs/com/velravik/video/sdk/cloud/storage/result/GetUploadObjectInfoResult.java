// Stand-in for the older vendor video SDK's cloud storage: where to upload each file asked about.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetUploadObjectInfoResult extends PlatformResult {

    private final List<FileObjectInfo> value;

    public GetUploadObjectInfoResult(int requestId, List<FileObjectInfo> value) {
        super(requestId, PlatformCmd.getUploadObjectInfo, 0);
        this.value = value;
    }

    public List<FileObjectInfo> getFileObjectInfos() {
        return value;
    }
}
