// Stand-in for the older vendor video SDK: the platform commands a result answers.
package com.velravik.video.sdk.platform.constant;

public enum PlatformCmd {
    LOGIN, CHECK_DEVICE_ROM_VERSION
}
