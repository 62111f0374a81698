// Stand-in for the older vendor video SDK: whether and by whom a device was added.
package com.velravik.video.sdk.platform.constant;

public enum AddType {
    NO_ADDED, ADDED_BY_ME, ADDED_BY_OTHER
}
