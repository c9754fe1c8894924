/*
 * Runs checks on CustomFontHelper's naming helpers and writes each result to the log instead of
 * asserting it. runTests is the entry point and calls only runTest09.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.util.Log;

import com.obletix.fonts.storage.CustomFontHelper;

import java.util.ArrayList;

public class TestClass {
    private static final String LOG_TAG = "TestClass";

    public static void runTests(Context ctx) {
        runTest09(ctx);

    }

    private static void runTest09(Context ctx) {
        // Each call passes an empty list as the second argument, and each log line puts the result
        // next to the input it came from.
        String name01 = CustomFontHelper.getNextNumberedName("asdgs lkjkgs(001)", new ArrayList<String>());
        Log.i(LOG_TAG, name01 + " asdgs lkjkgs(001)");
        String name02 = CustomFontHelper.getNextNumberedName("asdgs lkjkgs(548)", new ArrayList<String>());
        Log.i(LOG_TAG, name02 + " asdgs lkjkgs(548)");
    }

    private static void runTest08(Context ctx) {
        // Covers a font extension, a non-font extension and a name with no dot, logging the result
        // of each.
        String nameFontNoExt = CustomFontHelper.removeCommonFontExtensionsFromName("funny font.otf");
        Log.i(LOG_TAG, "nameFontNoExt: " + nameFontNoExt);

        String nameFontNoExt02 = CustomFontHelper.removeCommonFontExtensionsFromName("funny font.jpg");
        Log.i(LOG_TAG, "nameFontNoExt02: " + nameFontNoExt02);

        String nameFontNoExt03 = CustomFontHelper.removeCommonFontExtensionsFromName("no ext");
        Log.i(LOG_TAG, "nameFontNoExt03: " + nameFontNoExt03);
    }

}
