// Stand-in for the vendor platform SDK: where to fetch cloud records of a device channel.
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import java.util.List;

public class GetCloudRecordPlayInfoResult {

    private final List<CloudRecordPlayInfo> cloudRecordPlayInfoList;

    public GetCloudRecordPlayInfoResult(List<CloudRecordPlayInfo> cloudRecordPlayInfoList) {
        this.cloudRecordPlayInfoList = cloudRecordPlayInfoList;
    }

    public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
        return cloudRecordPlayInfoList;
    }
}
