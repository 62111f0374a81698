// Stand-in for the older vendor video SDK's cloud storage: a page of the objects in a cloud-disk folder.
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.*;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetObjectsListResult extends PlatformResult {

    private final List<FileObject> value;

    public GetObjectsListResult(int requestId, List<FileObject> value) {
        super(requestId, PlatformCmd.getObjectsList, 0);
        this.value = value;
    }

    public List<FileObject> getFileObjectList() {
        return value;
    }
}
