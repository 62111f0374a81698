// Stand-in for the older vendor video SDK: pan/tilt moves of a camera, with their command numbers.
package com.velravik.video.sdk.device.constant;

public enum PTZ {
    STOP(0), MOVE_UP(1), MOVE_DOWN(2), MOVE_LEFT(3), MOVE_RIGHT(4);

    private final int num;

    PTZ(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
