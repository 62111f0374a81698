// Stand-in for the vendor platform SDK: kind of a system message.
package com.velravik.sdk.platform.message.system;

public enum SdkSysMsgType {
    SHARE_DEVICE(1), CLOUD_SERVICE(2);

    private final int num;

    SdkSysMsgType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** Null for a number this SDK does not know. */
    public static SdkSysMsgType type(int num) {
        for (SdkSysMsgType t : values()) {
            if (t.num == num) return t;
        }
        return null;
    }
}
