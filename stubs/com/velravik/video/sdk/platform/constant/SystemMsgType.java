// Stand-in for the older vendor video SDK: the kinds of system message.
package com.velravik.video.sdk.platform.constant;

public enum SystemMsgType {
    /** A device was shared with the account. */
    ADD_SHARE,
    /** A device shared with the account was taken back. */
    CANEL_SHARE,
    OTHERS
}
