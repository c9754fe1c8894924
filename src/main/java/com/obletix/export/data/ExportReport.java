/*
 * Holds per-category import counts, tells whether anything was imported, and formats the counts as
 * a message.
 */
package com.obletix.export.data;

import android.content.Context;

import com.obletix.memegen6source.R;

public class ExportReport {
	public static final String String_newLine = "\n";

	public int editableMemes = 0;
	public int customFonts = 0;
	public int captionPresets = 0;
	public int customMemes = 0;
	public int customStickers = 0;
	public int favoriteMemes = 0;

	/**
	 * True only when none of the six counters is above zero.
	 */
	public boolean isReportEmpty() {
		if (editableMemes>0) {
			return false;
		}
		if (customFonts>0) {
			return false;
		}
		if (captionPresets>0) {
			return false;
		}
		if (customMemes>0) {
			return false;
		}
		if (customStickers>0) {
			return false;
		}
		if (favoriteMemes>0) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a heading line, then one "count label" line per category, e.g. "3 " plus the
	 * editable-templates string plus a comma. Favourites come before stickers, and the last line
	 * has no trailing comma.
	 */
	public String makeTextReport(Context context) {
		String result =
				context.getString(R.string.mg5CustomImportMsg01) + String_newLine +
				editableMemes + " " + context.getString(R.string.editableTemplates) + "," + String_newLine +
				customFonts + " " + context.getString(R.string.setCustomFont) + "," + String_newLine +
				captionPresets + " " + context.getString(R.string.textPresets) + "," + String_newLine +
				customMemes + " " + context.getString(R.string.customS) + "," + String_newLine +
				favoriteMemes + " " + context.getString(R.string.favourites) + "," + String_newLine +
				customStickers + " " + context.getString(R.string.imporetdCustomStickersMsg02);
		return result;
	}
}
