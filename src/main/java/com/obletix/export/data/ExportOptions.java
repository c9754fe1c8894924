/*
 * Holds which of six backup categories are chosen, all off at first. getCount counts the chosen
 * ones, so two flags set gives 2. selectAll turns all six on.
 */
package com.obletix.export.data;

public class ExportOptions {
	public boolean backupEditableMemes = false;
	public boolean backupCustomFonts = false;
	public boolean backupCaptionPresets = false;
	public boolean backupCustomMemes = false;
	public boolean backupCustomStickers = false;
	public boolean backupFavoriteMemes = false;

	public int getCount() {
		int result = 0;
		if (backupEditableMemes) {
			result++;
		}
		if (backupCustomFonts) {
			result++;
		}
		if (backupCaptionPresets) {
			result++;
		}
		if (backupCustomMemes) {
			result++;
		}
		if (backupCustomStickers) {
			result++;
		}
		if (backupFavoriteMemes) {
			result++;
		}
		return result;
	}

	public void selectAll() {
		backupEditableMemes = true;
		backupCustomFonts = true;
		backupCaptionPresets = true;
		backupCustomMemes = true;
		backupCustomStickers = true;
		backupFavoriteMemes = true;
	}
}
