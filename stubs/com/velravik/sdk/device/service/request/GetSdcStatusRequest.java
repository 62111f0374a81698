// Stand-in for the vendor device SDK: request of the getSdcStatus command.
package com.velravik.sdk.device.service.request;

public class GetSdcStatusRequest {
    private int channelNo;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
