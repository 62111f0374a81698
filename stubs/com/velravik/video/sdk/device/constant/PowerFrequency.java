// Stand-in for the older vendor video SDK: the mains frequency the camera's picture is tuned to.
package com.velravik.video.sdk.device.constant;

public enum PowerFrequency {
    _50HZ, _60HZ
}
