package com.velravik.push;

/**
 * The push channels a phone can receive messages on. value() is the id the platform uses when it
 * selects channels and when a received message is reported.
 */
public enum PushPlatform {
    Velravik(1),
    XiaoMi(2),
    Huawei(3),
    FCM(4);

    private final int value;

    PushPlatform(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The platform with this id, or null for an unknown id. */
    public static PushPlatform getPlatform(int value) {
        for (PushPlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return null;
    }
}
