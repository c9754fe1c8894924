/*
 * Hosts the app's settings screen: the activity puts a nested PreferenceFragment into its content
 * area, and the fragment loads one of three preference XML sets based on the app version flags,
 * wires click handlers and logs preference changes to analytics. Actions that need storage access,
 * namely exporting custom stickers and choosing a save folder, go from the fragment back to the
 * activity. The activity checks the permission, records in permissionSwith which action asked, and
 * resumes that action when the permission result arrives. Slow work runs on plain background
 * threads and posts results back through runOnUiThread. After the save folder is set or reset, the
 * activity calls the fragment's setSaveLocationString to refresh the shown path.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.dataprotection.ConsentDataActivity;
import com.obletix.dataprotection.EuDetector;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.SyncHelper;
import com.obletix.help.TextHelper;
import com.obletix.help.ZomboLogFile;
import com.obletix.storage.BackupHelper;
import com.obletix.storage.LoadHelper;
import com.obletix.ui.CreditsActivity;

import java.io.File;
import java.util.ArrayList;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;
import com.obletix.storage.WorkPaths;

public class SettingsActivity2 extends AppCompatActivity implements DirectoryChooserFragment.OnFragmentInteractionListener{
	/**
	 * Tag for the Log.i line written on every preference change in the nested fragment.
	 */
	private static final String LOG_TAG = "SettingsActivity2";
	/**
	 * Analytics category used by most AnalitycsHelper events sent from the fragment.
	 */
	private static final String gAnaliticsCategory="SettingsScreen";
	/**
	 * Assigned when the chooser is created in showSaveFolderPicker02 and again when the framework
	 * attaches one, so onSelectDirectory and onCancelChooser can dismiss it.
	 */
	private DirectoryChooserFragment directoryChooserFragment;
	/**
	 * Null whenever no progress dialog is showing; showProgressDialogDialog only creates one when
	 * this is null, and hideProgressDialogDialog sets it back to null.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Self reference used inside anonymous Runnables and threads, where "this" would mean the
	 * inner object.
	 */
	private Activity activity;
	/**
	 * SDK level read once when the class loads; the fragment compares it against
	 * Build.VERSION_CODES.O (API 26) to hide the legacyShare03 option.
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	private static final String gAnaliticsCategoryPreset = "SettingsPreset";
	private static final String gAnaliticsChangeSavePath = "ChangeSavePath";
	/**
	 * Which action a storage permission request belongs to: 0 means sticker export and 1 means the
	 * save folder picker; onRequestPermissionsResult sends any value other than 0 to the picker.
	 */
	private int permissionSwith;

	/**
	 * Kept so the activity can ask the fragment to refresh the save location summary.
	 */
	private SettingsFragment2 mPrefsFragment;
	private ActionBar actionBar;
	private FirebaseAnalytics firebaseAnalytics;

	private boolean isDestroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults the pending permission action to sticker export until one of the check methods
		// sets it.
		permissionSwith = 0;

		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

		activity = this;
		// Starts loading caption presets in the background so the work does not block screen
		// creation.
		LoadHelper.loadCaptionPresetsInBackground(activity);
		// Applies any custom locale before the fragment inflates its strings.
		TextHelper.checkCustomLocale (this);
		// The fullscreen flag is set before the content fragment is attached, so the window is
		// already fullscreen when the screen first draws.
		if (NastavitveHelper.getFullScreenMode(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Replaces the content view with the preferences fragment without adding it to the back
		// stack, so Back leaves the activity instead of removing the fragment.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		mPrefsFragment = new SettingsFragment2 ();
		transaction.replace(android.R.id.content, mPrefsFragment);
		transaction.commit();

		// The up arrow enabled here is handled in onOptionsItemSelected as a Back press.
		actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		isDestroyed = false;

		// Runs after the fragment is committed so any import dialog appears over the settings
		// screen.
		checkForImport();
	}


	/**
	 * Only the non-free version on its first run offers to import favourites and settings. The
	 * fresh-install flag is cleared before checking for the free app, so the offer is made at most
	 * once even when no compatible free version is installed.
	 */
	private void checkForImport(){
		if (!AppVersion.isFreeVersion(this) && NastavitveHelper.getFreshInstall(this)) {
			NastavitveHelper.setFreshInstall(this, false);

			if (SyncHelper.isCompatibleFreeVersionInstalled(this, 0)){
				SyncHelper.showImportDialogFavoritesSettings(this);
			}
		}
	}

	/**
	 * The home/up button acts like Back; returning false for other items leaves them to other
	 * handlers.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Routes results by request code: data imports go to SyncHelper.handleImportResult, sticker
	 * imports go to importCustomStickers, and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SyncHelper.REQUEST_IMPORT_DATA) {
			SyncHelper.handleImportResult(resultCode, data, activity);
		}else if (requestCode == SyncHelper.REQUEST_IMPORT_STICKERS) {
			importCustomStickers(data);
		}
	}


	/**
	 * Shows a blocking progress dialog, restores stickers on a background thread, then reports on
	 * the UI thread. A null count from restoreCustomStickers shows the failure text; otherwise,
	 * for example, a count of 5 builds "<msg01> 5 <msg02>".
	 */
	private void importCustomStickers (final Intent data){
		showProgressDialogDialog();

		new Thread (new Runnable() {
			@Override
			public void run() {
				final Integer numberOfStickersRestored = SyncHelper.restoreCustomStickers(activity, data);

				activity.runOnUiThread(new Runnable () {
					@Override
					public void run() {
						hideProgressDialogDialog();

						String message = activity.getString(R.string.mgImportFailedStickers);
						if (numberOfStickersRestored != null) {
							message = activity.getString(R.string.imporetdCustomStickersMsg01) + " ";
							message += String.valueOf(numberOfStickersRestored) + " " + activity.getString(R.string.imporetdCustomStickersMsg02);
						}
						// The themed wrapper makes the result dialog use the app theme; the Ok
						// button only closes it.
						final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MemeGenAppTheme));
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
						builder.setMessage(message);

						final AlertDialog dialog = builder.create();

						dialog.show();
					}
				});
			}
		}).start();
	}

	/**
	 * The null check keeps repeated calls from stacking several dialogs; the dialog cannot be
	 * cancelled, so only hideProgressDialogDialog removes it.
	 */
	private void showProgressDialogDialog(){
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.pleaseWait));
			progressDialog.show();
		}
	}

	/**
	 * Posts the dismissal to the UI thread so background threads can call this directly. Clearing
	 * the field lets the next show create a fresh dialog.
	 */
	private void hideProgressDialogDialog(){
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}


	/**
	 * Catches a directory chooser the framework re-attaches, for example after a configuration
	 * change, so the field points to the live chooser.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof DirectoryChooserFragment) {
			directoryChooserFragment = (DirectoryChooserFragment) fragment;
		}
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Called from the fragment's export preference. Records action 0 before requesting permission
	 * so the result handler knows to resume the export.
	 */
	public void checkStoragePermissionForStickerExport() {
		if (PermissionsHelper.hasStoregePermission(activity)) {
			exportStickers();
		} else{
			permissionSwith = 0;
			PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionExport), false);
		}
	}


	/**
	 * Called from the nested fragment; the nested class can reach this private method. Records
	 * action 1 so a granted permission opens the folder picker.
	 */
	private void checkStoragePermissionForSave() {
		if (PermissionsHelper.hasStoregePermission(activity)) {
			showSaveFolderPicker01();
		} else{
			permissionSwith = 1;
			PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSaveShare), false);
		}
	}

	/**
	 * Handles only the storage request code. An empty grantResults array, which a cancelled
	 * request produces, counts as a denial. Both outcomes wait 200 ms on a background thread and
	 * then act on the UI thread. A grant resumes the action stored in permissionSwith; a denial
	 * shows the permission dialog with the rationale text matching that action.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					(new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								runOnUiThread(new Runnable () {
									@Override
									public void run() {
										if (permissionSwith == 0) {
											exportStickers();
										} else {
											showSaveFolderPicker01();
										}
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else{

					(new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								runOnUiThread(new Runnable () {
									@Override
									public void run() {
										PermissionsHelper.showPermissionDialog(activity, getString(permissionSwith == 0 ? R.string.storagePermissionExport : R.string.storagePermissionSaveShare), false);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				return;
			}
		}
	}


	/**
	 * Writes the custom stickers to the export path on a background thread, then hands the list of
	 * written files to stickerExportFinished on the UI thread. The progress dialog stays up until
	 * that handoff.
	 */
	private void exportStickers() {

		showProgressDialogDialog();

		(new Thread() {
			@Override
			public void run() {
				String exportImageDir = WorkPaths.getStikcerExportPath(activity);

				final ArrayList<File> backupedUpImages = BackupHelper.backupCustomStickers(activity, exportImageDir);


				// A SingleMediaScanner is created for each exported file that backupCustomStickers
				// returns.
				for (int i =0; i< backupedUpImages.size(); i++) {
					File f = backupedUpImages.get(i);
					SingleMediaScanner scanner = new SingleMediaScanner(activity, f);
				}

				activity.runOnUiThread(new Runnable () {
					@Override
					public void run()  {
						stickerExportFinished(backupedUpImages);
					}
				});

			}

		}).start();
	}

	/**
	 * Hides the progress dialog and shows a centred long toast naming the export folder, read
	 * again from WorkPaths.
	 */
	private void stickerExportFinished(ArrayList<File> backupedUpImages){
		hideProgressDialogDialog();

		String imagePath = WorkPaths.getStikcerExportPath(activity);

		String infoMessage =  getString(R.string.stickersExportedTo) + " " + imagePath;
		Toast toast = Toast.makeText(activity, infoMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}


	/**
	 * When the current save folder equals the default, the chooser opens directly. Otherwise a
	 * two-item list is shown: item 0 opens the chooser and item 1 resets to the default.
	 */
	public void showSaveFolderPicker01() {
		if (WorkPaths.getSavedMemesDefault(activity).equals(WorkPaths.getSavedMemes(activity))) {
			showSaveFolderPicker02();
		} else {
			String[] optionsArray = new String[2];

			optionsArray[0] = activity.getString(R.string.setSavingLocation);
			optionsArray[1] = activity.getString(R.string.resetsetSavingLocation);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.defaultSavingLoc);

			builder.setItems(optionsArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							showSaveFolderPicker02();
							break;
						case 1:
							resetSaveFolder();
							break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Clearing the stored location with null brings back the default folder. The summary is
	 * refreshed and a ChangeSavePath event is logged with type 0; selecting a folder logs type 1.
	 */
	public void resetSaveFolder(){
		NastavitveHelper.setSaveLocation(this, null);
		mPrefsFragment.setSaveLocationString();
		ToastCenter.makeText(activity, R.string.savingLocationReset, Toast.LENGTH_LONG).show();

		FirebaseAnalytics fireAnalytics = FireAnalytics.getInstanceZombo(activity);
		FireAnalytics.logCustomEventWithInt(fireAnalytics, gAnaliticsChangeSavePath, "type", 0);

	}

	/**
	 * The chooser suggests a new folder named MyMemes, and the user may edit that name. It is
	 * shown through the framework fragment manager, and its result arrives in onSelectDirectory or
	 * onCancelChooser.
	 */
	public void showSaveFolderPicker02() {

		final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
				.newDirectoryName("MyMemes")
				.allowNewDirectoryNameModification(true)
				.build();

		directoryChooserFragment = DirectoryChooserFragment.newInstance(config);

		directoryChooserFragment.show(getFragmentManager(), null);

	}

	/**
	 * Stores the chosen path, closes the chooser, refreshes the fragment summary and logs type 1.
	 * dismissAllowingStateLoss avoids the exception a normal dismiss throws after the activity
	 * state has been saved.
	 */
	@Override
	public void onSelectDirectory(@NonNull String path) {
		NastavitveHelper.setSaveLocation(this, path);
		directoryChooserFragment.dismissAllowingStateLoss();
		mPrefsFragment.setSaveLocationString();
		ToastCenter.makeText(activity, R.string.savingLocationSet, Toast.LENGTH_LONG).show();

		FirebaseAnalytics fireAnalytics = FireAnalytics.getInstanceZombo(activity);
		FireAnalytics.logCustomEventWithInt(fireAnalytics, gAnaliticsChangeSavePath, "type", 1);

	}

	/**
	 * Cancelling only closes the chooser; the stored save location is unchanged.
	 */
	@Override
	public void onCancelChooser() {
		directoryChooserFragment.dismissAllowingStateLoss();
	}


	/**
	 * Preference fragment for the settings activity. It listens for shared preference changes only
	 * between onResume and onPause, and casts its host to SettingsActivity2 for actions that need
	 * storage permission.
	 */
	public static class SettingsFragment2 extends PreferenceFragment
			implements OnSharedPreferenceChangeListener {
		private Boolean isFreeVersion;
		private boolean isFbMsgVersion;
		/**
		 * Kept as a field so setSaveLocationString can update its summary after initView has run.
		 */
		private Preference perfSaveLocation;

		/**
		 * The version flags are read first because addCorectPerfenences and initView branch on
		 * them; hideOptions runs last because it removes entries from the screen just loaded.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			isFreeVersion = AppVersion.isFreeVersion(getActivity());
			isFbMsgVersion = AppVersion.isFbMsgVersion(getActivity());
			addCorectPerfenences();
			initView();
			hideOptions();
		}


		/**
		 * Removes legacyShare03 on API 26 and later, and removes gdprSet when EuDetector does not
		 * report an EU country. Both entries are looked up in advancedPrefScreen. Missing entries
		 * are skipped, and exceptions are only printed so the screen still opens.
		 */
		private void hideOptions(){
			if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
				try {
					PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("advancedPrefScreen");
					Preference currentPreference = findPreference("legacyShare03");
					if (preferenceScreen != null && currentPreference != null) {
						preferenceScreen.removePreference(currentPreference);
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}

			try {
				if (!EuDetector.isEuCountry(getActivity())) {
					PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("advancedPrefScreen");
					Preference currentPreference = findPreference("gdprSet");

					if (preferenceScreen != null && currentPreference != null) {
						preferenceScreen.removePreference(currentPreference);
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}

		}


		/**
		 * Free builds load app_settings_fb_02 or app_settings_02 depending on isFbMsgVersion;
		 * every non-free build loads app_settings_full_02.
		 */
		private void addCorectPerfenences(){
			if (isFreeVersion) {
				if (isFbMsgVersion){
					addPreferencesFromResource(R.xml.app_settings_fb_02);

				}else {
					addPreferencesFromResource(R.xml.app_settings_02);
				}
			}else {
				addPreferencesFromResource(R.xml.app_settings_full_02);
			}
		}


		/**
		 * Fills in dynamic summaries and attaches click listeners to every preference present in
		 * the loaded XML. Preferences missing from the current set are skipped by the null checks,
		 * so this works for all three XML variants and can be rerun after the screen is rebuilt.
		 */
		private void initView() {
			if (isFreeVersion && !isFbMsgVersion) {
				CheckBoxPreference fsAdsCheckBoxPreference = (CheckBoxPreference) findPreference("FSAds");
				if (fsAdsCheckBoxPreference != null) {

					boolean timerReset =  NastavitveHelper.getFSAdsTimerManualReset(getActivity());

					// Without a manual timer reset, the summary shows the full 14-day period.
					if (timerReset == false) {
						String freeDaysString = " " + getString(R.string.days);
						fsAdsCheckBoxPreference.setSummary(getString(R.string.settInterstitialAdsPart1) +" "+ 14 + freeDaysString);

					} else {
						// Remaining days are (14 days minus time since reset) divided by one day,
						// rounded down, plus one. Example: a reset 3.5 days ago leaves 10.5 days,
						// so 10 + 1 = 11 days. Values of 1 or less use the singular word.
						long timeNow = System.currentTimeMillis();
						long timeReset = NastavitveHelper.getFsAdsResetTime(getActivity());
						long timeForAd = 14 * 24L * 60L * 60L * 1000L;
						long freeTime = timeForAd-(timeNow-timeReset);
						long nrDays = freeTime / (24L * 60L * 60L * 1000L) + 1;
						String freeDay = " " + getString(R.string.day);
						String freeDays = " " + getString(R.string.days);
						String freeDaysString = freeDay;
						if (nrDays>1){
							freeDaysString = freeDays;
						}
						fsAdsCheckBoxPreference.setSummary(getString(R.string.settInterstitialAdsPart1) +" "+ nrDays + freeDaysString);
					}
				}
			}

			// Each listener below returns false, which lets the preference also run its default
			// click behaviour.
			final Preference downloadMemesPref = findPreference("downloadMemes");
			if (downloadMemesPref != null) {
				downloadMemesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent probeIntent = new Intent (getActivity(), DownloadActivity.class);
						getActivity().startActivity(probeIntent);

						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "DownloadMemes", null);


						return false;
					}
				});
			}


			final Preference importFromFreePref = findPreference("importFromFree");
			if (importFromFreePref != null) {
				importFromFreePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// With 0 as the second argument the compatible free app triggers an import
						// request; otherwise an Ok dialog explains the free version is missing.
						if (SyncHelper.isCompatibleFreeVersionInstalled(getActivity(), 0)){
							SyncHelper.sendImportRequestFavoritesSettings(getActivity());
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

							builder.setMessage(getString(R.string.mgFreeMissing));
							builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							AlertDialog dialog = builder.create();
							dialog.show();
							GraficniHelper.setRedButtonsForLoliPop(getActivity(), dialog, false);
						}

						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "ImportFromFree", null);
						return false;
					}
				});
			}


			final Preference importFromFreeCustomStickerPref = findPreference("importFromFreeCustomSticker");
			if (importFromFreeCustomStickerPref != null) {
				importFromFreeCustomStickerPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Same flow as the favourites import, but checks compatibility with 4000
						// instead of 0 and requests custom stickers.
						if (SyncHelper.isCompatibleFreeVersionInstalled(getActivity(), 4000)){
							SyncHelper.sendImportRequestCustomStickers(getActivity());
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

							builder.setMessage(getString(R.string.mgFreeMissing));
							builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							AlertDialog dialog = builder.create();
							dialog.show();
							GraficniHelper.setRedButtonsForLoliPop(getActivity(), dialog, false);
						}

						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "ImportFromFreeCustomSticker", null);
						return false;
					}
				});
			}

			// Opens a single-choice list with the stored language pre-selected. Tapping the
			// already-selected entry does nothing; any other entry opens a confirmation via
			// showLangChangeDialog while the list stays open.
			final Preference memeLanguagePerf = findPreference("memeLanguagePerf");
			if (memeLanguagePerf != null) {
				memeLanguagePerf.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						int customLanguage = NastavitveHelper.getCustomLanguage(getActivity());
						int currentChecked = TextHelper.getLanguageIndex(getActivity(), customLanguage);
						final int currentLangIndex = currentChecked;


						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.languageS);
						builder.setSingleChoiceItems(R.array.listLangString, currentChecked, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int pos) {
								if (pos != currentLangIndex) {
									showLangChangeDialog(pos, dialog);
								}
							}
						});

						AlertDialog dialog = builder.create();
						dialog.show();
						GraficniHelper.setRedButtonsForLoliPop(getActivity(), dialog, false);

						return false;
					}
				});
			}



			final Preference privacyPref = findPreference("privacyKey");
			if (privacyPref != null) {
				privacyPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						EuDetector.openPrivacyPolicy(getActivity());

						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "Privacy", null);
						return false;
					}
				});
			}

			final Preference gdprPref = findPreference("gdprSet");
			if (gdprPref != null) {
				gdprPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent probeIntent = new Intent (getActivity(), ConsentDataActivity.class);
						// EXTRA_RESTART set to true is passed to the consent screen.
						probeIntent.putExtra("EXTRA_RESTART", true);
						getActivity().startActivity(probeIntent);
						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "GDPR", null);
						return false;
					}
				});
			}

			// The three log preferences each hand off to ZomboLogFile: app log, system log, or
			// both, sent by mail.
			Preference appLogPref = findPreference("appLog");
			if (appLogPref != null) {
				appLogPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						ZomboLogFile.sendAppLogToMail(getActivity());
						return false;
					}
				});
			}

			Preference systemLogPref = findPreference("systemLog");
			if (systemLogPref != null) {
				systemLogPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						ZomboLogFile.sendSystemLogToMail(getActivity());
						return false;
					}
				});
			}

			Preference sendLogs = findPreference("sendLogs");
			if (sendLogs != null) {
				sendLogs.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						ZomboLogFile.sendAppAndSystemLogToMail(getActivity());
						return false;
					}
				});
			}

			final Preference creditsPref = findPreference("creditsKey");
			if (creditsPref != null) {
				creditsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent probeIntent = new Intent (getActivity(), CreditsActivity.class);
						getActivity().startActivity(probeIntent);
						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "Credits", null);
						return false;
					}
				});
			}

			// Search history is cleared only on Yes. The analytics event is sent when the dialog
			// opens, not on confirmation.
			final Preference clearSearchHistory = findPreference("clearSearchHistory");
			if (clearSearchHistory != null) {
				clearSearchHistory.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

						builder.setTitle(R.string.setSearchHistory);
						builder.setMessage(R.string.clearSerchHistoryConfirm);
						builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SearchAdapter.clearSeachHistory(getActivity());
							}
						});
						builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
						GraficniHelper.setRedButtonsForLoliPop(getActivity(), dialog, false);
						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory,
								"button", "SearchClear", null);
						return false;
					}
				});
			}

			// The cast means this fragment must be hosted by SettingsActivity2; the activity then
			// handles the permission check and the export.
			final Preference exportStickers = findPreference("perfExportStickers");
			if (exportStickers != null) {
				exportStickers.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						((SettingsActivity2)getActivity()).checkStoragePermissionForStickerExport();

						AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategoryPreset,
								"button", "export stickers", null);

						return false;
					}
				});
			}


			// Stored in a field, and its summary is filled right away so the current path shows on
			// first display.
			perfSaveLocation = findPreference("perfSaveLocation");
			if (perfSaveLocation != null) {
				perfSaveLocation.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						((SettingsActivity2)getActivity()).checkStoragePermissionForSave();
						return false;
					}
				});

				setSaveLocationString();
			}


		}


		/**
		 * Resolves the save path off the UI thread, then sets the summary on the UI thread. It
		 * needs perfSaveLocation to be set, which happens only when initView finds that
		 * preference.
		 */
		public void setSaveLocationString () {

			(new Thread() {
				@Override
				public void run() {
					final String savedMemesLocation = WorkPaths.getSavedMemes(getActivity());

					getActivity().runOnUiThread(new Runnable () {
						@Override
						public void run()  {
							perfSaveLocation.setSummary(savedMemesLocation);
						}
					});
				}
			}).start();
		}


		/**
		 * For memeDefaultCategory with value 6, it forces showRandomCheck to true and rebuilds the
		 * whole screen so the widgets show the new state. That commit fires this listener again
		 * for showRandomCheck, which is now true, so it only logs. The category is logged one
		 * higher, for example 6 as "7". Turning showRandomCheck off while the category is 6 resets
		 * the category to 2 and rebuilds the screen. The remaining keys only log their on/off
		 * state.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
											  String key) {
			if (key.equals("memeDefaultCategory")) {

				if (NastavitveHelper.getDefaultCategory(getActivity()) == 6) {
					NastavitveHelper.getSettings(getActivity()).edit().putBoolean("showRandomCheck", true).commit();
					setPreferenceScreen(null);
					addCorectPerfenences();
					initView();
					hideOptions();
				}

				long defaultCategory = NastavitveHelper.getDefaultCategory(getActivity());
				defaultCategory++;

				AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory, "default category", defaultCategory + "", null);

			} else if (key.equals("showRandomCheck")) {

				if (NastavitveHelper.getDefaultCategory(getActivity()) == 6) {
					if (!NastavitveHelper.getSettings(getActivity()).getBoolean("showRandomCheck", true)) {
						NastavitveHelper.setDefaultCategory(getActivity(), 2);
						setPreferenceScreen(null);
						addCorectPerfenences();
						initView();
						hideOptions();
					}
				}

				logBooleanAnalytics (key, "Random");

			} else if (key.equals("renderHq")) {

				if (NastavitveHelper.getRenderHq(getActivity())) {
					AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory, "RenderHQ", "on", null);
				} else {
					AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory, "RenderHQ", "off", null);
				}

			} else if (key.equals("showGridCheck")) {
				logBooleanAnalytics (key, "GridView All");
			} else if (key.equals("showGridCheckNew")) {
				logBooleanAnalytics (key, "GridView New");
			} else if (key.equals("showGridCheckPop")) {
				logBooleanAnalytics (key, "GridView Popular");
			} else if (key.equals("showGridCheckFav")) {
				logBooleanAnalytics (key, "GridView Favorite");
			} else if (key.equals("saveSharedCheck")) {
				logBooleanAnalytics (key, "SaveShared");
			} else if (key.equals("legacyShare03")) {
				logBooleanAnalytics (key, "Legacy Share");
			} else if (key.equals("searchHistory")) {
				logBooleanAnalytics (key, "SearchHistory");
			} else if (key.equals("fullScreenMode")) {
				logBooleanAnalytics (key, "FullScreen");
			} else if (key.equals("askOnGenClose")) {
				logBooleanAnalytics (key, "ConfirmExitGenerator");
			} else if (key.equals("askOnExit")) {
				logBooleanAnalytics (key, "ConfirmExitMain");
			}

			Log.i(LOG_TAG, "keyChange " + key);
		}

		/**
		 * Reads the boolean under key, defaulting to false, and logs it as "on" or "off" under the
		 * given analytics id. Failures are printed and ignored.
		 */
		private void logBooleanAnalytics (String key, String id){
			try {
				boolean checked = NastavitveHelper.getSettings(getActivity()).getBoolean(key, false);
				String onOff = "off";
				if (checked){
					onOff = "on";
				}
				AnalitycsHelper.trackEvent(getActivity(), gAnaliticsCategory, id, onOff, null);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * listLangInt runs parallel to listLangString, so pos picks the stored value for the
		 * tapped entry. Confirming dismisses the list, saves that value, resets the locale when it
		 * parses to 0, and restarts the app. Declining only closes the list.
		 */
		private void showLangChangeDialog(int pos, final DialogInterface listDialog) {
			String[] listLangInt = getActivity().getResources().getStringArray(R.array.listLangInt);
			final String newLocaleString = listLangInt[pos];
			final int newLocaleInt = Integer.parseInt(newLocaleString);
			String newLang = TextHelper.getLanguageName(getActivity(), newLocaleInt);
			String message = getString(R.string.changeLanguage) + " \"" + newLang + "\"?";

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message);
			builder.setPositiveButton(R.string.yesDualLang, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					listDialog.dismiss();
					NastavitveHelper.setCustomLanguage(getActivity(), newLocaleString);

					if (newLocaleInt == 0) {
						TextHelper.resetLocale(getActivity());
					}

					ActivityHelper.restartApp(getActivity());
				}
			});
			builder.setNegativeButton(R.string.noDualLang, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					listDialog.dismiss();
				}
			});
			builder.setCancelable(true);

			AlertDialog dialog = builder.create();

			dialog.show();
			GraficniHelper.setRedButtonsForLoliPop(getActivity(), dialog, true);
		}

		/**
		 * Registering here and unregistering in onPause limits change handling to when the
		 * fragment is resumed. It listens on the default SharedPreferences, which a
		 * PreferenceFragment writes to unless configured otherwise.
		 */
		@Override
		public void onResume() {
			PreferenceManager.getDefaultSharedPreferences(getActivity())
					.registerOnSharedPreferenceChangeListener(this);
			super.onResume();
		}

		@Override
		public void onPause() {
			PreferenceManager.getDefaultSharedPreferences(getActivity())
					.unregisterOnSharedPreferenceChangeListener(this);
			super.onPause();
		}

	}
}
