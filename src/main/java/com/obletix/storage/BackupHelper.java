/*
 * Copies every PNG in the app's custom sticker folder into a given backup folder, giving each copy
 * a fresh timestamp name, and returns the copies made. It creates both folders first, then keeps
 * plain files whose parsed extension is exactly "png", then copies them one at a time. A failed
 * copy is printed and skipped, so the returned list can be shorter than the number of PNGs found.
 */
package com.obletix.storage;

import android.app.Activity;

import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.util.ArrayList;

public class BackupHelper {

	private static final String PNG_EXTENSION = "png";

	public static ArrayList<File> backupCustomStickers(Activity act, String dirPathToBackup) {

		ArrayList<File> stickers = new ArrayList<File> ();
		ArrayList<File> backupStickers = new ArrayList<File> ();

		File backupFolder = new File(dirPathToBackup);
		backupFolder.mkdirs();

		String stickerPath = WorkPaths.getCustomStickersPath(act);
		File folder = new File(stickerPath);
		folder.mkdirs();
		
		File[] files = folder.listFiles();
		// listFiles returns null when the folder cannot be listed as a directory, for instance if
		// mkdirs failed. In that case an empty list is returned.
		if (files == null) {
			return backupStickers;
		}
		for (int i=0; i < files.length; i++) {
			File file = files[i];
			boolean isRightImage = false;
			if (!file.isDirectory()) {
				String[] nameAndExtension = FileHelper.parseFileExtension(file.getName());
				
				String extension = null;
				// A null parse result counts as not a PNG. The match is case-sensitive, so "a.PNG"
				// is not backed up.
				if (nameAndExtension != null) {
					String baseName = nameAndExtension[0];
					extension = nameAndExtension[1];
					if (extension.equals(PNG_EXTENSION)) {
						isRightImage = true;
					}
				}
			
				if (isRightImage) {
					stickers.add(file);
				}
			}			
		}
		
		for (int i=0; i < stickers.size(); i++) {
			try {
				File originalSticker = stickers.get(i);		
				String newName = TextHelper.makeSortableTimeStampMilis() + "." + PNG_EXTENSION;
				File backupSticker = new File(dirPathToBackup, newName);
				// Two copies made in quick succession can get the same stamp. The loop keeps
				// asking for a new name until no file in the backup folder already has it.
				while (backupSticker.exists()) {
					newName = TextHelper.makeSortableTimeStampMilis() + "." + PNG_EXTENSION;
					backupSticker = new File(dirPathToBackup, newName);
				}
				FileHelper.copyFile(originalSticker, backupSticker);
				backupStickers.add(backupSticker);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return backupStickers;
	}
}
