/*
 * Keeps one in-memory list of the user's custom PNG stickers, loaded from the custom-stickers
 * directory and sorted with StickerV3Helper.StickerCustomV3ModifiedComparator. The list and its
 * lock are static, so every instance reads and changes the same cache. getStickerV3List builds the
 * cache the first time it is called, and reload rebuilds it. addSticker and removeStickers change
 * the cache in place, and removeStickers also calls delete on each sticker.
 */
package com.obletix.stickerV3.storage;

import android.content.Context;

import com.obletix.help.FileHelper;
import com.obletix.sticker.StickerCustom;
import com.obletix.stickerV3.data.StickerV3;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class StickerCustomStorageV3 {
    private static final String String_png = "png";
    private Context context;

    /**
     * A static lock, so that code holding different instances is still serialized on the one
     * shared list.
     */
    private static final Object storageLock = new Object();
    /**
     * This is null until the first build and after reload clears it. Callers get this same object
     * back, so later add, remove and sort calls show through in their copy.
     */
    private static ArrayList<StickerV3> stickerV3List;

    private File dataDir;

    public StickerCustomStorageV3(Context context) {
        super();
        this.context = context;
        dataDir = WorkPaths.getCustomStickersDir(context);
    }

    public void reload() {
        synchronized (storageLock) {
            stickerV3List = null;
            getStickerV3List();
        }
    }

    public ArrayList<StickerV3> getStickerV3List() {
        synchronized (storageLock) {
            // The directory is scanned only when the cache is empty. Later calls return the cached
            // list even if files have changed on disk.
            if (stickerV3List == null) {
                ArrayList<StickerV3> stickerV3ArrayList = new ArrayList<StickerV3>();

                ArrayList<StickerCustom> stickerCustomArrayList = loadFromStorage();
                for (int i = 0; i < stickerCustomArrayList.size(); i++) {
                    StickerV3 sticker = new StickerV3();
                    sticker.stickerCustom = stickerCustomArrayList.get(i);
                    stickerV3ArrayList.add(sticker);
                }

                // Each sticker is wrapped first and then sorted once, so the order comes from the
                // comparator and not from the listFiles order.
                Collections.sort(stickerV3ArrayList, StickerV3Helper.StickerCustomV3ModifiedComparator);

                stickerV3List = stickerV3ArrayList;
            }
        }
        return stickerV3List;
    }

    /**
     * Keeps only non-directory files whose extension equals "png" exactly. For example, "cat.png"
     * is kept with the name "cat", while "cat.PNG" and "cat.jpg" are skipped. Files for which
     * parseFileExtension returns null are skipped as well.
     */
    private ArrayList<StickerCustom> loadFromStorage() {
        ArrayList<StickerCustom> stickerCustomList = new ArrayList<StickerCustom>();

        File[] files = dataDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            StickerCustom stickerCustom = new StickerCustom();
            File file = files[i];
            if (!file.isDirectory()) {
                stickerCustom.fileName = file.getName();
                boolean isPng = false;

                String[] fileNameAndExtension = FileHelper.parseFileExtension(stickerCustom.fileName);
                if (fileNameAndExtension != null) {
                    stickerCustom.name = fileNameAndExtension[0];
                    isPng = fileNameAndExtension[1].equals(String_png);
                }

                if (isPng) {
                    stickerCustom.setFilePath(file.getAbsolutePath());
                    stickerCustomList.add(stickerCustom);
                }
            }
        }
        return stickerCustomList;
    }

    /**
     * Wraps an existing file and adds it to the shared cache, then re-sorts the cache. It expects
     * getStickerV3List or reload to have built the list first. The extension is not checked here;
     * a file is dropped only when parseFileExtension returns null.
     */
    public void addSticker(File file) {
        StickerCustom stickerCustom = new StickerCustom();
        stickerCustom.fileName = file.getName();

        String[] fileNameAndExtension = FileHelper.parseFileExtension(stickerCustom.fileName);
        if (fileNameAndExtension != null) {
            stickerCustom.name = fileNameAndExtension[0];

            stickerCustom.setFilePath(file.getAbsolutePath());

            StickerV3 stickerV3 = new StickerV3();
            stickerV3.stickerCustom = stickerCustom;

            synchronized (storageLock) {
                stickerV3List.add(stickerV3);
                Collections.sort(stickerV3List, StickerV3Helper.StickerCustomV3ModifiedComparator);
            }
        }

    }

    /**
     * The lock is held for each removal on its own. The file deletion runs outside the lock, so
     * other threads are not blocked during file I/O.
     */
    public void removeStickers(ArrayList<StickerV3> stickerV3ArrayList) {
        for (int i = 0; i < stickerV3ArrayList.size(); i++) {
            StickerV3 stickerToRemove = stickerV3ArrayList.get(i);
            synchronized (storageLock) {
                stickerV3List.remove(stickerToRemove);
            }
            stickerToRemove.stickerCustom.delete(context);
        }
    }

    /**
     * Does nothing when the cache has not been built yet.
     */
    public void clearSelected() {
        synchronized (storageLock) {
            if (stickerV3List != null) {
                for (int i = 0; i < stickerV3List.size(); i++) {
                    stickerV3List.get(i).isSelected = false;
                }
            }
        }
    }




}
