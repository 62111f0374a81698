// Stand-in for the older vendor video SDK: a page of the recordings on a camera's SD card, oldest first.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class GetRecordListResult extends DeviceResult {

    private final List<RecordInfo> recordInfo;

    public GetRecordListResult(int requestId, List<RecordInfo> recordInfo) {
        super(requestId, DeviceCmd.getRecordList, 0);
        this.recordInfo = new ArrayList<RecordInfo>(recordInfo);
    }

    public List<RecordInfo> getRecordInfo() {
        return recordInfo;
    }
}
