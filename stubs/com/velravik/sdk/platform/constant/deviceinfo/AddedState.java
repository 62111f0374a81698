// Stand-in for the vendor platform SDK: who a device is bound to, seen from the logged-in account.
package com.velravik.sdk.platform.constant.deviceinfo;

public enum AddedState {
    NOT_ADDED(0), SELF_ADDED(1), OTHER_ADDED(2);

    private final int num;

    AddedState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
