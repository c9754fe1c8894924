/*
 * Static helpers that work on the MediaStore images and thumbnails tables and on the app's own
 * cache directory. They map between media ids and file paths, remove an image's thumbnails both
 * from disk and from the thumbnails table, and delete a cached preview JPEG named after an image
 * id. Lookups return an empty string or -1 when no row matches.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obletix.data.SavedMeme;

import java.io.File;

public class MediaHelper {
    private static final String LOG_TAG = "MediaHelper";
	/**
	 * Subfolder of the cache directory that holds preview files named <imageId>.jpg. The leading
	 * slash lets it be appended directly to an absolute path.
	 */
	private static final String previewTempFolderWithSlash = "/savedpreview";

    public static String getPathFromMediaImageId(Activity activity, int imageId) {
        String ret = "";
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
        // here. The numeric id is passed as a string selection argument.
        Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "_id = ? ", new String[]{"" + imageId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageIdCol1 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            ret = cursor.getString(imageIdCol1);
        }
        return ret;
    }
    
    /**
     * A thumbnail row is deleted from the table only after its file was deleted from disk. The
     * return value is the row count of the last successful table delete, not a total, so it is 0
     * when there are no thumbnails or when every file delete failed.
     */
    public static int removeThumbnails(ContentResolver cr, long origId) {
        Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(origId)}, null);
        c.moveToFirst();
        int retVal = 0;
        while (!c.isAfterLast()) {
            long thumbId = c.getLong(c.getColumnIndex(MediaStore.Images.Thumbnails._ID));
            String path = c.getString(c.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            File thumbnailFile = new File(path);
            boolean deleteSuccessful = thumbnailFile.delete();
            if (deleteSuccessful) {
                retVal = cr.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails._ID + "=?", new String[]{String.valueOf(thumbId)});
            }
            c.moveToNext();
        }
        c.close();
        return retVal;
    }

    public static int findThumbailId(Activity activity, String path) {
        int ret = -1;
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // The path is matched with LIKE, so % and _ in it act as wildcards. Only the first
        // matching row's _ID is returned.
        Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "_data like ? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            SavedMeme saveMeme = new SavedMeme();
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            ret = id;
        }
        return ret;
    }

    public static void removeLocalThumbailFromCache(int imageId, Context context) {
        File cacheDir = context.getCacheDir();
        File sampleDir = new File(cacheDir.getAbsolutePath() + previewTempFolderWithSlash);
        // Example: imageId 42 resolves to <cacheDir>/savedpreview/42.jpg.
        File file = new File(sampleDir, (imageId + ".jpg"));
        if (file.exists()) {
            file.delete();
        }
    }

}
