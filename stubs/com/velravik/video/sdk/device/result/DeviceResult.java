// Stand-in for the older vendor video SDK: the answer of a device to one command: its request id, command and error code.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class DeviceResult {

    private final int requestId;
    private final DeviceCmd requestCommand;
    private final int errorCode;

    public DeviceResult(int requestId, DeviceCmd requestCommand, int errorCode) {
        this.requestId = requestId;
        this.requestCommand = requestCommand;
        this.errorCode = errorCode;
    }

    public int getRequestId() {
        return requestId;
    }

    public DeviceCmd getRequestCommand() {
        return requestCommand;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
