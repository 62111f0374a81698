// Stand-in for the vendor platform SDK: a refusal from the platform, with its error code and text.
package com.velravik.sdk.throwable;

public class PlatformApiError extends Exception {

    private final int platformErrorCode;
    private final String errorDescription;

    public PlatformApiError(int platformErrorCode, String errorDescription) {
        super(platformErrorCode + ": " + errorDescription);
        this.platformErrorCode = platformErrorCode;
        this.errorDescription = errorDescription;
    }

    public int getPlatformErrorCode() {
        return platformErrorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
