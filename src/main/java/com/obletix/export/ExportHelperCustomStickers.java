/*
 * Copies custom sticker images into and out of a backup. Backup copies each image file from the
 * sticker folder into customStickers. Import gives every image a new name built from a millisecond
 * timestamp and a static counter, copies it into the sticker folder and registers it with
 * StickerCustomStorageV3.
 */
package com.obletix.export;

import android.content.Context;

import com.obletix.data.SavedMeme;
import com.obletix.help.FileHelperV2;
import com.obletix.help.TextHelper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.storage.WorkPaths;

import java.io.File;

public class ExportHelperCustomStickers {
	
	static final String customStickerFolderName = "customStickers";

	/**
	 * Returns true if at least one image was copied; failures are logged and skipped.
	 */
	public static boolean backupCustomStickers(Context context, File cacheBackupDir) {
		int counter = 0;
		//copy custom stickers
		File customStickersDir = getCustomStickersDir(context);
	
		if (customStickersDir.exists()) {
			File[] srcImageFiles = customStickersDir.listFiles();
    		if (srcImageFiles != null && srcImageFiles.length > 0) {
    			File copyImagesFolder = new File(cacheBackupDir, customStickerFolderName);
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
	

	public static int importCustomStickers(Context context, File cacheImportDir) {
		int importCounter = 0;
		File customStickersImportDir = new File(cacheImportDir, customStickerFolderName);
		if (customStickersImportDir.exists()) {
			File[] srcImageFiles = customStickersImportDir.listFiles();
    		if (srcImageFiles != null && srcImageFiles.length > 0) {
    			File customStickersDstDir = getCustomStickersDir(context);

    			StickerCustomStorageV3 customStickerStorageV3 = new StickerCustomStorageV3(context);
    			// Called for its effect before the addSticker calls below; the returned list is
    			// not kept.
    			customStickerStorageV3.getStickerV3List();
    			
    			for (int i=0;i<srcImageFiles.length;i++) {
    				File importImageFile = srcImageFiles[i];
    				if (importImageFile.isFile() && SavedMeme.isImageFile(importImageFile.getAbsolutePath())) {

    					// Every import is saved under a .png name whatever its source extension,
    					// and the fresh timestamp-plus-counter name means no clash check is
    					// needed.
    					String imageExt = ".png";
    					String nowStr = TextHelper.makeSortableTimeStampMilis() + getNextIntForNameConflict();
			    		String newImgFileName = nowStr+imageExt;
    					
    					File copyDstFile = new File(customStickersDstDir, newImgFileName);
						try {
							FileHelperV2.copyFile(importImageFile, copyDstFile);
							// Registered only after a successful copy; a failure in either step
							// leaves the image uncounted.
							customStickerStorageV3.addSticker(copyDstFile);
							importCounter++;
						} catch(Exception e) {
							e.printStackTrace();
						}

    				}
    			}
    		}
		}
			
		return importCounter;
	}

	/**
	 * Creates the folder if needed, so an exists() check on its result normally passes.
	 */
	private static File getCustomStickersDir(Context context) {
		String path = WorkPaths.getCustomStickersPath(context);
		File customStickerDir = new File(path);
		customStickerDir.mkdirs();
		return customStickerDir;
	}
	
	 /**
	  * Separate from the caption preset counter; it gives 2 on first use and only grows.
	  */
	 public static int expImpNameCounter = 1;

	public static int getNextIntForNameConflict() {
		expImpNameCounter++;
		return expImpNameCounter;
	}

}
