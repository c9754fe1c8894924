/*
 * Builds the localized option labels for a settings screen. Each static method reads string
 * resources from the given Context and returns a new array whose first entry is the localized
 * default label. No state is kept between calls, so they can run in any order.
 */
package com.obletix.memegen6source;

import android.content.Context;

import com.obletix.help.FontHelper;

public class SettingsActHelper
{

    public static String[] getTextSizeArray(Context context)
    {
        String[] sizeTextArray = new String [] {
                context.getString(R.string.defaultString),
                context.getString(R.string.tiny),
                context.getString(R.string.small),
                context.getString(R.string.normal),
                context.getString(R.string.large),
                context.getString(R.string.huge)};
        return sizeTextArray;
    }


    public static String[] getTextOutlineArray(Context context)
    {
        String[] sizeOutlineArray = new String [] {
                context.getString(R.string.defaultString),
                context.getString(R.string.off),
                "1",
                "2",
                "3",
                "4"};
        return sizeOutlineArray;
    }

    public static String[] getFontTypeArray(Context context)
    {
        String[] fontNamesArray = FontHelper.getFontNamesArray(context);
        // One extra slot holds the default label and shifts each font name up by one index. For
        // example, three font names give a four-entry array with name i stored at i+1.
        String[] fontTypeArray = new String[fontNamesArray.length+1];

        fontTypeArray[0] = context.getString(R.string.defaultString);
        for(int i = 0; i<fontNamesArray.length; i++)
        {
            String fontName = fontNamesArray[i];
            fontTypeArray[i+1] = fontName;
        }
        return fontTypeArray;
    }

    public static String[] getOnOffDefaultArray(Context context)
    {
        String[] array = new String [] {
                context.getString(R.string.defaultString),
                context.getString(R.string.on),
                context.getString(R.string.off)};

        return array;
    }

    public static String[] getPresetDefaultArray(Context context)
    {
        String[] array = new String [] {
                context.getString(R.string.defaultString),
                context.getString(R.string.preset)};
        return array;
    }

    public static String[] getPresetSquareArray(Context context)
    {
        String defaultS = context.getString(R.string.defaultString);
        String makeSquareS = context.getString(R.string.makeSquare);
        String dontAdjustS = context.getString(R.string.dontAdjustCaption);
        // The third option joins the two resource strings with ". " so its label names both
        // choices at once.
        String makeSquareDontAdjust = makeSquareS+ ". " + dontAdjustS;

        String[] array = new String[] {defaultS, makeSquareS, makeSquareDontAdjust};

        return array;
    }

}
