/*
 * Holds the default text alignment read from settings in a static field, and reloads it together
 * with the caption presets when the setting changes.
 */
package com.obletix.data;

import android.content.Context;

import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.help.SettingsHelper;
import com.obletix.storage.LoadHelper;

public class CaptionHelper {

    private static Integer defaultTextAlignment;


    /**
     * Yields 0 until loadDefaultTextAlignment has stored a value.
     */
    public static Integer getDefaultTextAlignment() {
        Integer imageAlign;
        if (defaultTextAlignment != null) {
            imageAlign = defaultTextAlignment;
        } else {
            imageAlign = 0;
        }
        return imageAlign;
    }



    public static void loadDefaultTextAlignment(Context context) {
        //default text align from settings
        defaultTextAlignment = SettingsHelper.getDefaultTextAlign(context);
    }


    /**
     * The alignment is refreshed before the loaded presets are cleared and the background reload
     * starts.
     */
    public static void updateTextAlign(Context context) {
        //reload default alignment and caption presets
        loadDefaultTextAlignment(context);
        CaptionPresetStorage.clearLoadedPresets();
        LoadHelper.loadCaptionPresetsInBackground(context);
    }


}
