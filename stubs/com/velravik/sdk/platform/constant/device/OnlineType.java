// Stand-in for the vendor platform SDK: online state of a device as the platform sees it.
package com.velravik.sdk.platform.constant.device;

public enum OnlineType {
    OFFLINE(0), ONLINE(1), OTHER(2);

    private final int num;

    OnlineType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
