/*
 * Copies custom font files into and out of a backup. Backup copies every regular file in the
 * custom fonts folder into customFonts, appending .zdf to each name. Import accepts only names
 * ending in .zdf and strips that suffix. It then copies the file into the fonts folder under a
 * free name, loads it as a Typeface and registers it with CustomFontStorage.
 */
package com.obletix.export;

import android.content.Context;
import android.graphics.Typeface;

import com.obletix.fonts.data.CustomFont;
import com.obletix.fonts.storage.CustomFontStorage;
import com.obletix.help.FileHelperV2;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class ExportHelperCustomFonts {
	
	static final String fontFolderName = "customFonts";
	static final String zomboFontExtensions = ".zdf";
	
	/**
	 * Returns true if at least one file was copied; failed copies are logged and skipped.
	 */
	public static boolean backupCustomFonts(Context context,File cacheBackupDir) {
		int counter = 0;

		//storing custom fonts (pure data)
		File customFontsDir = WorkPaths.getCustomFontsDir(context);
		if (customFontsDir.exists()) {
			File[] fontsSrcFiles = customFontsDir.listFiles();
    		if (fontsSrcFiles != null && fontsSrcFiles.length > 0) {
    			File copyCustomFontsFolder = new File(cacheBackupDir,fontFolderName);
    			copyCustomFontsFolder.mkdirs();
    			for (int i=0;i<fontsSrcFiles.length;i++) {
    				File srcFile = fontsSrcFiles[i];
    				if (srcFile.isFile()) {
    					// The .zdf suffix is what importCustomFonts requires; for example,
    					// Impact.ttf is stored as Impact.ttf.zdf.
    					String addEnd = srcFile.getName()+zomboFontExtensions;
    					File copyDstFile = new File(copyCustomFontsFolder, addEnd);
    					try {
    						FileHelperV2.copyFile(srcFile, copyDstFile);
    						counter++;
    					} catch(Exception e) {
    						e.printStackTrace();
    					} 
    				}
    			}
    		}
		}
		return (counter>0);
	}
	


	/**
	 * Counts only fonts that were copied, loaded and registered; subfolders and names without .zdf
	 * are skipped.
	 */
	public static int importCustomFonts(Context context, File cacheImportDir) {
		//copy custom font files
		int fontImportCounter = 0;
		File customFontFolder = new File(cacheImportDir,fontFolderName);
		if (customFontFolder.exists()) {
			File[] customFontSrcFiles = customFontFolder.listFiles();
			if (customFontSrcFiles != null && customFontSrcFiles.length > 0) {
				for (int i=0;i<customFontSrcFiles.length;i++) {
					File importSrcFile = customFontSrcFiles[i];
					if (importSrcFile.isFile()) {
						if (addCustomFont(context, importSrcFile)) {
							fontImportCounter++;
						}
					}
				}
			}
		}
	
		return fontImportCounter;
	}
	
	private static boolean addCustomFont(Context context, File importSrcFile) {
		File customFontsDir = WorkPaths.getCustomFontsDir(context);
		String fontName = removeExt(importSrcFile.getName());
		if (fontName != null) {
			File customFontFile = new File(customFontsDir, fontName);
			//check name conflict and rename
			if (customFontFile.exists()) {
				// The numbered name is chosen against the registered font names, not against the
				// files in the folder.
				ArrayList<String> fontNames = getFontNames(context);
				fontName = CustomFontStorage.getNextNumberedName(fontName, fontNames);
				customFontFile = new File(customFontsDir, fontName);
			}
			
			try {
				//copy the file first
				FileHelperV2.copyFile(importSrcFile, customFontFile);
				// The Typeface is built from the copied file, so the copy must come first. If
				// loading throws, the font is neither registered nor counted.
				Typeface tf = Typeface.createFromFile(customFontFile);
				
				int index = CustomFontStorage.getNextStoredIndex(context);
				CustomFont font = new CustomFont(fontName,tf,index );
				CustomFontStorage.addCustomFont(context, font);
				return true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}		
	
	
	private static ArrayList<String> getFontNames(Context context) {
		ArrayList<CustomFont> customFonts = CustomFontStorage.getCustomFonts(context);
		ArrayList<String> nameList = new ArrayList<String>();
		for (CustomFont font : customFonts) {
			nameList.add(font.getName());
		}
		return nameList;
	}

	/**
	 * Returns the name without its trailing .zdf, or null when it lacks the suffix or nothing
	 * precedes it. For example, a.ttf.zdf gives a.ttf, while .zdf gives null because lastDot is 0.
	 */
	private static String removeExt(String str) {
		if (str.endsWith(zomboFontExtensions)) {
			int lastDot = str.lastIndexOf(zomboFontExtensions);
			if (lastDot > 0) {
				return str.substring(0, lastDot);
			}
		}

		return null;
	}

	
}
