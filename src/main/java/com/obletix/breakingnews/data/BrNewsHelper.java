/*
 * Static helpers that decide which breaking-news designs are locked in the free version and build
 * the intent that opens BreakingNewsActivity. isDesignLocked checks an index against a fixed list.
 * areDesignsLocked compares the current time with the time stored by storeDesignUnlockTime through
 * SettingsHelper.
 */
package com.obletix.breakingnews.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletix.ui.BreakingNewsActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;

public class BrNewsHelper {

    //2,3,4,5,6
    private static final int[] lockedDesignIndexes = new int[]{2,3,4,5,6};

    /**
     * Only the fixed index list and the free-version check are consulted here; the stored unlock
     * time is not.
     */
    public static boolean isDesignLocked(Context context, int indexToCheck){
        boolean isLocked = false;
        if(AppVersion.isFreeVersion(context)) {
            for(int lockeIndex: lockedDesignIndexes){
                if(lockeIndex == indexToCheck) return true;
            }
        }
        return isLocked;
    }

    public static boolean areDesignsLocked(Context context){
        boolean locked = false;
        if(AppVersion.isFreeVersion(context)) {
            long unlockTime = SettingsHelper.getBrNewsUnlockTime(context);
            long diff = System.currentTimeMillis() - unlockTime;
            //24 * 60 * 60 * 1000
            if (diff > 24 * 60 * 60 * 1000) {
                locked = true;
            }
        }
        return locked;
    }

    public static void storeDesignUnlockTime(Context context){
        SettingsHelper.setBrNewsUnlockTime(context, System.currentTimeMillis());
    }

    public static Intent getBrNewsIntent(Activity activity, Uri fileUri,  boolean isPicker){
        Intent intent = new Intent(activity, BreakingNewsActivity.class);

        // With a null URI, neither the extra nor the read permission flag is added.
        if(fileUri != null) {
            intent.putExtra("EXTRA_URI", fileUri);
            // Lets BreakingNewsActivity read the content URI passed in the extra.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        if(isPicker) {
            intent.putExtra("isPicker", true);
        }

        return intent;
    }

    public static void openBrNewsActivity(Activity activity, Uri fileUri,  boolean isPicker){
        Intent intent = BrNewsHelper.getBrNewsIntent(activity, fileUri, isPicker);
        // Started with startActivity even when isPicker is true, so no result comes back to the
        // caller.
        activity.startActivity(intent);
    }
}
