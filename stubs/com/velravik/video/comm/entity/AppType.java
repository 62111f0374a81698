// Stand-in for the older vendor video SDK: the kind of client an account signs in from.
package com.velravik.video.comm.entity;

public enum AppType {
    ANDROID(1);

    private final int num;

    AppType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
