// Stand-in for the vendor device SDK: motion-detection sensitivity of a camera.
package com.velravik.sdk.device.constant;

public enum AlarmLevel {
    Close(0), Low(1), Medium(2), High(3);

    private final int intVal;

    AlarmLevel(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /** The level for a dialog row index (0 close .. 3 high); any other value gives null. */
    public static AlarmLevel getAlarmLevel(int intVal) {
        for (AlarmLevel level : values()) {
            if (level.intVal == intVal) {
                return level;
            }
        }
        return null;
    }
}
