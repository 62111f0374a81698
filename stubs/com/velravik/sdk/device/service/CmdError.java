// Stand-in for the vendor device SDK: a command the device refused. The message is the numeric
// device error code, which is what the app's error display looks up.
package com.velravik.sdk.device.service;

public class CmdError extends Exception {
    /** The request is incomplete or names something the device does not have. */
    public static final int BAD_REQUEST = 3000;
    /** The device lacks the part the command needs (SD card, battery, pan/tilt head, hub). */
    public static final int NOT_SUPPORTED = 3001;
    /** The device does not answer: it is unplugged or has no network. */
    public static final int OFFLINE = 3002;

    private final int errorCode;
    private final String detail;

    public CmdError(int errorCode, String detail) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "CmdError " + errorCode + ": " + detail;
    }
}
