// Stand-in for the older vendor video SDK's cloud storage: how each camera keeps its cloud records.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class CheckDeviceStreamTypeResult extends PlatformResult {

    private final Map<String, CloudRecordStorageType> value;

    public CheckDeviceStreamTypeResult(int requestId, Map<String, CloudRecordStorageType> value) {
        super(requestId, PlatformCmd.checkDeviceStreamType, 0);
        this.value = value;
    }

    public Map<String, CloudRecordStorageType> getCheckDeviceStream() {
        return value;
    }
}
