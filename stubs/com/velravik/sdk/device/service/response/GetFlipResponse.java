// Stand-in for the vendor device SDK: answer to the getFlip command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetFlipResponse extends BaseCmdResponse {
    private final FlipType flip_type;

    public GetFlipResponse(FlipType flip_type) {
        this.flip_type = flip_type;
    }

    public FlipType getFlip_type() {
        return flip_type;
    }
}
