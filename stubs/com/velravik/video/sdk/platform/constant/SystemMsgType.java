// Stand-in for the older vendor video SDK: the kinds of system message (a device shared with the
// account, a share taken back, anything else).
package com.velravik.video.sdk.platform.constant;

public enum SystemMsgType {
    ADD_SHARE(1), CANEL_SHARE(2), OTHERS(99);

    private final int num;

    SystemMsgType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
