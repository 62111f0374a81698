// Stand-in for the vendor device SDK: answer to the getBaseInfo command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetBaseInfoResponse extends BaseCmdResponse {
    private final long sdc_size;
    private long sdc_free;

    public GetBaseInfoResponse(long sdc_size, long sdc_free) {
        this.sdc_size = sdc_size;
        this.sdc_free = sdc_free;
    }

    public long getSdc_size() {
        return sdc_size;
    }

    public long getSdc_free() {
        return sdc_free;
    }

    public void setSdc_free(long sdc_free) {
        this.sdc_free = sdc_free;
    }
}
