package com.evderix.jcoplus.bbplayer.utils;

import java.util.Locale;

/**
 * Text helpers of the player screens.
 */
public class StringUtils {

    /**
     * Player clock of a position in milliseconds: "mm:ss" under an hour, "H:mm:ss" from an hour
     * on. 65,000 gives "01:05", 3,725,000 gives "1:02:05"; negative values count as 0.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
