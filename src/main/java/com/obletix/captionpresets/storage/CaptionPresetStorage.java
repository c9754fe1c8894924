/*
 * Keeps a process-wide cache of caption presets and reads and writes user presets as XML
 * Properties files in the caption presets directory. getLoadedPresets builds the cache once,
 * reading user presets from disk first and appending six built-in defaults after them. Most other
 * methods call it before touching the list. Saving starts in showStorePresetDialog and goes
 * through prepareForSave, which writes a new file, refuses a default preset's name, or asks before
 * overwriting. It ends in storeCaptionPreset plus an update of the cached list, while the font
 * methods match presets by stored font index to count or remove them.
 */
package com.obletix.captionpresets.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.data.CaptionData;
import com.obletix.data.CaptionHelper;
import com.obletix.dialogs.DialogHelper;
import com.obletix.dialogs.listeners.PresetAddedListener;
import com.obletix.fonts.data.CustomFont;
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
	 * Null until getLoadedPresets first runs, and again after clearLoadedPresets. User presets sit
	 * before the built-in defaults, and addNewUserPreset relies on that order.
	 */
	private static ArrayList<CaptionPreset> loadedPresets;

	/**
	 * Property keys. Index 0 holds the legacy size key, which is only read, while index 9 is the
	 * key every save writes the size under.
	 */
	private static final String[] captionDataIntArray = new String[] { "fontSize", "outlineSize", "fontType", "alignment", "maxLines", "width", "colorIn",
			"colorOut", "userUperCase", "fontSizeNew" };

	private static final String[] captionDataStringArray = new String[] { "presetName" };

	/**
	 * Rewrites the preset's existing file with its current data and reports any failure as false
	 * instead of throwing.
	 */
	public static boolean updateCaptionPreset(Context context, CaptionPreset captionPreset) {
		try {
			storeCaptionPreset(context, captionPreset.name, captionPreset.fileName, captionPreset.getCaptionData());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * presetName pre-fills the input, which is how the reserved-name dialog reopens this one with
	 * the rejected name still in place.
	 */
	public static void showStorePresetDialog(Activity activity, CaptionData captionData, String presetName, PresetAddedListener presetAddedListener) {
		AlertDialog dialog = DialogHelper.getDarkDialog(activity);
		dialog.setTitle(activity.getString(R.string.presetName));
		dialog.setMessage(activity.getString(R.string.savePresetDialog));

		LayoutInflater inflater = activity.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.dialog_save_dark, null);

		final EditText editInput = (EditText) dialoglayout.findViewById(R.id.editInput);
		editInput.setText(presetName);
		dialog.setView(dialoglayout);

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// OK
				String name = editInput.getText().toString();
				// Collapses line breaks so a multi-line entry becomes a one-line name before it is
				// matched against existing presets.
				name = TextHelper.replaceNewLineWithSpace(name);
				GraficniHelper.closeSoftInput(activity, editInput);

				prepareForSave(activity, captionData, name, presetAddedListener);
			}
		});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				GraficniHelper.closeSoftInput(activity, editInput);
				// Canceled.
			}
		});

		dialog.show();
		GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);

	}

	private static void prepareForSave(final Activity activity, final CaptionData captionData, final String presetName, PresetAddedListener presetAddedListener) {
		// Also loads the cache if needed, which addNewUserPreset below depends on since it works
		// on loadedPresets directly.
		final CaptionPreset captionPreset = getPresetByName(activity, presetName);

		// For an unknown name, a new timestamp-named file is written and a matching preset object
		// is put into the cache, so lists show it without reloading from disk.
		if (captionPreset == null) {
			try {
				String fileName = storeCaptionPreset(activity, presetName, null, captionData);
				CaptionPreset newPreset = new CaptionPreset();
				newPreset.setCaptionData(captionData);
				newPreset.name = presetName;
				newPreset.fileName = fileName;
				addNewUserPreset(newPreset);
				showSaveComplete(activity, presetAddedListener);
			} catch (Exception e) {
				e.printStackTrace();
				showError(activity);
			}
		} else if (captionPreset.isDefault) {
			// reserved
			AlertDialog dialog = DialogHelper.getDarkDialog(activity);
            // Built-in preset names cannot be saved over; OK goes back to the name dialog so
            // another name can be picked.
            dialog.setMessage(activity.getString(R.string.reservedPresetMsg));

			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					showStorePresetDialog(activity, captionData, presetName, presetAddedListener);
				}
			});

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			dialog.show();
			GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);

		} else {
			// exists, ok to override
			AlertDialog dialog = DialogHelper.getDarkDialog(activity);
            // For an existing user preset, confirmation overwrites the same file and updates the
            // cached object in place, so the list keeps one entry for that name.
            dialog.setMessage(activity.getString(R.string.savePresetExists));

			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					try {

						CaptionPresetStorage.storeCaptionPreset(activity, presetName, captionPreset.fileName, captionData);
						captionPreset.setCaptionData(captionData);
						CaptionPresetStorage.showSaveComplete(activity, presetAddedListener);

					} catch (Exception e) {
						e.printStackTrace();
						showError(activity);
					}
				}
			});

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			dialog.show();
			GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);
		}
	}

	/**
	 * Inserts before the first default preset that is not recommended, which is right after the
	 * user presets. With the defaults built here and three user presets, the new one lands at
	 * index 3; if no such entry exists it goes to the front.
	 */
	private static void addNewUserPreset(CaptionPreset captionPreset) {
		int firstUserInsertIndex = 0;
		for (int i = 0; i < loadedPresets.size(); i++) {
			CaptionPreset preset = loadedPresets.get(i);
			if (preset.isDefault && !preset.isRecomended) {
				firstUserInsertIndex = i;
				break;
			}
		}

		loadedPresets.add(firstUserInsertIndex, captionPreset);

	}

	private static CaptionPreset getPresetByName(Context context, String presetName) {
		getLoadedPresets(context);

		for (int i = 0; i < loadedPresets.size(); i++) {
			CaptionPreset captionPreset = loadedPresets.get(i);
			// Uses an exact, case-sensitive match against user names and the default names in the
			// current language, and the first match wins if names repeat.
			if (captionPreset.name.equals(presetName)) {
				return captionPreset;
			}
		}

		return null;
	}

	private static void showError(Activity activity) {
		String message = activity.getString(R.string.somethingWrong);
		DialogHelper.alertOk(message, activity);
	}

	private static void showSaveComplete(Activity activity, PresetAddedListener presetAddedListener) {
		Toast toast = Toast.makeText(activity, activity.getString(R.string.presetSaved), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

        // The listener is optional; when given, it is told after the toast is shown.
        if (presetAddedListener != null) {
            presetAddedListener.presetAdded();
        }
	}

	public static ArrayList<CaptionPreset> getLoadedPresets(Context context) {
		if (loadedPresets == null) {
			loadedPresets = new ArrayList<CaptionPreset>();
			// User presets must be added before the defaults, because addNewUserPreset finds its
			// insert position from the first default entry.
			addUserPresetsFromStorage(context);
			loadedPresets.addAll(getDefaultPresets(context));

		}
		// Returns the shared list itself, so callers see and can alter the cache.
		return loadedPresets;
	}

	private static void addUserPresetsFromStorage(Context context) {
		File presetsDir = WorkPaths.getCaptionPresetsDirV2(context);
		File[] files = presetsDir.listFiles();

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Subdirectories are skipped and files that fail to read as XML are dropped; no file
			// name filter is applied.
			if (!file.isDirectory()) {
				CaptionPreset captionPreset = getPresetFromFile(file);
				if (captionPreset != null) {
					loadedPresets.add(captionPreset);
				}
			}
		}

	}

	/**
	 * The next getLoadedPresets call rebuilds the list from disk and the built-in defaults.
	 */
	public static void clearLoadedPresets() {
		loadedPresets = null;
	}

	private static ArrayList<CaptionPreset> getDefaultPresets(Context context) {
		// Builds six built-in presets, all flagged as default and none given a file name, so they
		// exist only in memory. The first keeps the CaptionData defaults, and the others set every
		// shown field explicitly.
		ArrayList<CaptionPreset> presetList = new ArrayList<CaptionPreset>();

		CaptionPreset captionPresetStandard = new CaptionPreset();
		captionPresetStandard.isDefault = true;
		CaptionData captionDataStandard = new CaptionData();
		captionPresetStandard.setCaptionData(captionDataStandard);
		captionPresetStandard.name = context.getString(R.string.standardMeme);

		presetList.add(captionPresetStandard);

		CaptionPreset captionPresetModern = new CaptionPreset();
		captionPresetModern.isDefault = true;
		CaptionData captionDataModern = new CaptionData();
		captionDataModern.alignment = CaptionHelper.getDefaultTextAlignment();
		captionDataModern.fontSize = 3;
		captionDataModern.outlineSize = 0;
		// Same layout as the dark variant below, with the inner and outer colours swapped.
		captionDataModern.colorIn = Color.BLACK;
		captionDataModern.colorOut = Color.WHITE;

		// The fixed font number goes through getSortedFontIndex just as file values do, so
		// fontType passes through the same conversions as a preset loaded from a file.
		int modernFontTypeIndex = FontHelper.getSortedFontIndex(context, 53);
		captionDataModern.fontType = modernFontTypeIndex;

		captionDataModern.userUperCase = false;
		captionDataModern.maxLines = 3;
		captionDataModern.width = 91;
		captionPresetModern.setCaptionData(captionDataModern);
		captionPresetModern.name = context.getString(R.string.modernMeme);

		presetList.add(captionPresetModern);

		CaptionPreset captionPresetDarkModern = new CaptionPreset();
		captionPresetDarkModern.isDefault = true;
		CaptionData captionDataDarkModern = new CaptionData();
		captionDataDarkModern.alignment = CaptionHelper.getDefaultTextAlignment();
		captionDataDarkModern.fontSize = 3;
		captionDataDarkModern.outlineSize = 0;
		captionDataDarkModern.colorIn = Color.WHITE;
		captionDataDarkModern.colorOut = Color.BLACK;

		int darkModernFontTypeIndex = FontHelper.getSortedFontIndex(context, 53);
		captionDataDarkModern.fontType = darkModernFontTypeIndex;

		captionDataDarkModern.userUperCase = false;
		captionDataDarkModern.maxLines = 3;
		captionDataDarkModern.width = 91;
		captionPresetDarkModern.setCaptionData(captionDataDarkModern);
		captionPresetDarkModern.name = context.getString(R.string.darkModernMeme);

		presetList.add(captionPresetDarkModern);

		CaptionPreset captionPresetObjectLabelWhite = new CaptionPreset();
		captionPresetObjectLabelWhite.isDefault = true;
		CaptionData captionDataObjectLabelWhite = new CaptionData();
		captionDataObjectLabelWhite.alignment = 1;
		captionDataObjectLabelWhite.fontSize = 3;
		captionDataObjectLabelWhite.outlineSize = 1;
		captionDataObjectLabelWhite.colorIn = Color.BLACK;
		captionDataObjectLabelWhite.colorOut = Color.WHITE;

		int objectLabelFontTypeIndex = FontHelper.getSortedFontIndex(context, 27);
		captionDataObjectLabelWhite.fontType = objectLabelFontTypeIndex;

		captionDataObjectLabelWhite.userUperCase = false;
		captionDataObjectLabelWhite.maxLines = 4;
		captionDataObjectLabelWhite.width = 66;
		captionPresetObjectLabelWhite.setCaptionData(captionDataObjectLabelWhite);
		captionPresetObjectLabelWhite.name = context.getString(R.string.objectLabelWhite);

		presetList.add(captionPresetObjectLabelWhite);

		CaptionPreset captionPresetObjectLabelBlack = new CaptionPreset();
		captionPresetObjectLabelBlack.isDefault = true;
		CaptionData captionDataObjectLabelBlack = new CaptionData();
		captionDataObjectLabelBlack.alignment = 1;
		captionDataObjectLabelBlack.fontSize = 3;
		captionDataObjectLabelBlack.outlineSize = 1;
		captionDataObjectLabelBlack.colorIn = Color.WHITE;
		captionDataObjectLabelBlack.colorOut = Color.BLACK;

		int objectLabelBlackFontTypeIndex = FontHelper.getSortedFontIndex(context, 27);
		captionDataObjectLabelBlack.fontType = objectLabelBlackFontTypeIndex;

		captionDataObjectLabelBlack.userUperCase = false;
		captionDataObjectLabelBlack.maxLines = 4;
		captionDataObjectLabelBlack.width = 66;
		captionPresetObjectLabelBlack.setCaptionData(captionDataObjectLabelBlack);
		captionPresetObjectLabelBlack.name = context.getString(R.string.objectLabelBlack);

		presetList.add(captionPresetObjectLabelBlack);
		CaptionPreset captionPresetYellowSubtitles = new CaptionPreset();
		captionPresetYellowSubtitles.isDefault = true;
		CaptionData captionDataYellowSubtitles = new CaptionData();
		captionDataYellowSubtitles.alignment = 1;
		captionDataYellowSubtitles.fontSize = 2;
		captionDataYellowSubtitles.outlineSize = 2;
		captionDataYellowSubtitles.colorIn = Color.parseColor("#FFE400");
		captionDataYellowSubtitles.colorOut = Color.BLACK;

		int yellowSubtitlesTypeIndex = FontHelper.getSortedFontIndex(context, 53);
		captionDataYellowSubtitles.fontType = yellowSubtitlesTypeIndex;

		captionDataYellowSubtitles.userUperCase = false;
		captionDataYellowSubtitles.maxLines = 2;
		captionDataYellowSubtitles.width = 90;
		captionPresetYellowSubtitles.setCaptionData(captionDataYellowSubtitles);
		captionPresetYellowSubtitles.name = context.getString(R.string.yellowSubtitles);

		presetList.add(captionPresetYellowSubtitles);

		return presetList;
	}

	/**
	 * Writes one preset as a Properties XML file and returns the file name used. When fileName is
	 * null it creates a sortable timestamp name ending in .data, and I/O errors are thrown to the
	 * caller.
	 */
	private static String storeCaptionPreset(Context context, String captionPresetName, String fileName, CaptionData captionData) throws Exception {
		File presetsDir = WorkPaths.getCaptionPresetsDirV2(context);

		// The file keeps the index from getFontIndexToStore rather than the sorted fontType, and
		// getPresetFromFile turns it back with getSortedFontIndex.
		int fontStoreIndex = FontHelper.getFontIndexToStore(captionData.fontType);

		Properties captionDataProperties = new Properties();
		// Size is written under fontSizeNew only, so files written here are read without the
		// legacy doubling.
		captionDataProperties.put(captionDataIntArray[9], "" + captionData.fontSize);
		captionDataProperties.put(captionDataIntArray[1], "" + captionData.outlineSize);
		captionDataProperties.put(captionDataIntArray[2], "" + fontStoreIndex);
		captionDataProperties.put(captionDataIntArray[3], "" + captionData.alignment);
		captionDataProperties.put(captionDataIntArray[4], "" + captionData.maxLines);
		// Width is rounded, so 90.6 is saved as 91 and reads back as a whole number.
		captionDataProperties.put(captionDataIntArray[5], "" + Math.round(captionData.width));
		captionDataProperties.put(captionDataIntArray[6], "" + captionData.colorIn);
		captionDataProperties.put(captionDataIntArray[7], "" + captionData.colorOut);

		int uppercaseVal = 0;
		if (captionData.userUperCase) {
			uppercaseVal = 1;
		} else {
			uppercaseVal = 0;
		}

		// The upper case flag is stored as 1 or 0.
		captionDataProperties.put(captionDataIntArray[8], "" + uppercaseVal);
		captionDataProperties.put(captionDataStringArray[0], captionPresetName);

		if (fileName == null) {
			fileName = TextHelper.makeSortableTimeStampMilis() + ".data";
		}

		File settingsFile = new File(presetsDir, fileName);

		// Any existing file of that name is removed before the stream is opened, so an overwrite
		// replaces the old data rather than merging with it.
		if (settingsFile.exists()) {
			settingsFile.delete();
		}

		FileOutputStream fioStream = new FileOutputStream(settingsFile);

		try {
			captionDataProperties.storeToXML(fioStream, null);
			fioStream.flush();
		} finally {
			// Closed in finally so the stream is released even when storeToXML throws.
			fioStream.close();
		}

		return fileName;
	}

	/**
	 * Reads one preset file. Only IOException is caught, giving null, while a missing or
	 * non-numeric value for a numeric key makes parseInt throw NumberFormatException to the
	 * caller.
	 */
	public static CaptionPreset getPresetFromFile(File presetFile) {

		CaptionPreset captionPreset = new CaptionPreset();
		CaptionData captionData = new CaptionData();

		try {
			FileInputStream fileInputStream = new FileInputStream(presetFile);

			Properties properties = new Properties();
			properties.loadFromXML(fileInputStream);

			String fontSizeString = properties.getProperty(captionDataIntArray[0]);
			String fontSizeNewString = properties.getProperty(captionDataIntArray[9]);
			// Legacy size values are doubled, so an old 2 becomes 4, and a fontSizeNew entry, when
			// present, then overrides it.
			if (fontSizeString != null) {
				int fontSizeOld = Integer.parseInt(fontSizeString);
				captionData.fontSize = fontSizeOld * 2;
			}

			if (fontSizeNewString != null) {
				captionData.fontSize = Integer.parseInt(fontSizeNewString);
			}

			int fontTypeInt = Integer.parseInt(properties.getProperty(captionDataIntArray[2]));
			int sortedFontType = FontHelper.getSortedFontIndex(null, fontTypeInt);

			captionData.outlineSize = Integer.parseInt(properties.getProperty(captionDataIntArray[1]));
			captionData.fontType = sortedFontType;

			captionData.alignment = Integer.parseInt(properties.getProperty(captionDataIntArray[3]));
			captionData.maxLines = Integer.parseInt(properties.getProperty(captionDataIntArray[4]));
			captionData.width = Integer.parseInt(properties.getProperty(captionDataIntArray[5]));
			captionData.colorIn = Integer.parseInt(properties.getProperty(captionDataIntArray[6]));
			captionData.colorOut = Integer.parseInt(properties.getProperty(captionDataIntArray[7]));

			int uppercaseVal = 0;
			uppercaseVal = Integer.parseInt(properties.getProperty(captionDataIntArray[8]));

			if (uppercaseVal == 0) {
				captionData.userUperCase = false;
			} else {
				captionData.userUperCase = true;
			}

			// setCaptionData derives originalOrStoredIndex from the sorted fontType set above, and
			// later font matching compares against that value.
			captionPreset.setCaptionData(captionData);

			captionPreset.name = properties.getProperty(captionDataStringArray[0]);
			// Only the bare file name is kept; deletePreset and updates resolve it against the
			// presets directory again.
			captionPreset.fileName = presetFile.getName();

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return captionPreset;
	}

	public static boolean deletePreset(Context context, CaptionPreset presetToDelete) {
		File presetsDir = WorkPaths.getCaptionPresetsDirV2(context);
		File presetFile = new File(presetsDir, presetToDelete.fileName);
        // Removes the file only, leaving the cached list as it is, and returns the result of
        // File.delete.
        return presetFile.delete();
	}

	/**
	 * Returns how many cached presets use the font, or 0 when none do, by matching
	 * originalOrStoredIndex against the font's stored index; built-in defaults are counted too.
	 */
	public static int isFontUsedInPreset(Context context, CustomFont customFont) {
		getLoadedPresets(context);
		int fontIndex = customFont.getStoredIndex();
		int count = 0;

		for (CaptionPreset preset : loadedPresets) {
			if (fontIndex == preset.getOriginalOrStoredIndex()) {
				count = count + 1;
			}
		}

		return count;
	}

	public static void deletePresetsWithFont(Context context, CustomFont customFont) {
		getLoadedPresets(context);
		// Iterating over a copy lets matching entries be removed from loadedPresets without a
		// ConcurrentModificationException.
		ArrayList<CaptionPreset> presetsTmp = new ArrayList<CaptionPreset>();
		presetsTmp.addAll(loadedPresets);

		int fontIndex = customFont.getStoredIndex();
		for (CaptionPreset preset : presetsTmp) {
			if (fontIndex == preset.getOriginalOrStoredIndex()) {
				loadedPresets.remove(preset);
				// Recommended presets are only dropped from the cache and keep their file, while
				// every other match also has its file deleted.
				if (!preset.isRecomended) {
					deletePreset(context, preset);
				}
			}
		}
	}
}
