// Stand-in for the older vendor video SDK: a device's answer to an extended (JSON) command: its request id and
// error code (0 = success).
package com.velravik.video.sdk.device.extend;

public class DeviceExtendJsonResult {

    private final int requestId;
    private final int errorCode;

    public DeviceExtendJsonResult(int requestId, int errorCode) {
        this.requestId = requestId;
        this.errorCode = errorCode;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
