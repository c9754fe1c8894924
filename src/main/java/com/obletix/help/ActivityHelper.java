/*
 * Static helpers that relaunch the current activity or send the app back through its splash
 * screen. Two process-wide flags record whether app data and share targets are loaded; they start
 * false and change only through their setters.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obletix.memegen6source.SplashActivity;

public class ActivityHelper {
    private final static String LOG_TAG = "ActivityHelper";
    private static boolean appDataLoaded = false;
    private static boolean shareToLoaded = false;

    public static void restartActivity(Activity activity) {
        // The new instance reuses the original intent, so it receives the same action and extras.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    public static void restartApp(Activity activity) {
        Log.i(LOG_TAG, "restartApp");
        Intent intent = new Intent(activity, SplashActivity.class);
        // If a splash instance already runs in this task, activities above it are closed instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isAppDataLoaded() {
        return appDataLoaded;
    }

    public static void setAppDataLoaded(boolean val) {
        appDataLoaded = val;
    }

    public static boolean isShareToLoaded() {
        return shareToLoaded;
    }

    public static void setShareToLoaded(boolean val) {
        shareToLoaded = val;
    }

}
