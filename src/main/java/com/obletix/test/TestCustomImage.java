/*
 * Fills the custom stickers folder with 100 copies of a file already in it, to produce many
 * stickers for testing.
 */
package com.obletix.test;

import android.app.Activity;

import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.IOException;

public class TestCustomImage {

    public static void makeCustomStickers(Activity activity) {

        String customStickersPath = WorkPaths.getCustomStickersPath(activity);
        File destFolder = new File(customStickersPath);
        destFolder.mkdirs();

        File[] files = destFolder.listFiles();
        // listFiles returns null if the path can't be read as a directory. Both that case and an
        // empty folder end here with nothing copied.
        if (files == null || files.length == 0) {
            return;
        }
        // listFiles has no set order, so which file gets copied may vary.
        File file = files[0];


        for (int i=0; i<100; i++) {
            String timeStamp = TextHelper.makeSortableTimeStamp();
            // The loop index keeps names distinct when timestamps repeat, for example by adding _0
            // through _99 to the same stamp.
            String fileName = timeStamp + "_" + i + ".png";

            File destFile;
            destFile = new File(destFolder, fileName);

            try {
                FileHelper.copyFile(file, destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
