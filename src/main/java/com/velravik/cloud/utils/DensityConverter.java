package com.velravik.cloud.utils;

import android.content.Context;

/**
 * dp to pixel conversion for the screen of the given context.
 */
public class DensityConverter {

    /**
     * Rounds to the nearest pixel, e.g. 5 dp at density 2.0 gives 10 px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
