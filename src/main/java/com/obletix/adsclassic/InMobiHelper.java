/*
 * Checks whether a width given in dp fits within the screen's pixel width.
 */
package com.obletix.adsclassic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class InMobiHelper {

    /**
     * The dp value is scaled by display density and truncated, so 320 dp at density 2.0 gives 640
     * px, which fits a 1080 px screen; an equal width also counts as fitting.
     */
    public static boolean canFit(Context context, int width) {

        int width_in_pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        if (displayMetrics.widthPixels >= width_in_pixels)
            return true;
        else
            return false;
    }
}
