// Stand-in for the vendor platform SDK: whether a cloud service has ever been used.
package com.velravik.sdk.platform.constant.cloud;

public enum UseType {
    UNUSED(0), USED(1);

    private final int num;

    UseType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public static UseType getType(int num) {
        return num == USED.num ? USED : UNUSED;
    }
}
