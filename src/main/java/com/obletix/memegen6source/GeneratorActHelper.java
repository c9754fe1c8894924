/*
 * Holds process-wide static state for the generator screen: a font-editor flag and the last font
 * array, which clearLastFontData resets together. It also has a helper that copies MemeData's
 * rounded-corner setting into the modern or the classic settings slot.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.graphics.Typeface;

import com.obletix.data.MemeData;
import com.obletix.help.SettingsHelper;

public class GeneratorActHelper {
	
	public static boolean fontEditorOpened = false;
	public static Typeface[] lastFontArray = null;

	public static void storeBorderSettings(Activity activity, boolean isModernUI) {
		MemeData memeData = MemeData.getMemeData(false);

		boolean roundCorners = memeData.borderRoundCorners;

		if (isModernUI) {
			SettingsHelper.setModernRoundedCorner(activity, roundCorners);
		} else {
			SettingsHelper.setClassicRoundedCorner(activity, roundCorners);
		}
	}

	public static void setLastFontData(Typeface[] fontArray) {
		lastFontArray = fontArray;
	}

	public static void clearLastFontData() {
		lastFontArray = null;
		fontEditorOpened = false;
	}

}
