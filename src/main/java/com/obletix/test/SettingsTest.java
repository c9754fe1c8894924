/*
 * Stores and reads one boolean test switch in the app's default shared preferences.
 */
package com.obletix.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsTest {

    public static final String test_memelandEnabled = "test_memelandEnabled";


    public static SharedPreferences getSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static public boolean getMemeLandEnabled(Context context) {
        // Reads false when the key was never written.
        return getSettings(context).getBoolean(test_memelandEnabled, false);
    }

    static public boolean setMemeLandEnabled(Context context, boolean v) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.putBoolean(test_memelandEnabled, v);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

}
