/*
 * Keeps one static reference to the newest search activity and finishes the previous one, if still
 * alive, on each call.
 */
package com.obletix.tenor.Utils;

import android.app.Activity;

public class TenorActHelper {
    private static Activity lastActivity;

    public static void finishLastSearchActivity(Activity newActivity) {
        if(lastActivity != null && !lastActivity.isDestroyed()) {
            lastActivity.finish();
        }

        lastActivity = newActivity;
    }
}
