package com.velravik.video.util;

import android.content.Context;

/** dp to pixel conversion for the screen of the given context. */
public class DensityConverter {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
