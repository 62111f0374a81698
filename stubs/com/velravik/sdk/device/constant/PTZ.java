// Stand-in for the vendor device SDK: pan/tilt commands; each direction moves the head one step, STOP holds it.
package com.velravik.sdk.device.constant;

public enum PTZ {
    UP, DOWN, LEFT, RIGHT, STOP
}
