// Stand-in for the older vendor video SDK: how the argument of a v4 device command is bounded.
package com.velravik.video.sdk.platform.constant.v4;

public enum DeviceCmdArgType {
    INT_RANGE, DOUBLE_RANGE, ENUM_RANGE
}
