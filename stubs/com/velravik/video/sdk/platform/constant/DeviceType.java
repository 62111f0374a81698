// Stand-in for the older vendor video SDK: the kinds of device it tells apart.
package com.velravik.video.sdk.platform.constant;

public enum DeviceType {
    ALL(0), IPC(1), DOOR_BELL(2), DVR(3), DVR_1(4), DVR_2(5), DVR_IRREGULAR(6),
    NVR(7), NVR_1(8), NVR_2(9), NVR_IRREGULAR(10), NVR_DANA(11);

    private final int num;

    DeviceType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
