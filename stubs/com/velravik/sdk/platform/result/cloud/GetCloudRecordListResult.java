// Stand-in for the vendor platform SDK: cloud records of a device channel, oldest first.
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.CloudRecord;
import java.util.List;

public class GetCloudRecordListResult {

    private final List<CloudRecord> cloudRecordList;

    public GetCloudRecordListResult(List<CloudRecord> cloudRecordList) {
        this.cloudRecordList = cloudRecordList;
    }

    public List<CloudRecord> getCloudRecordList() {
        return cloudRecordList;
    }
}
