// Stand-in for the vendor device SDK: answer to the getTime command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetTimeResponse extends BaseCmdResponse {
    private final long now_time;
    private final String time_zone;

    public GetTimeResponse(long now_time, String time_zone) {
        this.now_time = now_time;
        this.time_zone = time_zone;
    }

    public long getNow_time() {
        return now_time;
    }

    public String getTime_zone() {
        return time_zone;
    }
}
