// Stand-in for the older vendor video SDK's cloud storage: how many cloud-disk objects a change reached.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class ObjectModifyResult extends PlatformResult {

    private final Integer value;

    public ObjectModifyResult(int requestId, Integer value) {
        super(requestId, PlatformCmd.objectModify, 0);
        this.value = value;
    }

    public Integer getModifiedCount() {
        return value;
    }
}
