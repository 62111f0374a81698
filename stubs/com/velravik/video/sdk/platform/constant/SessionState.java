// Stand-in for the older vendor video SDK: the state of an account's session.
package com.velravik.video.sdk.platform.constant;

public enum SessionState {
    ONLINE, FORCEDOFF
}
