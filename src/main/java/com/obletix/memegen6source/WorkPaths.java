/*
 * Builds the absolute folder paths and SQL LIKE patterns that the app uses for saved memes, caches
 * and private data. Public paths sit under the shared Pictures directory and choose their parent
 * folder through AppVersion.isFbMsgVersion: "Memes for Messenger" for that variant and "Memes"
 * otherwise. App-private paths hang off the context's files or cache directory. Most methods only
 * join strings. getSavedMemes also reads, and may clear, the save location kept by
 * NastavitveHelper.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obletix.help.FileHelperV2;
import com.obletix.help.NastavitveHelper;

import java.io.File;

/**
 * Paths under Pictures and most files-directory paths end with '/', but cache-directory paths,
 * getBackupSyndPath and the customFonts path do not, so callers must add the separator themselves
 * there.
 */
public class WorkPaths {
    private static final String LOG_TAG = "WorkPaths";

    /**
     * Parent folder names under Pictures for the two app variants; getMemesParrentFolderName picks
     * one of them.
     */
    private final static String memesFolderMG = "Memes";
    private final static String memesShareFolderMG = "Memes Shared";

    private final static String memesFolderM4M = "Memes for Messenger";
    private final static String memesShareFolderM4M = "Memes for Messenger Shared";

    /**
     * Fixed path fragment equal to the tail of getCustomHiddenMemes when the parent folder is
     * "Memes".
     */
    public static final String memeCustomFolderCompareString = "/Memes/.hidenCustom/";

    /**
     * Combined output folders sit directly under Pictures, not inside the memes parent folder; see
     * getSavedMemesCombined.
     */
    private static final String combinedFolderMG = "Combined Memes";
    private static final String combinedFolderM4M = "Combined Memes for Messenger";

    private static final String backupStickersFolder  = "Backup Stickers";

    /**
     * Returns the Messenger-variant name when AppVersion.isFbMsgVersion is true and the standard
     * name otherwise. Every per-variant Pictures path below goes through this method or its
     * shared-folder twin.
     */
    private static final String getMemesParrentFolderName(Context ctx) {
        if (AppVersion.isFbMsgVersion(ctx)) {
            return memesFolderM4M;
        } else {
            return memesFolderMG;
        }
    }

    private static final String getMemesSharedParrentFolderName(Context ctx) {
        if (AppVersion.isFbMsgVersion(ctx)) {
            return memesShareFolderM4M;
        } else {
            return memesShareFolderMG;
        }
    }




    /**
     * Builds an SQL LIKE pattern in which the leading and trailing % match any characters. For the
     * standard variant this gives "%/Memes/%", which also matches files in subfolders such as
     * Memes/Memes Shared/ or Memes/Custom/.
     */
    public static String getMemesContentProviderString(Context ctx) {
        return "%/" + getMemesParrentFolderName(ctx) + "/%";
    }

    public static String getMemesShareContentProviderString(Context ctx) {
        return "%/" + getMemesSharedParrentFolderName(ctx) + "/%";
    }

    /**
     * Narrower than getMemesContentProviderString: only entries inside a Custom subfolder of the
     * memes folder match, e.g. "%/Memes/Custom/%".
     */
    public static String getMemesCustomContentProviderString(Context ctx) {
        return "%/" + getMemesParrentFolderName(ctx) + "/Custom/%";
    }

    public static String getMemesCropContentProviderString(Context ctx) {
        return "%/" + getMemesParrentFolderName(ctx) + "/Croped/%";
    }

    public static void cleanTempFolders(Context ctx) {
        Log.i(LOG_TAG, "cleanTempFolders");
    }

    /**
     * The shared folder is nested inside the memes folder, e.g. Pictures/Memes/Memes Shared/ for
     * the standard variant.
     */
    public static String getSharedVisibleMemes(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/" + getMemesSharedParrentFolderName(ctx) + "/";
    }

    public static String getSharedHiddenMemes(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/.memeshared/";
    }

    public static String getSavedMemesDefault(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/";
    }

    /**
     * Uses the stored save location only while that path exists on disk. A stored path that no
     * longer exists is reset to null, so later calls skip the File check, and the default Pictures
     * path is returned instead. With no stored location the default is returned and nothing is
     * written.
     */
    public static String getSavedMemes(Context ctx) {
        String def = getSavedMemesDefault(ctx);
        String fromSettings = NastavitveHelper.getSaveLocation(ctx);
        if (fromSettings != null) {
            File cFile = new File(fromSettings);
            if (cFile.exists()) {
                return fromSettings;
            } else {
                NastavitveHelper.setSaveLocation(ctx, null);
            }
        }
        return def;
    }

    public static String getCustomHiddenMemes(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/.hidenCustom/";
    }

    public static String getPreviewCache(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/savedpreview";
    }

    public static String getCustomHiddenMemesMessenger(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/.hidenCustomMsg/";
    }

    public static String getFileProviderPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/memeimages/";
    }

    /**
     * Returns the files directory itself, with no subfolder and no trailing slash.
     */
    public static String getBackupSyndPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    public static String getCustomThumbnailCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/customThumbnails";
    }

    public static String getStickerThumbnailCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/stickerThumbnails";
    }

    public static String getCropCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/cropCache";
    }
    public static String getUploadCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/uploadCache";
    }



    public static String getCustomStickersPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/customStickers/";
    }

    /**
     * Returns a bare relative name rather than an absolute path, so it needs no context.
     */
    public static String getTemplateAssetsFolderName() {
        return "templates";
    }

    public static String getCustomStickersThumbnailPath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/customStickersThumbnails";
    }

    public static String getTemplateThumbnailCache(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/templateThumbnailCache";
    }

    public static String getAndroid4ExternalImportPath(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/.tempImport/";
    }

    public static String getStreamImageCopies(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/tempImages/";
    }


    /**
     * Makes its own variant choice and places the folder directly under Pictures, e.g.
     * Pictures/Combined Memes/.
     */
    public static String getSavedMemesCombined(Context ctx) {
        String folder = getSavedMemesCombinedFolder(ctx);
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + folder + "/";
    }

    private static String getSavedMemesCombinedFolder(Context ctx) {
        if (AppVersion.isFbMsgVersion(ctx)) {
            return combinedFolderM4M;
        } else {
            return combinedFolderMG;
        }
    }

    public static String getRecentColorsPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/recentColors/";
    }

    public static String getCaptionPresetsPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/captionPresets/";
    }

    /**
     * The sticker backup folder is nested inside the variant's memes folder, e.g. Pictures/Memes
     * for Messenger/Backup Stickers/.
     */
    public static String getStikcerExportPath(Context ctx) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getMemesParrentFolderName(ctx) + "/" + getStikcerExportFolderName(ctx) + "/";
    }

    private static String getStikcerExportFolderName(Context ctx) {
        return backupStickersFolder;
    }

    /**
     * The pattern ignores the variant, so "%/Backup Stickers/%" matches backup folders under
     * either parent folder.
     */
    public static String getStickerExportContentProviderString(Context ctx) {
        return "%/" + backupStickersFolder + "/%";
    }

    public static String getLoadedBitmapCache(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/loadedBitmapCache";
    }

    public static String getEffectsBitmapCache(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/effectsBitmapCache";
    }

    public static String getGridPreviewsAssetsFolderName() {
        return "gridpreviews";
    }

    public static String getTemplateColorCache(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/templateColorCache";
    }


    public static String getStickerV2ThumbnailCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/stickerThumbnailsV2";
    }

    public static String getBreakingNewsCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/breakingNews";
    }

    public static String getMgToolCachePath(Context ctx) {
        return ctx.getCacheDir().getAbsolutePath() + "/toolCache";
    }

    /**
     * Unlike the other getters this returns a File: the path is handed to
     * FileHelperV2.createFolder, and whatever that returns is passed back with no check here.
     */
    public static File getCustomFontsDir(Context ctx) {
        String path = ctx.getFilesDir().getAbsolutePath() + "/customFonts";
        File cf = FileHelperV2.createFolder(path);
        return cf;
    }



}
