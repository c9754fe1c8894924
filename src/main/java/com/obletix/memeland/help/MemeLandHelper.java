/*
 * Reports whether the Memeland feature is enabled by reading the flag from SettingsTest.
 */
package com.obletix.memeland.help;

import android.content.Context;

import com.obletix.test.SettingsTest;

public class MemeLandHelper {

    public static boolean isMemeLandEnabled(Context context) {
        return SettingsTest.getMemeLandEnabled(context);
    }
}
