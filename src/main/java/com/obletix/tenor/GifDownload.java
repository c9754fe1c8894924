/*
 * Downloads a TenorItem's full GIF into the Tenor cache folder and returns the file's absolute
 * path. It returns null when another download is running or when the download fails. Before each
 * attempt, old files in that folder are cleared through TenorFileHelper, and a GIF already stored
 * under the item's id is reused without fetching.
 */
package com.obletix.tenor;

import android.content.Context;
import android.util.Log;

import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.helper.TenorFileHelper;

import java.io.File;

public class GifDownload {

    /**
     * Static, so it is shared by all callers; while it is true, any other call returns null at
     * once.
     */
    private static boolean isDownloadingGif = false;
    private static boolean isGifDownloaded = false;
    private static final String LOG_TAG = "TenorItem Download";

    public static String downloadGif(Context context, TenorItem tenorItem) {

        if (isDownloadingGif) {
            return null;
        }
        Log.i(LOG_TAG, "downloadThumb " + tenorItem.getId() + " start");
        isDownloadingGif = true;
        String gifFilePath = null;
        boolean downloadSuccess = false;
        String cacheDirPath = TenorVariables.getTenorGifCache(context);
        File cacheDir = new File(cacheDirPath);
        cacheDir.mkdirs();
        TenorFileHelper.deleteOldFilesInDir(cacheDir);
        try {
            // The name is the item id plus ".gif" (id 123 gives 123.gif), so the same item always
            // maps to the same cached file.
            String gifFileName = tenorItem.getId() + ".gif";

            File gifFile = new File(cacheDirPath, gifFileName);
            gifFilePath = gifFile.getAbsolutePath();

            if (gifFile.exists()) {
                isGifDownloaded = true;
            } else {
                downloadSuccess = TenorFileHelper.saveRemoteFile(tenorItem.getGifURL(), cacheDirPath, gifFileName, null);
                isGifDownloaded = true;
                // a download that reports failure yields no path
                if (!downloadSuccess) {
                    gifFilePath = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadSuccess = false;
            gifFilePath = null;
        }
        Log.i(LOG_TAG, "downloadThumb " + tenorItem.getId() + " " + downloadSuccess);
        isDownloadingGif = false;
        return gifFilePath;
    }
}
