/*
 * Builds a breaking-news style picture: the user brings in a photo (gallery, camera, a stored
 * meme, or a URI passed in the launching intent), types a headline and a ticker, picks one of
 * seven designs, and then saves, shares, crops or sends the result on to EffectsActivity. When app
 * data is not loaded yet, onCreate loads it on a background thread, and the lifecycle work is
 * split into *Continue methods that run only once appDataLoaded is true; activity results that
 * arrive early are parked in MainActHelper and replayed later. Decoding and JPEG writing run on
 * plain threads that come back to the UI thread through runOnUiThread, wrapped by one shared
 * progress dialog. A polling thread copies caption edits into NewsGeneratorView while the screen
 * is resumed. storageAccessSwitch remembers which action is waiting for the storage permission.
 */
package com.obletix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.breakingnews.data.BrNewsHelper;
import com.obletix.breakingnews.design.BrNewsDesign01;
import com.obletix.breakingnews.design.BrNewsDesign02;
import com.obletix.breakingnews.design.BrNewsDesign03;
import com.obletix.breakingnews.design.BrNewsDesign04;
import com.obletix.breakingnews.design.BrNewsDesign05;
import com.obletix.breakingnews.design.BrNewsDesign06;
import com.obletix.breakingnews.design.BrNewsDesign07;
import com.obletix.breakingnews.design.BrNewsTemplate;
import com.obletix.breakingnews.ui.BrNewsDesignDialog;
import com.obletix.breakingnews.ui.BrNewsLockedDialog;
import com.obletix.breakingnews.ui.BrNewsUnlockedDialog;
import com.obletix.data.LibraryHelper;
import com.obletix.data.Meme;
import com.obletix.dataprotection.EuDetector;
import com.obletix.dialogs.BottomSheetOther;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ImageHelper;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.ActivityHelper;
import com.obletix.help.ColorHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.ShareHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.TextHelper;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;
import com.obletix.view.NewsGeneratorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * One onClick serves every view registered with "this"; it tells them apart by comparing against
 * the view fields, or by id for the design frame, which has no field.
 */
public class BreakingNewsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this activity.
     */
    private static final String TAG = "BreakingNewsActivityL";


    /**
     * The activity itself, kept so anonymous Runnables and listeners can pass it as the Context or
     * Activity that the helpers need.
     */
    private Activity activity;
    private ActionBar actionBar;
    /**
     * Their text reaches the preview only on an editor action (Done, Next, Enter) or through the
     * polling UpdateCaptionThread, not on each keystroke.
     */
    private EditText editHeadline, editTicker;
    private TextView textEffects;
    private FrameLayout franeEffects;
    private FrameLayout frameForImage;
    /**
     * Read from the "isPicker" intent extra; when true, the share button becomes Attach and
     * finished images are returned to the caller instead of being shared.
     */
    private boolean isPicker;
    /**
     * Holds the loaded picture, the captions and the current design; every bitmap that is saved,
     * shared, cropped or sent to effects is taken from it.
     */
    private NewsGeneratorView newsGeneratorView;
    private LinearLayout buttonRotateL, buttonShareL, buttonSaveL;
    /**
     * linearAddPicture and relativeImage are toggled as a pair: the add-picture prompt shows while
     * there is no image, and the image area shows once a bitmap is set.
     */
    private LinearLayout linearAddPicture;
    private RelativeLayout relativeImage;
    /**
     * Optional image URI from the "EXTRA_URI" extra; checkShareToImage loads it once, on the first
     * start.
     */
    private Uri shareToUri;

    /**
     * The three request codes are routed in onActivityResultContinue together with
     * FileSharer.CODE_PICKER and the cropper's own request code, so they must stay distinct from
     * both.
     */
    public static final int REQUEST_MEME_SELECT = 715;
    private static final int REQUEST_IMAGE_GET = 714;
    private final static int REQUEST_CODE_CAMERA = 2;
    /**
     * Bundle key for the camera target path, so cameraFile survives the activity being recreated
     * while the camera app is in front.
     */
    public static final String STATE_CAMERA_FILE = "CameraFile";
    /**
     * File the camera app is asked to write into; checkCameraFile reads it back when
     * REQUEST_CODE_CAMERA returns.
     */
    private File cameraFile;

    /**
     * Debounce flag for the effects and crop actions; resetRunAction clears it and a background
     * thread sets it back after about one second.
     */
    private boolean runAction = true;
    /**
     * Set in onDestroy; the data-loading callback and showErrorDialog check it so they do not
     * touch a destroyed activity.
     */
    private boolean isDestroyed = false;
    /**
     * True while an activity result that arrived before the data finished loading waits in
     * MainActHelper to be replayed.
     */
    private boolean isResultStored = false;
    /**
     * -1 means no action is pending, and continueStorage then does nothing; the value is not reset
     * after the action runs.
     */
    private int storageAccessSwitch = -1; // 0: save, 1: Share, 2: Image browser

    /**
     * At most one dialog exists; it is created and dismissed only on the UI thread, under
     * progressDialogLock.
     */
    private ProgressDialog progressDialog;
    private BannerAdHelper bannerAdHelper;

    /**
     * Timestamp from onResumeContinue, passed to AdDataV3.storeUseTime in onPauseContinue.
     */
    private long onResumeTime;
    /**
     * True between onResume and onPause; the caption thread polls only while it is true, and the
     * loading callback uses it to decide whether to run onResumeContinue.
     */
    private boolean isRunning = false;
    /**
     * Gates the onCreate, onStart, onResume, onPause and onActivityResult continuations; while it
     * is false those steps are skipped or deferred to the loader.
     */
    private boolean appDataLoaded = false;
    /**
     * Lets onStartContinue call checkShareToImage only once per activity instance, not on every
     * return to the screen.
     */
    private boolean firstStart = true;

    /**
     * Toggles whether the preview draws a timestamp.
     */
    private CheckBox chkInludeTime;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
        activity = this;

        // Window flags are set before setContentView so the first layout already uses the
        // full-screen window.
        boolean isFullScreen = NastavitveHelper.getFullScreenMode(this);
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Runs before setContentView, so the layout is inflated after the locale check.
        TextHelper.checkCustomLocale(this);

        setContentView(R.layout.activity_breaking_news);

        firstStart = true;
        // When another screen has already loaded the app data in this process, setup runs right
        // away; otherwise a background thread loads it and finishes setup later.
        appDataLoaded = ActivityHelper.isAppDataLoaded();
        if (appDataLoaded) {
            onCreateCountinue();
        } else {
            showProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Load Data");

                    // The three loads run in this order, and only then is the global flag set, so
                    // later screens skip loading.
                    LoadHelper.loadEssentialData(activity);
                    LoadHelper.loadMemeData(activity);
                    LoadHelper.loadStickerData(activity);
                    ActivityHelper.setAppDataLoaded(true);

                    try {
                        // Waits one second after loading before the UI continuation runs.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity was destroyed while loading, only the dialog is
                            // closed and no views are set up.
                            if (isDestroyed) {
                                hideProgressDialog();
                                return;
                            }
                            // initVars inside onCreateCountinue forces isRunning to true, so the
                            // real state is captured first and restored afterwards. For example,
                            // if onResume already ran (isRunning true), onResumeContinue runs here
                            // because onResume skipped it while appDataLoaded was false; if the
                            // activity is paused, it is left for the next onResume.
                            boolean resumed = isRunning;
                            // Set before the continuations so any lifecycle callback that runs
                            // after this point takes the direct path instead of waiting.
                            appDataLoaded = true;
                            onCreateCountinue();
                            // onStart skipped this while data was loading, so it is run here
                            // instead.
                            onStartContinue();

                            isRunning = resumed;
                            if (resumed) {
                                onResumeContinue();
                            }
                            hideProgressDialog();

                            // Replays an activity result that arrived while data was loading.
                            // The flag is cleared first, so it is replayed only once.
                            if (isResultStored) {
                                isResultStored = false;
                                onActivityResultContinue(MainActHelper.requestCodeStored, MainActHelper.resultcodeStored, MainActHelper.intentStored);
                            }
                        }
                    });
                }
            }).start();
        }




    }

    /**
     * Order matters: initVars reads isPicker, which initView needs for the Attach button, and the
     * banner helper must exist before onResumeContinue calls bannerAdHelper.onResume.
     */
    private void onCreateCountinue() {
        initVars();
        initView();
        initBannerAd();
    }

    private void initVars() {
        Intent intent = getIntent();
        // Both extras are optional: isPicker defaults to false and shareToUri stays null when
        // absent.
        isPicker = intent.getBooleanExtra("isPicker", false);
        shareToUri = intent.getParcelableExtra("EXTRA_URI");

        // Resets the debounce, destroy and pending-action state for this instance; isRunning is
        // forced true here, which the loading callback undoes with its saved value.
        runAction = true;
        isDestroyed = false;
        storageAccessSwitch = -1;
        isRunning = true;
    }

    private void initView() {

        // The action bar can be null depending on the theme, so the up arrow and custom title are
        // applied only when it exists.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            UiHelper.setActionBarTitleCustomFont(activity, actionBar, R.string.breakingNews);
        }

        editHeadline = (EditText) findViewById(R.id.editHeadline);
        editTicker = (EditText) findViewById(R.id.editTicker);

        // One listener serves both fields; it checks which view fired before updating the preview.
        editHeadline.setOnEditorActionListener(editorActionListener);
        editTicker.setOnEditorActionListener(editorActionListener);

        textEffects = (TextView) findViewById(R.id.textEffects);
        // The label is built at runtime by joining two string resources with a slash.
        textEffects.setText(activity.getString(R.string.deepFry) + "/" + activity.getString(R.string.effects));

        franeEffects = (FrameLayout) findViewById(R.id.franeEffects);
        franeEffects.setOnClickListener(this);
        // Registered by id only; onClick matches it with view.getId() because no field refers to
        // this frame.
        findViewById(R.id.frameBrNewsDesign).setOnClickListener(this);

        frameForImage = (FrameLayout) findViewById(R.id.frameForImage);
        frameForImage.setOnClickListener(this);
        // A long press always opens the import sheet, even when an image is loaded; a plain tap on
        // a loaded image only shows a hint. Returning true consumes the gesture.
        frameForImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                closeSoftKeyBoard();
                showImportDialog2();
                return true;
            }
        });

        linearAddPicture = (LinearLayout) findViewById(R.id.linearAddPicture);
        relativeImage = (RelativeLayout) findViewById(R.id.relativeImage);
        newsGeneratorView = (NewsGeneratorView) findViewById(R.id.newsGeneratorView);

        buttonRotateL = (LinearLayout) findViewById(R.id.buttonRotateL);
        buttonRotateL.setOnClickListener(this);
        buttonShareL = (LinearLayout) findViewById(R.id.buttonShareL);
        buttonShareL.setOnClickListener(this);
        buttonSaveL = (LinearLayout) findViewById(R.id.buttonSaveL);
        buttonSaveL.setOnClickListener(this);

        chkInludeTime = (CheckBox) findViewById(R.id.chkInludeTime);
        // Maps the checkbox state straight onto the view's timestamp drawing; nothing else reads
        // it.
        chkInludeTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                boolean isEnabled = b;
                newsGeneratorView.enableDrawTimestamp(isEnabled);
            }
        });

        // Attach button in picker mode
        TextView textShare = (TextView) findViewById(R.id.shareButtonText);
        if (isPicker) {
            textShare.setText(R.string.Attach);
            ImageView imageShare = (ImageView) findViewById(R.id.shareButtonIcon);
            imageShare.setImageResource(R.drawable.attach_icon);
        }

        // Set Edit text color
        setEditTextColor();

    }

    /**
     * Tints the underline of both text fields with the logoBack colour through a ColorStateList
     * built by ColorHelper.
     */
    private void setEditTextColor() {
        int colorLogoBack = getResources().getColor(R.color.logoBack);
        ColorStateList colorStateList = ColorHelper.getColorList(colorLogoBack);
        editHeadline.setBackgroundTintList(colorStateList);
        editTicker.setBackgroundTintList(colorStateList);
    }

    @Override
    public void onClick(View view) {
        // Effects, save and share do nothing until an image is loaded; effects is also debounced
        // through runAction, so repeated taps within about a second start only one export.
        if (view.equals(franeEffects)) {
            if (newsGeneratorView.isImageLoaded()) {
                if (runAction) {
                    resetRunAction();
                    goToEffectsScreen();
                }
            }
        } else if (view.equals(frameForImage)) {
            // The keyboard is closed first so the bottom sheet or toast is not covered.
            closeSoftKeyBoard();

            if (!newsGeneratorView.isImageLoaded()) {
                showImportDialog2();
            } else {
                ToastCenter.makeText(activity, R.string.holdToChangeImage, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.frameBrNewsDesign) {
            showDesignDialog();
        } else if (view.equals(buttonRotateL)) {
            rorateImage();
        } else if (view.equals(buttonSaveL)) {
            if (newsGeneratorView.isImageLoaded()) {
                // The requested action is stored before the permission check because, when the
                // permission must be asked for, it resumes later from onRequestPermissionsResult
                // through continueStorage.
                storageAccessSwitch = 0;
                checkStoragePermission();
            }
        } else if (view.equals(buttonShareL)) {
            if (newsGeneratorView.isImageLoaded()) {
                storageAccessSwitch = 1;
                checkStoragePermission();
            }
        }
    }

    /**
     * Hides the keyboard through the ticker when it has focus; in every other case, including no
     * focus, the headline field is used.
     */
    private void closeSoftKeyBoard() {
        if (editTicker.hasFocus()) {
            GraficniHelper.closeSoftInput(activity, editTicker);
        } else {
            GraficniHelper.closeSoftInput(activity, editHeadline);
        }
    }

    /**
     * A design the free build locks (while no ad has unlocked them) asks for Pro or a rewarded ad
     * instead of being drawn; the reward is told in onResumeContinue.
     */
    private void showDesignDialog() {
        // The lock dialog appears only when designs are locked overall and the chosen design is
        // one of the locked ones. Otherwise designType indexes a fresh array of seven templates,
        // so it must be from 0 to 6.
        BrNewsDesignDialog.makeBreakingNewsDesignDialog(activity, new BrNewsDesignDialog.BrNewsDialogListener() {
            @Override
            public void designSelected(int designType) {
                if (BrNewsHelper.areDesignsLocked(activity) && BrNewsHelper.isDesignLocked(activity, designType)) {
                    BrNewsLockedDialog.makeBrNewsLockDialog(activity, new BrNewsLockedDialog.BrNewsLockedListener() {
                        @Override
                        public void getProClicked() {
                            InHouseAds.launchPaidStoreOrProScreen(activity, "brNews");
                        }

                        @Override
                        public void watchAdClicked() {
                            // The reward type is set before showAd so that onResumeContinue can
                            // tell this reward from rewards given for other features.
                            FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
                            adSwitcher.setRewardType(FullScreenAdSwitcher.RewardType.brNews);
                            adSwitcher.showAd();
                        }

                        @Override
                        public void dismissed() {
                        }
                    });
                } else {
                    BrNewsTemplate[] designs = {new BrNewsDesign01(), new BrNewsDesign02(), new BrNewsDesign03(),
                            new BrNewsDesign04(), new BrNewsDesign05(), new BrNewsDesign06(), new BrNewsDesign07()};
                    // A new template object is created for each selection; the view keeps the one
                    // chosen here.
                    newsGeneratorView.setBrNewsTemplate(designs[designType]);
                }
            }
        });
    }

    /**
     * Rotation is done entirely by the view.
     */
    private void rorateImage() {
        newsGeneratorView.rotateImage();
    }

    /**
     * With the permission already granted, the pending action runs at once; otherwise the request
     * is made and the answer arrives in onRequestPermissionsResult, with storageAccessSwitch still
     * holding the action.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            continueStorage();
        } else {
            String message = getString(R.string.storagePermissionImport);
            PermissionsHelper.requestStoragePermission(activity, message, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code is ignored. An empty grantResults array
        // counts as denied.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Waits 200 ms on a worker thread, then resumes the pending action on the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        continueStorage();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    // On refusal, the same 200 ms wait is followed by the permission explanation
                    // dialog instead of the action.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), false);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Writes the composed export bitmap as a JPEG at quality 90 into the crop cache folder and
     * opens EffectsActivity with its path. Old files in that folder are deleted first, and the
     * file name is a bare timestamp with no extension. In picker mode the screen is started for
     * result with FileSharer.CODE_PICKER, so an attachment chosen there comes back through
     * onActivityResultContinue.
     */
    private void goToEffectsScreen() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = newsGeneratorView.getBitmapForExport();

                    String pathForCrop = WorkPaths.getCropCachePath(activity);
                    File filePathCrop = new File(pathForCrop);
                    filePathCrop.mkdirs();
                    FileHelper.deleteOldFilesInDir(filePathCrop);
                    String timeStamp = TextHelper.makeTimeStamp();

                    final File fileToSave = new File(pathForCrop, timeStamp);
                    FileOutputStream outputStream = new FileOutputStream(fileToSave);

                    int memeQuality = 90;
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, memeQuality, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    // The export bitmap is recycled once it is compressed, because only the file
                    // is used after this point.
                    bitmap.recycle();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = fileToSave.getAbsolutePath();
                            Intent intent = new Intent(activity, EffectsActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("isPicker", isPicker);
                            intent.putExtra("NEWS_MEME", true);
                            if (isPicker) {
                                activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                            } else {
                                activity.startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
                // Sits outside the try, so the dialog is closed after both success and failure.
                hideProgressDialog();
            }
        }).start();
    }

    /**
     * Same write-to-cache step as goToEffectsScreen, but it uses getBitmapNews instead of
     * getBitmapForExport and opens the cropper. The cropped image returns with
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE and is loaded by checkImageFile like a gallery
     * pick.
     */
    private void runCropper() {

        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = newsGeneratorView.getBitmapNews();

                    String pathForCrop = WorkPaths.getCropCachePath(activity);
                    File filePathCrop = new File(pathForCrop);
                    filePathCrop.mkdirs();
                    FileHelper.deleteOldFilesInDir(filePathCrop);

                    String imageFileName = TextHelper.makeTimeStamp();

                    final File fileToSave = new File(pathForCrop, imageFileName);
                    FileOutputStream outputStream = new FileOutputStream(fileToSave);

                    int memeQuality = 90;
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, memeQuality, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cropper options: rectangle shape, guidelines shown on touch, single
                            // touch, zoom up to 2x and the image fitted inside the view.
                            LibraryHelper.prepareDataForCropper(activity);
                            CropImage.ActivityBuilder activityBuilder = CropImage.activity(Uri.fromFile(fileToSave));
                            activityBuilder.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
                            activityBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
                            activityBuilder.setMultiTouchEnabled(false);
                            activityBuilder.setMaxZoom(2);
                            activityBuilder.setShowCropOverlay(true);
                            activityBuilder.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
                            activityBuilder.startZombo(activity, 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
                hideProgressDialog();
            }
        }).start();
    }

    /**
     * Save and share both raise the save/share counter and log the same "NewsShareSave" event; the
     * gallery action (2) does neither.
     */
    private void continueStorage() {
        if (storageAccessSwitch == 0) {
            // Save
            ShareHelper.increaseSaveShareCounter(activity);
            saveToStorageDialog(null);
            FireAnalytics.logCustomEvent(firebaseAnalytics, "NewsShareSave");
        } else if (storageAccessSwitch == 1) {
            // Share
            ShareHelper.increaseSaveShareCounter(activity);
            doShare();
            FireAnalytics.logCustomEvent(firebaseAnalytics, "NewsShareSave");
        } else if (storageAccessSwitch == 2) {
            // Image Browser
            pickFromGallery();
        }
    }

    /**
     * Option indices come from the bottom sheet: 0 opens the gallery after the storage check, 1
     * the camera and 2 the stored-meme picker; any other index does nothing.
     */
    private void showImportDialog2() {
        BottomSheetOther newFragment = BottomSheetOther.newInstance(R.string.addCustomFrom, new BottomSheetOther.BottomSheetStickerListener() {
            @Override
            public void optionSelected(int optionIndex) {
                if (optionIndex == 2) {
                    goToSelectMeme();
                } else if (optionIndex == 1) {
                    pickFromCamera();
                } else if (optionIndex == 0) {
                    storageAccessSwitch = 2;
                    checkStoragePermission();
                }
            }
        });
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    /**
     * The chosen meme comes back as an index in the "memeIndex" extra, read by checkMemeImage.
     */
    private void goToSelectMeme() {
        Intent intent = new Intent(activity, MemeSelectTabActivity.class);
        activity.startActivityForResult(intent, REQUEST_MEME_SELECT);
    }

    /**
     * The picked image URI comes back in the result intent's data under REQUEST_IMAGE_GET.
     */
    private void pickFromGallery() {
        IntentHelper.sendPhotoPickerIntent(activity, REQUEST_IMAGE_GET);
    }

    /**
     * The target file is created first so its path can be passed to the camera intent and saved
     * across recreation. If creating it or launching the camera throws, only an OK dialog is
     * shown.
     */
    private void pickFromCamera() {
        try {
            cameraFile = FileHelper.createCameraImageFileProvider(activity);
            IntentHelper.sendCameraIntentFileProvider(activity, cameraFile, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                    R.style.MemeGenAppTheme));
            builder1.setPositiveButton(
                    R.string.Ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            builder1.setMessage(getString(R.string.somethingWrong));
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCodeStored, int resultcodeStored, Intent intentStored) {
        super.onActivityResult(requestCodeStored, resultcodeStored, intentStored);

        Log.i(TAG, "onActivityResult requestCode " + requestCodeStored);

        if (appDataLoaded) {
            onActivityResultContinue(requestCodeStored, resultcodeStored, intentStored);
        } else {
            MainActHelper.intentStored = intentStored;
            MainActHelper.requestCodeStored = requestCodeStored;
            MainActHelper.resultcodeStored = resultcodeStored;
            isResultStored = true;
        }
    }

    /**
     * Clears the parked intent before handling. Only RESULT_OK is handled, so cancelled picks,
     * shots and crops leave the screen unchanged.
     */
    protected void onActivityResultContinue(int requestCode, int resultCode, Intent data) {
        MainActHelper.intentStored = null;

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_MEME_SELECT:
                    checkMemeImage(data);
                    break;
                case REQUEST_CODE_CAMERA:
                    checkCameraFile();
                    break;
                case REQUEST_IMAGE_GET:
                    checkImageFile(data.getData());
                    break;
                // EffectsActivity, started in picker mode, reports whether the user attached the
                // image; if so, its intent is passed on to this activity's caller and the screen
                // closes, otherwise nothing happens.
                case FileSharer.CODE_PICKER:
                    Boolean isAttachement = data.getBooleanExtra("isAttachement", false);
                    if (isAttachement) {
                        Log.i(TAG, "setResult()");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // A missing crop result ends handling without showing an error.
                    if (result == null) {
                        return;
                    }
                    checkImageFile(result.getUri());
                    break;
            }
        }
    }

    /**
     * Loads a stored meme by index on a worker thread, from the assets folder "memesInternal/" or
     * from the same folder under the app's files directory. memeIndex must be a valid position in
     * Meme.getMemeSeznam. If the meme is in neither place or decoding fails, the bitmap stays null
     * and the error dialog is shown.
     */
    private void checkMemeImage(Intent data) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {

                int memeIndex = data.getIntExtra("memeIndex", -1);
                final Meme meme = Meme.getMemeSeznam(activity).get(memeIndex);
                Bitmap memeImage = null;

                if (meme.isImageInAssets(activity)) {
                    // ImageInAssets
                    try {
                        InputStream memeStream = activity.getResources().getAssets().open("memesInternal/" + meme.getImeSlike());
                        memeImage = BitmapFactory.decodeStream(memeStream);
                        memeStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (meme.isImageInInternal(activity)) {
                    // ImageInInternal
                    String internalPath = activity.getFilesDir().getAbsolutePath() + "/";
                    String imagePath = internalPath + "memesInternal/" + meme.getImeSlike();
                    memeImage = BitmapFactory.decodeFile(imagePath);
                }
                final Bitmap finalMemeBitmap = memeImage;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // A failed load resets the picture area to the add prompt, and the error
                        // dialog's OK button closes the activity.
                        if (ImageHelper.isBitmapOk(finalMemeBitmap)) {
                            relativeImage.setVisibility(View.VISIBLE);
                            linearAddPicture.setVisibility(View.GONE);
                            newsGeneratorView.setBitmapNews(finalMemeBitmap);
                            frameForImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                        } else {
                            relativeImage.setVisibility(View.GONE);
                            linearAddPicture.setVisibility(View.VISIBLE);
                            showErrorDialog();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Waits 100 ms, then loads the camera output through checkImageFile. That call starts its own
     * thread, and its showProgressDialog does nothing because the dialog shown here already
     * exists.
     */
    private void checkCameraFile() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri selectedImage = Uri.fromFile(cameraFile);
                checkImageFile(selectedImage);
            }
        }).start();
    }

    /**
     * Decodes the URI no wider than 1024 px when the quality level is 0 or 1, otherwise 2048 px,
     * then applies the EXIF rotation. Images with both sides under 1024 are enlarged through
     * getResizedBitmap with 1024. For example, an 800x600 photo is enlarged, while a 1500x800 one
     * is kept because its width is not under 1024.
     */
    private void checkImageFile(Uri data) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int maxWidth;
                int qualityLevel = RenderHelper.getQualityLevel();
                if (qualityLevel <= 1) {
                    maxWidth = 1024;
                } else {
                    maxWidth = 2048;
                }

                Bitmap bitmapLoaded = ImageHelper.getSmallerBitmap(activity, data, maxWidth);

                int rotation = ImageHelper.readExifRoatation(activity, data);
                if (rotation != 0 && bitmapLoaded != null) {
                    Bitmap rotatedBitmap = ImageHelper.rotateBitmap(bitmapLoaded, rotation);
                    // The unrotated and unscaled originals are recycled as soon as their
                    // replacement exists, so only one full bitmap is kept at a time.
                    bitmapLoaded.recycle();
                    bitmapLoaded = rotatedBitmap;
                }

                if (bitmapLoaded != null) {
                    if (bitmapLoaded.getWidth() < 1024 && bitmapLoaded.getHeight() < 1024) {
                        Bitmap newBitmap = ImageHelper.getResizedBitmap(bitmapLoaded, 1024);
                        bitmapLoaded.recycle();
                        bitmapLoaded = newBitmap;
                    }

                    final Bitmap finalBitmapLoaded = bitmapLoaded;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalBitmapLoaded != null) {
                                relativeImage.setVisibility(View.VISIBLE);
                                linearAddPicture.setVisibility(View.GONE);
                                newsGeneratorView.setBitmapNews(finalBitmapLoaded);
                                frameForImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                            } else {
                                relativeImage.setVisibility(View.GONE);
                                linearAddPicture.setVisibility(View.VISIBLE);
                            }
                            hideProgressDialog();
                        }
                    });
                } else {
                    // A URI that cannot be decoded shows the error dialog, whose OK button
                    // finishes the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            showErrorDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Clears runAction at once and sets it back from a background thread after about a second,
     * which blocks repeated effects and crop starts in that window.
     */
    private void resetRunAction() {
        runAction = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runAction = true;
            }
        }).start();
    }

    /**
     * Shares through the FileProvider path unless the legacy-share setting is on, in which case
     * the file is written to a shared storage folder.
     */
    private void doShare() {
        boolean isShareViaProvider = NastavitveHelper.getLegacyShare03(activity) == false;
        if (isShareViaProvider) {
            shareViaProvider();
        } else {
            shareViaExtStorage();
        }
    }

    /**
     * When "save shared memes" is on, the JPEG goes to a visible folder that is kept and
     * media-scanned; otherwise it goes to a hidden folder whose old files are deleted first. In
     * picker mode the file is returned as an attachment instead of being shared.
     */
    private void shareViaExtStorage() {

        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSaveMemeOnShare = NastavitveHelper.getSaveSharedMemes(activity);

                    // Waits 200 ms before rendering the export bitmap.
                    Thread.sleep(200);
                    Bitmap bitmap = newsGeneratorView.getBitmapForExport();

                    String shareFilename = TextHelper.makeTimeStampFileName();

                    String shareDir;
                    if (isSaveMemeOnShare) {
                        shareDir = WorkPaths.getSharedVisibleMemes(activity);
                    } else {
                        shareDir = WorkPaths.getSharedHiddenMemes(activity);
                    }
                    File sharedMemesFolder = new File(shareDir);
                    sharedMemesFolder.mkdirs();

                    if (!isSaveMemeOnShare) {
                        FileHelper.deleteOldFilesInDir(sharedMemesFolder);
                    }

                    final File fileToSave = new File(shareDir, shareFilename);
                    FileOutputStream outputStream = new FileOutputStream(fileToSave);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    bitmap.recycle();

                    if (isSaveMemeOnShare) {
                        new SingleMediaScanner(activity, fileToSave);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Asks for garbage collection after the large bitmap was recycled,
                            // before handing the file to another app.
                            Runtime.getRuntime().gc();
                            hideProgressDialog();

                            if (fileToSave != null) {
                                if (isPicker) {
                                    IntentHelper.returnAttachement(activity, fileToSave);
                                } else {
                                    IntentHelper.sharePicture2(activity, fileToSave);
                                }
                            } else {
                                Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Writes the JPEG into the FileProvider folder after deleting old files there, copies it to
     * storage through ShareHelper, and passes only the file name to FileSharer, which shares it
     * or, in picker mode, returns it as an attachment.
     */
    private void shareViaProvider() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    Bitmap bitmap = newsGeneratorView.getBitmapForExport();

                    String shareFilename = TextHelper.makeTimeStampFileName();
                    String shareDir = WorkPaths.getFileProviderPath(activity);
                    File sharedMemesFolder = new File(shareDir);
                    sharedMemesFolder.mkdirs();
                    FileHelper.deleteOldFilesInDir(sharedMemesFolder);

                    final File fileToSave = new File(shareDir, shareFilename);
                    FileOutputStream outputStream = new FileOutputStream(fileToSave);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    bitmap.recycle();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runtime.getRuntime().gc();
                            hideProgressDialog();

                            if (fileToSave != null) {

                                ShareHelper.copySharedMemeToStorage(fileToSave, activity);

                                if (isPicker) {
                                    FileSharer.returnAttachement(activity, null, shareFilename, true);
                                } else {
                                    FileSharer.sharePictureViaProvider(activity, null, shareFilename, true);
                                }
                            } else {
                                Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * A null fileName fills the field with "BreakingNews " plus a timestamp, with reserved
     * characters removed. A non-null name is the user's earlier entry, passed back by the conflict
     * or reserved-character dialogs so it can be edited.
     */
    protected void saveToStorageDialog(String fileName) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(getString(R.string.meme_name));
        alertDialog.setMessage(getString(R.string.enterName));

        LayoutInflater inflater = getLayoutInflater();
        int dialogLayout = R.layout.dialog_save;
        View layout = inflater.inflate(dialogLayout, null);

        final EditText editInput = (EditText) layout.findViewById(R.id.editInput);

        if (fileName == null) {
            fileName = "BreakingNews " + TextHelper.makeTimeStamp();
            fileName = TextHelper.removeReservedFilenameChars(fileName);
            editInput.setText(fileName);
        } else {
            editInput.setText(fileName);
        }

        alertDialog.setView(layout);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName = editInput.getText().toString();
                        // Newlines become spaces. The existence check runs before the
                        // reserved-character check, and doSave runs only when both pass.
                        fileName = TextHelper.replaceNewLineWithSpace(fileName);

                        final String fileNameCopy = fileName;
                        if (doesFileExist(fileName)) {
                            fileNameConfliktDialog(fileNameCopy);
                        } else {
                            int badCharacter = TextHelper.findReservedFilenameChars(fileName);
                            if (badCharacter > -1) {
                                filenameHasReservedCharsDialog(fileNameCopy);
                            } else {
                                doSave(fileName);
                            }
                        }
                        GraficniHelper.closeSoftInput(activity, editInput);
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GraficniHelper.closeSoftInput(activity, editInput);
                    }
                });
        alertDialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, alertDialog, false);
    }

    /**
     * Checks for "<name>.jpg" in the saved-memes folder, creating the folder if needed; for
     * example, the name "My news" checks "My news.jpg".
     */
    protected boolean doesFileExist(String fileName) {
        String pathSave = WorkPaths.getSavedMemes(activity);
        File fileSavePath = new File(pathSave);
        fileSavePath.mkdirs();

        File file = new File(fileSavePath, fileName + ".jpg");

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Yes overwrites through doSave, No reopens the name dialog with the same name, and Cancel
     * just closes.
     */
    protected void fileNameConfliktDialog(String fileName1) {
        final String fileNameCopy = fileName1;
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setTitle(getString(R.string.overwrite));
        String alertPart1 = getString(R.string.nameConflictPart1);
        String alertPart2 = getString(R.string.nameConflictPart2);
        builder2.setMessage(alertPart1 + fileName1 + alertPart2);

        AlertDialog alertNoName = builder2.create();
        alertNoName.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doSave(fileNameCopy);
                    }
                });

        alertNoName.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertNoName.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveToStorageDialog(fileNameCopy);
                    }
                });
        alertNoName.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, alertNoName, false);
    }

    /**
     * The message is the base text followed by each reserved character, space-separated. OK
     * reopens the name dialog with the rejected name still in it.
     */
    protected void filenameHasReservedCharsDialog(String fileName1) {
        final String fileNameCopy = fileName1;
        AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
        String messageReserved = getString(R.string.filenameCannotContainChars);
        for (int i = 0; i < TextHelper.reservedFilenanameChars.length; i++) {
            messageReserved += " " + TextHelper.reservedFilenanameChars[i];
        }
        builder3.setMessage(messageReserved);

        AlertDialog alertReserved = builder3.create();
        alertReserved.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveToStorageDialog(fileNameCopy);
                    }
                });
        alertReserved.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, alertReserved, false);
    }

    /**
     * Writes "<name>.jpg" at quality 90 into the saved-memes folder; FileOutputStream truncates an
     * existing file, which is how an overwrite confirmed in the conflict dialog takes effect. It
     * then flags MainActHelper.newSavedMemes, media-scans the file and shows the folder path. Any
     * failure shows the cantSave02 alert.
     */
    private void doSave(final String fileName) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    Bitmap bitmap = newsGeneratorView.getBitmapForExport();

                    String savedMemesPath = WorkPaths.getSavedMemes(activity);
                    final File dirFile = new File(savedMemesPath);
                    dirFile.mkdirs();
                    final File fileToSave = new File(savedMemesPath, fileName + ".jpg");
                    FileOutputStream outputStream = new FileOutputStream(fileToSave);


                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    bitmap.recycle();

                    MainActHelper.newSavedMemes = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runtime.getRuntime().gc();
                            hideProgressDialog();

                            new SingleMediaScanner(activity, fileToSave);

                            String toastMessage1 = getString(R.string.savedToPath) + " ";
                            String finalMessage = toastMessage1 + dirFile.getAbsolutePath();
                            Toast toast = Toast.makeText(activity, finalMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            String message = getString(R.string.cantSave02);
                            GraficniHelper.alertOk(message, activity);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends both fields to the view together; they are compared against the view's stored strings
     * by the polling thread.
     */
    private void updatePreview() {
        String headLine = editHeadline.getText().toString();
        String ticker = editTicker.getText().toString();

        newsGeneratorView.setText(headLine, ticker);
    }

    /**
     * Updates the preview on Done, Next or a hardware Enter key. It always returns false, so the
     * system still performs its default action, such as moving focus on Next.
     */
    private TextView.OnEditorActionListener editorActionListener
            = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean handled = false;
            boolean enterEvent = event != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

            if (view.equals(editHeadline) || view.equals(editTicker)) {

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        enterEvent) {
                    updatePreview();
                }
            }
            return handled;
        }
    };


    // Check for text changes ////////////////////////////////////
    private UpdateCaptionThread updateCaptionThread = null;

    /**
     * Polls every second while doRun is set: when the screen is resumed and an image is loaded, it
     * compares each field with the view's stored caption and, if either differs, posts
     * updatePreview to the UI thread. Exceptions are printed and the loop continues.
     */
    public class UpdateCaptionThread extends Thread {
        /**
         * Polling interval in milliseconds, so typed text shows in the preview within about one
         * second even without an editor action.
         */
        private static final long sleepTime = 1000l;
        /**
         * Volatile so that stopThisThread, called from the UI thread, is seen by the loop; the
         * thread ends after its current sleep.
         */
        private volatile boolean doRun = true;

        @Override
        public void run() {
            while (doRun) {
                try {
                    if (isRunning) {
                        if (newsGeneratorView.isImageLoaded()) {

                            boolean isDifferentHeadline = editHeadline.getText().toString().equals(newsGeneratorView.getStringHeadline()) == false;
                            boolean isDifferentTicker = editTicker.getText().toString().equals(newsGeneratorView.getStringTicker()) == false;

                            boolean areSomeCaptionsDifferent = isDifferentHeadline || isDifferentTicker;

                            if (areSomeCaptionsDifferent) {
                                Log.i(TAG, "UpdateCaptionThread update");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePreview();
                                    }
                                });
                            }
                        }
                    }
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "UpdateCaptionThread finished");
        }

        public void stopThisThread() {
            doRun = false;
        }
    }

    /**
     * At most one polling thread is referenced at a time. Because stop clears the field, the next
     * onResumeContinue creates a new thread, while the stopped one may still be finishing its last
     * sleep.
     */
    private synchronized void startCaptionUpdate() {
        if (updateCaptionThread == null) {
            updateCaptionThread = new UpdateCaptionThread();
            updateCaptionThread.start();
        }
    }

    private synchronized void stopCaptionUpdate() {
        if (updateCaptionThread != null) {
            updateCaptionThread.stopThisThread();
            updateCaptionThread = null;
        }
    }
    //////////////////////////////////////////////////////////////


    private final Object progressDialogLock = new Object();

    /**
     * Can be called from any thread, since it posts to the UI thread. Calling it with no dialog
     * only logs, and exceptions from dismiss are caught and printed.
     */
    private void hideProgressDialog() {
        Log.i(TAG, "hideProgressDialog");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (progressDialogLock) {
                        if (progressDialog != null) {
                            Log.i(TAG, "progressDialog != null");
                            progressDialog.dismiss();
                            progressDialog = null;
                        } else {
                            Log.i(TAG, "progressDialog == null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the UI thread and does nothing when a dialog already exists. For example,
     * checkCameraFile shows the dialog, the nested checkImageFile call adds none, and the single
     * hide at the end of checkImageFile closes it. The dialog cannot be cancelled by the user.
     */
    private void showProgressDialog() {
        Log.i(TAG, "showProgressDialog");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (progressDialogLock) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.pleaseWait));
                        progressDialog.show();
                    }
                }
            }
        });
    }


    /**
     * Skipped once the activity is destroyed. Its OK button finishes the activity, so a failed
     * image load closes the screen.
     */
    private void showErrorDialog() {
        if (isDestroyed == false) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(getString(R.string.somethingWrong));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
            alertDialog.show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    /**
     * Home acts as back. The crop item needs a loaded image and passes the same debounce as
     * effects. Every item, crop included, still falls through to the superclass, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_crop_image) {
            if (newsGeneratorView.isImageLoaded()) {
                if (runAction) {
                    resetRunAction();
                    runCropper();
                    FireAnalytics.logCustomEvent(firebaseAnalytics, "NewsCrop");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * While data is loading this is skipped; the loader calls onStartContinue itself when it
     * finishes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (appDataLoaded) {
            onStartContinue();
        }
    }

    private void onStartContinue() {
        if (firstStart) {
            firstStart = false;
            checkShareToImage();
        }
    }

    /**
     * Waits 100 ms, then loads the URI passed by the launching intent through checkImageFile; with
     * no URI nothing happens.
     */
    private void checkShareToImage() {
        if (shareToUri != null) {
            showProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkImageFile(shareToUri);
                }
            }).start();
        }
    }

    /**
     * isRunning is set even while loading so that the loader can tell the screen is already
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        if (appDataLoaded) {
            onResumeContinue();
        }
    }

    /**
     * bannerAdHelper exists here because onCreateCountinue always runs before this method. The
     * caption polling starts here and stops in onPauseContinue.
     */
    private void onResumeContinue() {
        onResumeTime = System.currentTimeMillis();
        bannerAdHelper.onResume();
        startCaptionUpdate();
        EuDetector.checkAndOpenConsentActivity(activity, false);

        // The lock dialog's ad: loaded while the designs are locked, its reward told on return.
        FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
        if (adSwitcher.getHasAdBeenWatched() && adSwitcher.getRewardType() == FullScreenAdSwitcher.RewardType.brNews) {
            // The watched flag is cleared before the unlock dialog so the dialog appears only once
            // per watched ad.
            adSwitcher.setHasAdBeenWatched(false);
            BrNewsUnlockedDialog.makeUnlockedDialog(activity);
        } else if (BrNewsHelper.areDesignsLocked(activity)) {
            adSwitcher.initAd();
        }
    }

    /**
     * Clearing isRunning makes the caption thread skip its checks even before stopCaptionUpdate
     * ends it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        if (appDataLoaded) {
            onPauseContinue();
        }
    }

    /**
     * Reports time spent since onResumeTime and marks the return to the main screen for the ad
     * code, then ends the polling thread.
     */
    private void onPauseContinue() {
        bannerAdHelper.onPause();
        AdDataV3.isBackToMain = true;
        AdDataV3.storeUseTime(this, onResumeTime);
        stopCaptionUpdate();
    }

    /**
     * The banner helper is null if the activity is destroyed before data loading finished.
     * isDestroyed lets the pending loader callback and showErrorDialog skip their work.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdHelper != null) {
            bannerAdHelper.cleanUpBannerAd();
        }
        isDestroyed = true;
        super.onDestroy();
    }

    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    /**
     * Stores the camera target path only when a capture was started, so checkCameraFile can find
     * it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        // Every restored fragment, such as an open bottom sheet whose listener belonged to the old
        // instance, is removed before the superclass restores state; commitAllowingStateLoss
        // allows this during restoration.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera file only when a path was saved; otherwise cameraFile stays as it
        // was.
        String tmpCamFile = savedInstanceState.getString(STATE_CAMERA_FILE);
        if (tmpCamFile != null) {
            cameraFile = new File(tmpCamFile);
        }
    }

}
