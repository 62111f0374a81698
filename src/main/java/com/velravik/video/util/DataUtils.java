package com.velravik.video.util;

/**
 * Checks of values the user types in.
 */
public class DataUtils {

    /** True for a dotted IPv4 address: four numbers 0..255 without leading zeros, e.g. "192.168.1.10". */
    public static boolean isIPAddress(String text) {
        if (text == null) {
            return false;
        }
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || (part.length() > 1 && part.charAt(0) == '0')) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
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
