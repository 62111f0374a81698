package com.evderix.jcoplus.util;

import android.app.Activity;
import android.content.Context;

/**
 * dp / px conversion and the cell size of the local file grids.
 */
public class DensityUtil {

    /** Columns of the local picture grid (ExpandAdapter puts four beans in a row). */
    public static final int GRID_COLUMNS = 4;
    /** Gap in dp between grid cells and at both edges. */
    public static final int GRID_SPACING_DP = 2;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Side of a square cell so that four cells and five gaps fill the screen width. On a 1080 px
     * wide screen at density 3 this is (1080 - 5 * 6) / 4 = 262.
     */
    public static int getGridViewItemSize(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int gap = dip2px(activity, GRID_SPACING_DP);
        return (width - gap * (GRID_COLUMNS + 1)) / GRID_COLUMNS;
    }
}
