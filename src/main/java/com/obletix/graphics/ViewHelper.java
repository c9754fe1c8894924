/*
 * Static view helpers: appending a colon to a TextView, computing grid column counts from the
 * screen width in dp, and applying a typeface to the direct TextView children of a ViewGroup.
 */
package com.obletix.graphics;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHelper {

	/**
	 * Appends on every call, so calling it twice yields two colons.
	 */
	public static void addColonToTextInTextView(TextView tv) {
		String text = tv.getText().toString();
		tv.setText(text + ":");

	}

	/**
	 * Converts the decor view width to dp and truncates: 1080 px at density 3 is 360 dp, which
	 * gives 2 columns of 180. Before layout the width is 0, so the result is 0.
	 */
	public static int calculateNoOfColumnsForGrid(Activity activity, int columnWidthDp) { // For example columnWidthdp=180
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		int screenWidthPx = activity.getWindow().getDecorView().getWidth();
		float screenWidthDp = screenWidthPx / displayMetrics.density;
		return (int) (screenWidthDp / columnWidthDp);
	}

	public static int calculateNoOfColumnsForGrid2(Configuration config, int columnWidthDp) {
		int columnSize = config.screenWidthDp / columnWidthDp;
		return columnSize;
	}

	/**
	 * Only direct children are visited, so TextViews in nested groups keep their typeface; a null
	 * style uses the single-argument setTypeface.
	 */
	public static void setTypeFaceToAllTextViews(ViewGroup ll, Typeface typeface, Integer style) {
		int numberOfViews = ll.getChildCount();
		for (int n = 0; n < numberOfViews; n++) {
			View v = ll.getChildAt(n);
			if (v instanceof TextView) {
				if (style != null) {
					((TextView) v).setTypeface(typeface, style);
				} else {
					((TextView) v).setTypeface(typeface);
				}
			}
		}
	}
}
