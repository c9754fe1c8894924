/*
 * Receives an image shared from another app and hands it to the breaking-news editor. On each
 * start it checks storage permission, asking for it when missing and continuing from the
 * permission result. Once permission is granted, it reads the shared stream URI from the launching
 * intent. It then copies that content into a cache directory on a worker thread, behind a modal
 * progress dialog. When the copy is done it opens BreakingNewsActivity with a file URI to the copy
 * and finishes; a missing URI or a failed copy shows an error dialog whose OK button closes the
 * screen.
 */
package com.obletix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppConfigRemote;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class ShareToBreakingNews extends AppCompatActivity {

    private static final String LOG_TAG = "ShareToBreakingNews";

    /**
     * Read once when the class loads, so it holds the device's SDK level for the whole process.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;
    private boolean isFreeVersion;
    private boolean isFbMsgVersion;
    /**
     * Non-null only while the please-wait dialog is up. The show and hide methods check it, so a
     * dialog is never shown twice or dismissed when absent.
     */
    private ProgressDialog progressDialog;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        // Set before the loader thread starts, since that thread and every later callback and
        // listener reach the activity through this field.
        activity = this;
        isFreeVersion = AppVersion.isFreeVersion(this);
        isFbMsgVersion= AppVersion.isFbMsgVersion(this);

        // The full-screen flag is applied before setContentView, together with hiding the action
        // bar, so the empty screen appears without chrome.
        if (NastavitveHelper.getFullScreenMode(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        AnalitycsHelper.trackEvent(this, "Start", "ShareTo", null, null);

        setContentView(R.layout.emptyscreen);

        // Essential, meme and sticker data load in that order off the UI thread. Nothing in this
        // class waits for them, so the copy and the hand-off can finish before loading does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoadHelper.loadEssentialData(activity);
                LoadHelper.loadMemeData(activity);
                LoadHelper.loadStickerData(activity);
            }
        }).start();
    }

    /**
     * Refers to this same activity; anonymous Runnables and dialog listeners use it for context,
     * UI-thread posts and finish().
     */
    Activity activity;


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen repeats the permission check and,
        // when permission is granted, the copy.
        AppConfigRemote.checkReadTime(activity);
        checkStoragePermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored. An empty
        // grantResults, as from a cancelled request, is treated as a denial.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both outcomes wait 200 ms on a worker thread and then act on the UI thread,
                    // because copyImageFile and the permission dialog both show dialogs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        copyImageFile();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On denial, the helper's permission dialog is shown with
                                        // the import message instead of copying.
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), true);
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
     * With permission the copy starts at once. Otherwise the request is made, and
     * onRequestPermissionsResult continues the flow.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            copyImageFile();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), true);
        }
    }


    private void copyImageFile() {

        // Only one image is imported. A multi-image share uses the first URI of its list; any
        // other action uses the single EXTRA_STREAM extra.
        Uri customUri = null;
        String action = getIntent().getAction();
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Parcelable> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                customUri = (Uri) imageUris.get(0);
            }
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                customUri = (Uri) extras.get(Intent.EXTRA_STREAM);
            }
        }

        // With no URI (no extras, no list or no stream extra) the error dialog is shown and no
        // worker thread starts.
        if (customUri != null) {

            showProgressDialog();

            final Uri finalCustomUri = customUri;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cache directory is created if absent, and deleteOldFilesInDir runs on it
                    // before the new copy is written.
                    String breakingnewsCachePathString = WorkPaths.getBreakingNewsCachePath(activity);
                    File breakingnewsCachePathFile = new File(breakingnewsCachePathString);
                    breakingnewsCachePathFile.mkdirs();

                    FileHelper.deleteOldFilesInDir(breakingnewsCachePathFile);

                    // A millisecond timestamp names the copy, so files in the cache sort by the
                    // time they were made.
                    String filename = TextHelper.makeSortableTimeStampMilis();
                    final File dst = new File(breakingnewsCachePathFile, filename);

                    try {
                        FileHelper.copyUriToFile(finalCustomUri, dst, activity);

                        // Dismissing the dialog and handing off both happen on the UI thread, and
                        // only after the copy has returned.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                hideProgressDialog();

                                Uri uri = Uri.fromFile(dst);
                                goToBreakingNews(uri);
                            }
                        });

                    } catch (Exception e) {
                        // Any exception thrown during the copy ends in the error dialog, posted to
                        // the UI thread.
                        e.printStackTrace();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog();
                            }
                        });
                    }
                }
            }).start();

        } else {
            showErrorDialog();
        }
    }

    /**
     * Passes the cached file's URI in the EXTRA_URI extra, then finishes, so Back from the editor
     * does not return to this empty screen.
     */
    private void goToBreakingNews(Uri uri) {
        Intent intent = new Intent(activity, BreakingNewsActivity.class);
        intent.putExtra("EXTRA_URI", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);

        finish();
    }


    private void hideProgressDialog() {
        Log.i(LOG_TAG, "hideProgressDialog");

        if (progressDialog != null) {
            Log.i(LOG_TAG, "progressDialog != null");
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            Log.i(LOG_TAG, "progressDialog == null");
        }
    }

    private void showProgressDialog() {
        Log.i(LOG_TAG, "showProgressDialog");
        // A second call while the dialog is up does nothing. The user cannot cancel the dialog; it
        // stays until hideProgressDialog runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        }
    }

    /**
     * Posts to the UI thread itself, so it can be called from any thread. Pressing OK finishes the
     * activity.
     */
    private void showErrorDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setMessage(getString(R.string.somethingWrong));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        });
                alertDialog.show();
            }
        });
    }


}
