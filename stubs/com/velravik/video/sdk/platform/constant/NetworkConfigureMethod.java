// Stand-in for the older vendor video SDK: a way a device can be put on a network.
package com.velravik.video.sdk.platform.constant;

public enum NetworkConfigureMethod {
}
