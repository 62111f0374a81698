// Stand-in for the vendor device SDK: answer to the recordList command (one page of SD recordings).
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.bean.RecordInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;

import java.util.List;

public class RecordListResponse extends BaseCmdResponse {
    private final List<RecordInfo> rec_lists;

    public RecordListResponse(List<RecordInfo> rec_lists) {
        this.rec_lists = rec_lists;
    }

    public List<RecordInfo> getRec_lists() {
        return rec_lists;
    }
}
