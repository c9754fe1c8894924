/*
 * Keeps a typeface, a font flag, a sticker callback and a finish flag in static fields, so that
 * any code in the process can share them.
 */
package com.obletix.addons;

import android.graphics.Typeface;
import android.net.Uri;

public class DataExchangeCropper {
    public static Typeface fontCode;
    public static boolean keepNativeFont = false;
    public static CustomStickerListener customStickerListener;
    public static boolean finishCropOnResume;

    public interface CustomStickerListener {
        public void customStickerAdded(Uri stickerUri, boolean backButtonPressed);
    }
}
