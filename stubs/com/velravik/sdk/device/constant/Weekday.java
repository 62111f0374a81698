// Stand-in for the vendor device SDK: days of a recording plan; Monday is 1 and Sunday 7.
package com.velravik.sdk.device.constant;

public enum Weekday {
    Monday(1), Tuesday(2), Wednesday(3), Thursday(4), Friday(5), Saturday(6), Sunday(7);

    private final int dayValue;

    Weekday(int dayValue) {
        this.dayValue = dayValue;
    }

    public int getDayValue() {
        return dayValue;
    }

    /** The day for 1..7, or null. */
    public static Weekday getWeekday(int dayValue) {
        for (Weekday day : values()) {
            if (day.dayValue == dayValue) {
                return day;
            }
        }
        return null;
    }
}
