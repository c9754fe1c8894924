/*
 * Backs up the user's editable memes into a folder under a given root and imports them back from
 * such a folder. Backup copies each meme's image into editableMemes/editableMemesImages, then
 * copies the data file into editableMemes/editableMemesData, but only for memes whose image copy
 * succeeded. Import walks the backup's data folder and loads each meme. When the meme's image is
 * in the backup, it copies that image into the app's images folder, renaming it on a name clash,
 * and passes the meme to storage.updateEditableMemeData. The static importNameCounter is shared by
 * all imports and supplies the rename suffixes.
 */
package com.obletix.export;

import android.content.Context;
import android.util.Log;

import com.obletix.editablememes.data.EditableMeme;
import com.obletix.editablememes.data.EditableMemeHelper;
import com.obletix.editablememes.storage.EditableMemeStorage;
import com.obletix.help.FileHelperV2;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class ExportHelperEditableMemes {
	private final static String LOG_CAT = "ExportHelperEditable";
	static final String editableFolderName = "editableMemes";
	static final String editableImagesFolderName = "editableMemesImages";
	static final String editableDataFolderName = "editableMemesData";
	/**
	 * Never reset in this class, so suffixes keep growing for the life of the process. Each name
	 * clash raises it twice: once in prepareImageCopyCheckNameConflict and once inside
	 * getNextIntForNameConflict. Starting from 1, the first clash gets suffix 3 and the next gets
	 * 5.
	 */
	public static int importNameCounter = 1;

	/**
	 * Returns true when at least one image was copied. A failed data-file copy does not change the
	 * result, and an empty meme list gives false.
	 */
	public static boolean backupEditableMemes(Context context, File root) {
		boolean hasCopied = false;
		File editableFolder = new File(root, editableFolderName);
		// The mkdirs results are ignored; if a folder cannot be made, each copy into it throws and
		// is caught per meme.
		editableFolder.mkdirs();

		File editableDataFolder = new File(editableFolder, editableDataFolderName);
		editableDataFolder.mkdirs();

		File editableImagesFolder = new File(editableFolder, editableImagesFolderName);
		editableImagesFolder.mkdirs();

		EditableMemeStorage storage = new EditableMemeStorage(context);
		ArrayList<EditableMeme> memeList = storage.getEditableMemes();
		ArrayList<EditableMeme> imagesCopiedList = new ArrayList<EditableMeme>();


		for (int i=0; i<memeList.size(); i++) {
			EditableMeme meme = memeList.get(i);

			File imageSrc = storage.getImageFile(meme);
			File imageDst = new File(editableImagesFolder, imageSrc.getName());
			// Any earlier backup file of the same name is removed before copying, so a rerun
			// replaces old backup files.
			if (imageDst.exists()) {
				imageDst.delete();
			}
			try {
				FileHelperV2.copyFile(imageSrc, imageDst);
				// The meme is added only after copyFile returns without throwing, so the second
				// loop skips memes whose image failed.
				imagesCopiedList.add(meme);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// data files are copied only for memes whose image was copied
		for (int i=0; i<imagesCopiedList.size(); i++) {
			EditableMeme meme = imagesCopiedList.get(i);
			File dataSrc = storage.getDataFile(meme);
			File dataDst = new File(editableDataFolder, dataSrc.getName());
			if (dataDst.exists()) {
				dataDst.delete();
			}
			try {
				FileHelperV2.copyFile(dataSrc, dataDst);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.i(LOG_CAT, "imagesCopiedList.size() " + imagesCopiedList.size());
		if (imagesCopiedList.size()>=1) {
			hasCopied = true;
		}
		return hasCopied;
	}

	/**
	 * Returns how many memes were imported. It returns 0 when the backup folder or either of its
	 * two subfolders is missing.
	 */
	public static int importEditableMemes(Context context, File root) {
		int numImported = 0;
		File editableImagesFolder = WorkPaths.getEditableMemesImagesDir(context);
		File editableDataFolder = WorkPaths.getEditableMemesDataDir(context);

		File editableExportFolder = new File(root, editableFolderName);

		if (editableExportFolder.exists()) {
			File editableExportDataFolder = new File(editableExportFolder, editableDataFolderName);
			File editableExportImagesFolder = new File(editableExportFolder, editableImagesFolderName);
			if (editableExportDataFolder.exists() && editableExportImagesFolder.exists()) {
				
				EditableMemeStorage storage = new EditableMemeStorage(context);
				// listFiles gives null when the folder cannot be listed; nothing is imported then.
				File[] files = editableExportDataFolder.listFiles();
				if (files!=null) {
					for (File dataFile: files) { 
						if (dataFile.isFile()) {
							EditableMeme memeLoaded = storage.loadEditableMeme(dataFile);
							EditableMemeHelper.resetCustomFont(memeLoaded);
							// The image is looked up by the file name stored inside the meme's
							// data, in the backup images folder. Memes without their image are
							// skipped and not counted.
							File imageFile = doesImageExist(editableExportImagesFolder, memeLoaded.getImageFileName());
							if (imageFile!=null) {
								boolean readyForDataFile = prepareImageCopyCheckNameConflict(memeLoaded, editableDataFolder,
										editableImagesFolder, dataFile, imageFile);
								if (readyForDataFile) {
									// By this point the meme may carry a new image or data file
									// name set by the clash check.
									storage.updateEditableMemeData(memeLoaded);
									numImported++;
								}
							}
						}
					}
				}
				
				// Storage is reloaded and the reload flag set only when something was imported.
				if (numImported>0) {
					storage.reloadEditableMemes();
					EditableMemeHelper.reloadEditableMemes = true;
				}
			}
		}
		return numImported;
	}

	/**
	 * Copies the backup image into the app images folder and returns false only if that copy
	 * throws. The data file itself is not copied here. On a clash with an existing data file, only
	 * the meme's data file name is changed, to Template_ plus timestamp plus suffix plus .data.
	 */
	private static boolean prepareImageCopyCheckNameConflict(EditableMeme memeLoaded, File editableDataFolder,
			File editableImagesFolder, File dataFile, File imageFile) {

		File imageTo = new File(editableImagesFolder, imageFile.getName());
		if (imageTo.exists()) {
			// This increment plus the one in getNextIntForNameConflict means a counter at 1 yields
			// suffix 3 for the new name.
			importNameCounter++;
			String newImageName = TextHelper.makeSortableTimeStampMilis() + getNextIntForNameConflict() + ".png";
			memeLoaded.setImageFileName(newImageName);
			imageTo = new File(editableImagesFolder, newImageName);
		}
		try {
			FileHelperV2.copyFile(imageFile, imageTo);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		File dataTo = new File(editableDataFolder, dataFile.getName());
		if (dataTo.exists()) {
			importNameCounter++;
			String newDataName = "Template_" + TextHelper.makeSortableTimeStampMilis() + getNextIntForNameConflict() +
					".data";
			memeLoaded.setDataFileName(newDataName);
		}

		return true;
	}

	/**
	 * Pre-increments the shared counter and returns the new value, e.g. 3 becomes 4 and 4 is
	 * returned.
	 */
	public static int getNextIntForNameConflict() {
		++importNameCounter;
		return importNameCounter;
	}

	/**
	 * Returns the file in the given folder when it exists, otherwise null.
	 */
	private static File doesImageExist(File editableImagesFolder, String imageFilename) {
		File imageSrc = new File(editableImagesFolder, imageFilename);
		if (imageSrc.exists()) {
			return imageSrc;
		}
		return null;
	}
	
}
