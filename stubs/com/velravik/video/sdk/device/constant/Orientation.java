// Stand-in for the older vendor video SDK: how a camera's picture is turned.
package com.velravik.video.sdk.device.constant;

public enum Orientation {
    UPRIGHT, HORIZONTAL, VERTICAL, TURN180
}
