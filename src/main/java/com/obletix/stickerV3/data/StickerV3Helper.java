/*
 * Static helpers that wrap standard or custom sticker lists as StickerV3, sort wrapped custom
 * stickers newest first, and keep a last-used category number. Sharing a standard sticker renders
 * its bitmap on a background thread and writes it as a PNG into the file-provider directory. The
 * bare file name then goes to FileSharer on the UI thread. An IOException is reported through
 * ShareFailListener from the worker thread.
 */
package com.obletix.stickerV3.data;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obletix.help.FileHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.sticker.StickerCustom;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StickerV3Helper {

    // Newest custom sticker first
    public static Comparator<StickerV3> StickerCustomV3ModifiedComparator =
            new Comparator<StickerV3>() {

                // Reads stickerCustom, so it only suits lists built by makeArrayListFromCustom; a
                // time of 5000 sorts before 3000.
                public int compare(StickerV3 sm1, StickerV3 sm2) {
                    long pos1 = sm1.stickerCustom.dateModified;
                    long pos2 = sm2.stickerCustom.dateModified;

                    if (pos1 < pos2) {
                        return 1;
                    } else if (pos1 > pos2) {
                        return -1;
                    } else {
                        return 0;
                    }

                }
            };

    public static boolean areStickersShareable = true;

    /**
     * Starts at 1, and resetStickerCategory puts it back to 1.
     */
    public static int lastStickerCategory = 1;

    public interface ShareFailListener {
        public void onShareFailed();
    }

    /**
     * Keeps input order; each wrapper gets only stickerStandard, leaving stickerCustom null.
     */
    public static ArrayList<StickerV3> makeArrayListFromStandard(List<StickerV2> stickerStandardList) {
        ArrayList<StickerV3> stickerCustomListV3 = new ArrayList<>();
        for (StickerV2 stickerStandard : stickerStandardList) {
            StickerV3 stickerv3 = new StickerV3();
            stickerv3.stickerStandard = stickerStandard;
            stickerCustomListV3.add(stickerv3);
        }
        return stickerCustomListV3;
    }

    /**
     * Keeps input order; each wrapper gets only stickerCustom, leaving stickerStandard null.
     */
    public static ArrayList<StickerV3> makeArrayListFromCustom(List<StickerCustom> customStickerList) {
        ArrayList<StickerV3> stickerCustomListV3 = new ArrayList<>();
        for (StickerCustom stickerCustom : customStickerList) {
            StickerV3 stickerv3 = new StickerV3();
            stickerv3.stickerCustom = stickerCustom;
            stickerCustomListV3.add(stickerv3);
        }
        return stickerCustomListV3;
    }

    public static void resetStickerCategory() {
        lastStickerCategory = 1;
    }

    public static void shareInternalSticker(final Activity activity, final StickerV2 sticker, ShareFailListener shareFailListener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Renders 512 px wide, dropping to 256 px when RenderHelper reports quality
                    // level 1 or lower.
                    int width = 512;
                    if (RenderHelper.getQualityLevel() <= 1) {
                        width = 256;
                    }
                    Bitmap bitmap = sticker.getStickerBitmap(activity, width);
                    String timeStamp = TextHelper.makeTimeStamp();
                    // The time stamp gives each share its own file name; path is relative to the
                    // provider directory, not a full path.
                    String path = "ZomboSticker" + timeStamp + ".png";
                    String tempPath = path;
                    File tempDir = WorkPaths.getFileProviderDir(activity);
                    FileHelper.deleteOldFilesInDir(tempDir);
                    File nomediaFile = new File(tempDir, tempPath);
                    // Removes any earlier file with the same name so the stream below starts from
                    // an empty file.
                    if (nomediaFile.exists()) {
                        nomediaFile.delete();
                    }

                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                        fOut.flush();
                    } finally {
                        // Close and recycle run even if compress throws, so the stream is released
                        // and the bitmap must not be used afterward.
                        fOut.close();
                        bitmap.recycle();
                    }

                    // Skips the share when the activity has been destroyed; FileSharer receives
                    // only the file name and looks it up in the provider directory.
                    if (!activity.isDestroyed()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                FileSharer.sharePictureInProviderDir(activity, path);
                            }
                        });
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                    shareFailListener.onShareFailed();
                }
            }
        }).start();
    }
}
