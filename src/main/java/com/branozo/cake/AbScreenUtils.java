package com.branozo.cake;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class AbScreenUtils {

    /** Screen width in pixels, or in dp (rounded) when inDp is true. */
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (inDp) {
            return Math.round(metrics.widthPixels / metrics.density);
        }
        return metrics.widthPixels;
    }
}
