/*
 * Picks which stickers in the free catalogue are locked, remembers that choice in memory and in a
 * JSON file, and refreshes it once it is older than a day. On the first lockStickers call, the
 * data is loaded from disk, or a new random selection is made and saved when none can be read.
 * Later calls check only its age. unlockSticker and unlockAllStickers change the same static data
 * and write it back to disk. All of this work except isStickerShareLocked is serialized on
 * threadLock.
 */
package com.obletix.stickerV3.storage;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obletix.firebase.CrashlyticsHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.memegen6source.AppVersion;
import com.obletix.stickerV3.data.StickerLockedData;
import com.obletix.stickerV3.data.StickerLockedIdentifier;
import com.obletix.stickerv2.data.StickerCategoryV2;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.stickerv2.data.StickerV2Factory;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class StickerLockedStorage {
    private static final String LOG_TAG = "StickerLockedStorageL";
    private static final String dataFileName = "stickerLock001.data";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int before being widened to long.
     */
    private static final long resetInterval = 1000 * 60 * 60 * 24; //24 hours
    private static final Object threadLock = new Object();
    private static StickerLockedData lockedStickerData;

    /**
     * Set by unlockAllStickers so that repeat calls skip rebuilding. It is cleared again whenever
     * a new random selection is made.
     */
    private static boolean areAllStickersUnlocked = false;
    private static final int categoriesToLock[] = {};

    /**
     * A null from loadFromStorage means there is no file or the JSON could not be parsed. Either
     * way a fresh selection is made and saved.
     */
    public static void lockStickers(Context context, ArrayList<StickerCategoryV2> tempStickerList) {
        synchronized (threadLock) {
            if (lockedStickerData == null) {
                lockedStickerData = loadFromStorage(context);
                if (lockedStickerData == null) {
                    Log.i(LOG_TAG, "fresh locked list");
                    lockedStickerData = lockRandomStickers01(tempStickerList);
                    saveToStorage(context, lockedStickerData);
                } else {
                    // true: data just read from disk has not yet been applied to this list's
                    // isLocked flags.
                    checkResetTime(context, tempStickerList, true);
                }
            } else {
                checkResetTime(context, tempStickerList, false);
            }
        }
    }

    /**
     * When more than resetInterval has passed since timeStored, a new random selection replaces
     * the old one. Otherwise the stored identifiers are applied to the list only when
     * notSameObject is true. When the data was already in memory, the list's flags are left as
     * they are.
     */
    private static void checkResetTime(Context context, ArrayList<StickerCategoryV2> tempStickerList, boolean notSameObject) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lockedStickerData.getTimeStored()) > resetInterval) {
            Log.i(LOG_TAG, "reset locked list");
            lockedStickerData = lockRandomStickers01(tempStickerList);
            saveToStorage(context, lockedStickerData);
        } else {
            Log.i(LOG_TAG, "loaded locked list. doLockCategories: " + notSameObject);
            if (notSameObject) {
                lockStickersInList01(tempStickerList, lockedStickerData);
            }
        }
    }

    /**
     * Clears the flag and removes the first matching identifier. Resetting timeStored to now also
     * pushes the next 24-hour reset back by a full day.
     */
    public static void unlockSticker(Context context, StickerV2 stickerV2) {
        synchronized (threadLock) {
            stickerV2.isLocked = false;
            ArrayList<StickerLockedIdentifier> stickerLockedIdentifiers = lockedStickerData.getStickerLockedIdentifiers();

            for (int i = 0; i < stickerLockedIdentifiers.size(); i++) {
                if (stickerLockedIdentifiers.get(i).doesMatchSticker(stickerV2)) {
                    stickerLockedIdentifiers.remove(i);
                    break;
                }
            }
            lockedStickerData.setTimeStored(System.currentTimeMillis());
            saveToStorage(context, lockedStickerData);
        }
    }

    /**
     * Clears the flag on every sticker from StickerV2Factory.getStickers and empties the stored
     * identifiers. It also turns off share locking and saves the result. After the first call this
     * work is skipped until lockRandomStickers01 clears areAllStickersUnlocked.
     */
    public static void unlockAllStickers(Context context) {
        synchronized (threadLock) {
            if (!areAllStickersUnlocked) {
                ArrayList<StickerCategoryV2> tempStickerList = StickerV2Factory.getStickers(context);
                for (int i = 0; i < tempStickerList.size(); i++) {
                    StickerCategoryV2 stickerCategoryV2 = tempStickerList.get(i);
                    if (stickerCategoryV2.stickerArrayList != null && stickerCategoryV2.stickerArrayList.size() > 0) {
                        for (StickerV2 stickerV2 : stickerCategoryV2.stickerArrayList) {
                            stickerV2.isLocked = false;
                        }
                    }
                }
                lockedStickerData.setTimeStored(System.currentTimeMillis());
                lockedStickerData.getStickerLockedIdentifiers().clear();
                lockedStickerData.setStickerShareLocked(false);
                saveToStorage(context, lockedStickerData);
            }
            areAllStickersUnlocked = true;
        }
    }


    /**
     * Only categories whose position is listed in categoriesToLock are considered. Each of them
     * gets about half of its stickers locked. The share lock is always switched on in the new
     * data, whichever categories were processed.
     */
    private static StickerLockedData lockRandomStickers01(ArrayList<StickerCategoryV2> tempStickerList) {
        areAllStickersUnlocked = false;

        StickerLockedData stickerLockedData = new StickerLockedData(System.currentTimeMillis(), new ArrayList<StickerLockedIdentifier>());
        stickerLockedData.getStickerLockedIdentifiers().clear();

        for (int i = 0; i < tempStickerList.size(); i++) {
            StickerCategoryV2 stickerCategoryV2 = tempStickerList.get(i);
            boolean lockCategory = lockCategory(i);
            if (lockCategory && stickerCategoryV2.stickerArrayList != null && stickerCategoryV2.stickerArrayList.size() > 0) {
                // A copy is shuffled so the category keeps its order. The StickerV2 objects are
                // shared, so isLocked is still set on the originals.
                ArrayList<StickerV2> tempStickerList02 = new ArrayList<>();
                tempStickerList02.addAll(stickerCategoryV2.stickerArrayList);

                lockRandomStickers02(tempStickerList02, stickerLockedData);
            }
        }

        stickerLockedData.setStickerShareLocked(true);
        return stickerLockedData;
    }


    private static void lockRandomStickers02(ArrayList<StickerV2> tempStickerList, StickerLockedData stickerLockedData) {
        ArrayList<StickerLockedIdentifier> stickerLockedIdentifiers = stickerLockedData.getStickerLockedIdentifiers();

        Collections.shuffle(tempStickerList);
        // Integer halving means 5 stickers give 2 locked and 3 unlocked, and a single sticker
        // gives none locked.
        int halfSize = tempStickerList.size() / 2;
        for (int j = 0; j < tempStickerList.size(); j++) {
            StickerV2 sticker02 = tempStickerList.get(j);
            if (j < halfSize) {
                sticker02.isLocked = true;
                stickerLockedIdentifiers.add(new StickerLockedIdentifier(sticker02.folderName, sticker02.fileName));
            } else {
                sticker02.isLocked = false;
            }
        }

    }

    /**
     * Sets every sticker's isLocked from the stored identifiers by a linear match in
     * isStickerLocked. Stickers without a match are unlocked.
     */
    private static void lockStickersInList01(ArrayList<StickerCategoryV2> tempStickerList, StickerLockedData stickerLockedData) {
        for (int i = 0; i < tempStickerList.size(); i++) {
            StickerCategoryV2 stickerCategoryV2 = tempStickerList.get(i);
            if (stickerCategoryV2.stickerArrayList != null && stickerCategoryV2.stickerArrayList.size() > 0) {
                ArrayList<StickerV2> tempStickerList02 = stickerCategoryV2.stickerArrayList;

                for (StickerV2 stickerV2 : tempStickerList02) {
                    boolean isLocked = isStickerLocked(stickerV2, stickerLockedData);
                    stickerV2.isLocked = isLocked;
                }
            }
        }
    }

    private static boolean isStickerLocked(StickerV2 stickerV2, StickerLockedData stickerLockedData) {
        ArrayList<StickerLockedIdentifier> stickerLockedIdentifiers = stickerLockedData.getStickerLockedIdentifiers();
        for (StickerLockedIdentifier identifier : stickerLockedIdentifiers) {
            if (identifier.doesMatchSticker(stickerV2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of categoriesToLock. With the array empty as declared, it returns false for
     * every index.
     */
    private static boolean lockCategory(int i) {
        for (int j = 0; j < categoriesToLock.length; j++) {
            if (categoriesToLock[j] == i) {
                return true;
            }
        }
        return false;
    }

    private static StickerLockedData loadFromStorage(Context context) {
        File workDir = WorkPaths.getLockedContentDataDir(context);
        File stickerStorageFile = new File(workDir, dataFileName);
        StickerLockedData stickerLockedData = null;
        if (stickerStorageFile.exists()) {
            String jsonString = FileHelperV2.loadStringFromFile(stickerStorageFile);

            try {
                Gson gson = new Gson();
                stickerLockedData = gson.fromJson(jsonString, StickerLockedData.class);
            } catch (JsonSyntaxException ex) {
                CrashlyticsHelper.reportNonFatalException(context, ex);
                ex.printStackTrace();
            }
        }
        return stickerLockedData;
    }


    private static void saveToStorage(Context context, StickerLockedData stickerLockedData) {
        File workDir = WorkPaths.getLockedContentDataDir(context);
        File stickerStorageFile = new File(workDir, dataFileName);
        // The old file is removed before the new JSON is written to the same name.
        if (stickerStorageFile.exists()) {
            stickerStorageFile.delete();
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(stickerLockedData);
        FileHelperV2.saveStringToFile(jsonString, stickerStorageFile);
    }

    /**
     * Reads the static data without taking threadLock. Returns false for non-free versions, and
     * also before any data has been loaded or created.
     */
    public static boolean isStickerShareLocked(Context context) {
        boolean isStickersLocked = false;
        if (AppVersion.isFreeVersion(context) && (lockedStickerData != null)) {
            isStickersLocked = lockedStickerData.isStickerShareLocked();
        }
        return isStickersLocked;
    }
}
