// Stand-in for the older vendor video SDK's cloud storage: the id the cloud disk gave a new object.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class ObjectAddResult extends PlatformResult {

    private final String value;

    public ObjectAddResult(int requestId, String value) {
        super(requestId, PlatformCmd.objectAdd, 0);
        this.value = value;
    }

    public String getId() {
        return value;
    }
}
