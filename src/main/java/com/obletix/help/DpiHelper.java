/*
 * Converts between pixels and density-independent pixels using the display density, and classifies
 * the screen by its size bucket, pixel dimensions and orientation. The pixel thresholds test width
 * and height separately, so they give the same answer in portrait and landscape.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.obletix.graphics.ToastCenter;

public class DpiHelper {

	public static int pxToDp(Context context, int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds positive values to nearest, e.g. 100 px at density 3
		// gives 33.83, so 33; the cast truncates toward zero, so negative inputs are not rounded
		// the same way.
		int dp = (int) ((px / displayMetrics.density) + 0.5);
		return dp;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Same rounding: 10 dp at density 1.5 gives 15.5, so 15, while -10 dp gives -14.5, so -14.
		int px = (int) ((dp * displayMetrics.density) + 0.5);
		return px;
	}

	public static float pxToDpFloat(Context context, float px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float dpFloat = (px / displayMetrics.density);
		return dpFloat;
	}

	public static float dpToPxFloat(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return px;
	}
	

	public static int getScreenSize(Context context) {
		// Only the size bits of screenLayout are compared against each bucket.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return Configuration.SCREENLAYOUT_SIZE_LARGE;
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			return Configuration.SCREENLAYOUT_SIZE_NORMAL;
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			return Configuration.SCREENLAYOUT_SIZE_SMALL;
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// Sizes above large are reported as large
			return Configuration.SCREENLAYOUT_SIZE_LARGE;
		} else {
			// Reached only when the size bits are undefined.
			return Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
		}
	}

	public static int[] getScreenDimension(Context context) {
		int screenDimension[] = new int[2];
		screenDimension[0] = 0;
		screenDimension[1] = 0;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// These pixel sizes follow the current orientation, so width and height swap on rotation.
		screenDimension[0] = metrics.widthPixels;
		screenDimension[1] = metrics.heightPixels;

		return screenDimension;
	}

	public static boolean isScreenFullHd(Context context) {
		try {
			int screenDimension[] = DpiHelper.getScreenDimension(context);

			// E.g. a 1080 x 1920 screen passes on its height, since 1920 > 1600.
			if (screenDimension[0] > 1600) {
				return true;
			}

			if (screenDimension[1] > 1600) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isScreenHd(Context context) {
		try {
			int screenDimension[] = DpiHelper.getScreenDimension(context);

			if (screenDimension[0] > 1024) {
				return true;
			}

			if (screenDimension[1] > 1024) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isScreenSmall(Context context) {
		// Stays true when reading the dimensions throws, so a failure counts as a small screen;
		// otherwise true is returned only when both sides are at most 600 px.
		boolean isSmall = true;
		try {
			int screenDimension[] = DpiHelper.getScreenDimension(context);

			if (screenDimension[0] > 600) {
				return false;
			}

			if (screenDimension[1] > 600) {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSmall;
	}

	public static boolean isOrientationLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void showScreenHeight(Activity activity) {
		// Shows the configuration's screen height in dp through ToastCenter.
		ToastCenter.makeText(activity, "screenHeightDp: " + activity.getResources().getConfiguration().screenHeightDp, Toast.LENGTH_SHORT).show();
	}

}
