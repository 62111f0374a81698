package com.evderix.jcoplus.util;

import java.util.Collection;

/**
 * Null-safe checks and number parsing for values that arrive as text (device command replies,
 * form fields).
 */
public class DataUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Parses a decimal int after trimming; null, blank or malformed text gives defaultValue. */
    public static int convertToInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long convertToLong(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True for a dotted IPv4 address: four decimal parts 0-255, e.g. "192.168.1.10" or
     * "255.255.255.0". Empty parts, signs, spaces or a fifth part make it false.
     */
    public static boolean isIPAddress(String address) {
        if (address == null) {
            return false;
        }
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
