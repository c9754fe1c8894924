/*
 * Builds analytics event names that bucket shared item indexes into groups of 90 and passes them
 * to trackEvent.
 */
package com.obletix.help;

import android.content.Context;

import java.text.DecimalFormat;

public class AnalitycsHelper {

	public static final String LOG_TAG = "AnalitycsHelper";
	public static final String category_start = "Start";

	public static final String category_CaptionData = "CaptionData";

	// Common chars
	private static final String String_minus = "-";
	private static final String String_arrrow = "->";
	private static final String String_underScore = "_";
	private static final String String_space = " ";

	private static final String[] arabicNumbers = new String[] { "0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9" };

	public static void logMemeIdOnShareSend(Context context, String category,
			String action, Integer itemIndex) {

		int memeCompartment = 0;
		// itemIndex must be non-null because unboxing it here throws otherwise; zero or negative
		// indexes stay in bucket 0.
		if (itemIndex > 0) {
			memeCompartment = itemIndex / 90;
		}

		// The bucket is zero-padded to two digits and appended, e.g. action "Share" with itemIndex
		// 185 gives 185/90 = 2, so "Share02", with label "185".
		String fixedAction = action + new DecimalFormat("00").format(
				memeCompartment).toString();
		String label = itemIndex.toString();
		if (doesContainArabicNumber(fixedAction)) {
			AnalitycsHelper.trackEvent(context, category, fixedAction, label,
					null);
		}

	}

	/**
	 * True when the string holds any ASCII digit 0 to 9; null yields false.
	 */
	private static boolean doesContainArabicNumber(String stringToCheck) {

		if (stringToCheck != null) {
			for (int i = 0; i < arabicNumbers.length; i++) {
				if (stringToCheck.contains(arabicNumbers[i])) {
					return true;
				}
			}
		}

		return false;
	}

	public static void trackEvent(Context context, String category,
			String action, String label, Long value) {
	}

}
