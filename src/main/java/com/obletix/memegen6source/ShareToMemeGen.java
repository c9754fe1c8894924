/*
 * Takes an image shared from another app, copies it into a custom-meme folder on a background
 * thread, then shows a settings dialog and opens the generator screen with the chosen options.
 * Control runs from onStart through the storage permission check or its result callback into
 * loadImage01, loadImage02 and loadImage03, and each stage schedules the next. The copy result
 * comes back on the UI thread to processCustomMemeResult. The dialog callbacks either go on to
 * goToGeneratorCustom or finish the activity. The isDestroyed flag guards dialogs shown after
 * asynchronous work, and imageLoadStarted keeps a later onStart from starting the load again.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.CustomMemeSettingsDialog;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.storage.LoadHelper;

import java.util.ArrayList;
import com.obletix.storage.WorkPaths;

public class ShareToMemeGen extends AppCompatActivity implements CustomMemeSettingsDialog.CustomMemeSettingsListener,
		CustomMemeSettingsDialog.CustomMemeDialogListener {
	private static final String LOG_TAG = "ShareToMemeGen";
	private static int currentapiVersion = Build.VERSION.SDK_INT;
	/**
	 * Holds this activity so the anonymous Runnables and helper calls can reach it.
	 */
	Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set on the UI thread in loadImage02 and read by the background thread that loadImage03
	 * starts.
	 */
	Uri customUri;

	/**
	 * Set in onDestroy and checked before any dialog is shown, because background work can finish
	 * after the activity is gone.
	 */
	private boolean isDestroyed = false;
	private boolean imageLoadStarted = false;
	private boolean isFreeVersion;
	private boolean isFbMsgVersion;

	private FirebaseAnalytics firebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
		activity = this;
		isFreeVersion = AppVersion.isFreeVersion(this);
		isFbMsgVersion = AppVersion.isFbMsgVersion(this);

		if (NastavitveHelper.getFullScreenMode(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null) {
			actionBar.hide();
		}

		isDestroyed = false;

		AnalitycsHelper.trackEvent(this, "Start", "ShareTo", null, null);

		// The layout is empty; the progress dialog and the settings dialog are the only visible
		// UI.
		setContentView(R.layout.emptyscreen);

		// load app data in background
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
				LoadHelper.loadEssentialData(activity);
				LoadHelper.loadMemeData(activity);
				LoadHelper.loadStickerData(activity);
            }
        });
        loadThread.start();
        
	}



	@Override
	protected void onStart() {
		super.onStart();
        

        //Load config
        AppConfigRemote.checkReadTime(activity);

        // Runs on every start until the image load has begun, so coming back to this screen does
        // not repeat the image load.
        if (!imageLoadStarted) {
            checkStoragePermission();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; other codes fall through the switch and do
        // nothing.
        switch (requestCode) {
            case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, as from a cancelled request, is treated as a
                // denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both branches wait 200 ms on a worker thread and then return to the UI
                    // thread with runOnUiThread, because dialogs and the Handler in loadImage01
                    // must be created there.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadImage01();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
                else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), true);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
        }
    }

    private void checkStoragePermission() {
        // If access is already granted the load starts at once; otherwise the answer arrives later
        // in onRequestPermissionsResult.
        boolean hasStoragePermission = PermissionsHelper.hasStoregePermission(activity);
        if (hasStoragePermission) {
            loadImage01();
        }
        else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), true);
        }
    }

    private void loadImage01() {
	    // The flag is set before the delay, so an onStart during the 1000 ms wait does not
	    // schedule a second load.
	    imageLoadStarted = true;
	    // A Handler created on the UI thread is bound to its looper, so loadImage02 also runs on
	    // the UI thread, 1000 ms later.
	    Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage02();
            }
        }, 1000);
    }

    private void loadImage02() {
        try {
            String action = getIntent().getAction();
            // A multiple share carries a list of URIs under EXTRA_STREAM, while a single share
            // puts one Uri in the extras.
            if (Intent.ACTION_SEND_MULTIPLE.equals(action))
            {
                ArrayList<Uri> parcelableArrayListExtra = this.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // For an empty list, get(0) throws, and the catch below turns that into the error
                // dialog.
                if (parcelableArrayListExtra != null )
                {
                    customUri = parcelableArrayListExtra.get(0); // only the first shared image is used
                    loadImage03();
                }
                else {
                    showErrorDialog();
                }
            }
            else {
                Bundle extras = getIntent().getExtras();
                customUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                loadImage03();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            showErrorDialog();
        }
    }

    private void loadImage03() throws Exception {
        // The dialog is indeterminate; cancelling it only dismisses it, and the copy thread still
        // runs and calls back.
        progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), getString(R.string.loadingImage), true);
        progressDialog.setCancelable(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int[] qualityOptions = IntentHelper.getQualityOptions3(customUri, activity);
                    String localPath = IntentHelper.getLocalPath2(customUri, activity);
                    // A null local path, when the URI cannot be resolved to a file, means the
                    // copied file is used.
                    boolean isHiddenCustom = localPath != null && localPath.contains("/Memes/.hidenCustom/");
                    String customMemeDir = StartChecker.useInternalCustomMemes
                            ? WorkPaths.getInternalCustomMemesImagesDir(activity).getAbsolutePath() : WorkPaths.getCustomHiddenMemes(activity);
                    // The copy is made in both cases; for an image already in the hidden custom
                    // folder its result is not used.
                    String copiedPath = FileHelper.copyImageStream(customUri, customMemeDir, activity);
                    // images already in the hidden custom folder keep their own path
                    final String path = isHiddenCustom ? localPath : copiedPath;
                    Thread.sleep(200);
                    // Dialog work has to go back to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
							hideProgressDialog();
							processCustomMemeResult(path, qualityOptions);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgressDialog();
                            showErrorDialog();
                        }
                    });
                }
            }
        });
        thread.start();
    }

	private void processCustomMemeResult(String path, int[] qualityOptions) {
		// The callback can arrive after the activity is destroyed, and then no dialog is shown.
		if (!isDestroyed) {
			// This activity serves as both listeners: it receives the chosen settings and the
			// notice that the dialog closed.
			CustomMemeSettingsDialog.showCustomMemeSettingsDialog(activity, path, qualityOptions, this,this);
		}
	}

	private void showErrorDialog() {
		if (!isDestroyed) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getString(R.string.somethingWrong));
			// Pressing Ok ends the share flow by finishing the activity.
			alert.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					activity.finish();
				}
			});
			alert.show();
		}
	}

	private void hideProgressDialog( ) {
        // dismiss can throw if the window is already gone; the exception is logged. Setting the
        // field to null makes repeated calls do nothing.
        try {
            if (progressDialog!=null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void goToGeneratorCustom(int exportScale, boolean shareMode, String path) {
		try {
			// The bitmap is decoded at the chosen scale only to check that the image loads; the
			// generator receives the path and scale, not the bitmap.
			Bitmap bitmap = IntentHelper.getBitmapFromPath(path, exportScale);
			if (bitmap==null) {
				GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
			}
			else {
				ActivityHelper.setShareToLoaded(true);
				Intent intent = new Intent(this, GeneratorActivity.class);
				intent.putExtra("custom", true);
				intent.putExtra("path", path);
				intent.putExtra("exportScale", exportScale);
				intent.putExtra("EXTRA_MODE_SHARE", shareMode);
				startActivity(intent);
				// Finishing here keeps this empty screen off the back stack, so going back from
				// the generator does not return to it.
				activity.finish();
			}
		}
		catch (Exception e) {
			// On failure the user stays here with an alert, and the activity is not finished.
			GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
		}

	}


	@Override
	public void customMemeSettingsChanged(int exportScale, boolean shareMode, String path) {
		goToGeneratorCustom(exportScale, shareMode, path);
	}

	@Override
	public void dialogClosed() {
		activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}
}
