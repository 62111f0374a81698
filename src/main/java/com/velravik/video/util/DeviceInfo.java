package com.velravik.video.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Facts about the phone the app runs on. */
public class DeviceInfo {

    /** The screen's width and height in pixels. */
    public static int[] getDeviceMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Whether the phone's language is Chinese. */
    public static boolean isLocalCN(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
