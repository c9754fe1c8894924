/*
 * Saves, loads and deletes caption style presets, each kept as one XML Properties file in the
 * caption presets folder. A static list, loadedPresets, is filled lazily by getLoadedPresets:
 * first the five built-in presets, then the presets parsed from disk. The save flow keeps this
 * list in step with what it writes. Saving starts at showStorePresetDialog, whose OK button hands
 * the typed name to prepareForSave. That method looks the name up and then writes a new file,
 * refuses a built-in name, or asks before overwriting the matching user preset's file; every write
 * goes through storeCaptionPreset.
 */
package com.obletix.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obletix.data.CaptionData;
import com.obletix.data.CaptionPreset;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class CaptionPresetStorage {
    /**
     * Property keys, which storeCaptionPreset addresses by index. Index 0 is the older fontSize
     * key and is only ever read; index 9 is the key written for the font size.
     */
    private static final String[] captionDataIntArray = {"fontSize", "outlineSize", "fontType", "alignment", "maxLines", "width", "colorIn", "colorOut", "userUperCase", "fontSizeNew"};
    private static final String[] captionDataStringArray = {"presetName"};

    /**
     * Shared cache of all presets, built-ins first. It stays null until getLoadedPresets runs.
     * Callers get this same list object back, so any change they make reaches the cache.
     */
    private static ArrayList<CaptionPreset> loadedPresets;

    /**
     * Rewrites the preset's file under its current fileName and name, and reports any failure as
     * false instead of throwing. loadedPresets is not touched. With a null fileName,
     * storeCaptionPreset writes a new timestamped file instead.
     */
    public static boolean updateCaptionPreset(Context ctx, CaptionPreset preset) {
        try {
            storeCaptionPreset(ctx, preset.name, preset.fileName, preset.getCaptionData());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Serializes captionData into a Properties XML file and returns the file name used. A null
     * existingFileName gets a new name from TextHelper.makeSortableTimeStampMilis plus ".data";
     * otherwise that existing file is deleted and written again. Exceptions from opening or
     * writing reach the caller.
     */
    private static String storeCaptionPreset(Context ctx, String name, String existingFileName, CaptionData captionData) throws Exception {
        String folderPath = WorkPaths.getCaptionPresetsPath(ctx);
        File folder = new File(folderPath);
        folder.mkdirs();

        String saveName;
        Properties properties = new Properties();
        properties.put(captionDataIntArray[9], "" + captionData.fontSize);
        properties.put(captionDataIntArray[1], "" + captionData.outlineSize);
        properties.put(captionDataIntArray[2], "" + captionData.fontType);
        properties.put(captionDataIntArray[3], "" + captionData.alignment);
        properties.put(captionDataIntArray[4], "" + captionData.maxLines);
        // Width is rounded to a whole number because getPresetFromFileName parses it back with
        // Integer.parseInt; if width holds 90.6, "91" is stored.
        properties.put(captionDataIntArray[5], "" + Math.round(captionData.width));
        properties.put(captionDataIntArray[6], "" + captionData.colorIn);
        properties.put(captionDataIntArray[7], "" + captionData.colorOut);
        // The flag is saved as 1 or 0; on reading, any value other than 0 counts as true.
        int asInt = captionData.userUperCase ? 1 : 0;
        properties.put(captionDataIntArray[8], "" + asInt);
        properties.put(captionDataStringArray[0], name);

        if (existingFileName == null) {
            saveName = TextHelper.makeSortableTimeStampMilis() + ".data";
        } else {
            saveName = existingFileName;
        }
        File file = new File(folderPath, saveName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        // The finally block closes the stream even when storeToXML throws, and the exception still
        // reaches the caller.
        try {
            properties.storeToXML(fos, null);
            fos.flush();
        } finally {
            fos.close();
        }
        return saveName;
    }

    /**
     * Shows the name prompt prefilled with dialogName; prepareForSave calls this again with the
     * rejected name when a built-in name is chosen. Both buttons hide the soft keyboard first.
     */
    public static void showStorePresetDialog(final Activity activity, final CaptionData captionData, final String dialogName) {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle(activity.getString(R.string.presetName));
        alert.setMessage(activity.getString(R.string.savePresetDialog));
        LayoutInflater factory = activity.getLayoutInflater();

        final View alertDialogView = factory.inflate(R.layout.dialog_save, null);
        alert.setView(alertDialogView);

        final EditText editInput = (EditText) alertDialogView.findViewById(R.id.editInput);
        editInput.setText(dialogName);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Editable e = editInput.getText();
                GraficniHelper.closeSoftInput(activity, editInput);

                // The text is passed on exactly as typed; no trimming or empty check happens here.
                prepareForSave(activity, captionData, e.toString());
            }
        });

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GraficniHelper.closeSoftInput(activity, editInput);
            }
        });

        alert.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, alert, false);
    }

    private static void prepareForSave(final Activity activity, final CaptionData captionData, final String presetName) {
        // The lookup also makes sure loadedPresets is built before add is called below. Typing a
        // built-in preset's name leads to the reserved-name branch, and typing an existing user
        // preset's name leads to the overwrite prompt.
        final CaptionPreset existingPreset = getPresetByName(activity, presetName);
        if (existingPreset == null) {
            try {
                String name = storeCaptionPreset(activity, presetName, null, captionData);
                CaptionPreset newPreset = new CaptionPreset();
                newPreset.setCaptionData(captionData);
                newPreset.name = presetName;
                newPreset.fileName = name;
                // The new entry keeps the file name that storeCaptionPreset returned, so later
                // overwrites and deletePreset act on that file.
                loadedPresets.add(newPreset);
                showSaveComplete(activity);
            } catch (Exception e) {
                e.printStackTrace();
                showError(activity);
            }
        } else {
            // Built-in presets have no file, so their names cannot be saved over; OK reopens the
            // name dialog with the same text so it can be edited.
            if (existingPreset.isDefault) {
                AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setMessage(activity.getString(R.string.reservedPresetMsg));

                alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showStorePresetDialog(activity, captionData, presetName);
                    }
                });

                alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alert.show();
                GraficniHelper.setRedButtonsForLoliPop(activity, alert, false);
            } else {
                AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setMessage(activity.getString(R.string.savePresetExists));

                alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Writes to the existing preset's file and then updates the cached
                            // object in place. If the write throws, the cached data stays
                            // unchanged.
                            storeCaptionPreset(activity, presetName, existingPreset.fileName, captionData);
                            existingPreset.setCaptionData(captionData);
                            showSaveComplete(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError(activity);
                        }
                    }
                });

                alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alert.show();
                GraficniHelper.setRedButtonsForLoliPop(activity, alert, false);
            }
        }
    }

    /**
     * Linear, case-sensitive search for the first preset with exactly this name. Built-ins come
     * first in the list, so a user file that carries a built-in name is never returned.
     */
    private static CaptionPreset getPresetByName(Context ctx, String name) {
        getLoadedPresets(ctx);
        for (int i = 0; i < loadedPresets.size(); i++) {
            CaptionPreset cp = loadedPresets.get(i);
            if (cp.name.equals(name)) {
                return cp;
            }
        }
        return null;
    }

    private static void showError(Activity ctx) {
        GraficniHelper.alertOk(ctx.getString(R.string.somethingWrong), ctx);
    }

    private static void showSaveComplete(Activity ctx) {
        Toast toast = Toast.makeText(ctx, ctx.getString(R.string.presetSaved), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds the cache only once; later calls return the same list even if files change on disk.
     * The order is the five built-ins, then parsed files in the order listFiles gives, which is
     * not sorted. Subfolders and files that parse to null are skipped.
     */
    public static ArrayList<CaptionPreset> getLoadedPresets(Context ctx) {
        if (loadedPresets == null) {
            loadedPresets = new ArrayList<CaptionPreset>();
            ArrayList<CaptionPreset> defaultPresets = getDefaultPresets(ctx);
            loadedPresets.addAll(defaultPresets);

            String foldername = WorkPaths.getCaptionPresetsPath(ctx);
            File folder = new File(foldername);
            folder.mkdirs();
            File[] listOfFiles = folder.listFiles();
            for (int i = 0; i < listOfFiles.length; i++) {
                File file = listOfFiles[i];
                if (!file.isDirectory()) {
                    CaptionPreset cp = getPresetFromFileName(foldername, file.getName());
                    if (cp != null) {
                        loadedPresets.add(cp);
                    }
                }
            }
        }
        return loadedPresets;
    }

    /**
     * Builds the five built-in presets, each marked isDefault, left without a fileName and named
     * from string resources. The first keeps CaptionData's defaults. The others set each field,
     * resolving their font through FontHelper.getSortedFontIndex.
     */
    private static ArrayList<CaptionPreset> getDefaultPresets(Context ctx) {
        ArrayList<CaptionPreset> presets = new ArrayList<CaptionPreset>();

        CaptionPreset definitionPreset = new CaptionPreset();
        definitionPreset.isDefault = true;
        CaptionData definition = new CaptionData();
        definitionPreset.setCaptionData(definition);
        definitionPreset.name = ctx.getString(R.string.standardMeme);
        presets.add(definitionPreset);

        CaptionPreset valueBasicPreset = new CaptionPreset();
        valueBasicPreset.isDefault = true;
        CaptionData valueBasic = new CaptionData();

        valueBasic.alignment = 0;
        valueBasic.fontSize = 3;
        valueBasic.outlineSize = 0;
        valueBasic.colorIn = Color.BLACK;
        valueBasic.colorOut = Color.WHITE;
        valueBasic.fontType = FontHelper.getSortedFontIndex(ctx, 53);
        valueBasic.userUperCase = false;
        valueBasic.maxLines = 3;
        valueBasic.width = 91;
        valueBasicPreset.setCaptionData(valueBasic);
        valueBasicPreset.name = ctx.getString(R.string.modernMeme);
        presets.add(valueBasicPreset);

        CaptionPreset objectPreset = new CaptionPreset();
        objectPreset.isDefault = true;
        CaptionData objectCD = new CaptionData();
        objectCD.alignment = 1;
        objectCD.fontSize = 3;
        objectCD.outlineSize = 1;
        objectCD.colorIn = Color.BLACK;
        objectCD.colorOut = Color.WHITE;
        objectCD.fontType = FontHelper.getSortedFontIndex(ctx, 27);

        objectCD.userUperCase = false;
        objectCD.maxLines = 3;
        objectCD.width = 66;
        objectPreset.setCaptionData(objectCD);
        objectPreset.name = ctx.getString(R.string.objectLabelWhite);
        presets.add(objectPreset);

        CaptionPreset objectPreset02 = new CaptionPreset();
        objectPreset02.isDefault = true;
        CaptionData objectCD02 = new CaptionData();
        objectCD02.alignment = 1;
        objectCD02.fontSize = 3;
        objectCD02.outlineSize = 1;
        objectCD02.colorIn = Color.WHITE;
        objectCD02.colorOut = Color.BLACK;
        objectCD02.fontType = FontHelper.getSortedFontIndex(ctx, 27);
        objectCD02.userUperCase = false;
        objectCD02.maxLines = 3;
        objectCD02.width = 66;
        objectPreset02.setCaptionData(objectCD02);
        objectPreset02.name = ctx.getString(R.string.objectLabelBlack);
        presets.add(objectPreset02);

        CaptionPreset subtitlesPreset = new CaptionPreset();
        subtitlesPreset.isDefault = true;
        CaptionData subtitlesCD = new CaptionData();
        subtitlesCD.alignment = 1;
        subtitlesCD.fontSize = 2;
        subtitlesCD.outlineSize = 2;
        subtitlesCD.colorIn = Color.parseColor("#FFE400");
        subtitlesCD.colorOut = Color.BLACK;
        subtitlesCD.fontType = FontHelper.getSortedFontIndex(ctx, 53);
        subtitlesCD.userUperCase = false;
        subtitlesCD.maxLines = 2;
        subtitlesCD.width = 90;
        subtitlesPreset.setCaptionData(subtitlesCD);
        subtitlesPreset.name = ctx.getString(R.string.yellowSubtitles);
        presets.add(subtitlesPreset);

        return presets;
    }

    /**
     * Reads one preset file back into a CaptionPreset whose fileName is the given name. An
     * IOException while reading is printed and yields null.
     */
    private static CaptionPreset getPresetFromFileName(String folder, String name) {
        CaptionPreset captionPreset = new CaptionPreset();
        CaptionData captionData = new CaptionData();

        File file = new File(folder, name);
        try {
            FileInputStream fis = new FileInputStream(file);

            Properties properties = new Properties();
            properties.loadFromXML(fis);

            // old files store a halved fontSize; fontSizeNew, when present, takes precedence
            String fontSizeOld = properties.getProperty(captionDataIntArray[0]);
            String fontSizeNew = properties.getProperty(captionDataIntArray[9]);

            if (fontSizeOld != null) {
                // A file with fontSize 4 and no fontSizeNew loads as 8. If fontSizeNew 9 is also
                // present, the assignment below wins and it loads as 9.
                captionData.fontSize = Integer.parseInt(fontSizeOld) * 2;
            }

            if (fontSizeNew != null) {
                captionData.fontSize = Integer.parseInt(fontSizeNew);
            }

            captionData.outlineSize = Integer.parseInt(properties.getProperty(captionDataIntArray[1]));
            captionData.fontType = Integer.parseInt(properties.getProperty(captionDataIntArray[2]));
            captionData.alignment = Integer.parseInt(properties.getProperty(captionDataIntArray[3]));
            captionData.maxLines = Integer.parseInt(properties.getProperty(captionDataIntArray[4]));
            captionData.width = Integer.parseInt(properties.getProperty(captionDataIntArray[5]));
            captionData.colorIn = Integer.parseInt(properties.getProperty(captionDataIntArray[6]));
            captionData.colorOut = Integer.parseInt(properties.getProperty(captionDataIntArray[7]));

            int asInt = Integer.parseInt(properties.getProperty(captionDataIntArray[8]));
            if (asInt == 0) {
                captionData.userUperCase = false;
            } else {
                captionData.userUperCase = true;
            }

            captionPreset.setCaptionData(captionData);
            captionPreset.name = properties.getProperty(captionDataStringArray[0]);
            captionPreset.fileName = name;
            return captionPreset;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only the file named by the preset's fileName and returns the result of File.delete;
     * no entry is removed from loadedPresets here.
     */
    public static boolean deletePreset(Context ctx, CaptionPreset captionPreset) {
        String folderPath = WorkPaths.getCaptionPresetsPath(ctx);
        File file = new File(folderPath, captionPreset.fileName);
        return file.delete();
    }
}
