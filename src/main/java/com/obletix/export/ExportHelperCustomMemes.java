/*
 * Copies custom meme images into and out of a backup. Both directions pick the app's meme image
 * folder the same way: the internal images folder when StartChecker.useInternalCustomMemes is set,
 * and the hidden-memes path otherwise. Both take only regular files that SavedMeme.isImageFile
 * accepts. Import keeps each file's name when it is free and otherwise copies the file under a
 * numbered name.
 */
package com.obletix.export;

import android.content.Context;

import com.obletix.data.SavedMeme;
import com.obletix.help.FileHelperV2;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.StartChecker;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class ExportHelperCustomMemes {
	
	static final String customMemeFolderName = "customMemes";

	/**
	 * Returns true if at least one image was copied; the customMemes subfolder is created only
	 * when the source folder has entries.
	 */
	public static boolean backupCustomMemes(Context context,File cacheBackupDir) {
		int counter = 0;
		//copy custom memes
		File customMemesDir = null;
		if (StartChecker.useInternalCustomMemes) {
			customMemesDir = WorkPaths.getInternalCustomMemesImagesDir(context);
		} else {
			String customMemePathStr = WorkPaths.getCustomHiddenMemes(context);
			customMemesDir = new File(customMemePathStr);
		}
	
		if (customMemesDir.exists()) {
			File[] srcImageFiles = customMemesDir.listFiles();
    		if (srcImageFiles != null && srcImageFiles.length > 0) {
    			File copyImagesFolder = new File(cacheBackupDir,customMemeFolderName);
    			copyImagesFolder.mkdirs();
    			for (int i=0;i<srcImageFiles.length;i++) {
    				File srcFile = srcImageFiles[i];
    				if (srcFile.isFile() && SavedMeme.isImageFile(srcFile.getAbsolutePath())) {
    					File copyDstFile = new File(copyImagesFolder, srcFile.getName());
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
	 * Returns the number of images copied; copy failures are logged and not counted.
	 */
	public static int importCustomMemes(Context context, File cacheImportDir) {
		//copy custom memes
		int importCounter = 0;
		File customMemesImportDir = new File(cacheImportDir,customMemeFolderName);
		if (customMemesImportDir.exists()) {
			File[] srcImageFiles = customMemesImportDir.listFiles();
    		if (srcImageFiles != null && srcImageFiles.length > 0) {
    			File customMemesDstDir;
    			if (StartChecker.useInternalCustomMemes) {
    				customMemesDstDir = WorkPaths.getInternalCustomMemesImagesDir(context);
    			} else {
    				String customMemePathStr = WorkPaths.getCustomHiddenMemes(context);
    				customMemesDstDir = new File(customMemePathStr);
    			}
    			// Created up front because the copies below write straight into it.
    			customMemesDstDir.mkdirs();
    			
    			for (int i=0;i<srcImageFiles.length;i++) {
    				File importImageFile = srcImageFiles[i];
    				if (importImageFile.isFile() && SavedMeme.isImageFile(importImageFile.getAbsolutePath())) {
    					File copyDstFile = new File(customMemesDstDir, importImageFile.getName());
    					//no name conflict, just add the meme
    					if (!copyDstFile.exists()) {
        					try {
        						FileHelperV2.copyFile(importImageFile, copyDstFile);
        						importCounter++;
        					} catch(Exception e) {
        						e.printStackTrace();
        					}
    					//add the meme with new name
    					} else {
    						// On a clash, makeNonConflictFileName reads the destination folder as
    						// it stands after earlier copies in this loop, so repeated names
    						// within one import also get distinct names.
    						String newFileName = makeNonConflictFileName(copyDstFile);
    						copyDstFile = new File(customMemesDstDir, newFileName);
    						try {
    							FileHelperV2.copyFile(importImageFile, copyDstFile);
    							importCounter++;
    						} catch(Exception e) {
    							e.printStackTrace();
    						} 
    					}
    				}
    			}
    		}
		}
			
	return importCounter;
}
	
	//creates new meme name if name conflict exists
	private static String makeNonConflictFileName(File srcFile) {
		// Splits off the extension, numbers the base name against every base name in the folder,
		// then adds the extension back; for example, cat.jpg keeps .jpg and takes whatever name
		// TextHelper.getNextNumberedName returns for cat.
		String fileName = srcFile.getName();
		String imageExt = TextHelper.getExtension(fileName);
		String shortName = TextHelper.removeExtension(fileName);

		ArrayList<String> fileNameList = getFileNameList(srcFile.getParentFile());
		
		String newName = TextHelper.getNextNumberedName(shortName, fileNameList);

		return newName + "." + imageExt;
	}

	/**
	 * Collects names without their extensions, so cat.png and cat.jpg both count as cat when
	 * checking for clashes.
	 */
	private static ArrayList<String> getFileNameList(File dir) {
		ArrayList<String> fileNameList = new ArrayList<String>();
		for (File imageFile: dir.listFiles()) {
			String nameWoExt = TextHelper.removeExtension(imageFile.getName());
			fileNameList.add(nameWoExt);
		}
		
		return fileNameList;
	}

	
}
