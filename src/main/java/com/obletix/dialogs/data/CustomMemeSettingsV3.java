/*
 * Plain mutable holder of meme settings, handed to CustomMemeSettingsListenerV3.
 */
package com.obletix.dialogs.data;

public class CustomMemeSettingsV3 {
    public int scale = 1;
    public boolean isModernLayout = false;
    public int analitycsQuality = 0;
    public boolean isDarkTheme = false;

}
