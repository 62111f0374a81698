// Stand-in for the older vendor video SDK: the kind of client asking the platform about its releases.
package com.velravik.video.sdk.platform.constant;

public enum ClientType {
    PHONE
}
