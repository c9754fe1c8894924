/*
 * Caches the custom font list in a static field and keeps it in step with the database, the font
 * files and other stores. getCustomFonts loads the list once from CustomFontDb, sorts it and
 * raises lastStoredIndex to the highest index found. Adding and removing go through a fresh
 * database connection each time, update the cached list only when the database change succeeded,
 * re-sort where needed and tell FontHelper to refresh. getCustomFonts must run before add, remove
 * or getNextStoredIndex so the list exists and new indexes do not collide with stored ones.
 */
package com.obletix.fonts.storage;

import android.content.Context;
import android.text.TextUtils;

import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.editablememes.data.EditableMemeHelper;
import com.obletix.fonts.data.CustomFont;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CustomFontStorage {

    /**
     * Null until the first getCustomFonts call, which fills it; later calls return the same list.
     */
    public static ArrayList<CustomFont> customFonts = null;

    public static ArrayList<CustomFont> getCustomFonts(Context context) {
        if (customFonts == null) {
            customFonts = new ArrayList<CustomFont>();

            CustomFontDb customFontDb = new CustomFontDb();
            customFontDb.open(context);
            customFonts = customFontDb.getCustomFonts(context);
            customFontDb.close();

            // Sort fonts by name
            Collections.sort(customFonts);

            // Must follow loading so that getNextStoredIndex continues above the highest index
            // already stored.
            checkLastStoredIndex();
        }
        return customFonts;
    }

    public static void addCustomFont(Context context, CustomFont customFontNew) {
        CustomFontDb customFontDb = new CustomFontDb();
        customFontDb.open(context);
        long result = customFontDb.addCustomFont(customFontNew);
        // Only a successful insert, with a row id of 0 or more, adds the font to the cached list.
        if (result > -1) {
            customFonts.add(customFontNew);
        }
        customFontDb.close();

        // Sort fonts by name
        Collections.sort(customFonts);

        // Runs even when the insert failed, so FontHelper always rebuilds from the current list.
        FontHelper.updateCustomFonts(context);
    }

    /**
     * Indexes start above 1000: with no stored font above that, the first call returns 1001, then
     * 1002.
     */
    public static int getNextStoredIndex(Context context) {
        lastStoredIndex ++;
        return lastStoredIndex;
    }

    public static void removeCustomFont(Context context, CustomFont customFont) {
        CustomFontDb customFontDb = new CustomFontDb();
        customFontDb.open(context);

        long result = customFontDb.removeCustomFont(customFont);
        // The cached list is only changed if at least one row was deleted; the file removal and
        // clean-up below run regardless.
        if (result > 0) {
            customFonts.remove(customFont);
        }

        // Remove the font file from the custom fonts directory
        File customFontsDir = WorkPaths.getCustomFontsDir(context);
        File file;
        String name = customFont.getName();
        file = new File(customFontsDir, name);
        file.delete();

        customFontDb.close();

        // Presets and editable memes that used this font are cleared or reset to the default,
        // keyed by its stored index.
        CaptionPresetStorage.deletePresetsWithFont(context, customFont);

        EditableMemeHelper.changeFontUsedToDefault(context, customFont.getStoredIndex());

        FontHelper.updateCustomFonts(context);
    }


    public static final String leftParenthesis = "(";
    public static final String rightParenthesis = ")";

    /**
     * Builds a name not in existingNames by appending or bumping a three-digit suffix in
     * parentheses; an empty name gets a sortable timestamp instead.
     */
    public static String getNextNumberedName(String currentName, ArrayList<String> existingNames) {
        if (TextUtils.isEmpty(currentName)) {
            String nextNumberedName = TextHelper.makeSortableTimeStampMilis();
            return nextNumberedName;
        }

        // 5 is the length of a "(NNN)" suffix, so a bumpable name needs at least one more
        // character before it.
        int len = 5;
        if (currentName.length() >= len + 1) {
            if (currentName.endsWith(rightParenthesis)) {
                String nextNumberedName;
                // For "Font(012)", length 9: charAt(4) is "(" and substring(5, 8) is "012", giving
                // prefix "Font" and next name "Font(013)".
                String sLeftParenthesis = String.valueOf(currentName.charAt(currentName.length() - len));
                if (sLeftParenthesis.equals(leftParenthesis)
                        && TextUtils.isDigitsOnly(currentName.substring(currentName.length() - len + 1, currentName.length() - 1))) {
                    String namePrefix = currentName.substring(0, currentName.length() - len);
                    String sValueInParenthesis = currentName.substring(currentName.length() - len + 1, currentName.length() - 1);

                    int valueInParenthesis = Integer.parseInt(sValueInParenthesis);
                    int nextValue = valueInParenthesis + 1;
                    String strNumberedValue = String.format(Locale.US, "%03d", nextValue);
                    nextNumberedName = namePrefix + leftParenthesis + strNumberedValue + rightParenthesis;
                    // If "Font(013)" is taken the loop tries "Font(014)", "Font(015)" and so on;
                    // it stops at "(999)" and returns that even if it is taken.
                    for (int i=nextValue; i<999; i++) {
                        if (existingNames.contains(nextNumberedName)) {
                            strNumberedValue = String.format(Locale.US, "%03d", i + 1);
                            nextNumberedName = namePrefix + leftParenthesis + strNumberedValue + rightParenthesis;
                        } else {
                            break;
                        }
                    }
                    return nextNumberedName;
                }
            }
        }

        // Add a number to the current name, no number in parenthesis found at the end of the currentName.
        String strNumberedValue = String.format(Locale.US, "%03d", 1);
        String nextNumberedName = currentName + leftParenthesis + strNumberedValue + rightParenthesis;
        if (existingNames.contains(nextNumberedName)) {
            return getNextNumberedName(nextNumberedName, existingNames);
        } else {
            return nextNumberedName;
        }
    }

    private static final String[] commonFontExtArray = {".otf", ".ttf"};
    /**
     * Matches .otf or .ttf ignoring case, so "Roboto Bold.TTF" becomes "Roboto Bold"; other names
     * are only trimmed and null stays null.
     */
    public static String removeCommonFontExtensionsFromName(String name) {
        if (name != null) {
            String nameLowerCase = name.toLowerCase();
            for (String commonFontExt: commonFontExtArray) {
                if (nameLowerCase.endsWith(commonFontExt)) {
                    int end = name.length() - commonFontExt.length();
                    String nameCut = name.substring(0, end);
                    return nameCut.trim();
                }
            }
            return name.trim();
        }
        return null;
    }

    /**
     * Shared counter for new stored indexes; its floor of 1000 keeps new custom fonts above that
     * value.
     */
    private static int lastStoredIndex = 1000;

    /**
     * Raises lastStoredIndex to the largest stored index in the loaded list, never lowering it
     * below 1000.
     */
    private static void checkLastStoredIndex() {
        for (CustomFont customFont: customFonts) {
            int currStoredIndex = customFont.getStoredIndex();
            if (currStoredIndex > lastStoredIndex) {
                lastStoredIndex = currStoredIndex;
            }
        }
    }
}
