// Stand-in for the older vendor video SDK: whether a device is reachable.
package com.velravik.video.sdk.platform.constant;

public enum OnlineType {
    ONLINE, OFFLINE, OTHER
}
