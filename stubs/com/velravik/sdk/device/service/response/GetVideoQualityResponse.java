// Stand-in for the vendor device SDK: answer to the getVideoQuality command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetVideoQualityResponse extends BaseCmdResponse {
    private final int video_quality;

    public GetVideoQualityResponse(int video_quality) {
        this.video_quality = video_quality;
    }

    public int getVideo_quality() {
        return video_quality;
    }
}
