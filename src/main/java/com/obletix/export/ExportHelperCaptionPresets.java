/*
 * Exports and imports user-made caption presets as XML property files, one file per preset. Backup
 * walks the loaded presets, skips default ones and writes each one to the backup's captionPresets
 * folder. Import reads each file back, renames presets whose name is already taken, and writes
 * them into the app's preset folder with the same writer. In both directions, file names come from
 * a millisecond timestamp plus a static counter, and a successful import clears and reloads the
 * shared preset cache.
 */
package com.obletix.export;

import android.content.Context;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.data.CaptionData;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class ExportHelperCaptionPresets {
	
	static final String captionFolderName = "captionPresets";
	/**
	 * storeCaptionPreset picks keys by position: index 9 holds the font size, and indexes 1 to 8
	 * hold the other fields.
	 */
	private static final String captionDataIntArray[] = {"fontSize","outlineSize","fontType","alignment","maxLines","width","colorIn","colorOut","userUperCase","fontSizeNew" };
	private static final String captionDataStringArray[] = {"presetName"};
	

	/**
	 * Returns true if at least one non-default preset was written; an empty list, or a list of
	 * only defaults, gives false.
	 */
	public static boolean backupCaptionPresets(Context context,File cacheBackupDir) {
		int counter = 0;
		// Called for its effect before the font index lookups below; the returned array is not
		// kept.
		FontHelper.getFontsArray(context);
		File captionPresetDirectory = new File(cacheBackupDir,captionFolderName);
		captionPresetDirectory.mkdirs();

		ArrayList<CaptionPreset> presetList = CaptionPresetStorage.getLoadedPresets(context);
		for (int i=0; i< presetList.size(); i++) {
			CaptionPreset preset= presetList.get(i);
			if (!preset.isDefault) {
				CaptionData cData = preset.getCaptionData();
				int ind = FontHelper.getFontIndexToStore(cData.fontType);
				
				//presets using a custom font are exported with the first font
				if (FontHelper.getNamedFont(cData.fontType).getCustomFont()!=null) {
					ind = FontHelper.getFontIndexToStore(0);
				}
				
				boolean fileExported = storeCaptionPreset(cData, ind, preset.name, captionPresetDirectory);
				if (fileExported) {
					counter++;
				}
			}
		}

		return (counter>0);
	}

	/**
	 * Writes one preset, storing the font as fontFileId rather than the in-memory font type and
	 * the uppercase flag as 1 or 0. Returns false if the file cannot be written.
	 */
	private static boolean storeCaptionPreset(CaptionData cData, int fontFileId, String presetName, File dir) {
		//EXTRACT caption data to store
		Properties prop = new Properties();
		prop.put(captionDataIntArray[9], ""+cData.fontSize);
		prop.put(captionDataIntArray[1], ""+cData.outlineSize);
		prop.put(captionDataIntArray[2], ""+fontFileId);
		prop.put(captionDataIntArray[3], ""+cData.alignment);
		prop.put(captionDataIntArray[4], ""+cData.maxLines);
		prop.put(captionDataIntArray[5], ""+Math.round(cData.width));
		prop.put(captionDataIntArray[6], ""+cData.colorIn);
		prop.put(captionDataIntArray[7], ""+cData.colorOut);
		int ind = cData.userUperCase ?1:0;
		prop.put(captionDataIntArray[8], ""+ind);
		
		prop.put(captionDataStringArray[0], presetName);
		
		
		// The counter keeps names apart within one millisecond: two presets written in the same
		// millisecond get suffixes such as 2 and 3.
		String presetFileName = TextHelper.makeSortableTimeStampMilis() + getNextIntForNameConflict() + ".data";

		File presetFile = new File(dir, presetFileName);
		if (presetFile.exists()) {
			presetFile.delete();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(presetFile);
			prop.storeToXML(os, null);
			
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Returns how many presets were written. otherPresetNames grows as each preset is stored, so
	 * two imported presets both named A end up with names distinct from each other, not just from
	 * the existing ones.
	 */
	public static int importCaptionPresets(Context context, File cacheImportDir) {
		int importCounter = 0;
		File captionPresetDirectory = new File(cacheImportDir,captionFolderName);
		if (captionPresetDirectory.exists()) {
			FontHelper.getFontsArray(context);
			ArrayList<CaptionPreset> presetList = CaptionPresetStorage.getLoadedPresets(context);
			//used for preset name generation
			ArrayList<String> otherPresetNames = getOtherPresetNames(presetList);
			
			File captionPresetDir = WorkPaths.getCaptionPresetsDirV2(context);
			File[] presetFiles = captionPresetDirectory.listFiles();
			if (presetFiles != null) {
				for (File presetFile : presetFiles) {
					if (presetFile.isFile()) {
						CaptionPreset preset = CaptionPresetStorage.getPresetFromFile(presetFile);
						if (preset != null) {

						    //check name conflict
							if (otherPresetNames.contains(preset.name)) {
								preset.name = TextHelper.getNextNumberedName(preset.name, otherPresetNames);
							}
							
							// The font index is recomputed from the parsed preset's font type with
							// the same getFontIndexToStore mapping used on export.
							boolean stored = storeCaptionPreset(preset.getCaptionData(), FontHelper.getFontIndexToStore(preset.getCaptionData().fontType), preset.name, captionPresetDir);
							if (stored) {
								importCounter++;
								otherPresetNames.add(preset.name);
							}
						}
					}
				}
			}
			
		}

		// Reloads only after something was stored, so the shared list picks up the new files.
		if (importCounter > 0) {
			//clear memory and reload caption presets
			CaptionPresetStorage.clearLoadedPresets();
			CaptionPresetStorage.getLoadedPresets(context);
		}
		
		return importCounter;
	}
	
	private static ArrayList<String> getOtherPresetNames(ArrayList<CaptionPreset> presetList) {
		ArrayList<String> nameList = new ArrayList<String>();
		for (int i=0; i<presetList.size();i++) {
			CaptionPreset preset = presetList.get(i);
			nameList.add(preset.name);
		}
		return nameList;
	}

	
	/**
	 * Shared by every caller in the process and only ever increased, so the first name gets 2; it
	 * is never reset here.
	 */
	public static int expImpNameCounter = 1;

	public static int getNextIntForNameConflict() {
		expImpNameCounter++;
		return expImpNameCounter;
	}


}
