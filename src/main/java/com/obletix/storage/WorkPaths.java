/*
 * Every method recomputes its path on each call from a Context directory and fixed folder names,
 * and the class holds only constants. Public Pictures paths go under a top folder picked by
 * AppVersion.isFbMsgVersion, so the same call can give different paths in different app builds.
 * The "ContentProviderString" methods return SQL LIKE patterns in which "%" matches any run of
 * characters, so a pattern matches any path that contains the folder segment between its slashes.
 */
package com.obletix.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obletix.help.FileHelperV2;
import com.obletix.help.NastavitveHelper;
import com.obletix.memegen6source.AppVersion;

import java.io.File;

/**
 * Builds every storage path the app uses, in three places: the private files dir, the cache dir,
 * and the public Pictures dir. Methods that return a File pass the path through
 * FileHelperV2.createDirectory; those that return a String only build it. Some paths end in "/" and
 * some do not, so check each one before appending a file name.
 */
public class WorkPaths {

	private static final String LOG_TAG = "WorkPaths";
	/**
	 * Names the hidden custom folder under the fixed "Memes" top folder. It does not switch with
	 * the app version the way getCustomHiddenMemes does.
	 */
	public final static String memeCustomFolderCompareString = "/Memes/.hidenCustom/";


	/**
	 * This set of names is used when isFbMsgVersion is false, and the set below when it is true.
	 */
	private final static String memesFolderMG = "Memes";
	private final static String memesShareFolderMG = "Memes Shared";
	private final static String combinedFolderMG = "Combined Memes";

	private final static String memesFolderM4M = "Memes for Messenger";
	private final static String memesShareFolderM4M = "Memes for Messenger Shared";
	private final static String combinedFolderM4M = "Combined Memes for Messenger";

	/**
	 * Used both to build the export path and its LIKE pattern, so both follow any rename.
	 */
	private final static String backupStickersFolder = "Backup Stickers";



	private static final String memesFolder(Context context) {
		if (AppVersion.isFbMsgVersion(context)) {
			return memesFolderM4M;
		} else {
			return memesFolderMG;
		}
	}

	private static final String memesShareFolder(Context context) {
		if (AppVersion.isFbMsgVersion(context)) {
			return memesShareFolderM4M;
		} else {
			return memesShareFolderMG;
		}
	}

	/**
	 * Example: with "Memes" this gives "%/Memes/%". That matches ".../Pictures/Memes/a.jpg" and
	 * also files deeper down, such as ".../Memes/Memes Shared/b.jpg".
	 */
	public static String getMemesContentProviderString(Context context) {
		String retPart = "%/"+memesFolder(context)+"/%";
		return retPart;
	}
	
	public static String getMemesShareContentProviderString(Context context) {
		String retPart = "%/"+memesShareFolder(context)+"/%";
		return retPart;
	}
	
	/**
	 * The subfolder names in this and the next pattern must match the folders on disk letter for
	 * letter, or nothing will match.
	 */
	public static String getMemesCustomContentProviderString(Context context) {
		String retPart = "%/"+memesFolder(context)+"/Custom/%";
		return retPart;
	}
	
	public static String getMemesCropContentProviderString(Context context) {
		String retPart = "%/"+memesFolder(context)+"/Croped/%";
		return retPart;
	}

	public static void cleanTempFolders(Context context) {
		Log.i(LOG_TAG, "cleanTempFolders");		
	}
	

	public static String getSharedVisibleMemes(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		// The shared folder is nested inside the memes folder, for example "Pictures/Memes/Memes
		// Shared/". The path is only built here, not created, and it ends with "/".
		String filePath = dir.getAbsolutePath() + "/" + memesFolder(context) + "/" + memesShareFolder(context) + "/";
		return filePath;
	}

	public static String getSharedHiddenMemes(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		String filePath = dir.getAbsolutePath() + "/" + memesFolder(context) + "/.memeshared/";
		return filePath;
	}

	public static String getSavedMemesDefault(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		String filePath = dir.getAbsolutePath() + "/" + memesFolder(context) + "/";
		return filePath;
	}
	
	/**
	 * A saved location that no longer exists is cleared from settings, and the default is returned
	 * instead.
	 */
	public static String getSavedMemes(Context context) {
		// The setting holds a full path string, and null means no custom location is set.
		String fromSettings = NastavitveHelper.getSaveLocation(context);
		if (fromSettings != null) {
			if (new File(fromSettings).exists()) {
				return fromSettings;
			} else {
				// The stale value is removed, so later calls go straight to the default.
				NastavitveHelper.setSaveLocation(context, null);
			}
		}
		return getSavedMemesDefault(context);
	}

	public static String getCustomHiddenMemes(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		String filePath = dir.getAbsolutePath() + "/" + memesFolder(context) + "/.hidenCustom/";
		return filePath;
	}

	public static String getPreviewCache(Context context) {
		// Unlike the memes paths, this one has no trailing slash.
		return context.getCacheDir().getAbsolutePath() + "/savedpreview";
	}

	public static String getFileProviderPath(Context context) {
		// Ends with "/", and getFileProviderDir below turns it into a created directory.
		String imageFolderString = context.getFilesDir().getAbsolutePath()
				+ "/memeimages/";
		return imageFolderString;
	}
	public static File getFileProviderDir(Context context) {
		String dirPath = getFileProviderPath(context);
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	
	//Extract backup files from
	public static String getBackupSyndPath(Context context) {
		// Returns the files dir itself, with no subfolder and no trailing slash.
		String backupPath = context.getFilesDir().getAbsolutePath();
		return backupPath;
	}

	public static String getCustomThumbnailCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/customThumbnails";
	}

	public static String getCropCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/cropCache";
	}

	public static String getUploadCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/uploadCache";
	}

	public static String getCustomStickersPath(Context context) {
		// Ends with "/". BackupHelper reads stickers from here, and getCustomStickersDir creates
		// it.
		return context.getFilesDir().getAbsolutePath()
                + "/customStickers/";
	}

	public static String getCustomStickersThumbnailPath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/customStickersThumbnails";
	}

	public static String getTemplateThumbnailCache(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/templateThumbnailCache";
	}


	public static File getStreamImageCopies(Context context) {
		// The folder is created on every call, not just built as a string.
		String tempPath = context.getFilesDir().getAbsolutePath() + "/tempImages/";
		File tempFolder = FileHelperV2.createDirectory(tempPath);
		return tempFolder;
	}


	public static String getSavedMemesCombined(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		// The combined folder sits directly under Pictures, not inside the memes folder like the
		// shared one.
		return dir.getAbsolutePath() + "/" + getSavedMemesCombinedFolder(context) + "/";
	}

	private static String getSavedMemesCombinedFolder(Context context) {
		if (AppVersion.isFbMsgVersion(context)) {
			return combinedFolderM4M;
		} else {
			return combinedFolderMG;
		}
	}

	public static String getRecentColorsPath(Context context) {
		return context.getFilesDir().getAbsolutePath()
				+ "/recentColors/";
	}


	public static String getCaptionPresetsPathV1(Context context) {
		// LoadHelper deletes this folder in its background preset load. getCaptionPresetsPath
		// returns the same string.
		return context.getFilesDir().getAbsolutePath()
				+ "/captionPresets/";
	}

	public static File getCaptionPresetsDirV2(Context context) {
		String presetsFolder = context.getFilesDir().getAbsolutePath()
				+ "/captionPresetsV2/";
		// Presets use the V2 folder, which is created on each call.
		File dir = FileHelperV2.createDirectory(presetsFolder);
		return dir;
	}

	private static String getStikcerExportFolderName(Context context) {
		return backupStickersFolder;
	}

	public static String getStikcerExportPath(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		// Example: "Pictures/Memes/Backup Stickers/". The folder name is fixed, while its parent
		// depends on the app version.
		String savedMemes = dir.getAbsolutePath() + "/" + memesFolder(context) + "/" + getStikcerExportFolderName(context) + "/";
		return savedMemes;
	}

	public static String getStickerExportContentProviderString(Context context) {
		// Only the backup folder name is in this pattern, so it matches that folder under any
		// parent.
		String retPart = "%/"+ backupStickersFolder +"/%";
		return retPart;
	}


	public static File getLoadedBitmapCacheDir(Context context) {
		// Same path as getLoadedBitmapCache, but this one also creates the directory.
		String cachePath = context.getCacheDir().getAbsolutePath() + "/loadedBitmapCache";
		File dir = FileHelperV2.createDirectory(cachePath);
		return dir;
	}

	/**
	 * These two names are relative to the app's assets, not file-system paths.
	 */
	public static String getGridPreviewsAssetsFolderName() {
		return "gridpreviews";
	}

	public static String getTemplateAssetsFolderName() {
		return "templates";
	}

	public static String getEffectsBitmapCache(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/effectsBitmapCache";
	}

	public static String getTemplateColorCache(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/templateColorCache";
	}

	public static String getStickerV2ThumbnailCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/stickerThumbnailsV2";
	}

	public static String getBreakingNewsCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/breakingNews";
	}

	public static String getMgToolCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath()
				+ "/toolCache";
	}

	public static File getCustomFontsDir(Context context) {
		// From here on, most File-returning methods use paths without a trailing slash, while the
		// GIF ones keep one.
		String dirPath = context.getFilesDir().getAbsolutePath() + "/customFonts";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getEditableMemesDataDir(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/editableMemesData";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getEditableMemesDataCacheDir(Context context) {
		String dirPath = context.getCacheDir().getAbsolutePath() + "/editableMemesCache";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getEditableMemesImagesDir(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/editableMemesImages";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}


	public static File getCustomImageCacheDir(Context context) {
		String dirPath = context.getCacheDir().getAbsolutePath() + "/customImage";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}


	public static String getCustomUnhiddenMemes(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		String filePath = dir.getAbsolutePath() + "/" + memesFolder(context) + "/" + "Old Custom Memes" + "/";
		return filePath;
	}

	public static File getCustomStickersDir(Context context) {
		String dirPath = WorkPaths.getCustomStickersPath(context);
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getLockedContentDataDir(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/lockedContent";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getTempGifFolder(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/tempGif";
        File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getGifFramesFolder(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/gifFrames/";
        File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getGifTrimedFramesFolder(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/gifTrimFrames/";
        File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getGifFrameRenderFolder(Context context) {
		String dirPath = context.getCacheDir().getAbsolutePath() + "/framesHQ/";
        File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getGifMemesFolder(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/gifMemes/";
        File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getSaveGifFolder(Context context) {  //saved gif memes to this dir
		// The GIF folder sits directly under Pictures and does not depend on the app version.
		String dirPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/GIF Memes/";
		File dir = FileHelperV2.createDirectory(dirPath);

		return dir;
	}

	public static File getInternalCustomMemesImagesDir(Context context) {
		String dirPath = context.getFilesDir().getAbsolutePath() + "/customMemeImages";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static File getCacheExportFolder(Context context) {
		// Builds on the File's string form rather than getAbsolutePath, which gives the same text
		// when the cache dir path is absolute.
		String dirPath = context.getCacheDir() + "/cacheExport";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}
	public static File getCacheImportFolder(Context context) {
		String dirPath = context.getCacheDir() + "/cacheImport";
		File dir = FileHelperV2.createDirectory(dirPath);
		return dir;
	}

	public static String getCustomHiddenMemesMessenger(Context context) {
		// A dot-named sibling of .hidenCustom inside the version-dependent memes folder.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + memesFolder(context) + "/.hidenCustomMsg/";
	}

	public static String getStickerThumbnailCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath() + "/stickerThumbnails";
	}

	public static String getAndroid4ExternalImportPath(Context context) {
		// The path ends with "/" and is not created here.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + memesFolder(context) + "/.tempImport/";
	}

	public static String getCaptionPresetsPath(Context context) {
		// Same folder as getCaptionPresetsPathV1.
		return context.getFilesDir().getAbsolutePath() + "/captionPresets/";
	}

	public static String getLoadedBitmapCache(Context context) {
		// Returns the string only, and the directory is not created.
		return context.getCacheDir().getAbsolutePath() + "/loadedBitmapCache";
	}

}
