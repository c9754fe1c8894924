/*
 * runTests runs a single test, which passes the activity to SyncHelper.backupEditableMemes.
 */
package com.obletix.test;

import android.app.Activity;

import androidx.appcompat.widget.AppCompatImageView;

import com.obletix.help.SyncHelper;

public class TestClass {

    private static final String LOG_TAG = "TestClass";

    AppCompatImageView appCompatImageView = null;

    public static void runTests(Activity activity) {
        runTest02(activity);
    }

    private static void runTest02(Activity activity) {
        SyncHelper.backupEditableMemes(activity);
    }


}
