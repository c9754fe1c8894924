/*
 * Keeps a four-slot history of recent colors in a caller-owned int array, newest in the last slot,
 * and saves it as a properties XML file in the recent-colors folder. addRecentColor uses
 * compareColors, which treats two colors as equal when every channel differs by at most 2, to skip
 * near-duplicates. Save and load write and read the four slots keyed by index.
 */
package com.obletix.data;

import android.content.Context;
import android.graphics.Color;

import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class RecentColors {
	
	public static boolean compareColors(int col1, int col2) {
		int cai = Color.alpha(col1);
		int cri = Color.red(col1);
		int cbi = Color.blue(col1);
		int cgi = Color.green(col1);
		int cao = Color.alpha(col2);
		int cro = Color.red(col2);
		int cbo = Color.blue(col2);
		int cgo = Color.green(col2);
		int ca = Math.abs(cai - cao);
		int cr = Math.abs(cri - cro);
		int cb = Math.abs(cbi - cbo);
		int cg = Math.abs(cgi - cgo);

		// For example, 0xFF102030 and 0xFF122030 match (red differs by 2), but 0xFF132030 does
		// not.
		int max = 2;
		if (ca > max) {
			return false;
		}
		if (cr > max) {
			return false;
		}
		if (cg > max) {
			return false;
		}
		if (cb > max) {
			return false;
		}
		return true;
	}
	
	/**
	 * The array needs at least four entries. A near match leaves the array unchanged and does not
	 * move that color to the newest slot.
	 */
	public static final void addRecentColor(int[] recentColors, int newColor) {
		int tta = Color.alpha(newColor);
		int ttr = Color.red(newColor);
		int ttb = Color.blue(newColor);
		int ttg = Color.green(newColor);

		boolean colorFound = false;
		for (int i = 0; i < 4; i++) {
			int color = recentColors[i];
			boolean sameColor = RecentColors.compareColors(newColor, color);
			if (sameColor) {
				colorFound = true;
				break;
			}
		}

		if (!colorFound) {
			// Slot 0, the oldest, is dropped and the others shift down to make room in slot 3.
			for (int i = 0; i < 3; i++) {
				recentColors[i] = recentColors[i+1];
			}
			recentColors[3] = newColor;

		}
	}
	
	public static void saveRecentColors(Context context, String colorDataFileName, int[] recentColors) {
		try {
			String path = WorkPaths.getRecentColorsPath(context);
			File dir = new File(path);
			dir.mkdirs();
			
			File file = new File(path, colorDataFileName);
			// Any existing file is removed so the new XML fully replaces it.
			if (file.exists()) {
				file.delete();
				file = new File(path, colorDataFileName);
			}
			Properties prop = new Properties();

			for (int i = 0; i < 4; i++) {
				// Keys are "0" to "3" and values are signed decimal ints; for example, opaque
				// black is stored as -16777216.
				prop.put(String.valueOf(i), String.valueOf(recentColors[i]));
			}
			
			OutputStream output = new FileOutputStream(file);
			try {
				prop.storeToXML(output, null);
				output.flush();
			} finally {
				output.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void loadRecentColors(Context context, String colorDataFileName, int[] recentColors) {
		String path = WorkPaths.getRecentColorsPath(context);
		File file = new File(path, colorDataFileName);
		
		Properties prop = new Properties();
		// With no file, the array keeps whatever values the caller put in it.
		if (file.exists()) {
			try {
				FileInputStream input = new FileInputStream(file);
				try {
					prop.loadFromXML(input);
				} finally {
					input.close();
				}

				// Each key is its slot's index. A bad number or key throws and is logged, and slots
				// already filled keep their new values.
				Enumeration<?> enu = prop.propertyNames();
				while (enu.hasMoreElements()) {
					String fileHistoryNo = (String) enu.nextElement();
					String fileHistoryFile = prop.getProperty(fileHistoryNo);
					int color = Integer.parseInt(fileHistoryFile);

					recentColors[Integer.parseInt(fileHistoryNo)] = color;
				}				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
