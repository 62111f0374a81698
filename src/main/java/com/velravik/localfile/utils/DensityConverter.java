package com.velravik.localfile.utils;

import android.app.Activity;
import android.content.Context;

/**
 * dp to pixel conversion for the screen of the given context, and the cell size of the media grid.
 */
public class DensityConverter {

    private static final int GRID_COLUMNS = 4;
    private static final int GRID_SPACING_DP = 2;

    /**
     * Rounds to the nearest pixel, e.g. 5 dp at density 2.0 gives 10 px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Width of one of the grid's four cells, the screen width less the gaps around them. */
    public static int getGridViewItemSize(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int gap = dp2px(activity, GRID_SPACING_DP);
        return (width - gap * (GRID_COLUMNS + 1)) / GRID_COLUMNS;
    }
}
