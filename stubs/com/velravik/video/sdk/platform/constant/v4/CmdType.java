// Stand-in for the older vendor video SDK: the kinds of command a v4 device takes.
package com.velravik.video.sdk.platform.constant.v4;

public enum CmdType {
    CONTROL(1), QUERY(2);

    private final int value;

    CmdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
