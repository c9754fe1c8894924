/*
 * Shows the sticker categories as action-bar tabs kept in step with a ViewPager, and walks the
 * user from a picked image to a new custom sticker. When app data is not yet loaded, onCreate
 * shows a progress dialog and loads it on a background thread, then finishes setup on the UI
 * thread. Until then, appDataOrShareToLoaded makes onResume, onPause and onDestroy skip their ad
 * work, and onActivityResult parks its result in MainActHelper fields for later replay. A gallery,
 * camera or meme image is copied into the crop cache on a worker thread, scaled and rotated, then
 * handed to the crop screen. A cropper listener then forwards the crop to StickerEraserActivity. A
 * rewarded ad can also unlock sticker sharing; its result is checked on each resume.
 */
package com.obletix.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.obletix.addons.DataExchangeCropper;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.data.LibraryHelper;
import com.obletix.data.Meme;
import com.obletix.dialogs.BottomSheetSticker;
import com.obletix.dialogs.StickerUnlockedDialog;
import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.FireHelper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.SyncHelper;
import com.obletix.help.TextHelper;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerLockedStorage;
import com.obletix.stickerV3.ui.StickerCustomFragment03;
import com.obletix.stickerV3.ui.StickerFragment03;
import com.obletix.stickerV3.ui.StickerTabListener;
import com.obletix.stickerv2.data.StickerCategoryV2;
import com.obletix.stickerv2.data.StickerThumbnailLoader;
import com.obletix.stickerv2.data.StickerV2Factory;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.InputStream;

/**
 * Acts as the tab listener for every action-bar tab and as the click listener for the back and
 * make-sticker buttons set up in initView.
 */
public class StickerActivity extends AppCompatActivity implements ActionBar.TabListener, View.OnClickListener {
    private final static String LOG_TAG = "StickerActivity";
    /**
     * Public so other classes can reuse it; here it is the category of each
     * AnalitycsHelper.trackEvent call.
     */
    public final static String gAnaliticsCategory = "StickerScreen";

    private LinearLayout buttonBackL;
    private LinearLayout buttonMakeStickerL;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Request code for the camera intent; onActivityResultContinue sends an OK result with it to
     * copyCameraImage.
     */
    private final static int REQUEST_CODE_CAMERA = 2;
    /**
     * Request code for MemeSelectTabActivity; its OK result carries the "memeIndex" extra read by
     * copyMemeImage.
     */
    public final static int REQUEST_MEME_SELECT= 715;
    private static int currentapiVersion = Build.VERSION.SDK_INT;
    /**
     * Bundle key under which onSaveInstanceState stores cameraFile's path, so that
     * onRestoreInstanceState can rebuild the field.
     */
    public final static String STATE_CAMERA_FILE = "CameraFile";
    /**
     * Target file of the last camera intent. pickFromCamera sets it and copyCameraImage reads it.
     * deleteCameraFile removes it once the crop screen has been started.
     */
    private File cameraFile;
    private BannerAdHelper bannerAdHelper;
    /**
     * Time of the last onResumeContinue; onPause passes it to AdDataV3.storeUseTime.
     */
    private long onResumeTime = 0;
    private Typeface fontCode;
    private ViewPager mViewPager;
    private Activity activity;
    /**
     * At most one progress dialog exists: showProgressDialogDialog creates it only when this is
     * null, and hideProgressDialogDialog and onDestroy reset it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Gate for lifecycle work that needs the views and bannerAdHelper built by onCreateContinue;
     * it is true from the start when either global flag was set, otherwise the loader thread sets
     * it.
     */
    private boolean appDataOrShareToLoaded;
    /**
     * Set by SectionsPagerAdapter.getItem(0) so that refreshCustomStickers can reach the page;
     * null until that page is created and again after onDestroy.
     */
    private StickerCustomFragment03 stickerCustomFragment;
    private FileHelper.StopableCopyFileTask stopableCopyFileTask;
    private boolean isDonwloadActive = false;
    /**
     * Set in onDestroy; UI-thread callbacks posted by worker threads check it and do nothing when
     * set, so no dialog or UI is built on a dead activity.
     */
    private boolean isDestroyed = false;
    /**
     * True while an activity result is parked in MainActHelper's static fields, waiting for the
     * data load to finish.
     */
    private boolean isResultStored = false;
    /**
     * Created unconditionally in onCreate, so onDestroy can always call destroy on it; fragments
     * reach it through getStickerThumbnailLoader.
     */
    private StickerThumbnailLoader stickerThumbnailLoader;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Request code for the photo picker; an OK result goes to copyExternalImage.
     */
    private static final int REQUEST_IMAGE_GET = 714;

    private static final int[] stickerIconMatrix = new int[] { 0,1,2,3,4,5,9};
    /**
     * Maps a category index to the digit in its icon asset name, for example index 6 gives
     * "sticer_cat_06.png". getIcon uses a separate custom icon for index 0. An index past the end
     * throws inside getIcon's try, so that tab gets a null icon.
     */
    private static final int[] stickerIconMatrixV2 = new int[] { 0,1,2,3,4,5,6,7,8,9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Kept so that the anonymous listeners and runnables below can use the activity as their
        // Context.
        activity = this;
        isDestroyed = false;

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        stickerThumbnailLoader = new StickerThumbnailLoader(activity);

        boolean appDataLoaded = ActivityHelper.isAppDataLoaded();
        boolean shareToLoaded  = ActivityHelper.isShareToLoaded();
        // Either flag is enough to skip loading; this path skips both the progress dialog and the
        // one-second wait.
        appDataOrShareToLoaded = (appDataLoaded || shareToLoaded);

        if (appDataOrShareToLoaded) {
            onCreateContinue();
        } else {
            // The dialog appears before any content view is set; the loader's UI runnable hides
            // it.
            showProgressDialogDialog();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(LOG_TAG, "Load Data");
                    // The loads run in this order on the worker thread. The global flag is set
                    // afterwards, so any later activity instance takes the fast path.
                    LoadHelper.loadEssentialData(activity);
                    LoadHelper.loadMemeData(activity);
                    LoadHelper.loadStickerData(activity);

                    ActivityHelper.setAppDataLoaded(true);

                    // The handover to the UI thread comes a fixed 1000 ms after loading ends; an
                    // interrupt only prints the trace and the handover still happens.
                    long sleepTime = 1000;
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // On the UI thread the flag is set first, so that onPause, onDestroy and
                    // onActivityResult take the normal path from now on. Then the UI is built, and
                    // the resume work that onResume skipped while loading is run here if the
                    // screen is resumed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the user left while loading, no UI is built; the progress dialog
                            // was already dismissed by onDestroy.
                            if (isDestroyed) {
                                return;
                            }
                            appDataOrShareToLoaded = true;
                            onCreateContinue();
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                onResumeContinue();
                            }

                            hideProgressDialogDialog();

                            // Handle an activity result that arrived before the data was loaded
                            if (isResultStored) {
                                isResultStored = false;
                                // Replays the one parked result with the values stored by
                                // onActivityResult, now that the views exist.
                                onActivityResultContinue(MainActHelper.requestCodeStored, MainActHelper.resultcodeStored, MainActHelper.intentStored);
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Must run only after data is loaded, because the adapter's getCount and getPageTitle read
     * StickerV2Factory.getStickers.
     */
    private void onCreateContinue() {
        Log.i(LOG_TAG, "onCreateContinue");
        TextHelper.checkCustomLocale(this);

        // The fullscreen flag is set before setContentView; the setting is read from stored
        // preferences.
        if (NastavitveHelper.getFullScreenMode(this) == true) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_sticker_02);

        // Create the adapter that will return a fragment for each sticker category.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final ActionBar actionBar = getSupportActionBar();
        // The tabs and the pager are linked both ways: a page swipe selects the tab here, and a
        // tab tap moves the pager in onTabSelected.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                // The chosen category is kept in a static and in settings; the static is what
                // setCurrentItem restores when this screen is built again.
                StickerV3Helper.lastStickerCategory = position;
                NastavitveHelper.setLastStickerCat(activity, StickerV3Helper.lastStickerCategory);
            }
        });

        // One tab per adapter page, in the same order, so a tab's position equals the page index;
        // each icon comes from getIcon with that index.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            ActionBar.Tab tab = actionBar.newTab();
            tab.setIcon(getIcon(i));
            tab.setTabListener(this);
            actionBar.addTab(tab);
        }

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        // Needs the layout from setContentView above, since it looks up the button views.
        initView();

        mViewPager.setCurrentItem(StickerV3Helper.lastStickerCategory);

        initBannerAd();
        FireHelper.loginAnonymously(activity, null);
        // Runs last, after the banner helper and the anonymous login have been started.
        checkImportCustomStickersFromFree();
    }


    /**
     * Binds both bottom buttons to onClick. Their labels get the bold code typeface unless the
     * user keeps the native font.
     */
    private void initView() {
        fontCode = FontHelper.getCodeBoldFontTypeFace(activity);

        buttonBackL = (LinearLayout)findViewById(R.id.buttonBackL);
        buttonMakeStickerL = (LinearLayout)findViewById(R.id.buttonMakeStickerL);

        buttonBackL.setOnClickListener(this);
        buttonMakeStickerL.setOnClickListener(this);

        TextView buttonBackText = (TextView)findViewById(R.id.buttonBackText);
        TextView buttonMakeStickerText = (TextView)findViewById(R.id.buttonMakeStickerText);

        if (TextHelper.doKeepNativeFont(activity) == false) {
            buttonBackText.setTypeface(fontCode);
            buttonMakeStickerText.setTypeface(fontCode);
        }
    }

    /**
     * bannerAdHelper exists only after this runs, which is why onPause and onDestroy check
     * appDataOrShareToLoaded before using it.
     */
    private void initBannerAd() {

        bannerAdHelper = new BannerAdHelper(activity);
    }

    /**
     * Offers an import of custom stickers only in the non-free build, and at most twice. Count 0
     * shows the dialog and stores 1, count 1 shows it and stores 2, and from 2 on it stays silent.
     * The count grows only when SyncHelper finds a compatible installation.
     */
    private void checkImportCustomStickersFromFree() {
        boolean isFreeVersion = AppVersion.isFreeVersion(activity);
        if (isFreeVersion == false) {
            int count = NastavitveHelper.getAskImportStickerCount(activity);
            if (count < 2) {
                boolean isCompatible = SyncHelper.isCompatibleFreeVersionInstalled(activity, 4000);
                if (isCompatible == true) {
                    SyncHelper.showImportDialogCustomStickers(activity);
                    count++;
                    NastavitveHelper.setAskImportStickerCount(activity, count);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While loading, this is skipped; the loader runs onResumeContinue itself if the activity
        // is resumed by the time the UI is built.
        if (appDataOrShareToLoaded) {
            onResumeContinue();
        }

        System.gc();
    }

    private void onResumeContinue() {
        Log.i(LOG_TAG, "onResumeContinue");
        // When StickerCustom.customStickerToAdd is set, the cropper listener is cleared and this
        // screen closes, skipping the banner and reward checks. onResumeTime is still recorded.
        if (StickerCustom.customStickerToAdd != null) {
            DataExchangeCropper.customStickerListener = null;
            finish();
        } else {
            bannerAdHelper.onResume();
            checkStickerReward();
        }
        onResumeTime = System.currentTimeMillis();
    }

    /**
     * The reward of the lock dialog's ad arrives while the ad is shown: the pages drop their lock
     * labels and the user is told. While sharing stays locked, an ad is loaded for "watch ad".
     */
    private void checkStickerReward() {
        FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
        // Both conditions are needed, so a watched ad with another reward type is left untouched.
        // Clearing the flag makes the unlock handling run once per watched ad.
        if (adSwitcher.getHasAdBeenWatched() && adSwitcher.getRewardType() == FullScreenAdSwitcher.RewardType.sticker) {
            adSwitcher.setHasAdBeenWatched(false);
            // Every attached fragment that implements StickerTabListener is told, so each visible
            // page can redraw its lock state.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StickerTabListener) {
                    ((StickerTabListener) fragment).notifyLockedStateChanged();
                }
            }
            StickerUnlockedDialog.makeShareUnlockedDialog(activity);
        } else if (StickerLockedStorage.isStickerShareLocked(activity)) {
            // Preloads the full-screen ad only while sharing is still locked, so "watch ad" has
            // one ready.
            adSwitcher.initAd();
        }
    }

    /**
     * "Watch ad" in the sticker lock dialog: the rewarded ad unlocks the stickers
     * (FullScreenAdSwitcher.unlockReward).
     */
    public void watchAdClicked() {
        FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
        // The reward type is set before showing, so checkStickerReward can recognise a sticker
        // reward when this screen resumes.
        adSwitcher.setRewardType(FullScreenAdSwitcher.RewardType.sticker);
        adSwitcher.showAd();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // bannerAdHelper is created only in onCreateContinue, so both calls are skipped while data
        // is still loading.
        if (appDataOrShareToLoaded) {
            AdDataV3.storeUseTime(this, onResumeTime);
            bannerAdHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check also covers a flag that was already true globally but whose
        // onCreateContinue never ran on this instance.
        if (appDataOrShareToLoaded && (bannerAdHelper != null)) {
            bannerAdHelper.cleanUpBannerAd();
        }
        stickerThumbnailLoader.destroy();
        System.gc();

        // Set before the dialog is dismissed, so runnables posted by still-running worker threads
        // see it and stop.
        isDestroyed = true;
        stickerCustomFragment = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }


    /**
     * Decodes a tab icon from assets in two passes. First only the bounds are read, to get a
     * sample size for a 128-pixel target width, clamped to at least 1. The asset is then opened
     * again and decoded at that size. Any exception is printed and a null drawable is returned.
     */
    private Drawable getIcon(int catIndex) {

        BitmapFactory.Options optionsBounds = new BitmapFactory.Options();
        optionsBounds.inJustDecodeBounds = true;

        BitmapDrawable drawable = null;
        try {
            String iconName = "sticer_cat_0" + stickerIconMatrixV2[catIndex] + ".png";
            if (catIndex == 0) {
                iconName = "sticer_cat_custom" + ".png";
            }
            String filePath = "stickerIcons/" + iconName;

            InputStream istr = activity.getResources().getAssets().open(filePath);
            // With inJustDecodeBounds set, this call fills optionsBounds; the recycle below only
            // runs if a bitmap still comes back.
            Bitmap bitmap = BitmapFactory.decodeStream(istr, null, optionsBounds);
            int reqWidth = 128;
            int scale = IntentHelper.calculateBitmapScale(optionsBounds, reqWidth);
            if (scale < 1) {
                scale = 1;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();

            if (bitmap != null) {
                bitmap.recycle();
            }
            istr.close();

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;

            // The first stream has been read and closed, so a fresh stream is opened for the full
            // decode.
            InputStream istr2 = activity.getResources().getAssets().open(filePath);

            Bitmap scaledBmp = BitmapFactory.decodeStream(istr2, null, options);
            istr2.close();
            drawable = new BitmapDrawable(activity.getResources(), scaledBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; make-sticker opens the bottom sheet of image sources and logs
        // the click.
        if (v.equals(buttonBackL)) {
            activity.finish();
        } else if (v.equals(buttonMakeStickerL)) {
            showImportDialog2();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "create sticker", null);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sticker categories.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * A FragmentPagerAdapter calls getItem only for pages whose fragment is not already in the
         * FragmentManager.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the custom sticker fragment. It is kept in a field so that
         * refreshCustomStickers can reach it after an import. All other positions pass their index
         * to StickerFragment03.
         */
        @Override
        public Fragment getItem(int position) {
            Log.i(LOG_TAG, "getItem: " + position);
            if (position == 0) {
                stickerCustomFragment = StickerCustomFragment03.newInstance();
                Log.i(LOG_TAG, "StickerCustomFragment03.newInstance();");
                return stickerCustomFragment;
            } else {
                Log.i(LOG_TAG, "StickerFragment03.newInstance(position);");
                return StickerFragment03.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            // The page count equals the size of the category list, so it changes only if that list
            // does; the tab loop in onCreateContinue uses the same count.
            return StickerV2Factory.getStickers(activity).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Casts each list entry to StickerCategoryV2 and uses its displayName as the page
            // title.
            return ((StickerCategoryV2) StickerV2Factory.getStickers(activity).get(position)).displayName;
        }
    }

    /**
     * Show dialog that ask the user the source of image, then launch the
     * corresponding activity
     */
    private void showImportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.createStickerFrom);
        builder.setItems(new String[]{activity.getString(R.string.customMemeGallery),activity.getString(R.string.customMemeCamera), activity.getString(R.string.selectMeme)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    pickFromCamera();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "custom sticker", "camera", null);
                } else if (which == 1) {
                    checkStoragePermission();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "custom sticker", "gallery", null);
                } else if (which == 2) {
                    goToSelectMeme();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "custom sticker", "meme", null);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show dialog that ask the user the source of image, then launch the
     * corresponding activity
     */
    public void showImportDialog2() {
        BottomSheetSticker importDialog = BottomSheetSticker.newInstance(new BottomSheetSticker.BottomSheetStickerListener() {
            @Override
            public void optionSelected(int optionNumber) {
                if (optionNumber == 2) {
                    goToSelectMeme();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "custom sticker", "meme", null);
                } else if (optionNumber == 1) {
                    pickFromCamera();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "custom sticker", "camera", null);
                } else if (optionNumber == 0) {
                    checkStoragePermission();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "custom sticker", "gallery", null);
                }
            }
        });
        importDialog.show(getSupportFragmentManager(), importDialog.getTag());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] Permissions, int[] grantResults) {
        switch(requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted: retry opening the gallery.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // With the permission now granted, this second pass of
                                        // checkStoragePermission goes straight to the photo
                                        // picker.
                                        checkStoragePermission();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                } else {

                    // Permission denied: explain why it is needed.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Explains why storage access is needed for the import;
                                        // the gallery is not opened.
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), false);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            }
        }
    }


    /**
     * Opens the picker when storage access is present; otherwise it asks for access, and the
     * answer arrives in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(this.activity)) {
            pickFromGallery();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), false);
        }
    }

    private void pickFromGallery() {
        IntentHelper.sendPhotoPickerIntent(activity, REQUEST_IMAGE_GET);
    }

    /**
     * Creates the target file first, so the camera writes into it and copyCameraImage can read it
     * after an OK result. Any failure shows a generic error dialog instead.
     */
    private void pickFromCamera() {
        try {
            cameraFile = FileHelper.createCameraImageFileProvider(activity);
            IntentHelper.sendCameraIntentFileProvider(activity, cameraFile, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MemeGenAppTheme));
            builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });
            builder1.setMessage(getString(R.string.somethingWrong));
            AlertDialog alertDialog = builder1.create();
            alertDialog.show();
        }
    }

    @Override
    /**
     * Called when an activity launched with startActivityForResult is done (ie. we received an intent)
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Before the data has loaded, only the latest result is kept: a second early result
        // overwrites the stored fields.
        if (appDataOrShareToLoaded) {
            onActivityResultContinue(requestCode, resultCode, intent);
        } else {
            MainActHelper.intentStored = intent;
            MainActHelper.requestCodeStored = requestCode;
            MainActHelper.resultcodeStored = resultCode;
            isResultStored = true;
        }

    }


    /**
     * Results other than RESULT_OK are ignored, and so are request codes not listed below.
     */
    protected void onActivityResultContinue(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    copyCameraImage();
                    break;
                case REQUEST_IMAGE_GET:
                    copyExternalImage(intent);
                    break;
                case SyncHelper.REQUEST_IMPORT_STICKERS:
                    importCustomStickers(intent);
                    break;
                case REQUEST_MEME_SELECT:
                    copyMemeImage(intent);
                    break;
            }
        }
    }

    /**
     * Restores stickers on a worker thread, then hides the dialog and refreshes the custom page on
     * the UI thread. A null count shows the failure text. For example, 5 gives msg01 + " 5 " +
     * msg02. Tapping Ok moves to page 0, the custom stickers.
     */
    private void importCustomStickers (final Intent data) {
        showProgressDialogDialog();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Integer numberOfStickersRestored = SyncHelper.restoreCustomStickers(activity, data);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialogDialog();
                        refreshCustomStickers();
                        String message = activity.getString(R.string.mgImportFailedStickers);
                        if (numberOfStickersRestored != null) {
                            message = activity.getString(R.string.imporetdCustomStickersMsg01) + " " + String.valueOf(numberOfStickersRestored) + " " + activity.getString(R.string.imporetdCustomStickersMsg02);
                        }
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MemeGenAppTheme));
                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mViewPager.setCurrentItem(0);
                            }
                        });
                        builder1.setMessage(message);
                        AlertDialog alertDialog = builder1.create();
                        alertDialog.show();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Does nothing when page 0 has not been created yet, or after onDestroy has cleared the field.
     */
    private void refreshCustomStickers() {
        if (stickerCustomFragment != null) {
            stickerCustomFragment.refresh();
        }
    }

    /**
     * Resolves the chosen meme by the index returned from MemeSelectTabActivity and prepares a
     * timestamp-named file in the crop cache. Older files in the cache are cleared first.
     */
    private void copyMemeImage(Intent intent) {
        int memeIndex = intent.getIntExtra("memeIndex", -1);
        Meme meme = (Meme) Meme.getMemeSeznam(activity).get(memeIndex);
        String cropImageFolderPath = WorkPaths.getCropCachePath(activity);
        File cropImageFolderPathDir = new File(cropImageFolderPath);
        cropImageFolderPathDir.mkdirs();
        FileHelper.deleteOldFilesInDir(cropImageFolderPathDir);
        String customCropFileName = TextHelper.makeTimeStamp();
        Log.i(LOG_TAG, "customCropFileName: " + customCropFileName);
        final File destFile = new File(cropImageFolderPath, customCropFileName);

        // Asset memes are copied synchronously on the calling thread and go straight to the crop
        // screen with hasAlpha false, skipping the resize step.
        if (meme.isImageInAssets(activity)) {
            try {
                InputStream inputStream = activity.getResources().getAssets().open("memesInternal/" + meme.getImeSlike());
                FileHelper.copyStreamToFile(inputStream, destFile, activity);
                inputStream.close();
                goToStickerCrop(destFile, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                showStickerNotAddedError();
            }
        } else if(meme.isImageInInternal(activity) == true) {
            // Memes in internal storage take the worker-thread copy and resize path, like gallery
            // and camera images.
            String internDirPath = activity.getFilesDir().getAbsolutePath() + "/";
            String memeCreationsFolderPath = internDirPath + "memesInternal/";
            String memeCreationFilePath =  memeCreationsFolderPath + meme.getImeSlike();
            Uri memeImageUri = Uri.fromFile(new File(memeCreationFilePath));
            copyFileToInternal02 (memeImageUri, destFile);
        } else {
            // Neither location holds the image, so an error dialog is shown if the activity is
            // still alive.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed == false) {
                        copyError02();
                    }
                }
            });
        }
    }

    /**
     * Reads cameraFile, which onRestoreInstanceState may have rebuilt. It copies the image into a
     * fresh crop-cache file through the same path as a gallery pick; any exception shows the "not
     * added" dialog.
     */
    private void copyCameraImage() {
        try {
            Uri selectedImageUri = Uri.fromFile(cameraFile);
            String cropImageFolderPath = WorkPaths.getCropCachePath(activity);
            File cropImageFolderPathDir = new File(cropImageFolderPath);
            cropImageFolderPathDir.mkdirs();
            FileHelper.deleteOldFilesInDir(cropImageFolderPathDir);
            String customCropFileName = TextHelper.makeTimeStamp();
            Log.i(LOG_TAG, "customCropFileName: " + customCropFileName);
            final File destFile = new File(cropImageFolderPath, customCropFileName);
            copyFileToInternal02(selectedImageUri, destFile);
        } catch (Exception e) {
            showStickerNotAddedError();
        }
    }

    private void copyExternalImage(Intent intent) {
        try {
            // The picker returns the image as the intent's data Uri; copyFileToInternal02 copies
            // whatever it points to.
            Uri selectedImageUri = intent.getData();
            String cropImageFolderPath = WorkPaths.getCropCachePath(activity);
            File cropImageFolderPathDir = new File(cropImageFolderPath);
            cropImageFolderPathDir.mkdirs();
            FileHelper.deleteOldFilesInDir(cropImageFolderPathDir);
            String customCropFileName = TextHelper.makeTimeStamp();
            Log.i(LOG_TAG, "customCropFileName: " + customCropFileName);
            final File destFile = new File(cropImageFolderPath, customCropFileName);
            copyFileToInternal02(selectedImageUri, destFile);
        } catch (Exception e) {
            showStickerNotAddedError();
        }
    }

    public void showStickerNotAddedError() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MemeGenAppTheme));
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder1.setMessage(getString(R.string.stickerNotAdded));
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
    }

    /**
     * Public entry to the eraser for callers outside this class; it always passes isCircle false.
     */
    public void goToStickerEraserPublic(Uri croppedImageUri) {
        goToStickerEraser (croppedImageUri, false);
    }

    /**
     * Passes the cropped file's path and the circle flag to StickerEraserActivity. A null Uri
     * shows a centred toast instead.
     */
    private void goToStickerEraser (Uri croppedImageUri, boolean isCircle) {

        if (croppedImageUri != null ) {
            String imagePath = croppedImageUri.getPath();

            Intent intent = new Intent(activity, StickerEraserActivity.class);
            intent.putExtra("IMAGE_PATH", imagePath);
            intent.putExtra("IS_CIRCLE", isCircle);
            startActivity(intent);
        } else {
            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public StickerThumbnailLoader getStickerThumbnailLoader() {
        return stickerThumbnailLoader;
    }

    /**
     * Shows the progress dialog on the calling thread, then copies on a worker thread. On success
     * the resize runs on that same worker, and its callbacks hide the dialog. On failure the
     * dialog is hidden and an error shown.
     */
    private void copyFileToInternal02 (final Uri selectedImageUri, final File destFile) {

        showProgressDialogDialog();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bitmapLoaded = FileHelperV2.copyUriToFile(selectedImageUri, destFile, activity);
                if (bitmapLoaded) {
                    resizeImageForCrop02(destFile);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed == false) {
                                hideProgressDialogDialog();
                                copyError02();
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Runs on a worker thread. It scales the copied image to a size limit, applies the EXIF
     * rotation and saves it as a PNG in the crop cache, then opens the crop screen on the UI
     * thread.
     */
    private void resizeImageForCrop02 (final File bitmapFile) {

        try {
            int maxSize = 1024;
            int qualityLevel = RenderHelper.getQualityLevel();
            // The limit depends on the quality level and the HQ setting: level 1 gives 1024 or
            // 512, level 2 gives 2048 or 1024, and 3 or more gives 4096 or 2048. Any other level
            // gives 2048. For example, level 2 with HQ off gives 1024.
            if (qualityLevel == 1) {
                boolean isCustomStickerHq = NastavitveHelper.getCustomStickerHq(activity);
                if (isCustomStickerHq) {
                    maxSize = 1024;
                } else {
                    maxSize = 512;
                }
            } else if (qualityLevel == 2) {
                boolean isCustomStickerHq = NastavitveHelper.getCustomStickerHq(activity);
                if (isCustomStickerHq) {
                    maxSize = 2048;
                } else {
                    maxSize = 1024;
                }
            } else if (qualityLevel >= 3) {
                boolean isCustomStickerHq = NastavitveHelper.getCustomStickerHq(activity);
                if (isCustomStickerHq) {
                    maxSize = 4096;
                } else {
                    maxSize = 2048;
                }
            } else {
                maxSize = 2048;
            }

            Log.i(LOG_TAG, "resizeImageForCrop maxSize " + maxSize);
            int noRotationRead = 0;
            // The bitmap is read without rotation; the EXIF rotation is read and applied
            // separately below.
            Bitmap imageBitmap = ImageHelper.getSmallerBitmap(bitmapFile.getAbsolutePath(), noRotationRead, maxSize);
            int rotation = ImageHelper.readExifRoatation(activity, bitmapFile.getAbsolutePath());
            if ((rotation != 0) && (imageBitmap != null)) {
                // The rotated copy replaces the original, which is recycled at once to free its
                // memory.
                Bitmap imageBitmapRotated = ImageHelper.rotateBitmap(imageBitmap, rotation);
                imageBitmap.recycle();
                imageBitmap = imageBitmapRotated;
            }

            // A null bitmap from getSmallerBitmap also ends in the catch below, through this call.
            // The flag makes the cropper write PNG, so transparency survives the crop.
            final boolean hasAlpha = imageBitmap.hasAlpha();
            Log.i(LOG_TAG, "hasAlpha: " + hasAlpha);

            String cropImageFolderPath = WorkPaths.getCropCachePath(activity);
            File cropImageFolderPathDir = new File(cropImageFolderPath);
            cropImageFolderPathDir.mkdirs();
            FileHelper.deleteOldFilesInDir(cropImageFolderPathDir);
            String uniqueString = TextHelper.getUniqueString();
            // A unique name keeps this file apart from the timestamp-named copy. PNG is used so an
            // alpha channel is kept.
            final File dst = new File(cropImageFolderPath, uniqueString);
            ImageHelper.saveBitmap(imageBitmap, dst, Bitmap.CompressFormat.PNG);
            imageBitmap.recycle();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed == false) {
                        hideProgressDialogDialog();
                        goToStickerCrop(dst, hasAlpha);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed == false) {
                        hideProgressDialogDialog();
                        copyError02();
                    }
                }
            });

        }
    }



    /**
     * Prepares the cropper and installs a static listener, which sends each cropped result to the
     * eraser. It then launches the crop screen with a rectangle shape, touch guidelines, single
     * touch, 2x maximum zoom and center-inside scaling.
     */
    private void goToStickerCrop(File source, boolean hasAlpha) {

        LibraryHelper.prepareDataForCropper(activity);
        DataExchangeCropper.customStickerListener = new DataExchangeCropper.CustomStickerListener() {
            @Override
            public void customStickerAdded(Uri croppedImageUri, boolean isCircle) {
                goToStickerEraser(croppedImageUri, isCircle);
            }
        };



        CropImage.ActivityBuilder imageB = CropImage.activity(Uri.fromFile(source));
        imageB.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        if (true) {
            imageB.setCropShape(CropImageView.CropShape.RECTANGLE);
        }
        imageB.setMultiTouchEnabled(false);
        imageB.setMaxZoom(2);
        imageB.setShowCropOverlay(true);
        imageB.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        if (hasAlpha == true) {
            imageB.setOutputCompressFormat(Bitmap.CompressFormat.PNG);
        }
        imageB.startZombo(activity, 1);

        // The camera file is no longer needed once its pixels have been copied into the crop
        // cache, so it is deleted after the crop screen is started.
        deleteCameraFile();
    }

    /**
     * The selected meme comes back as an OK result under REQUEST_MEME_SELECT, which
     * onActivityResultContinue sends to copyMemeImage.
     */
    private void goToSelectMeme() {
        Intent intent = new Intent(activity, MemeSelectTabActivity.class);
        startActivityForResult(intent, REQUEST_MEME_SELECT);
    }

    public void copyError02() {
        // Guarded by isDestroyed, since worker-thread callbacks can call it after the activity has
        // gone.
        if (isDestroyed == false) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MemeGenAppTheme));
            builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder1.setMessage(getString(R.string.errorLoading));
            AlertDialog alertDialog = builder1.create();
            alertDialog.show();
        }
    }

    /**
     * The field is reset only when the file existed and was deleted; a missing file leaves it
     * unchanged.
     */
    private void deleteCameraFile() {
        try {
            if ((cameraFile != null) && (cameraFile.exists())) {
                cameraFile.delete();
                cameraFile = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must be called on the UI thread. The dialog cannot be cancelled, and a call while one is
     * already showing does nothing, so a single hide always dismisses it.
     */
    private void showProgressDialogDialog() {

        if (progressDialog == null) {

            Context dialogContext = new ContextThemeWrapper(activity, R.style.MemeGenAppTheme);
            progressDialog = new ProgressDialog(dialogContext);

            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.pleaseWait));
            progressDialog.show();
        }
    }

    private void hideProgressDialogDialog() {
        // The dismissal is posted to the UI thread, so worker threads can call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(LOG_TAG, "onSaveInstanceState");
        // The camera app runs while this activity may be recreated, so the target path is saved to
        // find the photo when the result arrives.
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Drop restored fragments so the pager recreates them
        if ((getSupportFragmentManager().getFragments() != null)){
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds cameraFile from the saved path, so copyCameraImage can read the photo after
        // recreation.
        String pictureFilePath = savedInstanceState.getString(STATE_CAMERA_FILE);
        if (pictureFilePath != null) {
            cameraFile = new File(pictureFilePath);
        }
    }

}
