// Stand-in for the older vendor video SDK's cloud storage: the cloud records of a camera channel, oldest first.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetCloudRecordListResult extends PlatformResult {

    private final List<CloudRecord> value;

    public GetCloudRecordListResult(int requestId, List<CloudRecord> value) {
        super(requestId, PlatformCmd.getCloudRecordList, 0);
        this.value = value;
    }

    public List<CloudRecord> getCloudRecordList() {
        return value;
    }
}
