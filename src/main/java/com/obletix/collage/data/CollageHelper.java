/*
 * Static helpers for the collage feature. They recycle bitmaps after a delay on a separate thread
 * and open CollageActivity with an optional image URI, going through the ad check when asked. They
 * also decide whether collage layouts are locked in the free version, using a stored unlock time
 * together with a process-wide flag.
 */
package com.obletix.collage.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.obletix.collage.ui.CollageActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActHelper;

public class CollageHelper {
    /**
     * Starts true, and while true the free version's lock depends on the stored unlock time.
     * Setting it to false unlocks layouts until it is set back.
     */
    private static boolean tempLayoutLock = true;
        /**
         * After the delay, recycles the bitmaps under keys 0 to maxUsedCapacity-1, skipping
         * missing entries and null bitmaps. An interrupted sleep still goes on to recycle.
         */
        public static void recycleBitmapsWithDelay(final SparseArray<CollageData> collageDataArrayList, final long delay, final int maxUsedCapacity) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < maxUsedCapacity; i++) {
                            CollageData collageData = collageDataArrayList.get(i);
                            if (collageData != null) {
                                if (collageData.bitmap != null) {
                                    collageData.bitmap.recycle();
                                }
                            }
                        }
                    }
                }
                ).start();

        }

    public static void openCollageActivity(Activity activity, Uri fileUri, boolean checkForInterstitialAd) {
        Intent intent = new Intent(activity, CollageActivity.class);

        // The read grant lets CollageActivity open a content URI it did not create.
        if (fileUri != null) {
            intent.putExtra("EXTRA_URI", fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // With the ad check, the launch goes through MainActHelper.launchIntentOrStoreForAd
        // instead of starting directly.
        if (checkForInterstitialAd) {
            MainActHelper.launchIntentOrStoreForAd(activity, intent);

        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true only in the free version, with tempLayoutLock set and more than 86400000 ms
     * since the stored unlock time. Example: unlocked 25 hours ago gives 90000000 > 86400000, so
     * locked; 2 hours ago, unlocked.
     */
    public static boolean areLayoutsLocked(Context context) {
        if (AppVersion.isFreeVersion(context) == false) {
            return false; //pro version always return false
        }

        if (tempLayoutLock == false) {
            return false;
        }

        long layoutUnlockTime = SettingsHelper.getCollageUnlockTime(context);
        long timeToUnlock = System.currentTimeMillis() - layoutUnlockTime;
        if (timeToUnlock > 86400000) { //24 hours
            return true; //more than a day since the unlock, so locked again
        } else {
            return false;
        }
    }

    public static void setTempLayoutLock(boolean tempLayoutLock) {
        CollageHelper.tempLayoutLock = tempLayoutLock;
    }

    /**
     * Saves the current time, which starts a new 24-hour unlocked window for areLayoutsLocked.
     */
    public static void storeLayoutUnlockTime(Context context) {
        long time = System.currentTimeMillis();
        SettingsHelper.setCollageUnlockTime(context, time);
    }
}
