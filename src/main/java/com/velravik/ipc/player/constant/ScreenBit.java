/*
 * Four screen positions valued 0 to 3; getType maps an integer back to its constant and returns
 * null for any other value.
 */
package com.velravik.ipc.player.constant;

public enum ScreenBit {


    FIRST(0), SECOND(1), THIRD(2), FOURTH(3);


    private int num;

    private ScreenBit(int num) {
        this.num = num;
    }

    public int getValue() {
        return this.num;
    }

    public static ScreenBit getType(int num) {
        return num == FIRST.num ? FIRST : num == SECOND.num ? SECOND : num == THIRD.num ? THIRD : num == FOURTH.num ? FOURTH : null;
    }
}
