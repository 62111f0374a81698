package com.evderix.jcoplus.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen size, density and orientation helpers. Sizes are in pixels of the current configuration.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Pixels per dp, e.g. 3.0 on a 480 dpi screen. */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Maps a sensor angle (0-359, as given by OrientationEventListener) to the screen orientation
     * it stands for. Angles within 30 degrees of an axis count; those in between give
     * SCREEN_ORIENTATION_UNSPECIFIED, so a tilted device does not flip back and forth.
     */
    public static int getScreenOrientation(int degrees) {
        int d = ((degrees % 360) + 360) % 360;
        if (d <= 30 || d >= 330) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (d >= 60 && d <= 120) {
            // The top of the device points right: the content must turn the other way.
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (d >= 150 && d <= 210) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (d >= 240 && d <= 300) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
