// Stand-in for the vendor device SDK: image orientation of a camera (the camera's "reverse" value).
package com.velravik.sdk.device.constant;

public enum FlipType {
    UPRIGHT(0), HORIZONTAL(1), VERTICAL(2), TURN180(3);

    private final int intVal;

    FlipType(int intVal) {
        this.intVal = intVal;
    }

    public int intVal() {
        return intVal;
    }

    /** Unknown values read as UPRIGHT. */
    public static FlipType getFlipType(int intVal) {
        for (FlipType type : values()) {
            if (type.intVal == intVal) {
                return type;
            }
        }
        return UPRIGHT;
    }
}
