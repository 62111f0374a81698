// Stand-in for the older vendor video SDK's cloud storage: the web address an object of the cloud disk can be opened at.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetWebPlayUrlResult extends PlatformResult {

    private final String value;

    public GetWebPlayUrlResult(int requestId, String value) {
        super(requestId, PlatformCmd.getWebPlayUrl, 0);
        this.value = value;
    }

    public String getUrl() {
        return value;
    }
}
