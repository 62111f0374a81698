// Stand-in for the older vendor video SDK: which devices a device list holds.
package com.velravik.video.sdk.platform.constant;

public enum GetType {
    MINE, SHARE_WITH_ME, SHARE_WITH_OTHERS, MINE_AND_SHARE_WITH_ME
}
