package com.velravik.push.utils;

public class Utils {

    private Utils() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
