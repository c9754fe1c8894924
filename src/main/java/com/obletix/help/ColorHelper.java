package com.obletix.help;

import android.content.res.ColorStateList;

public class ColorHelper {

	/**
	 * A tint list that uses the one colour in every state (focused, pressed and normal).
	 */
	public static ColorStateList getColorList(int color) {
		return new ColorStateList(new int[][] {new int[] {}}, new int[] {color});
	}
}
