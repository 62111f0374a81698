// Stand-in for the vendor device SDK: kind of message a device pushes through a dispatcher.
package com.velravik.sdk.device.constant;

public enum MsgType {
    /** A text reply to data sent with sendExtendData. */
    EXTEND_DATA
}
