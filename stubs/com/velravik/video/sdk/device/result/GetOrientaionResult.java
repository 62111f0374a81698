// Stand-in for the older vendor video SDK: the way a camera's picture is turned.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;

public class GetOrientaionResult extends DeviceResult {

    private final Orientation orientation;

    public GetOrientaionResult(int requestId, int errorCode, Orientation orientation) {
        super(requestId, DeviceCmd.getOrientation, errorCode);
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
