// Stand-in for the older vendor video SDK's cloud storage: per alarm message id, whether a cloud record holds its clip.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class CheckMsgIsLinkRecordResult extends PlatformResult {

    private final Map<String, Boolean> value;

    public CheckMsgIsLinkRecordResult(int requestId, Map<String, Boolean> value) {
        super(requestId, PlatformCmd.checkMsgIsLinkRecord, 0);
        this.value = value;
    }

    public Map<String, Boolean> getIsLinkRecordMap() {
        return value;
    }
}
