// Stand-in for the vendor device SDK: answer to the getSdcStatus command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetSdcStatusResponse extends BaseCmdResponse {
    private final int sdc_status;

    public GetSdcStatusResponse(int sdc_status) {
        this.sdc_status = sdc_status;
    }

    public int getSdc_status() {
        return sdc_status;
    }
}
