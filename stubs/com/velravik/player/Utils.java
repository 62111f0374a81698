// Stand-in for the vendor player SDK: screen size helpers.
package com.velravik.player;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {

    private Utils() {
    }

    public static int screenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int screenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
