/*
 * Picks the largest of three fixed banner sizes, in dp, whose width fits the screen's width in
 * pixels.
 */
package com.obletix.adsclassic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class MMediaHelper {
    private final static int IAB_LEADERBOARD_WIDTH = 728;
    private final static int IAB_LEADERBOARD_HEIGHT = 90;

    private final static int MED_BANNER_WIDTH = 480;
    private final static int MED_BANNER_HEIGHT = 60;

    private final static int BANNER_AD_WIDTH = 320;
    private final static int BANNER_AD_HEIGHT = 50;

    /**
     * Converts dp to pixels with the display density and compares the result with the screen
     * width; e.g. at density 2.0, 728 dp is 1456 px and does not fit 1080 px.
     */
    public static boolean canFit(Context context, int widthDp) {
        int widtInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;

        return (width >= widtInPixels);
    }

    /**
     * Returns {width, height} in dp. E.g. 1080 px at density 2.0: 728 fails and 480 fits, giving
     * {480, 60}. It falls back to 320x50 without checking that it fits.
     */
    public static int[] getMMediaAdSizePlacement(Context context) {
        int[] mMediaPlacement = new int[2];

        int width = BANNER_AD_WIDTH;
        int height = BANNER_AD_HEIGHT;


        if (canFit(context, IAB_LEADERBOARD_WIDTH)) {
            width = IAB_LEADERBOARD_WIDTH;
            height = IAB_LEADERBOARD_HEIGHT;
        } else if (canFit(context, MED_BANNER_WIDTH)) {
            width = MED_BANNER_WIDTH;
            height = MED_BANNER_HEIGHT;
        }

        mMediaPlacement[0] = width;
        mMediaPlacement[1] = height;

        return mMediaPlacement;

    }
}
