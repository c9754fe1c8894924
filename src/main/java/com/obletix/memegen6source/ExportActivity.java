/*
 * Acts as an export endpoint: the starting intent's action picks one of three SyncHelper backups,
 * which runs on a worker thread, and the resulting content URIs go back to the caller as the
 * activity result. The worker posts its outcome to the UI thread. There a returnIntent method sets
 * RESULT_OK with the URIs in EXTRA_STREAM, or RESULT_CANCELED after any exception, and then
 * finishes the activity. Only the sticker and editable-meme exports show the blocking progress
 * dialog.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.SyncHelper;

import java.util.ArrayList;

public class ExportActivity extends AppCompatActivity {

	public static final String ACTION_SETTINGS_FAVORITES = "com.obletix.exportmg";

	public static final String ACTION_CUSTOM_STICKERS = "com.obletix.exportstickers";

	public static final String ACTION_EDITABLE_MEMES = "com.obletix.editablememes";

	private static final String extraCount = "extraCount";
	private static final String extraStickerCount = "stickerCount";

	private Intent startIntent;
	private Activity activity;
	/**
	 * Created by showProgressDialogDialog and reset to null when dismissed, so null means no
	 * dialog is showing.
	 */
	private ProgressDialog progressDialog = null;

	private FirebaseAnalytics firebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

		setContentView(R.layout.emptyscreen);
		activity = this;
		startIntent = getIntent();
		// The action must be present. An action that matches none of the three constants starts no
		// work and leaves the activity open with no result set.
		String action = startIntent.getAction();

		if (action.equals(ACTION_SETTINGS_FAVORITES)) {
			final Runnable backupRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						// Both backups run before any URI is granted. An exception in either one
						// sends a null list, so the caller gets RESULT_CANCELED rather than a
						// partial result.
						Uri favoriteUri = SyncHelper.backupFavorites(activity);
						Uri settingsUri = SyncHelper.backupSettings(activity);

						final ArrayList<Uri> uriList = new ArrayList<Uri>();

						uriList.add(favoriteUri);
						// Grants read access to the calling package directly. getCallingPackage
						// only names the caller when this activity was started for a result.
						activity.getApplicationContext().grantUriPermission(activity.getCallingPackage(), favoriteUri,
								Intent.FLAG_GRANT_READ_URI_PERMISSION);

						uriList.add(settingsUri);
						activity.getApplicationContext().grantUriPermission(activity.getCallingPackage(), settingsUri,
								Intent.FLAG_GRANT_READ_URI_PERMISSION);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								returnIntentSettingsFavorites(uriList);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								returnIntentSettingsFavorites(null);
							}
						});
					}
				}
			};

			Thread backupThread = new Thread(backupRunnable);
			backupThread.start();

		} else if(action.equals(ACTION_CUSTOM_STICKERS)) {

			// Shown before the thread starts, so it covers the whole backup. The dialog is not
			// cancelable, so the user cannot leave before the result is set.
			showProgressDialogDialog();
			final Runnable backupRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						final ArrayList<Uri> stickerUris = SyncHelper.backupCustomStickers(activity);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialogDialog();
								returnIntentCustomStickers(true, stickerUris);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialogDialog();
								returnIntentCustomStickers(false, null);
							}
						});
					}
				}
			};

			Thread backupThread = new Thread(backupRunnable);
			backupThread.start();

		} else if(action.equals(ACTION_EDITABLE_MEMES)) {

			showProgressDialogDialog();
			final Runnable backupRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						final ArrayList<Uri> editableMemeUris = SyncHelper.backupEditableMemes(activity);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialogDialog();
								returnIntentEditableMemes(true, editableMemeUris);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialogDialog();
								returnIntentEditableMemes(false, null);
							}
						});
					}
				}
			};

			Thread backupThread = new Thread(backupRunnable);
			backupThread.start();
		}
	}

	/**
	 * A null list is the failure signal and yields RESULT_CANCELED with an empty intent. Otherwise
	 * the URIs, favorites first and then settings, go out as EXTRA_STREAM with the read-grant
	 * flag.
	 */
	private void returnIntentSettingsFavorites(ArrayList<Uri> uriList) {
		Intent returnIntent = new Intent();
		if(uriList != null) {
			returnIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			returnIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			setResult(Activity.RESULT_OK, returnIntent);
		}
		else {
			setResult(Activity.RESULT_CANCELED, returnIntent);
		}
		finish();
	}

	private void returnIntentCustomStickers(boolean isSuccess, ArrayList<Uri> uriList) {
		Intent returnIntent = new Intent();
		if(isSuccess) {
			// uriList is only dereferenced when isSuccess is true. Failure calls pass null and
			// skip this branch.
			returnIntent.putExtra(extraStickerCount, uriList.size());
			returnIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			returnIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			setResult(Activity.RESULT_OK, returnIntent);
		}
		else {
			setResult(Activity.RESULT_CANCELED, returnIntent);
		}
		finish();
	}

	private void returnIntentEditableMemes(boolean isSuccess, ArrayList<Uri> uriList) {
		Intent returnIntent = new Intent();
		if(isSuccess) {
			// Same shape as returnIntentCustomStickers, except the count goes under the
			// "extraCount" key instead of "stickerCount".
			returnIntent.putExtra(extraCount, uriList.size());
			returnIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			returnIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			setResult(Activity.RESULT_OK, returnIntent);
		}
		else {
			setResult(Activity.RESULT_CANCELED, returnIntent);
		}
		finish();
	}

	private void showProgressDialogDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.pleaseWait));
			progressDialog.show();
		}
	}

	private void hideProgressDialogDialog() {

		// Callers are already on the UI thread, where runOnUiThread runs the block at once. The
		// dialog is therefore gone before the result is set and the activity finishes.
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

}
