/*
 * Builds and restores a full user-data backup as a zip, and shows the dialogs around import.
 * backupData clears old files from the export cache and asks each per-type helper to copy its data
 * into a timestamped folder. It zips that folder only if at least one helper reported data.
 * importData unpacks a chosen zip into a timestamped import folder after checking that no entry
 * resolves outside it, then hands the unpacked folder to each helper in turn and collects their
 * counts in an ExportReport. The dialog methods start ExportActivityEmpty or, after an import,
 * restart the app or close the activity.
 */
package com.obletix.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.data.Meme;
import com.obletix.dialogs.DialogHelper;
import com.obletix.export.data.ExportOptions;
import com.obletix.export.data.ExportReport;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.help.ActivityHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ExportHelper {

	public static final String ACTION_EXPORT_UNIFIED = "com.obletix.export.unified";

	public static final boolean doNewExport = true;

	public enum ImportAction {
		RESTART_APP, CLOSE_ACTIVITY
	};


	/**
	 * Returns the zip, or null when no helper wrote anything or zipping fails. Each helper returns
	 * true only if it copied at least one item, so backupFolderCounter counts non-empty sections;
	 * for example, selecting fonts and presets with data in both gives 2, and a zip is made.
	 */
	public static File backupData(Context context, ExportOptions exportOptions) {
		
		//checks and frees space in cache directory
		File cacheDir = WorkPaths.getCacheExportFolder(context);

		FileHelperV2.deleteOldFiles(cacheDir);
		
		//creates new folder in cache folder
		String dateStr = TextHelper.makeSortableTimeStamp();
		// The same timestamp names both the work folder and the zip, so cacheDir ends up holding
		// <stamp>/ and <stamp>.zip side by side.
		File cacheBackupDir = new File(cacheDir, dateStr);
		cacheBackupDir.mkdirs();
		
		//backup different types of data
		int backupFolderCounter = 0;
		if (exportOptions.backupEditableMemes) {
			if (ExportHelperEditableMemes.backupEditableMemes(context, cacheBackupDir)) {
				backupFolderCounter++;
			}
		}
		if (exportOptions.backupCustomFonts) {
			if (ExportHelperCustomFonts.backupCustomFonts(context, cacheBackupDir)) {
				backupFolderCounter++;
			}
		}
		if (exportOptions.backupCaptionPresets) {
			if (ExportHelperCaptionPresets.backupCaptionPresets(context, cacheBackupDir)) {
				backupFolderCounter++;
			}
		}
		if (exportOptions.backupCustomMemes) {
			if (ExportHelperCustomMemes.backupCustomMemes(context, cacheBackupDir)) {
				backupFolderCounter++;
			}
		}
		if (exportOptions.backupCustomStickers) {
			if (ExportHelperCustomStickers.backupCustomStickers(context, cacheBackupDir)) {
				backupFolderCounter++;
			}
		}
		if (exportOptions.backupFavoriteMemes) {
			if (ExportHelperFavoriteMemes.backupFavoriteMemes(context, cacheBackupDir)) {
				backupFolderCounter++;
			}
		}

		//check if there is any data backup up
		if (backupFolderCounter > 0) {
			//creates a zip file
			String zipName = dateStr+".zip";
			
			// The zip sits beside the work folder rather than inside it, so addFolder never picks
			// up the archive it is writing.
			File zipFile = new File(cacheDir, zipName);
	
			try {
				ZipParameters zipParameters = new ZipParameters();
				zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
				zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
								
				ZipFile zFile = new ZipFile(zipFile);
				// Runs in the calling thread so the archive is fully written by the time zipFile
				// is returned.
				zFile.setRunInThread(false);
				// Adds the dated folder itself, which importData later takes as the first item of
				// its extraction folder.
				zFile.addFolder(cacheBackupDir, zipParameters);
				
				return zipFile;
				
			} catch (ZipException e) {
				e.printStackTrace();
				return null;
			}

		} else {
			//no data exists to backup
			return null;
		}
	}
	
	/**
	 * Always returns a report. A field is left unassigned when its section was not reached, which
	 * happens when the archive has an escaping entry or when any step throws, because the catch
	 * keeps what was counted up to that point.
	 */
	public static ExportReport importData(Context context, File importFile) {
		ExportReport importReport = new ExportReport();
		//checks and frees space in cache folder
		File cacheDir = WorkPaths.getCacheImportFolder(context);
		FileHelperV2.deleteOldFiles(cacheDir);

		//creates new folder in cache folder
		String dateStr = TextHelper.makeSortableTimeStamp();
		File cacheImportDir = new File(cacheDir, dateStr);
		cacheImportDir.mkdirs();
		
		try {
			ZipFile zFile = new ZipFile(importFile);
			if (!entriesStayInFolder(zFile, cacheImportDir)) {
				return importReport;
			}
			zFile.extractAll(cacheImportDir.getAbsolutePath());
		
			// Takes the first child of the fresh extraction folder. For an archive made by
			// backupData, this is the dated folder holding the per-type subfolders.
			File dateFolder = cacheImportDir.listFiles()[0];
			
		
			// Fonts, presets, custom memes and stickers each look only for their own subfolder and
			// return 0 when it is absent, so a backup made with only some options still imports.
			importReport.editableMemes = ExportHelperEditableMemes.importEditableMemes(context, dateFolder);
			importReport.customFonts = ExportHelperCustomFonts.importCustomFonts(context, dateFolder) ;
			importReport.captionPresets = ExportHelperCaptionPresets.importCaptionPresets(context, dateFolder) ;
	
			importReport.customMemes = ExportHelperCustomMemes.importCustomMemes(context, dateFolder) ;
			// Sets the shared MainActHelper flag only when at least one custom meme was copied.
			if (importReport.customMemes > 0) {
				MainActHelper.newCustomMemes = true;
			}
	
			importReport.customStickers = ExportHelperCustomStickers.importCustomStickers(context, dateFolder) ;
	
			importReport.favoriteMemes = ExportHelperFavoriteMemes.importFavoriteMemes(context, dateFolder) ;
			if (importReport.favoriteMemes >0) {
				MainActHelper.newFavoriteMemes = true;
				// The loaded meme list is cleared and then rebuilt so the imported favorites are
				// reflected straight away.
				Meme.resetLoadedMemes();
				Meme.getMemeSeznam(context);
			}
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return importReport;
	
	}

	/**
	 * Resolves each entry name against dir and compares canonical paths, so names containing ..
	 * are judged by where they really land. With dir /c/imp, "a/b.png" gives /c/imp/a/b.png and
	 * passes, while "../x" gives /c/x and fails. The separator on basePrefix stops a sibling such
	 * as /c/imp2 from passing a plain startsWith test.
	 */
	private static boolean entriesStayInFolder(ZipFile zFile, File dir) throws ZipException, IOException {
		String basePath = dir.getCanonicalPath();
		String basePrefix = basePath + File.separator;
		List<?> headers = zFile.getFileHeaders();
		if (headers != null) {
			for (Object header : headers) {
				String entryPath = new File(dir, ((FileHeader) header).getFileName()).getCanonicalPath();
				if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Builds a stock dark dialog that asks about importing; Yes opens ExportActivityEmpty, and No
	 * only closes the dialog.
	 */
	public static void showImportDialogOld( final Activity activity, final boolean restartApp) {
		AlertDialog.Builder alertDialog = DialogHelper.getDarkDialogBuilder(activity);
		alertDialog.setMessage(activity.getString(R.string.mgFreeInstalledImport));
		
		alertDialog.setPositiveButton(activity.getString(R.string.yes),			
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent exprtImportUnifiedIntent = new Intent(activity, ExportActivityEmpty.class);
				
				// The extra is added only when the flag is true, so the receiving activity must
				// treat a missing extra as false.
				if (restartApp) {
					//giving restart information to the shown activity
					exprtImportUnifiedIntent.putExtra("EXTRA_RESTART_APP", true);
				}
				activity.startActivity(exprtImportUnifiedIntent);
			}
		});
		alertDialog.setNegativeButton(activity.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog dlg = alertDialog.create();
		dlg.show();
	}

	/**
	 * Same flow as showImportDialogOld but with a custom layout whose two LinearLayouts act as
	 * buttons, so each handler has to dismiss the dialog itself.
	 */
	public static void showImportDialog(final Activity activity, final boolean restartApp) {
		// Declared final so the click listeners below can capture it; it is assigned before any
		// listener can fire.
		final AlertDialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_import_from_free, null);
		// Remove default title
		dialog = builder.create();
		dialog.setTitle(null);
		// Set our view
		dialog.setView(view);
		
		// Assign button handlers
		LinearLayout ok = (LinearLayout) view.findViewById(R.id.linearYes);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent exprtImportUnifiedIntent = new Intent(activity, ExportActivityEmpty.class);
				
				if (restartApp) {
					//giving restart information to the shown activity
					exprtImportUnifiedIntent.putExtra("EXTRA_RESTART_APP", true);
				}
				activity.startActivity(exprtImportUnifiedIntent);

			}
		});

		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.linearNo);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows the import summary. The chosen follow-up runs only when OK is pressed, and a null
	 * importAfterAction just closes the dialog.
	 */
	public static void showImportReportDialog(final Activity activity, String importTextMessage, final ImportAction importAfterAction) {
		final AlertDialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_import_report, null);
		// Remove default title
		dialog = builder.create();
		dialog.setTitle(null);
		// Set our view
		dialog.setView(view);
		// Not cancelable, so the back key or an outside tap cannot close it and skip the follow-up
		// action.
		dialog.setCancelable(false);
		
		TextView message = (TextView) view.findViewById(R.id.textImportReport);
		message.setText(importTextMessage);
		// Assign button handlers
		LinearLayout ok = (LinearLayout) view.findViewById(R.id.linearButtonOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (importAfterAction != null) {
					if (importAfterAction == ImportAction.RESTART_APP) {
						ActivityHelper.restartApp(activity);
					} else if (importAfterAction == ImportAction.CLOSE_ACTIVITY) {
						activity.finish();
					}
				}
			}
		});

		dialog.show();

	}

}
