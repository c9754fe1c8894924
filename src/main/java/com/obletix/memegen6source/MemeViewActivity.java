/*
 * Screen that shows one saved meme image, whose path comes in the FILE_PATH extra. It puts the
 * meme name in a custom action bar view, hosts MemeViewFragment to draw the image, and drives a
 * banner ad through the lifecycle. Sharing runs shareMeme, then checkStoragePermission, then
 * (possibly after a permission request) shareMeme02, which picks the provider or legacy path from
 * settings. With the isPicker extra, the file is returned as an attachment instead of being
 * shared. If app data is not loaded, onCreate restarts the app and the later callbacks skip their
 * ad and timing work.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.data.SavedMeme;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;

import java.io.File;

public class MemeViewActivity extends AppCompatActivity {
    private final static String LOG_TAG = "MemeViewActivity";

    /**
     * Also used as the fragment argument key; MemeViewFragment reads the literal "filePath", so
     * the two must stay equal.
     */
    public final static String FILE_PATH = "filePath";
    private static int currentapiVersion = Build.VERSION.SDK_INT;
    private String filePath;
    private ActionBar actionBar;
    private Activity activity;
    private Typeface fontCode;
    private boolean isPicker;

    private FirebaseAnalytics firebaseAnalytics;

    private BannerAdHelper bannerAdHelper;
    /**
     * Set once in onCreate. onResume, onPause and onDestroy check it, because bannerAdHelper is
     * only created when data was loaded.
     */
    private boolean appDataLoaded;
    /**
     * Start of the current visible period, handed to AdDataV3.storeUseTime in onPause.
     */
    private long onResumeTime = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
        activity = this;

        appDataLoaded = ActivityHelper.isAppDataLoaded();
        if (appDataLoaded) {
            TextHelper.checkCustomLocale(this);

            // Window flags are set before setContentView so the full-screen mode applies from the
            // first layout.
            if (SettingsHelper.getFullScreenMode(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            setContentView(R.layout.activity_main);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // filePath must be read before initView and the fragment set-up, since both use it.
            filePath = getIntent().getStringExtra(FILE_PATH);
            fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
            isPicker = getIntent().getBooleanExtra("isPicker", false);

            initView();

            initBannerAd();

            // The fragment gets the path through its arguments; replace leaves only this fragment
            // in mainContainer.
            MemeViewFragment memeViewFragment = new MemeViewFragment();
            Bundle args = new Bundle();
            args.putString(MemeViewActivity.FILE_PATH, filePath);
            memeViewFragment.setArguments(args);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.mainContainer, memeViewFragment);
            tx.commit();
        } else {
            // No layout is set on this branch.
            ActivityHelper.restartApp(activity);
        }
    }

    /**
     * Takes the title from SavedMeme.parseName on the file path. The default title is cleared so
     * only the custom TextView shows.
     */
    private void initView() {
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.path = filePath;
        String memeName = savedMeme.parseName();
        actionBar.setTitle(null);
        View view = getLayoutInflater().inflate(R.layout.actionbar_textview, null);
        TextView tv = (TextView) view.findViewById(R.id.actionBarText);
        tv.setText(memeName);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present:
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();
        switch (id) {
            // The Up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (appDataLoaded) {
            onResumeTime = System.currentTimeMillis();
            bannerAdHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appDataLoaded) {
            // Sets the shared AdDataV3.isBackToMain flag and passes onResumeTime so the time since
            // the last resume can be stored.
            AdDataV3.isBackToMain = true;
            AdDataV3.storeUseTime(this, onResumeTime);
            bannerAdHelper.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Short delay before continuing on the UI thread
                    Thread waitThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the sleep is interrupted, the follow-up step on the UI thread
                                // never runs.
                                Thread.sleep(200);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareMeme02();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    waitThread.start();

                } else {
                    Thread waitThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionSaveShare), false);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    waitThread.start();
                }
                break;
        }
    }

    /**
     * With permission already held, sharing starts at once; otherwise the answer arrives later in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            shareMeme02();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSaveShare), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(LOG_TAG, "onActivityResult()");
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case FileSharer.CODE_PICKER:
                        if (data.getBooleanExtra("isAttachement", false)) {
                        Log.i(LOG_TAG, "setResult()");
                            setResult(RESULT_OK,  data);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
        }

    }

    /**
     * Called by MemeViewFragment's share button; it always goes through the permission check
     * first.
     */
    public void shareMeme() {
        checkStoragePermission();
    }

    public void shareMeme02() {

        // When the legacy setting is false, the FileSharer provider path is used; otherwise
        // IntentHelper sends the File directly.
        boolean isLegacyShare = SettingsHelper.getLegacyShare03(activity);
        if (!isLegacyShare) {
            shareMemeProvider();
        } else {
            shareMemeLegacy();
        }
    }

    private void shareMemeLegacy() {
        File filePathCurrent = new File(filePath);

        if (isPicker) {
            IntentHelper.returnAttachement(activity, filePathCurrent);
        } else {
            IntentHelper.sharePicture2(activity, filePathCurrent);
        }
        
    }

    /**
     * An exception from FileSharer shows a centred long toast and is printed, instead of leaving
     * the method.
     */
    private void shareMemeProvider() {
        try {
            if (isPicker) {
                FileSharer.returnAttachement(activity, filePath, null, true);
            } else {
                FileSharer.sharePictureViaProvider(activity, filePath, null, true);
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0 ,0);
            toast.show();

            e.printStackTrace();
        }
        
    }

    /**
     * Creates storeDir if needed and calls FileHelper.deleteOldFilesInDir on it before copying
     * oldfile into it under fileName. Returns the new File only when copyFile reports success; an
     * exception or failed copy gives null.
     */
    public File copySavedMeme(File oldfile, String storeDir, String fileName) {
        File newFile = null;
        boolean success = false;
        try {
            File dirToStore = new File(storeDir);
            dirToStore.mkdirs();

            newFile = new File(dirToStore, fileName);

            FileHelper.deleteOldFilesInDir(dirToStore);

            success = FileHelper.copyFile(oldfile, newFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            return newFile;
        } else {
            return null;
        }
    }



    @Override
    protected void onDestroy() {
        if (appDataLoaded) {
            Log.i(LOG_TAG, "onDestroy");
            // Checked separately so cleanup is skipped when the helper was never created.
            if (bannerAdHelper != null) {
                bannerAdHelper.cleanUpBannerAd();
            }
        }

        super.onDestroy();
    }

}
