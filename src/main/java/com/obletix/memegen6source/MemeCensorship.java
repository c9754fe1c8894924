/*
 * Filters memes against a list of hidden ids and saves that list to storage. returnSafeMemeList
 * gets the ids from loadCensoredIds, which reads a copy saved under the app's internal files dir
 * if there is one and otherwise the copy bundled in assets, then keeps only memes whose
 * favouriteIndex is not in the list. A new list is saved in two steps: prepareToStore parks ids
 * and version in static fields under the class lock, and a later checkForStoring takes and clears
 * them on a background thread and writes them through saveCensorFile01 and saveCensorFile02. The
 * written lines use the same format the loader parses.
 */
package com.obletix.memegen6source;

import android.content.Context;

import com.obletix.data.Meme;
import com.obletix.help.SettingsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MemeCensorship {
    private final static String LOG_TAG = "MemeCensorship";

    /**
     * Appended to the path of getFilesDir(), so the saved list lives in a subfolder of internal
     * storage that both the reader and the writer use.
     */
    private final static String censorSubFolder = "/hiddenids";
    private final static String censorDataFile = "hiddenidsV2.data";
    /**
     * Asset copy, read only when getInternalFile finds no saved file.
     */
    private final static String cesnorAssetsFilePath = "xml/" + censorDataFile;

    /**
     * Builds a new list and leaves originalList untouched. If loading failed, censorIds is empty
     * and every meme is kept. Example: hidden ids [3, 7] and memes with favouriteIndex 1, 3, 7
     * give a list holding only the meme with index 1.
     */
    public static ArrayList<Meme> returnSafeMemeList(Context context, ArrayList<Meme> originalList) {
        ArrayList<Integer> censorIds = loadCensoredIds(context);

        ArrayList<Meme> resultArray = new ArrayList<>();
        for (int i = 0; i < originalList.size(); i++) {
            Meme meme = originalList.get(i);
            if (!censorIds.contains(meme.favouriteIndex)) {
                resultArray.add(meme);
            }
        }
        return resultArray;
    }

    private static ArrayList<Integer> loadCensoredIds(Context context) {
        ArrayList<Integer> censorIds = new ArrayList<>();

        InputStream is = null;

        try {
            File internalFile = getInternalFile(context);
            // A saved internal file wins over the asset, so a list written by saveCensorFile02
            // replaces the bundled one on later loads.
            if (internalFile != null) {
                is = new FileInputStream(internalFile);
            } else {
                is = context.getApplicationContext().getResources().getAssets().open(cesnorAssetsFilePath);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            int i = 0;
            Integer versionId = -1;
            boolean valid = true;

            // valid is tested after each read, so the loop ends once a header check fails. Header
            // lines come before any id, so a file with a bad header yields no ids.
            while ((line = bufferedReader.readLine()) != null && valid) {
                if (!line.isEmpty()) {
                    if (i <= 2) {
                        switch (i) {
                            case 0:
                                if (!line.contains("isHiddenFile")) {
                                    valid = false;
                                }
                                break;
                            case 1:
                                try {
                                    versionId = Integer.parseInt(line);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    valid = false;
                                }
                                break;
                            case 2:
                                if (!line.contains("---")) {
                                    valid = false;
                                }
                                break;
                        }
                    } else {
                        // An id that does not parse is skipped and reading goes on with the next
                        // line.
                        try {
                            censorIds.add(Integer.parseInt(line));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                i++;
            }

            // Only a version of 1 or more is recorded. The default -1, or a zero or negative
            // value, leaves the stored setting as it was.
            if (versionId >= 1) {
                //Store the censor version value that is in use
                SettingsHelper.setCensorVersionUsed(context, versionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs whether or not reading succeeded. Any exception from closing, including the
            // case where no stream was opened, is caught and printed.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return censorIds;
    }

    /**
     * Returns the saved file only if it exists, and null otherwise, which makes loadCensoredIds
     * fall back to the asset.
     */
    private static File getInternalFile(Context context) {
        String memegenDirPath = context.getFilesDir().getAbsolutePath() + MemeCensorship.censorSubFolder;

        File file = new File(memegenDirPath, MemeCensorship.censorDataFile);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Lays out lines in the order loadCensoredIds expects. Example: ids [4, 9] with version 2 give
     * "isHiddenFile", "2", "---", "4", "9".
     */
    private static void saveCensorFile01(Context context, ArrayList<Integer> hiddenIdsToStore, Integer hiddenIdsVersion) {
        String hiddenIdsVersionString = hiddenIdsVersion.toString();
        ArrayList<String> censorLines = new ArrayList<>();
        censorLines.add("isHiddenFile");
        censorLines.add(hiddenIdsVersionString);
        censorLines.add("---");
        for (int i = 0; i < hiddenIdsToStore.size(); i++) {
            censorLines.add(hiddenIdsToStore.get(i).toString());
        }
        saveCensorFile02(context, censorLines, hiddenIdsVersion);
    }

    /**
     * Writes each line followed by "\n" into the same path getInternalFile checks, then records
     * the version as loaded.
     */
    private static void saveCensorFile02(Context context, ArrayList<String> censorLines, Integer hiddenIdsVersion) {
        FileWriter fileWriter = null;
        try {
            // Path of the directory in internal storage:
            String memegenDirPath = context.getFilesDir().getAbsolutePath() + MemeCensorship.censorSubFolder;

            // Create the directory in the app's internal files dir:
            File memegenDir = new File(memegenDirPath);
            // Creates the subfolder the first time a list is saved; if it already exists nothing
            // changes.
            memegenDir.mkdirs();

            File file = new File(memegenDirPath, MemeCensorship.censorDataFile);
            // Any earlier file is deleted first, so the new list fully replaces the old one.
            if (file.exists()) {
                file.delete();
                file = new File(memegenDirPath, MemeCensorship.censorDataFile);
            }

            fileWriter = new FileWriter(file);

            for (int i = 0; i < censorLines.size(); i++) {
                fileWriter.write(censorLines.get(i) + "\n");
            }

            fileWriter.flush();

            //Store the censor version value that was loaded
            SettingsHelper.setCensorVersionLoaded(context, hiddenIdsVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pending list and version shared between prepareToStore and checkForStoring, guarded by the
     * class lock; null means nothing is waiting to be written.
     */
    private static ArrayList<Integer> hiddenIdsToStore = null;
    private static Integer hiddenIdsVersionToStore  = null;

    /**
     * Only records the pair and writes nothing. A second call before checkForStoring replaces the
     * first pair.
     */
    public static void prepareToStore(final Context context, ArrayList<Integer> hiddenIds, Integer hiddenIdsVersion) {
        synchronized (MemeCensorship.class) {
            hiddenIdsToStore = hiddenIds;
            hiddenIdsVersionToStore = hiddenIdsVersion;
        }
    }

    /**
     * Writes on a background thread, and only if both values were set. Both values are cleared
     * when taken, so a second call without a new prepareToStore writes nothing.
     */
    public static void checkForStoring(final Context context) {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                ArrayList<Integer> ids;
                Integer version;
                // Reading and clearing under one lock means two overlapping checkForStoring
                // threads cannot both take the same pair.
                synchronized (MemeCensorship.class) {
                    ids = hiddenIdsToStore;
                    version = hiddenIdsVersionToStore;
                    hiddenIdsToStore = null;
                    hiddenIdsVersionToStore  = null;
                }
                if (ids != null &&  version != null) {
                    saveCensorFile01(context, ids, version);
                }

            }
        });
        thread.start();
    }

}
