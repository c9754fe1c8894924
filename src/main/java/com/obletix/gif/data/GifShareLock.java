/*
 * Decides whether GIF sharing is locked. Paid versions are never locked. Free versions are locked
 * once more than 24 hours have passed since the last stored unlock time.
 */
package com.obletix.gif.data;

import android.content.Context;

import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;

public class GifShareLock {

    private static boolean temporaryUnlock = false;

    public static boolean isShareLocked(Context context) {

        if(!AppVersion.isFreeVersion(context)) {
            return false;
        }

        long shareUnlockTime = SettingsHelper.getShareUnlockTime(context);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. A stored time of 0 gives a huge difference, so the
        // share counts as locked.
        return System.currentTimeMillis() - shareUnlockTime > 24 * 60 * 60 * 1000;
    }

    public static void storeShareUnlockTime(Context context) {
        // Saving the current time reopens sharing for the next 24 hours on free versions.
        SettingsHelper.setShareUnlockTime(context, System.currentTimeMillis());
    }
}
