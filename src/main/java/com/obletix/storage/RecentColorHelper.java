/*
 * Keeps two in-memory recent-color lists, one per DialogType, each starting as two opaque white
 * and two opaque black ARGB values. Save and load map each type to its own file name and pass the
 * matching array to RecentColors. The arrays are shared static state: add and load hand the stored
 * array itself to RecentColors, while getRecentColors returns a copy.
 */
package com.obletix.storage;

import android.content.Context;

import com.obletix.data.RecentColors;

public class RecentColorHelper {

	public enum DialogType {
		Grid, Background
	}
	
	private final static String recentColorsGridFile = "recentColorsGrid.data";
	public final static String recentColorsBackgroundsFile = "recentColorsBackgrounds.data";
	/**
	 * getRecentColors reads indexes 0 to 3, so these arrays must keep at least four entries.
	 */
	private static int[] recentColorsGrid = { 0xffffffff, 0xffffffff,
			0xff000000, 0xff000000 };
	private static int[] recentColorsBack = { 0xffffffff, 0xffffffff,
			0xff000000, 0xff000000 };

	/**
	 * The stored array itself is passed, so any change RecentColors makes to it is seen by every
	 * later caller.
	 */
	public static final void addRecentColor(int color, DialogType dt) {
		int[] recentColors = null;
		switch (dt) {
		case Grid:
			recentColors = recentColorsGrid;
			RecentColors.addRecentColor(recentColors, color);
			break;
		case Background:
			recentColors = recentColorsBack;
			RecentColors.addRecentColor(recentColors, color);
			break;
		}
	}

	public static void saveRecentColors(Context context, DialogType dt) {
		switch (dt) {
		case Grid:
			RecentColors.saveRecentColors(context, recentColorsGridFile,
					recentColorsGrid);
			break;
		case Background:
			RecentColors.saveRecentColors(context, recentColorsBackgroundsFile,
					recentColorsBack);
			break;
		}
	}

	public static void loadRecentColors(Context context, DialogType dt) {
		switch (dt) {
		case Grid:
			RecentColors.loadRecentColors(context, recentColorsGridFile,
					recentColorsGrid);
			break;
		case Background:
			RecentColors.loadRecentColors(context, recentColorsBackgroundsFile,
					recentColorsBack);
			break;
		}
	}

	public static int[] getRecentColors(DialogType dt) {
		int[] recentColors;
		switch (dt) {
		case Grid:
			recentColors = recentColorsGrid;
			break;
		case Background:
			recentColors = recentColorsBack;
			break;
		default:
			recentColors = recentColorsGrid;
			break;
		}

		// Only the first four entries are copied, so callers can change the returned array without
		// touching the shared one.
		int[] retColors = new int[4];
		for (int i = 0; i < 4; i++) {
			retColors[i] = recentColors[i];
		}
		return retColors;
	}

}
