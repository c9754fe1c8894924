/*
 * Static helpers and shared static state for the main screen. They map a menu tab index to its own
 * show-grid setting, and show a dialog when the free version finds the paid one installed. They
 * also import editable memes on a worker thread behind a progress dialog, then report the count in
 * a dialog and call a listener. Another pair of helpers holds back an intent while an interstitial
 * ad is shown and launches it later. The last helper copies a picked file into the temp GIF
 * folder.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.dialogs.DialogHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.FileHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SyncHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;

public class MainActHelper  {

	public static boolean newCustomMemes;
	public static boolean newFavoriteMemes;
	public static boolean newSavedMemes;

	public static int requestCodeStored;
	public static int resultcodeStored;
	public static Intent intentStored;

	public static boolean cameraFileWaiting;
	public static int backToMainCount;

	/**
	 * Holds at most one intent. Set only when an interstitial was shown, and cleared once
	 * launchStoredIntentForAd starts it. A second store before that replaces the first.
	 */
	private static Intent storedIntentForAd;


	public static void logMainScreenButtonFirebase(Activity activity, String buttonName) {
		// A null or empty button name is skipped, so no event is sent.
		if (!TextUtils.isEmpty(buttonName)) {
			FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity),
					"MainScrButton", "button", buttonName);
		}
	}

	// tab indexes: 0 all, 1 new, 2 popular, 3 favorite, 4 and 9 saved, 5 custom, 7 random
	public static boolean getShowGrid(Context activity, int menuTabSelected) {
    	// Tabs 4 and 9 share the saved-tab setting. Any index not handled below, such as 6 or 8,
    	// returns false.
    	boolean ret = false;
    	    	
    	if (menuTabSelected == 0) {
    		ret = SettingsHelper.getShowGridCheckAll(activity);
    		
    	} else if (menuTabSelected == 1) {
    		ret = SettingsHelper.getShowGridCheckNew(activity);
    		
    	} else if (menuTabSelected == 2) {
    		ret = SettingsHelper.getShowGridCheckPopular(activity);
    		
    	} else if (menuTabSelected == 3) {
    		ret = SettingsHelper.getShowGridCheckFavorite(activity);
    		
    	} else if (menuTabSelected == 4 || menuTabSelected == 9) {
    		ret = SettingsHelper.getShowGridCheckSaved(activity);
    		
    	} else if (menuTabSelected == 5) {
    		ret = SettingsHelper.getShowGridCheckCustom(activity);
    		
    	} else if (menuTabSelected == 7) {
    		ret = SettingsHelper.getShowGridCheckRandom(activity);
    		
    	}

    	return ret;
    }

    /**
     * Uses the same tab mapping as getShowGrid; an index it doesn't handle is a no-op. Both
     * methods must change together so that what is saved can be read back.
     */
    public static void setShowGrid(Context activity, int menuTabSelected, boolean checked) {
    	if (menuTabSelected == 0) {
    		SettingsHelper.setShowGridCheckAll(activity, checked);
    		
    	} else if (menuTabSelected == 1) {
    		SettingsHelper.setShowGridCheckNew(activity, checked);
    		
    	} else if (menuTabSelected == 2) {
    		SettingsHelper.setShowGridCheckPopular(activity, checked);
    		
    	} else if (menuTabSelected == 3) {
    		SettingsHelper.setShowGridCheckFavorite(activity, checked);
    		
    	} else if (menuTabSelected == 4 || menuTabSelected == 9) {
    		SettingsHelper.setShowGridCheckSaved(activity, checked);
    		
    	} else if (menuTabSelected == 5) {
    		SettingsHelper.setShowGridCheckCustom(activity, checked);
    		
    	} else if (menuTabSelected == 7) {
    		SettingsHelper.setShowGridCheckRandom(activity, checked);
    		
    	}
    }
    

	/**
	 * Only the free version checks. Returns true when the pro-installed dialog has been shown, and
	 * false otherwise.
	 */
	public static boolean checkShowProInstalled(Activity activity) {
    	boolean showing = false;
		if (AppVersion.isFreeVersion(activity)) {
			
			Boolean isProSyncList = SyncHelper.isPaidVersionInstalled(activity);
			if (isProSyncList) {
										
		    	SyncHelper.showProInstalledDialog02(activity);
				
				showing = true;
			}
		}
		
		return showing;
		
	}


	public static void importEditableMemes(Intent intent, MainImportListener mainImportListener, final MainActivity mainActivity) {
		// The progress dialog is shown on the calling thread, and the restore runs on a new
		// thread.
		mainActivity.showProgressDialogDialog();

		new Thread(new Runnable() {
			public void run() {

				// A null count means the restore failed, and the generic error message is kept.
				Integer numberOfEditableRestored = SyncHelper.restoreEditableMemes(mainActivity, intent);

				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						mainActivity.hideProgressDialog();

						String message = mainActivity.getString(R.string.somethingWrong);
						if (numberOfEditableRestored != null) {
							// A count of 3 gives the first message, a space, "3", a space, then
							// the second message.
							message = mainActivity.getString(R.string.imporetdEditableMemesMsg01) + " ";
							message += String.valueOf(numberOfEditableRestored) + " ";
							message += mainActivity.getString(R.string.imporetdEditableMemesMsg02);

						}

						AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(mainActivity);

						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						builder.setMessage(message);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();

						// Called right after the dialog is shown, not when it is dismissed, and
						// always on the UI thread.
						mainImportListener.importFinished();


					}
				});


			}

		}).start();
	}


	public static void launchIntentOrStoreForAd(Activity activity, Intent intent) {

		boolean launchIntent = false;
		if (AppVersion.isFreeVersion(activity)) {

			// The intent is stored only when a full-screen ad is due and
			// goToInterstitialAdActivity returns true. Every other path launches it at once.
			if (AdDataV3.timeToShowFsMainAd) {

				//if showing interstitial succeeded
				if (AdDataV3.goToInterstitialAdActivity(activity, false)) {
					//store intent for later
					storedIntentForAd = intent;

				} else {
					//launch intent
					launchIntent = true;
				}

			} else {
				//launch intent
				launchIntent = true;
			}

		} else {
			//launch intent
			launchIntent = true;
		}

		if (launchIntent) {
			activity.startActivity(intent);
		}
	}

	/**
	 * The field is cleared before the activity starts, so each stored intent is launched only
	 * once.
	 */
	public static void launchStoredIntentForAd(Activity activity) {
		if (storedIntentForAd != null) {
			Intent intentSaved = storedIntentForAd;
			storedIntentForAd = null;
			activity.startActivity(intentSaved);
		}
	}


	/**
	 * Old files are cleared from the temp GIF folder, then the stream at fileUri is copied into
	 * it. Returns the path of the copy, or null if the copy throws.
	 */
	public static String processCustomGfResult(Activity activity, Uri fileUri) {
		File destFolder = WorkPaths.getTempGifFolder(activity);
		FileHelper.deleteOldFilesInDir(destFolder);

		try {
			String inFilePathTemp = FileHelper.copyImageStream(fileUri, destFolder, activity);
			return inFilePathTemp;

		} catch (Exception e) {
			e.printStackTrace();
		}


		return null;

	}

	/**
	 * Used by importEditableMemes to signal on the UI thread that the import and its result dialog
	 * are done.
	 */
	public interface MainImportListener {
		void importFinished();
	}



}
