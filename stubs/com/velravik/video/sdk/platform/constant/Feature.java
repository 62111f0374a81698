// Stand-in for the older vendor video SDK: a feature a device announces.
package com.velravik.video.sdk.platform.constant;

public enum Feature {
}
