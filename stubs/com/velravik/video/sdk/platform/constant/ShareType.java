// Stand-in for the older vendor video SDK: how a device is shared.
package com.velravik.video.sdk.platform.constant;

public enum ShareType {
    NONE, PRIVATE, PUBLIC
}
