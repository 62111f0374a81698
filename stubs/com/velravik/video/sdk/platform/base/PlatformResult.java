// Stand-in for the older vendor video SDK: the answer to one platform request: its id, command and error code (0 = success).
package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class PlatformResult {

    private final int requestId;
    private final PlatformCmd requestCommand;
    private final int errorCode;

    public PlatformResult(int requestId, PlatformCmd requestCommand, int errorCode) {
        this.requestId = requestId;
        this.requestCommand = requestCommand;
        this.errorCode = errorCode;
    }

    public int getRequestId() {
        return requestId;
    }

    public PlatformCmd getRequestCommand() {
        return requestCommand;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
