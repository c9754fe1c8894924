/*
 * Manages the user's custom fonts. A static list is loaded lazily from CustomFontDb and kept in
 * step with it on add and remove, and each database call opens and closes its own CustomFontDb.
 * Helpers strip font extensions, make unique numbered names and pick the next stored index.
 */
package com.obletix.fonts.storage;

import android.content.Context;
import android.text.TextUtils;

import com.obletix.fonts.data.CustomFont;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class CustomFontHelper {
	/**
	 * Null until getCustomFonts first runs; addCustomFont and removeCustomFont write to it, so it
	 * must be loaded before they are called.
	 */
	public static ArrayList<CustomFont> customFonts;
	public static final String leftParenthesis = "(";
	public static final String rightParenthesis = ")";
	
	private static final String[] commonFontExtArray = new String[] {".otf", ".ttf"};
	public static ArrayList<CustomFont> getCustomFonts(Context context) {
		if (customFonts == null) {
			customFonts = new ArrayList<>();
			CustomFontDb db = new CustomFontDb();
			db.open(context);
			customFonts = db.getCustomFonts(context);
			db.close();
			
		}
		return customFonts;
	}
	
	
	public static void addCustomFont(Context context, CustomFont newFont) {
		CustomFontDb db = new CustomFontDb();
		db.open(context);
		
		// The cache is updated only when the insert returns zero or more.
		if (db.addCustomFont(newFont) > -1) {
			customFonts.add(newFont);
		}
		
		db.close();
	}
	
	
	public static void removeCustomFont(Context context, CustomFont removeFont) {
		CustomFontDb db = new CustomFontDb();
		db.open(context);
		
		// The cache entry is dropped only when at least one row was removed, but the font file
		// below is deleted either way.
		if (db.removeCustomFont(removeFont) > 0) {
			customFonts.remove(removeFont);
		}

		// This local File shadows the static list for the rest of the method.
		File customFonts = WorkPaths.getCustomFontsDir(context);
		File defaultFile = new File(customFonts, removeFont.getName());
		defaultFile.delete();
		
		db.close();
	}


	public static String removeCommonFontExtensionsFromName(String name) {
		if (name != null) {
			String nameLowerCase = name.toLowerCase();
			int extLength;
			for(String fontExt : commonFontExtArray) {
				// Matching ignores case, and only the first matching extension is cut, so
				// "Arial.TTF" becomes "Arial". The result is then trimmed, and null is returned
				// unchanged.
				if (nameLowerCase.endsWith(fontExt)) {
					extLength = fontExt.length();
					name = name.substring(0, name.length() - extLength);
					break;
				}
			}
			name = name.trim();
		}
		return name;
	}

	public static String getNextNumberedName(String inputName, ArrayList<String> oldNames) {
		if (TextUtils.isEmpty(inputName)) {
			String dateStr = TextHelper.makeSortableTimeStampMilis();
			return dateStr;
		} else {
			// names already ending in "(NNN)" get their counter increased
			if (inputName.length() >= 6 && inputName.endsWith(rightParenthesis)) {
				// Five is the length of a "(NNN)" suffix. For "Photo(004)", leftAt is 5 and the
				// digits "004" give count 5, so the result is "Photo(005)" unless that name is
				// taken.
				int afterCount = 5;
				int leftAt = inputName.length() - afterCount;
				String brackerCandidate = String.valueOf(inputName.charAt(leftAt));
				if (leftParenthesis.equals(brackerCandidate)
						&& TextUtils.isDigitsOnly(inputName.substring(leftAt+1, inputName.length()-1))) {
					String baseString = inputName.substring(0, leftAt);
					int count = Integer.parseInt(inputName.substring(leftAt+1, inputName.length()-1)) + 1;
					String countString = String.format("%03d", count);
					String newName = baseString + leftParenthesis + countString + rightParenthesis;
					while (oldNames.contains(newName)) {
						// The search stops at 999 and returns that name even if it is already
						// used.
						if (count < 999) {
							count++;
							countString = String.format("%03d", count);
							newName = baseString + leftParenthesis + countString + rightParenthesis;
						} else {
							break;
						}
					}
					return newName;
				}
			}
			
			int count = 1;
			String countString = String.format("%03d", count);
			String newName = inputName + leftParenthesis + countString + rightParenthesis;
			// A taken "Photo(001)" is passed back in, so the suffix branch continues counting from
			// 002.
			if (oldNames.contains(newName)) {
				return getNextNumberedName(newName, oldNames);
			} else {
				return newName;
			}
		}
	}


	public static int getNextStoredIndex(Context context) {
		getCustomFonts(context);
		// Indices start above 1000: an empty list yields 1001, and a highest index of 1005 yields
		// 1006.
		int maxCount = 1000;
		for(CustomFont font : customFonts) {
			int storedIndex = font.getStoredIndex();
			if (storedIndex > maxCount) {
				maxCount = storedIndex;
			}
		}
		maxCount++;
		return maxCount;
	}



}
