package com.velravik.ipc.player.util;

import android.content.Context;

/** Converts sizes between dp and pixels for the player module's layouts. */
public class DensityConvertUtil {

    /** Pixels of dpValue on this screen, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
