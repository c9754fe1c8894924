/*
 * Runs the meme editor screen. It picks a base image from the intent extras (a built-in meme by
 * index, a template asset, or a user image path), decodes it on a background thread and hands it
 * to the CaptionPanel on the UI thread. Once the panel reports its first draw, it seeds
 * placeholder captions. Buttons, the menu and the dialogs edit captions, stickers and the shared
 * MemeData borders through the panel, which reports back through the listener callbacks this class
 * implements. Flip, crop and layout switches write the current image to a cache file and start a
 * new instance of this activity on it. Saving and sharing render the panel to a JPEG on a worker
 * thread behind a progress dialog, after a storage permission check, and a polling thread pushes
 * typed text into the selected caption while the screen is resumed.
 */
package com.obletix.memegen6source;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.obletix.collage.data.CollageGenData;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.data.CaptionData;
import com.obletix.data.GeneratorTool;
import com.obletix.data.LibraryHelper;
import com.obletix.data.Meme;
import com.obletix.data.MemeCaption;
import com.obletix.data.MemeCaptionText;
import com.obletix.data.MemeData;
import com.obletix.data.StickerData;
import com.obletix.data.Vector2D;
import com.obletix.dataprotection.EuDetector;
import com.obletix.dialogs.CaptionLockDialog;
import com.obletix.dialogs.TextSettingsDialogV2;
import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.FireHelper;
import com.obletix.graphics.CustomMemeSettingsDialog;
import com.obletix.graphics.ImageHelper;
import com.obletix.graphics.StickerTransform;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.ColorHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.ShareHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.SystemHelper;
import com.obletix.help.TextHelper;
import com.obletix.sticker.StickerActivity;
import com.obletix.sticker.StickerCustom;
import com.obletix.sticker.StickerSettingDialog;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.stickerv2.data.StickerV2Helper;
import com.obletix.storage.LoadHelper;
import com.obletix.ui.EffectsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import com.obletix.storage.WorkPaths;

/**
 * The panel, the text and color dialogs, the border dialog and the meme download all call back
 * into this one instance through these interfaces. Their callbacks run the same caption and
 * sticker bookkeeping as the buttons handled in onClick.
 */
public class GeneratorActivity extends AppCompatActivity implements View.OnClickListener, CaptionPanel.CaptionPanelListener,
        TextColorDialog.TextColorListener, BorderDialog.BorderChangeListener,
        Meme.MemeDownloadInterface, TextSettingsDialogV2.TextSettingsListenerV2 {

    /**
     * Holds the position in the list from Meme.getMemeSeznam. A missing extra reads as -1, and
     * loadMemeBitmap and flipHorizontally02 treat memeIndex >= 0 as the mark of a built-in meme.
     */
    public static final String EXTRA_MEME_INDEX = "zaporedni";
    public static final String EXTRA_PATH = "path";
    /**
     * When true, the base image is a user file or template rather than a built-in meme. The
     * example button then becomes a rotate button.
     */
    public static final String EXTRA_CUSTOM = "custom";
    /**
     * The default is 1. getUpScaledBitmap only runs when this and the preview scale are both 1,
     * and the value is passed on to the panel for export.
     */
    public static final String EXTRA_SCALE = "exportScale";
    /**
     * Despite its key text, this extra carries the modern-layout flag. onCreate reads it into
     * isModernMode, and switchModernMode and switchClassicMode set it.
     */
    public static final String EXTRA_MODE = "EXTRA_MODE_SHARE";
    /**
     * switchModernMode stores the built-in meme index here, and the template filename below, so
     * that switchClassicMode can reopen the source the modern copy was made from.
     */
    public static final String EXTRA_ORIGINAL_ID = "EXTRA_ORIGINAL_ID";
    public static final String EXTRA_ORIGINAL_TEMPLATE_FILENAME = "EXTRA_ORIGINAL_TEMPLATE_FILENAME";
    /**
     * Assigned to lastEnteredText so that the next poll of UpdateCaptionThread sees the field as
     * changed and pushes it once.
     */
    private static final String String_empty = "";
    private static final String LOG_TAG = "GeneratorActivity";
    public static final String gAnaliticsCategory = "GeneratorScreen";
    private Activity activity;
    private boolean isMgTool;
    /**
     * False means onCreate restarted the app without building any views. onResume, onPause and
     * onDestroy check it before touching captionPanel, bannerAdHelper or the polling thread.
     */
    private boolean appDataOrShareToLoaded;
    private BannerAdHelper bannerAdHelper;
    private int memeIndex;
    private String customFilePath;
    private int exportScale;
    private CaptionPanel captionPanel;
    private boolean customMeme;
    private Button buttonAddCaption;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set on the loader thread for memes whose image is not in assets. onCreateOptionsMenu hides
     * the redownload item while it is false.
     */
    private boolean isDownloadableImage = false;
    private boolean isDownloadingImage = false;
    /**
     * captionIndex and captionCount step through the meme's caption sets in showExample.
     * captionIndex counts calls and wraps by modulo once it reaches captionCount.
     */
    private int captionIndex = 0;
    private int captionCount = 0;
    /**
     * True when the first caption set carries a positioned text list. In that case
     * updatePlaceHolderCaptions leaves placeholder styles untouched.
     */
    private boolean isMultiPanelMeme = false;
    private boolean isCaptionUiVisible;
    private boolean isStickerUiVisible;
    private ActionBar actionBar;
    /**
     * True only between onResume and onPause. UpdateCaptionThread reads it so that it does nothing
     * while the screen is paused.
     */
    private boolean isRunning = false;
    /**
     * Set in onDestroy. downloadFinished and hideSaveDialog check it so that they do not touch
     * dialogs after teardown.
     */
    private boolean isDestroyed = false;
    private boolean keepNativeFont = false;
    /**
     * Taken at each onResume and passed to the ad helpers on resume, pause and save/share.
     */
    private long onResumeTime = 0;
    private LinearLayout linearTextEdit;
    private EditText editTextCaption;
    private LinearLayout linearStickerEdit;
    private ArrayList<MemeCaption> captionList;
    private Meme meme;
    private TextView undoButtonText;
    private ImageView undoButtonIcon;
    /**
     * Set when the user types text or adds a sticker and cleared after a save. onBackPressed
     * combines it with the panel's moved flag to decide whether to ask before leaving.
     */
    private boolean hasUserAddedContent = false;
    /**
     * The style template for new captions. It comes from the meme's first caption set or a fresh
     * CaptionData, and updateDefaultCaptionData overwrites it after each style change.
     */
    private CaptionData defaultCaptionData;
    /**
     * 0 means save, 1 means share and -1 means nothing pending. It is set before the permission
     * check because continueSaveShare may run later from onRequestPermissionsResult, and it is
     * reset to -1 there.
     */
    private int saveOrShare = -1;
    private String templateFileName;
    private boolean isTemplate;
    /**
     * Stays false for user images. It is true for built-in memes and templates only when the
     * high-quality render setting is on.
     */
    private boolean renderDoubleResolution = false;
    private ImageButton imageButtonRemoveCaption;
    private ImageButton imageButtonLockCaption;
    private ImageButton imageButtonSettings;
    private ImageButton imageButtonColor;
    private ImageButton imageButtonLockSticker;
    private ImageButton imageButtonFlipSticker;
    private LinearLayout buttonShareL;
    private LinearLayout buttonSaveL;
    private LinearLayout buttonExampleL;
    private LinearLayout buttonUndoL;
    private RelativeLayout relativeAddSticker;
    /**
     * Created lazily by getTempCaptionData and dropped on every switchCaptionBar call. Style
     * picked with no caption selected therefore applies only to the caption typed in the current
     * opening of the text bar.
     */
    private CaptionData tempCaptionData;
    private TextView transparencyText;
    /**
     * -1 means no sticker is selected. The seek bar listener, flipSticker and showStickerDialog
     * all act on this id.
     */
    private long selectedStickerId = -1;
    private LinearLayout linearAddContent;
    private ProgressDialog saveDialog;
    /**
     * Set just before the activity restarts for a redownload, so that onDestroy leaves the meme's
     * handler in place.
     */
    private boolean skipHandlerToNull;
    private int colorWhite = 0;
    private int colorUndoGrayRed = 0;
    private int colorUndoGrayBlue = 0;
    private TextView textEffects;
    private boolean isPicker;
    /**
     * Created in onResume and stopped and nulled in onPause, so that at most one polling thread
     * belongs to a resumed instance.
     */
    private UpdateCaptionThread updateCaptionThread;
    private boolean isModernMode = false;
    private TextView textSwitchLayout;
    private ProgressDialog progressDialog;
    private Boolean isFreeVersion;

    private Boolean isAmazonVersion;
    /**
     * A debounce flag. resetRunAction clears it and a helper thread sets it back after one second,
     * so repeated taps on border, crop or effects within that second are ignored.
     */
    private boolean runAction = true;
    /**
     * True for a built-in meme with an empty caption list. It switches the example button to
     * rotate and makes addPlaceholderCaptions02 record the undo base without adding captions.
     */
    private boolean isMemeWithoutCaptions;
    private SeekBar seekBarStickerTransparency;
    private SeekBar.OnSeekBarChangeListener seekBarStickerListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser check keeps the programmatic setProgress in
            // setStickerTransparencySlider from writing back into the sticker.
            if (fromUser && selectedStickerId > -1) {
                StickerData stickerData = captionPanel.getStickerById(selectedStickerId);
                // Maps slider progress 0..100 onto transparency 5..100. Progress 0 gives 5,
                // progress 100 gives 100, and progress 50 gives 5 + round(47.5) = 53.
                stickerData.transparency = 5 + Math.round(progress / (float) 100 * 95);
                Log.i(LOG_TAG, "stickerData.transparency: " + stickerData.transparency);
                captionPanel.invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * The file written by the latest saveLoadedBitmap, holding the base image before corner
     * rounding. loadLastLoadedFile reads it back when rounded corners are toggled.
     */
    private File lastLoadedFile = null;
    /**
     * Tells the retry dialog's dismiss listener whether Yes or No was pressed. It is reset to
     * false right before that dialog is shown.
     */
    private boolean isDialogButtonClicked = false;
    /**
     * Cancelling the download progress dialog closes the screen. cancelProgressDialog removes this
     * listener before its own cancel, so that a finished download does not close the screen.
     */
    private DialogInterface.OnCancelListener onProgressCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            activity.finish();
        }
    };
    CustomMemeSettingsDialog.SwitchLayoutListener switchLayoutListener = new CustomMemeSettingsDialog.SwitchLayoutListener() {
        @Override
        public void switchLayout() {
            switchModernClassicMode();
        }
    };
    /**
     * Handles both the IME Done action and a hardware Enter key event on the caption field. Both
     * commit the current text without closing the text bar.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean isReturned = false;
            if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                isReturned = true;
            }

            if (view.equals(editTextCaption) && (actionId == EditorInfo.IME_ACTION_DONE || isReturned)) {
                //check if there is new text to update
                updatePreview(false);

                try {
                    GraficniHelper.closeSoftInput(activity, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            return false;
        }
    };
    /**
     * Static, so the value is shared by every instance in the process. onBackPressed sets it false
     * after showing its dialog, so the don't-ask-again button appears only in the first exit
     * prompt.
     */
    public static boolean displayDontShowAgainOnExit = true;
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Either restarts the app when neither app data nor share-to data is loaded, or reads the
     * extras and builds the screen. initVars must run before initView because initView reads
     * renderDoubleResolution and the modern-mode border flag.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;
        boolean isAppDataLoaded = ActivityHelper.isAppDataLoaded();
        boolean isShareToLoaded = ActivityHelper.isShareToLoaded();
        // If either source of data is loaded the screen can be built. This flag is also what the
        // later lifecycle methods check.
        appDataOrShareToLoaded = isAppDataLoaded || isShareToLoaded;

        //restart the app if its data is not loaded
        if (appDataOrShareToLoaded) {

            //get the data
            MemeData.getMemeData(true);

            //sets the UI mode
            if (NastavitveHelper.getFullScreenMode(activity)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            TextHelper.checkCustomLocale(activity);

            //check for appType
            isFreeVersion = AppVersion.isFreeVersion(this);
            isAmazonVersion = AppVersion.isAmazonversion(activity);
            isMgTool = AppVersion.isMgTool(this);

            setContentView(R.layout.activity_generator_06);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(null);
            }

            memeIndex = getIntent().getIntExtra(EXTRA_MEME_INDEX, -1);
            customMeme = getIntent().getBooleanExtra(EXTRA_CUSTOM, false);
            exportScale = getIntent().getIntExtra(EXTRA_SCALE, 1);
            customFilePath = getIntent().getStringExtra(EXTRA_PATH);
            // A template filename forces customMeme to true, so templates follow the custom-meme
            // paths with isTemplate set as well.
            templateFileName = getIntent().getStringExtra("EXTRA_TEMPLATE_FILE");

            if (templateFileName != null) {
                isTemplate = true;
                customMeme = true;
            }

            isPicker = getIntent().getBooleanExtra("isPicker", false);
            isModernMode = getIntent().getBooleanExtra(EXTRA_MODE, false);

            // initVars resets every per-screen flag before initView starts the bitmap load that
            // reads them.
            initVars();
            initView();

            LoadHelper.loadCaptionPresetsInBackground(activity);
            initBannerAd();

            initAnalitics();
        } else {
            // Nothing else is set up on this path, which is why the later lifecycle methods check
            // appDataOrShareToLoaded.
            ActivityHelper.restartApp(activity);
        }
    }

    /**
     * Logs the high-quality render setting only for built-in memes, and the layout mode only for
     * user images that are not templates.
     */
    private void initAnalitics() {
        if (!customMeme) {
            if (renderDoubleResolution) {
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "RenderHQ", "on", null);
            } else {
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "RenderHQ", "off", null);
            }
        }

        if (customMeme && !isTemplate) {
            if (isModernMode) {
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "Layout", "modern", null);
            } else {
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "Layout", "classic", null);
            }
        }
    }

    /**
     * Puts the per-screen flags back to their starting values. It also derives
     * renderDoubleResolution and, in modern mode, turns on rounded corners in the shared MemeData.
     */
    private void initVars() {
        isDownloadableImage = false;
        isDownloadingImage = false;
        captionIndex = 0;
        captionCount = 0;
        isMultiPanelMeme = false;
        isCaptionUiVisible = false;
        isStickerUiVisible = false;
        skipHandlerToNull = false;
        isDestroyed = false;
        hasUserAddedContent = false;
        isMemeWithoutCaptions = false;
        runAction = true;

        renderDoubleResolution = false;
        // The HQ preference is consulted only for built-in memes and templates. User images always
        // get false here.
        if (!customMeme || isTemplate) {
            if (NastavitveHelper.getRenderHq(activity)) {
                renderDoubleResolution = true;
            }
        } else {
            renderDoubleResolution = false;
        }

        MemeData memeData = MemeData.getMemeData(false);
        // Rounded corners go into the shared MemeData, and loadMemeBitmap reads borderRoundCorners
        // from there to round a custom image before showing it.
        if (isModernMode) {
            memeData.borderRoundCorners = true;
        }

        Resources resources = getResources();
        colorWhite = resources.getColor(R.color.Bela);
        colorUndoGrayRed = resources.getColor(R.color.undoGreyRed);
        colorUndoGrayBlue = resources.getColor(R.color.undoGreyBlue);

        FireHelper.loginAnonymously(activity, null);
    }

    /**
     * Binds the views, applies fonts and picker labels, and builds the Meme object from the
     * extras. It then sets the title, seeds default caption styles and starts the image load last,
     * once the panel and defaults are ready.
     */
    private void initView() {
        captionPanel = (CaptionPanel) findViewById(R.id.captionPanel);
        captionPanel.setCaptionPanelListener(this);
        // The flag is passed here and again in the custom-image load path before that path sets
        // its bitmap.
        captionPanel.setRenderHq(renderDoubleResolution);

        buttonShareL = (LinearLayout) findViewById(R.id.buttonShareL);
        buttonShareL.setOnClickListener(this);
        buttonSaveL = (LinearLayout) findViewById(R.id.buttonSaveL);
        buttonSaveL.setOnClickListener(this);
        buttonExampleL = (LinearLayout) findViewById(R.id.buttonExampleL);
        buttonExampleL.setOnClickListener(this);
        buttonUndoL = (LinearLayout) findViewById(R.id.buttonUndoL);
        buttonUndoL.setOnClickListener(this);

        TextView buttonExampleText = (TextView) findViewById(R.id.exampleButtonText);
        TextView buttonShareText = (TextView) findViewById(R.id.shareButtonText);
        TextView buttonSaveText = (TextView) findViewById(R.id.saveButtonText);
        undoButtonText = (TextView) findViewById(R.id.undoButtonText);
        transparencyText = (TextView) findViewById(R.id.transparencyText);
        textSwitchLayout = (TextView) findViewById(R.id.textSwitchLayout);
        textSwitchLayout.setOnClickListener(this);

        if (isModernMode) {
            textSwitchLayout.setText(R.string.switchToClassic);
        }

        textEffects = (TextView) findViewById(R.id.textEffects);
        textEffects.setOnClickListener(this);

        textEffects.setText(activity.getString(R.string.deepFry) + "/" + activity.getString(R.string.effects));

        imageButtonLockCaption = (ImageButton) findViewById(R.id.imageButtonLockCaption);
        imageButtonRemoveCaption = (ImageButton) findViewById(R.id.imageButtonRemoveCaption);
        imageButtonSettings = (ImageButton) findViewById(R.id.imageButtonSettings);
        imageButtonColor = (ImageButton) findViewById(R.id.imageButtonColor);
        imageButtonFlipSticker = (ImageButton) findViewById(R.id.imageButtonFlipSticker);
        imageButtonLockSticker = (ImageButton) findViewById(R.id.imageButtonLockSticker);

        buttonAddCaption = (Button) findViewById(R.id.buttonAddCaption);
        relativeAddSticker = (RelativeLayout) findViewById(R.id.relativeAddSticker);

        Typeface codeBoldTypeface = FontHelper.getCodeBoldFontTypeFace(activity);
        Typeface openSansTypeface = FontHelper.getOpenSansTypeFace(activity);

        linearTextEdit = (LinearLayout) findViewById(R.id.linearTextEdit);
        linearStickerEdit = (LinearLayout) findViewById(R.id.linearStickerEdit);
        editTextCaption = (EditText) findViewById(R.id.editTextCaption);
        editTextCaption.setOnEditorActionListener(editorActionListener);

        undoButtonIcon = (ImageView) findViewById(R.id.undoButtonIcon);

        // In picker mode the share button reads Attach, and the share paths return the image as an
        // attachment instead of opening a share.
        if (isPicker) {
            buttonShareText.setText(R.string.Attach);
            ImageView shareIcon = (ImageView) findViewById(R.id.shareButtonIcon);
            shareIcon.setImageResource(R.drawable.attach_icon);
        }
        TextView addStickerText = (TextView) findViewById(R.id.addStickerText);
        addStickerText.setText("+ " + getString(R.string.sticker));

        keepNativeFont = TextHelper.doKeepNativeFont(activity);

        // The bundled typefaces are applied only when TextHelper.doKeepNativeFont is false.
        // Otherwise the platform font stays on every label.
        if (!keepNativeFont) {
            buttonExampleText.setTypeface(codeBoldTypeface);
            buttonShareText.setTypeface(codeBoldTypeface);
            buttonSaveText.setTypeface(codeBoldTypeface);
            undoButtonText.setTypeface(codeBoldTypeface);
            buttonAddCaption.setTypeface(codeBoldTypeface, Typeface.BOLD);
            addStickerText.setTypeface(codeBoldTypeface, Typeface.BOLD);
            textSwitchLayout.setTypeface(openSansTypeface);
            textEffects.setTypeface(openSansTypeface);
            transparencyText.setTypeface(codeBoldTypeface);
        }

        buttonAddCaption.setOnClickListener(this);

        relativeAddSticker.setOnClickListener(this);
        imageButtonRemoveCaption.setOnClickListener(this);
        imageButtonLockCaption.setOnClickListener(this);
        imageButtonSettings.setOnClickListener(this);
        imageButtonColor.setOnClickListener(this);
        imageButtonFlipSticker.setOnClickListener(this);
        imageButtonLockSticker.setOnClickListener(this);

        linearAddContent = (LinearLayout) findViewById(R.id.linearAddContent);
        seekBarStickerTransparency = (SeekBar) findViewById(R.id.seekBarStickerTransparency);
        seekBarStickerTransparency.setOnSeekBarChangeListener(seekBarStickerListener);

        // Screens that DpiHelper does not report as HD get the add-caption label at 18dp.
        if (!DpiHelper.isScreenHd(activity)) {
            buttonAddCaption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        String imeZaPrikaz = "";

        // For user images and templates, a Meme is built locally from one caption set with the
        // texts up and down and the customImage string as its display name.
        if (customMeme) {
            changeExampleButtonToRotate();
            String textUp = "up";
            String textDown = "down";
            ArrayList<MemeCaption> defaultCaptionList = new ArrayList<MemeCaption>();
            defaultCaptionList.add(new MemeCaption(textUp, textDown));
            imeZaPrikaz = getString(R.string.customImage);
            meme = new Meme(imeZaPrikaz, defaultCaptionList, null, -1);

            if (isTemplate) {
                // Template-based memes carry favouriteIndex -2, where the Meme constructor call
                // above passes -1.
                meme.favouriteIndex = -2;
            }
        } else {
            ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(activity);
            // Built-in memes are looked up by the index from EXTRA_MEME_INDEX.
            meme = memeSeznam.get(memeIndex);
        }

        String memeName = meme.getImeZaPrikaz();
        memeName = TextHelper.capitalizeFirstLetters(memeName);
        // The title goes into a custom action bar view that allows two lines with an ellipsis at
        // the end, in place of the standard title that was set to null in onCreate.
        if (actionBar != null) {
            LayoutInflater mInflater = getLayoutInflater();
            View customView = mInflater.inflate(R.layout.actionbar_textview, null);
            TextView titleText = (TextView) customView.findViewById(R.id.actionBarText);
            titleText.setText(memeName);
            titleText.setMaxLines(2);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        if (!customMeme) {
            captionList = meme.getCaptionList();
            captionCount = captionList.size();
            // The first caption set seeds the default style. If it has a positioned text list, the
            // meme is marked multi-panel both here and in the shared MemeData.
            if (captionCount > 0) {
                MemeCaption defaultCaptionSet = captionList.get(0);
                if (defaultCaptionSet.captionTextList != null) {
                    isMultiPanelMeme = true;
                    MemeData.getMemeData(false).isMultiPanelMeme = isMultiPanelMeme;
                }
                setDefaultCaptions(defaultCaptionSet);
            } else {
                isMemeWithoutCaptions = true;
                defaultCaptionData = new CaptionData();
                changeExampleButtonToRotate();
            }
        } else {
            defaultCaptionData = new CaptionData();
        }

        // Memes flagged as modern hide the layout switch.
        if (meme.isModernMeme) {
            textSwitchLayout.setVisibility(View.GONE);
        }

        setEditTextColor();

        // Runs last because the loader's UI-thread callbacks use captionPanel, defaultCaptionData
        // and captionList.
        loadMemeBitmap();
    }

    /**
     * Used for custom memes and memes without captions. onClick routes the same button to
     * rotateImage for both cases.
     */
    private void changeExampleButtonToRotate() {
        TextView exampleButtonText = (TextView) findViewById(R.id.exampleButtonText);
        exampleButtonText.setText(getString(R.string.rotateLower));

        ImageView exampleButtonIcon = (ImageView) findViewById(R.id.exampleButtonIcon);
        exampleButtonIcon.setImageResource(R.drawable.ic_rotate_right_white);
    }

    /**
     * Landscape lays the add buttons side by side with a 5dp right margin on the caption button,
     * and portrait stacks them with a 5dp bottom margin. Other orientation values leave the layout
     * as it is.
     */
    private void setLinearAddContentOrientaion(Configuration configuration) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonAddCaption.getLayoutParams();

        int marginPx = DpiHelper.dpToPx(activity, 5);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearAddContent.setOrientation(LinearLayout.HORIZONTAL);
            params.setMargins(0, 0, marginPx, 0);
            buttonAddCaption.setLayoutParams(params);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearAddContent.setOrientation(LinearLayout.VERTICAL);
            params.setMargins(0, 0, 0, marginPx);
            buttonAddCaption.setLayoutParams(params);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setEditTextColor() {
        // setBackgroundTintList exists from Lollipop on, so older versions keep the default
        // underline tint.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            int color = getResources().getColor(R.color.logoBack);
            ColorStateList colorStateList = ColorHelper.getColorList(color);
            editTextCaption.setBackgroundTintList(colorStateList);
        }
    }

    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    /**
     * Handles two caption-set shapes. A positioned text list gives one CaptionData per panel plus
     * defaults from the first entry, and a plain top/bottom set gives defaults from its top values
     * only.
     */
    private void setDefaultCaptions(MemeCaption defaultCaptionSet) {
        defaultCaptionData = new CaptionData();
        ArrayList<MemeCaptionText> multiPanelCaptionList = defaultCaptionSet.captionTextList;
        if (multiPanelCaptionList != null) {
            ArrayList<CaptionData> captionArray = new ArrayList<>();
            int size = multiPanelCaptionList.size();
            for (int currentIndex = 0; currentIndex < size; currentIndex++) {
                MemeCaptionText captionText = multiPanelCaptionList.get(currentIndex);
                // Panel coordinates are truncated to int here, so a stored x of 12.9 starts the
                // caption at 12.
                int x = (int) captionText.x;
                int y = (int) captionText.y;

                CaptionData capData = new CaptionData();
                capData.text = captionText.text;
                capData.startX = x;
                capData.startY = y;
                capData.width = captionText.w;
                capData.outlineSize = captionText.outLine;
                capData.colorIn = captionText.colorIn;
                capData.colorOut = captionText.colorOut;
                capData.fontSize = captionText.getFontSize();
                capData.fontType = captionText.fontType;
                capData.maxLines = captionText.maxLines;
                capData.rotation = captionText.rotation;
                capData.userUperCase = captionText.uperCase;
                capData.alignment = captionText.getAlignment();
                captionArray.add(capData);

                // Only the first panel's style becomes the default for later captions, and its
                // font size and maxLines are not copied.
                if (currentIndex == 0) {
                    defaultCaptionData.outlineSize = captionText.outLine;
                    defaultCaptionData.colorIn = captionText.colorIn;
                    defaultCaptionData.colorOut = captionText.colorOut;
                    defaultCaptionData.fontType = captionText.fontType;
                    defaultCaptionData.userUperCase = captionText.uperCase;
                    defaultCaptionData.alignment = captionText.getAlignment();
                    defaultCaptionData.width = captionText.w;
                }
            }
            // The panel receives default captions only when the text list is non-empty.
            if (captionArray.size() > 0) {
                captionPanel.setDefaultCaptions(captionArray);
            }
        } else {
            defaultCaptionData.fontType = defaultCaptionSet.getFontTypeTop();
            defaultCaptionData.alignment = defaultCaptionSet.getAlignTop();
            defaultCaptionData.maxLines = defaultCaptionSet.getMaxLinesTop();
        }
    }

    /**
     * Asks for confirmation first. flipHorizontally02 replaces the screen, so captions and
     * stickers already placed are not carried over.
     */
    private void flipHorizontally01() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
        alertDlg.setTitle(R.string.flipHorizontally);
        alertDlg.setMessage(R.string.areYouSureFlipHor);
        alertDlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                flipHorizontally02();
            }
        });
        alertDlg.setNegativeButton(R.string.no, null);
        AlertDialog dialog = alertDlg.create();
        dialog.show();
    }

    /**
     * Decodes the original image again from its source, mirrors it and writes it as a JPEG to the
     * crop cache, then opens a new custom-meme instance on that file. The save dialog covers the
     * worker thread, and any exception is only printed before the dialog is hidden.
     */
    private void flipHorizontally02() {
        showSaveDialog();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = null;
                    if (memeIndex >= 0) {
                        boolean isImageInAssets = meme.isImageInAssets(activity);
                        String imageFilename = meme.getImeSlike();
                        if (isImageInAssets) {
                            // Built-in images are read from assets or from internal storage under
                            // the same memesInternal folder name.
                            InputStream imageStream = activity.getResources().getAssets().open("memesInternal/" + imageFilename);
                            bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                        } else if (meme.isImageInInternal(activity)) {
                            String filesPath = activity.getFilesDir().getAbsolutePath() + "/";
                            bitmap = BitmapFactory.decodeFile(filesPath + "memesInternal/" + imageFilename);
                        }
                    } else if (customMeme) {
                        if (isTemplate) {
                            String assetFolderName = WorkPaths.getTemplateAssetsFolderName() + "/";
                            InputStream imageStream = activity.getResources().getAssets().open(assetFolderName + templateFileName);
                            bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                        } else {
                            // The decode width follows the render quality level: 2 allows 4096
                            // pixels, 3 allows 8192, and any other level 2048.
                            int quality = RenderHelper.getQualityLevel();
                            int maxWidth;
                            if (quality == 2) {
                                maxWidth = 4096;
                            } else if (quality == 3) {
                                maxWidth = 8192;
                            } else {
                                maxWidth = 2048;
                            }
                            bitmap = IntentHelper.getBitmapPreviewFromPath(customFilePath, maxWidth);
                        }
                    }

                    // If no bitmap was decoded, for example for a built-in meme whose image is in
                    // neither location, nothing is launched and only the save dialog is closed.
                    if (bitmap != null) {
                        Bitmap mirrored = ImageHelper.mirror(bitmap);
                        // The source is recycled as soon as the mirrored copy exists, so at most
                        // two full bitmaps are held at once.
                        bitmap.recycle();
                        bitmap = null;

                        String cachePath = WorkPaths.getCropCachePath(activity);
                        File cacheDir = new File(cachePath);
                        cacheDir.mkdirs();
                        // Older files in the crop cache are removed before the new file is
                        // written, so the directory does not keep growing across flips.
                        FileHelper.deleteOldFilesInDir(cacheDir);
                        String filename = TextHelper.makeTimeStamp();
                        File cachedFile = new File(cachePath, filename);

                        FileOutputStream out = new FileOutputStream(cachedFile);
                        try {
                            mirrored.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        mirrored.recycle();

                        String path = cachedFile.getAbsolutePath();
                        Intent intent = new Intent(activity, GeneratorActivity.class);
                        intent.putExtra(GeneratorActivity.EXTRA_CUSTOM, true);
                        intent.putExtra(GeneratorActivity.EXTRA_PATH, path);
                        // The flipped file is already at full size, so the new instance gets
                        // export scale 1 and the current layout mode.
                        intent.putExtra(GeneratorActivity.EXTRA_SCALE, 1);
                        intent.putExtra(EXTRA_MODE, isModernMode);

                        // In picker mode the new instance is started for a result and this one
                        // stays open, so that onActivityResult can pass an attachment back to the
                        // original caller.
                        if (isPicker) {
                            intent.putExtra("isPicker", true);
                            startActivityForResult(intent, FileSharer.CODE_PICKER);
                        } else {
                            startActivity(intent);
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called from the worker thread; hideSaveDialog posts itself to the UI thread.
                hideSaveDialog();
            }
        });
        thread.start();
    }

    /**
     * Picks the image source and decodes it on a worker thread: an asset, a previously downloaded
     * internal file, a network download, a template asset, or a user file. Panel updates are
     * posted to the UI thread, and any exception ends in the error dialog, which closes the
     * screen.
     */
    private void loadMemeBitmap() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (memeIndex >= 0) {
                        boolean isImageInAssets = meme.isImageInAssets(activity);
                        String imageFilename = meme.getImeSlike();
                        if (isImageInAssets) {
                            InputStream imageStream = activity.getResources().getAssets().open("memesInternal/" + imageFilename);
                            final Bitmap memeBitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();

                            // The order on the UI thread matters. The bitmap is set first, then
                            // addPlaceholderCaptions01 registers a one-shot draw listener and
                            // invalidate triggers the draw that fires it, so placeholders are
                            // added after the panel has drawn the new image.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    captionPanel.setBitmap(memeBitmap, customMeme, isTemplate);
                                    addPlaceholderCaptions01();
                                    captionPanel.invalidate();
                                    saveLoadedBitmap(memeBitmap, false);
                                }
                            });
                        } else {
                            // Every built-in meme outside assets counts as downloadable, which
                            // enables the redownload menu item, even when its file is already
                            // present internally.
                            isDownloadableImage = true;
                            if (meme.isImageInInternal(activity)) {
                                String filesPath = activity.getFilesDir().getAbsolutePath() + "/";
                                final Bitmap memeBitmap = BitmapFactory.decodeFile(filesPath + "memesInternal/" + imageFilename);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        captionPanel.setBitmap(memeBitmap, customMeme, isTemplate);
                                        addPlaceholderCaptions01();
                                        captionPanel.invalidate();
                                        saveLoadedBitmap(memeBitmap, false);
                                    }
                                });
                            } else {
                                isDownloadingImage = true;
                                // The result arrives in downloadFinished. The progress dialog is
                                // created after this call on the UI thread, and cancelling it
                                // closes the screen.
                                meme.downloadImage2(activity, GeneratorActivity.this);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait),
                                                getString(R.string.downloadingMeme), false, true);
                                        progressDialog.setOnCancelListener(onProgressCancelListener);
                                    }
                                });
                            }
                        }
                    } else if (customMeme) {
                        // Templates skip placeholder captions: the panel records its first undo
                        // state straight away and the initial checks run at once.
                        if (isTemplate) {
                            String assetFolderName = WorkPaths.getTemplateAssetsFolderName() + "/";
                            InputStream imageStream = activity.getResources().getAssets().open(assetFolderName + templateFileName);
                            final Bitmap memeBitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    captionPanel.setBitmap(memeBitmap, customMeme, isTemplate);
                                    captionPanel.saveNewState(true);
                                    captionPanel.invalidate();
                                    saveLoadedBitmap(memeBitmap, false);
                                    captionPanelInitiated();
                                }
                            });
                        } else {
                            //setting the filepath to load the image
                            int previewScale = IntentHelper.getScaleForResize(customFilePath, 1024);
                            Bitmap memeBitmap = IntentHelper.getBitmapFromPath(customFilePath, previewScale);

                            if (memeBitmap != null) {
                                // Small images decoded without downsampling are enlarged only when
                                // the export also runs at scale 1.
                                if (previewScale == 1 && exportScale == 1) {
                                    memeBitmap = getUpScaledBitmap(memeBitmap);
                                }

                                //handle bitmap rotation
                                int degreesOfExifRotation = ImageHelper.readExifRoatation(activity, customFilePath);


                                // EXIF rotation is applied to the pixels so that the preview
                                // matches the photo's orientation. The angle is also passed to the
                                // panel with the file path.
                                if (degreesOfExifRotation != 0 && memeBitmap != null) {
                                    Bitmap rotatedMemeBitmap = ImageHelper.rotateBitmap(memeBitmap, degreesOfExifRotation);
                                    memeBitmap.recycle();
                                    memeBitmap = rotatedMemeBitmap;
                                }

                                MemeData memeData = MemeData.getMemeData(false);
                                // With rounded corners on, the panel gets the rounded copy while
                                // the unrounded bitmap is cached and then recycled by the cache
                                // writer. Without rounding, the same bitmap goes to both, so the
                                // writer must not recycle it.
                                if (memeData.borderRoundCorners) {
                                    Bitmap rounded = ImageHelper.getRoundedCornerBitmap(memeBitmap, CaptionPanel.roundedCornerRadiusPercent);
                                    saveLoadedBitmap(memeBitmap, true);
                                    memeBitmap = rounded;
                                } else {
                                    saveLoadedBitmap(memeBitmap, false);
                                }

                                // The values are copied into finals so the UI-thread runnable can
                                // capture them.
                                final int finalDegreesOfExifRotation = degreesOfExifRotation;
                                final int finalPreviewScale = previewScale;
                                final Bitmap finalMemeBitmap = memeBitmap;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalMemeBitmap != null) {
                                            captionPanel.setRenderHq(renderDoubleResolution);

                                            //set the bitmap
                                            captionPanel.setBitmap(finalMemeBitmap, customMeme, isTemplate);

                                            //pass the meme filepath
                                            captionPanel.setPreviewScale(finalPreviewScale);
                                            captionPanel.setExportScale(exportScale);
                                            captionPanel.setCustomMemeFilePath(customFilePath, finalDegreesOfExifRotation);

                                            addPlaceholderCaptions01();
                                            captionPanel.invalidate();
                                        } else {
                                            // Reached only if the rounding step returned null. A
                                            // failed decode is handled by the else branch below.
                                            showErrorDialog();
                                        }
                                    }
                                });
                            } else {
                                showErrorDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
            }
        });

        thread.start();
    }

    /**
     * Writes the loaded base image as a PNG into the loaded-bitmap cache on its own thread, after
     * deleting the previous file and old files in that folder. lastLoadedFile is updated only
     * after a successful write. PNG is lossless, so the quality value is ignored.
     */
    private void saveLoadedBitmap(final Bitmap bitmap, final boolean recycleOnFinish) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lastLoadedFile != null) {
                    lastLoadedFile.delete();
                    lastLoadedFile = null;
                }

                String loadedBitmapCachePath = WorkPaths.getLoadedBitmapCache(activity);
                File loadedBitmapCacheDir = new File(loadedBitmapCachePath);
                loadedBitmapCacheDir.mkdirs();
                FileHelper.deleteOldFilesInDir(loadedBitmapCacheDir);
                String filename = TextHelper.makeSortableTimeStampMilis();
                File cachedFile = new File(loadedBitmapCacheDir, filename);
                try {
                    FileOutputStream out = new FileOutputStream(cachedFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    lastLoadedFile = cachedFile;
                    // Recycling is left to the caller's flag, because in the non-rounded case the
                    // same bitmap is still on screen in the panel.
                    if (recycleOnFinish) {
                        bitmap.recycle();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Rebuilds the panel image from the cached unrounded file, rounding it when requested. The 200
     * ms sleep gives a pending cache write some time to finish. If no file has been cached yet,
     * nothing changes.
     */
    private void loadLastLoadedFile(final boolean roundedCorners) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    if (lastLoadedFile != null) {
                        // The cache file is already preview-sized, so it is decoded at scale 1.
                        Bitmap loadedBitmap = IntentHelper.getBitmapFromPath(lastLoadedFile.getAbsolutePath(), 1);
                        if (roundedCorners) {
                            Bitmap rounded = ImageHelper.getRoundedCornerBitmap(loadedBitmap, CaptionPanel.roundedCornerRadiusPercent);
                            loadedBitmap.recycle();
                            loadedBitmap = rounded;
                        }
                        final Bitmap finalMemeBitmap = loadedBitmap;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                captionPanel.setBitmap(finalMemeBitmap, customMeme, isTemplate);
                                captionPanel.invalidate();
                                captionPanelInitiated();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Enlarges images whose sides are both under 512 pixels by a whole-number factor toward 1024
     * on the longer side. For 300x200, 1024/300 = 3, giving 900x600, and for 100x600 nothing
     * changes because 600 is not under 512.
     */
    private Bitmap getUpScaledBitmap(Bitmap memeBitmap) {
        Bitmap memeBitmapN = memeBitmap;
        int imageWidth = memeBitmap.getWidth();
        int imageHeight = memeBitmap.getHeight();

        if (imageWidth < 512 && imageHeight < 512) {
            int maxSize = 1024;
            int targetDimension = imageWidth > imageHeight ? imageWidth : imageHeight;
            int scale = maxSize / targetDimension;
            imageWidth *= scale;
            imageHeight *= scale;

            memeBitmapN = ImageHelper.getResizedBitmap(memeBitmap, imageWidth, imageHeight);
            // The original is recycled only when a resized copy replaced it, and otherwise the
            // same object is returned.
            memeBitmap.recycle();
        }
        return memeBitmapN;
    }

    /**
     * Posts itself to the UI thread, so the loader threads can call it directly. Pressing OK
     * finishes the activity.
     */
    private void showErrorDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
                alertDlg.setMessage(getString(R.string.somethingWrong));
                alertDlg.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                alertDlg.create().show();
            }
        });
    }

    /**
     * The listener removes itself on its first call, so placeholders are added once even though
     * the panel keeps drawing.
     */
    private void addPlaceholderCaptions01() {

        captionPanel.setDrawDoneListenerCaptions(new CaptionPanel.DrawDoneListenerCaptions() {
            @Override
            public void drawDone(int captionCount) {
                captionPanel.setDrawDoneListenerCaptions(null);
                addPlaceholderCaptions02();
            }
        });
    }

    /**
     * Copies six style fields from the defaults. Unlike getTempCaptionData, it leaves font size,
     * line count and width at the CaptionData defaults.
     */
    private CaptionData getNewTemplateCaption() {
        CaptionData captionData = new CaptionData();
        if (defaultCaptionData != null) {
            captionData.outlineSize = defaultCaptionData.outlineSize;
            captionData.fontType = defaultCaptionData.fontType;
            captionData.colorIn = defaultCaptionData.colorIn;
            captionData.colorOut = defaultCaptionData.colorOut;
            captionData.userUperCase = defaultCaptionData.userUperCase;
            captionData.alignment = defaultCaptionData.alignment;
        }
        return captionData;
    }

    /**
     * Seeds hint captions for the current meme, then runs the post-load checks. Built-in memes get
     * one hint per non-empty top or bottom text, or one per panel entry. User images go to
     * addPlaceholderCaptions02Custom.
     */
    private void addPlaceholderCaptions02() {
        if (customMeme) {
            addPlaceholderCaptions02Custom();
        } else {
            //if there are no default captions
            if (isMemeWithoutCaptions) {
                // A meme with no captions only records the undo base state, so the first undo step
                // has something to return to.
                captionPanel.saveNewState(true);
            } else {
                String hintText = getString(R.string.tapToAdd);
                MemeCaption defaultCaptionSet = captionList.get(0);
                ArrayList<MemeCaptionText> multiPanelCaptionList = defaultCaptionSet.captionTextList;
                if (multiPanelCaptionList == null) {
                    // A top or bottom hint is added only when the first set has non-empty text
                    // there, so a meme with only a bottom text gets a single hint in slot 1.
                    if (defaultCaptionSet.textUp != null && !defaultCaptionSet.textUp.equals("")) {
                        CaptionData captionDataUp = new CaptionData();
                        captionDataUp.text = hintText;
                        captionDataUp.fontType = defaultCaptionSet.getFontTypeTop();
                        captionDataUp.alignment = defaultCaptionSet.getAlignTop();
                        captionDataUp.maxLines = defaultCaptionSet.getMaxLinesTop();
                        captionDataUp.originalIndex = 0;
                        captionDataUp.setPlaceHolder(true);
                        captionDataUp.setRecommendedDataForPreset(captionDataUp);
                        captionPanel.addCaption(captionDataUp, true, 0);
                    }
                    if (defaultCaptionSet.textDown != null && !defaultCaptionSet.textDown.equals("")) {
                        CaptionData captionDataDown = new CaptionData();
                        captionDataDown.text = hintText;
                        captionDataDown.fontType = defaultCaptionSet.getFontTypeBottom();
                        captionDataDown.alignment = defaultCaptionSet.getAlignBottom();
                        captionDataDown.maxLines = defaultCaptionSet.getMaxLinesBottom();
                        captionDataDown.originalIndex = 1;
                        captionDataDown.setPlaceHolder(true);
                        captionDataDown.setRecommendedDataForPreset(captionDataDown);
                        captionPanel.addCaption(captionDataDown, true, 1);
                    }
                    captionPanel.invalidate();
                } else {
                    // Multi-panel hints copy each panel's position and style but show the hint
                    // text. Their draw order follows list order.
                    ArrayList<CaptionData> captionArray = new ArrayList<>();
                    int size = multiPanelCaptionList.size();
                    for (int currentIndex = 0; currentIndex < size; currentIndex++) {
                        MemeCaptionText captionText = multiPanelCaptionList.get(currentIndex);
                        int x = (int) captionText.x;
                        int y = (int) captionText.y;

                        CaptionData capData = new CaptionData();
                        capData.text = hintText;
                        capData.startX = x;
                        capData.startY = y;
                        capData.width = captionText.w;
                        capData.outlineSize = captionText.outLine;
                        capData.colorIn = captionText.colorIn;
                        capData.colorOut = captionText.colorOut;
                        capData.fontSize = captionText.getFontSize();
                        capData.fontType = captionText.fontType;
                        capData.maxLines = captionText.maxLines;
                        capData.rotation = captionText.rotation;
                        capData.userUperCase = captionText.uperCase;
                        capData.originalIndex = currentIndex;
                        capData.alignment = captionText.getAlignment();
                        capData.setPlaceHolder(true);
                        capData.setRecommendedDataForPreset(capData);
                        capData.drawOrder = currentIndex;

                        captionArray.add(capData);
                    }
                    captionPanel.setCaptions(captionArray);
                    captionPanel.invalidate();
                }

                // Records the undo base after the hints exist, so undoing the first edit returns
                // to the hint layout.
                captionPanel.saveNewState(true);
            }
        }

        // Reached on every built-in and custom path, including the collage early return, which
        // exits only the custom method.
        captionPanelInitiated();
    }

    /**
     * Seeds hints for user images. A collage gets its layout's text-rect captions, or one caption
     * when it has none. Modern mode gets a single black-on-white caption and computed borders.
     * Classic mode gets top and bottom hints in the default style.
     */
    private void addPlaceholderCaptions02Custom() {
        String hintText = getString(R.string.tapToAdd);

        // A collage gets its layout's placeholders in the text rects, or one caption without them.
        CollageGenData collage = CollageGenData.getData(getIntent().getIntExtra(CollageActivity.EXTRA_COLLAGE_ID, -1));
        if (collage != null) {
            Vector2D size = captionPanel.getBitmapDimensions();
            // The placeholder rects are scaled to the panel bitmap size, which is known because
            // this runs after the first draw.
            ArrayList<CaptionData> captions = collage.getPlaceholderCaptions(activity, size.getX(), size.getY());
            if (captions.isEmpty()) {
                CaptionData captionData = CollageGenData.getCaptionDataNoTextRect(activity);
                captionData.text = hintText;
                captionData.setPlaceHolder(true);
                captionPanel.addCaption(captionData, true, 0);
            } else {
                captionPanel.setCaptions(captions);
            }
            captionPanel.invalidate();
            return;
        }

        // The modern caption's font index comes from FontHelper.getSortedFontIndex.
        int default_font = FontHelper.getSortedFontIndex(activity, 53);

        if (isModernMode) {
            CaptionData captionData = getNewTemplateCaption();
            captionData.text = hintText;
            captionData.originalIndex = 0;
            captionData.setPlaceHolder(true);


            captionData.alignment = 0;
            captionData.fontSize = 3;
            captionData.outlineSize = 0;
            captionData.colorIn = Color.BLACK;
            captionData.colorOut = Color.WHITE;
            captionData.fontType = default_font;
            captionData.userUperCase = false;
            captionData.maxLines = 3;
            captionData.width = 91;
            // Sets a black, unoutlined, left-style caption of up to three lines and width 91
            // before the preset data call.
            captionData.setRecommendedDataForPreset(captionData);

            captionPanel.addCaption(captionData, true, 0);
            // Makes this caption's style the default, which also restyles all placeholder
            // captions, this one included.
            updateDefaultCaptionData(captionData);

            {
                // Bottom, left and right borders get index 2. The top border is the closest index
                // to the percentage predicted for the caption's line count at this bitmap size, so
                // the text sits in a white band above the image.
                MemeData memeData = MemeData.getMemeData(false);
                memeData.borderBottom = 2;
                memeData.borderLeft = 2;
                memeData.borderRight = 2;


                Vector2D bitmapDimentions = captionPanel.getBitmapDimensions();
                int topBorder = MemeData.getClosestBorderIndex(MemeData.predictModernMemeTopBorderPercent(captionData.maxLines, bitmapDimentions.getX(), bitmapDimentions.getY()));
                memeData.borderTop = topBorder;
                memeData.borderColor = getResources().getColor(R.color.Bela);

                // Told that borders changed so the panel redraws with the new white frame.
                captionPanel.bordersHaveChanged(true);
            }

        } else {
            CaptionData captionDataUp = getNewTemplateCaption();
            captionDataUp.text = hintText;
            captionDataUp.originalIndex = 0;
            captionDataUp.setPlaceHolder(true);
            captionDataUp.setRecommendedDataForPreset(captionDataUp);
            captionPanel.addCaption(captionDataUp, true, 0);

            CaptionData captionDataDown = getNewTemplateCaption();
            captionDataDown.text = hintText;
            // Both classic hints carry originalIndex 0 and differ only in the slot passed to
            // addCaption.
            captionDataDown.originalIndex = 0;
            captionDataDown.setPlaceHolder(true);
            captionDataDown.setRecommendedDataForPreset(captionDataDown);
            captionPanel.addCaption(captionDataDown, true, 1);
        }

        captionPanel.invalidate();
    }

    /**
     * Called by the meme download when it ends, possibly off the UI thread. It does nothing after
     * onDestroy. On success it shows the file and seeds hints, and on failure it offers a retry,
     * where No or any dismissal without a button closes the screen.
     */
    public void downloadFinished(final boolean sucsess) {
        if (!isDestroyed) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (sucsess) {
                                // The progress dialog goes away before the image is decoded,
                                // through a path that does not trigger its close-the-screen
                                // listener.
                                cancelProgressDialog();

                                String imageFilename = meme.getImeSlike();
                                String filesPath = activity.getFilesDir().getAbsolutePath() + "/";
                                // The download is expected at the same internal path that
                                // loadMemeBitmap reads for already-downloaded memes.
                                final Bitmap memeBitmap = BitmapFactory.decodeFile(filesPath + "memesInternal/" + imageFilename);
                                captionPanel.setBitmap(memeBitmap, customMeme, isTemplate);
                                addPlaceholderCaptions01();
                                captionPanel.invalidate();
                                isDownloadingImage = false;
                                saveLoadedBitmap(memeBitmap, false);
                            } else {
                                cancelProgressDialog();

                                AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
                                alertDlg.setMessage(getString(R.string.downloadTryAgain));
                                alertDlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDialogButtonClicked = true;
                                        // A retry starts the same download again and reopens the
                                        // cancelable progress dialog.
                                        meme.downloadImage2(activity, GeneratorActivity.this);
                                        progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), getString(R.string.downloadingMeme),
                                                false, true);
                                        progressDialog.setOnCancelListener(onProgressCancelListener);
                                    }
                                });
                                alertDlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDialogButtonClicked = true;
                                        activity.finish();
                                    }
                                });
                                AlertDialog dialog = alertDlg.create();
                                // Back or an outside touch dismisses without a button.
                                // isDialogButtonClicked is then false, so the screen closes.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        try {
                                            if (!isDialogButtonClicked) {
                                                activity.finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Cleared right before show, so a flag left by an earlier retry
                                // round does not keep the screen open.
                                isDialogButtonClicked = false;
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing the listener first means this cancel does not finish the activity.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(null);
            progressDialog.cancel();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * The redownload item is hidden unless the image came from a download. This reads
     * isDownloadableImage at the moment the menu is built.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_generator, menu);

        if (!isDownloadableImage) {
            if (menu.findItem(R.id.menu_redownload_image) != null) {
                menu.findItem(R.id.menu_redownload_image).setVisible(false);
            }
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_add_border) {
            // Border, crop and effects share the one-second debounce, so opening one blocks the
            // other two for that second.
            if (runAction) {
                resetRunAction();
                showBorderDialog();
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "add border", null);
            }
        } else if (itemId == R.id.menu_redownload_image) {
            redownloadImage();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "redownload", null);
        } else if (itemId == R.id.menu_crop_image) {
            if (runAction) {
                resetRunAction();
                runCropper();
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "crop", null);
            }
        } else if (itemId == R.id.menu_reset_text) {
            // Moves captions back to their default positions, closes the text bar and records an
            // undo step.
            resetTextPositionsToDefault();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "reset text", null);
        } else if (itemId == R.id.menu_rotate_image) {
            rotateImage();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "rotateLower", null);
        } else if (itemId == R.id.menu_flip_horizontally) {
            flipHorizontally01();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Clears runAction now and restores it after one second on a helper thread. A failed sleep
     * still restores it.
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

    private void resetTextPositionsToDefault() {
        switchCaptionBar(false, false);
        captionPanel.resetTextPositionsToDefault();
        captionPanel.saveNewState(true);
        captionPanel.invalidate();
    }

    /**
     * Joins every caption's text with a newline after each one. With no captions the message text
     * stays null and only the meme name is sent.
     */
    private void sendReportMeme() {
        StringBuilder memeMessage = new StringBuilder();
        memeMessage.append(String_empty);
        ArrayList<CaptionData> captionArray = captionPanel.getCaptionArray();
        String memeText = null;
        if (captionArray != null && captionArray.size() > 0) {
            for (int i = 0; i < captionArray.size(); i++) {
                memeMessage.append(captionArray.get(i).text);
                memeMessage.append("\n");
            }
            memeText = memeMessage.toString();
        }
        IntentHelper.sendReportEmail02(activity, meme.getImeZaPrikaz(), memeText);
    }

    /**
     * Called by the panel when a caption is tapped; a negative index closes the text bar.
     */
    @Override
    public void captionSelected(int captionIndex, boolean openKeyboard) {
        prepareTextInputForCaption(captionIndex, openKeyboard);
    }

    /**
     * Negative ids close the sticker bar, and that also clears the panel's selection.
     */
    @Override
    public void stickerSelected(long stickerId) {
        this.selectedStickerId = stickerId;
        if (stickerId >= 0) {
            switchStickerBar(true);
        } else {
            switchStickerBar(false);
        }
    }

    /**
     * The first history entry is the base state, so the count shown is size minus one, floored at
     * 0. Size 1 shows 0 with the grey-red icon, and size 3 shows 2 with the white icon.
     */
    @Override
    public void undoHistoryChanged(int historySize) {

        int undoCount = historySize - 1;
        if (undoCount < 0) {
            undoCount = 0;
        }

        String undo = getString(R.string.undo);
        undoButtonText.setText(undo + " (" + undoCount + ")");

        int undoIconId = R.drawable.ic_undo_grey_red;
        int undoColorId = colorUndoGrayRed;


        if (undoCount > 0) {
            undoColorId = colorWhite;
            undoIconId = R.drawable.ic_undo_white;
        }
        undoButtonText.setTextColor(undoColorId);
        undoButtonIcon.setImageResource(undoIconId);
    }

    /**
     * Shows the text bar for the chosen caption and loads its text into the field. Resetting
     * lastEnteredText makes the polling thread push the field once, and unchanged text adds no
     * undo step. switchCaptionBar clears the field each time it shows the bar, so with
     * openKeyboard the loaded text is cleared again and typing starts from an empty field.
     */
    public void prepareTextInputForCaption(int index, boolean openKeyboard) {
        if (updateCaptionThread != null) {
            updateCaptionThread.lastEnteredText = String_empty;
        }

        if (index >= 0) {
            switchCaptionBar(true, false);
            String captionText = captionPanel.getCaptionData(index).text;
            editTextCaption.setText(captionText);
            if (openKeyboard) {
                switchCaptionBar(true, true);
            }
        } else {
            switchCaptionBar(false, false);
        }
    }

    /**
     * Commits any open caption edit, which also closes the text bar, and clears the sticker
     * selection. Export and navigation call it first so the selection outlines are not in the
     * output.
     */
    private void hideObjectUI() {
        if (isCaptionUiVisible) {
            updatePreview(true);
        }
        if (isStickerUiVisible) {
            selectedStickerId = -1;
            switchStickerBar(false);
        }
    }

    private void showSwitchLayoutDialog() {
        if (isModernMode) {
            CustomMemeSettingsDialog.showSwitchToClassicDialog(activity, switchLayoutListener);
        } else {
            CustomMemeSettingsDialog.showSwitchToModernDialog(activity, switchLayoutListener);
        }
    }

    /**
     * From modern mode it relaunches in classic mode. Otherwise it relaunches in modern mode,
     * either on the original user file or, for built-in memes and templates, on a JPEG of the
     * panel's crop bitmap written on a worker thread. A write failure shows a toast and keeps the
     * current screen.
     */
    private void switchModernClassicMode() {
        if (isModernMode) {
            switchClassicMode();

            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "dialog", "switch to classic layout", null);
            FireAnalytics.logCustomEventWithStringParam(firebaseAnalytics, "LayoutSwitch", "type", "classic");
        } else {

            // User images can reuse their source file. Built-in memes and templates have no user
            // file, so the current image is exported to the crop cache first.
            if (customMeme && !isTemplate) {
                switchModernMode(customFilePath);
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileOutputStream out = null;
                            Bitmap memeBitmap = captionPanel.getBitmapForCrop();

                            String cachePath = WorkPaths.getCropCachePath(activity);
                            File cacheDir = new File(cachePath);
                            cacheDir.mkdirs();
                            FileHelper.deleteOldFilesInDir(cacheDir);
                            String filename = TextHelper.makeTimeStamp();
                            final File cachedFile = new File(cachePath, filename);

                            out = new FileOutputStream(cachedFile);
                            try {
                                memeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            memeBitmap.recycle();

                            final String imagePath = cachedFile.getAbsolutePath();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchModernMode(imagePath);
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
                    }
                });

                thread.start();
            }

            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "dialog", "switch to modern layout", null);
            FireAnalytics.logCustomEventWithStringParam(firebaseAnalytics, "LayoutSwitch", "type", "modern");
        }
    }

    /**
     * Rebuilds the extras that opened the screen before the modern switch. A stored built-in index
     * wins, and otherwise the custom path, scale and template filename are passed back with the
     * modern flag off.
     */
    private void switchClassicMode() {
        //this is modern
        int memeId = getIntent().getIntExtra(EXTRA_ORIGINAL_ID, -1);
        String tempalteFilename = getIntent().getStringExtra(EXTRA_ORIGINAL_TEMPLATE_FILENAME);

        Intent intent = new Intent(activity, GeneratorActivity.class);

        if (memeId >= 0) {
            intent.putExtra(EXTRA_MEME_INDEX, memeId);
        } else {
            intent.putExtra(EXTRA_CUSTOM, customMeme);
            intent.putExtra(EXTRA_SCALE, exportScale);
            intent.putExtra(EXTRA_PATH, customFilePath);
            if (tempalteFilename != null) {
                intent.putExtra("EXTRA_TEMPLATE_FILE", tempalteFilename);
            }
        }

        intent.putExtra(EXTRA_MODE, false);

        if (isPicker) {
            intent.putExtra("isPicker", true);
            startActivityForResult(intent, FileSharer.CODE_PICKER);
        } else {
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Always opens a custom-image instance at scale 1 in modern mode. It records memeIndex (-1 for
     * user images) and, for templates, the template filename so that switchClassicMode can go
     * back.
     */
    private void switchModernMode(String path) {
        Intent intent = new Intent(activity, GeneratorActivity.class);

            intent.putExtra(GeneratorActivity.EXTRA_CUSTOM, true);
            intent.putExtra(GeneratorActivity.EXTRA_PATH, path);
            intent.putExtra(GeneratorActivity.EXTRA_SCALE, 1);
            intent.putExtra(EXTRA_MODE, true);

            intent.putExtra(EXTRA_ORIGINAL_ID, memeIndex);
            if (isTemplate) {
                intent.putExtra(EXTRA_ORIGINAL_TEMPLATE_FILENAME, templateFileName);
            }

        // In picker mode the new instance is started for a result so the attachment can be passed
        // back through onActivityResult.
        if (isPicker) {
            intent.putExtra("isPicker", true);
            startActivityForResult(intent, FileSharer.CODE_PICKER);
        } else {
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Dispatches every button in the editor and logs each press to analytics. The example button
     * doubles as rotate, and the share button shows caption locations in the tool build.
     */
    public void onClick(View view) {
        if (view.equals(buttonAddCaption)) {
            addCaption();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "add caption", null);
        } else if (view.equals(buttonExampleL)) {
            // Custom images and memes without captions have no examples, so this button rotates
            // the image instead.
            if (customMeme || isMemeWithoutCaptions) {
                switchCaptionBar(false, false);
                rotateImage();
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "rotateLower", null);
            } else {
                switchCaptionBar(false, false);
                showExample();
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "example", null);
            }
        } else if (view.equals(imageButtonRemoveCaption)) {
            removeCaption();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "remove", null);
        } else if (view.equals(imageButtonLockCaption)) {
            showLockCaptionDialog();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "lock caption", null);
        } else if (view.equals(buttonSaveL)) {
            // The pending action is stored before the permission check, because the result may
            // arrive later in onRequestPermissionsResult.
            saveOrShare = 0;
            checkStoragePermission();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "save", null);
        } else if (view.equals(buttonShareL)) {
            // In the tool build, share shows the caption coordinates instead of exporting.
            if (isMgTool) {
                printCaptionLocations();
            } else {
                saveOrShare = 1;
                checkStoragePermission();
            }
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "share", null);
        } else if (view.equals(imageButtonSettings)) {
            showTextSettingsDialogV2();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "text settings", null);
        } else if (view.equals(imageButtonColor)) {
            showTextColorDialog();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "text color", null);
        } else if (view.equals(relativeAddSticker)) {
            openStickerActivity();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "add sticker", null);
        } else if (view.equals(imageButtonFlipSticker)) {
            flipSticker();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "flip sticker", null);
        } else if (view.equals(imageButtonLockSticker)) {
            showStickerDialog();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "lock sticker", null);
        } else if (view.equals(buttonUndoL)) {
            captionPanel.undo();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "undo", null);
        } else if (view.equals(textSwitchLayout)) {
            showSwitchLayoutDialog();
            if (isModernMode) {
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "switch to classic layout", null);
            } else {
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "switch to modern layout", null);
            }
        } else if (view.equals(textEffects)) {
            if (runAction) {
                resetRunAction();
                goToEffectsScreen();
            }
        }
    }

    /**
     * Renders the full meme with captions and stickers, writes it as a JPEG to the crop cache, and
     * opens the effects screen on that file. Picker mode starts it for a result so an attachment
     * can come back. The dialog is hidden on both outcomes.
     */
    private void goToEffectsScreen() {
        hideObjectUI();
        showSaveDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The export comes after hideObjectUI, so the output has no selection state.
                    final Bitmap bitmapForExport = captionPanel.getBitmapForExport();

                    String cachePath = WorkPaths.getCropCachePath(activity);
                    File cacheDir = new File(cachePath);
                    cacheDir.mkdirs();
                    FileHelper.deleteOldFilesInDir(cacheDir);
                    String filename = TextHelper.makeTimeStamp();
                    final File cachedFile = new File(cachePath, filename);

                    final FileOutputStream out = new FileOutputStream(cachedFile);
                    try {
                        bitmapForExport.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    bitmapForExport.recycle();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = cachedFile.getAbsolutePath();
                            Intent intent = new Intent(activity, EffectsActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("meme_fav_id", meme.getFavouriteIndex());
                            intent.putExtra("isPicker", isPicker);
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

                hideSaveDialog();
            }
        }).

                start();
    }

    /**
     * With a caption selected, the dialog works on that caption and gets the transform listener.
     * Otherwise it gets the shared temp caption and no transform option.
     */
    private void showLockCaptionDialog() {
        CaptionData captionData = null;
        int index = captionPanel.getSelectedCaptionIndex();
        if (index >= 0) {
            captionData = captionPanel.getCaptionData(index);
        } else {
            captionData = getTempCaptionData();
        }

        CaptionLockDialog.makeCaptionLockDialog(activity, captionData, index >= 0 ? transformListener : null);
    }

    /**
     * Turns the selected caption into a sticker of the same look, place and rotation.
     */
    private final StickerTransform.TransformListener transformListener = new StickerTransform.TransformListener() {
        @Override
        public void transformToSticker() {
            // The selection is read again when the dialog calls back, so a caption deselected
            // meanwhile cancels the transform.
            int index = captionPanel.getSelectedCaptionIndex();
            if (index < 0) {
                return;
            }
            CaptionData captionData = captionPanel.getCaptionData(index);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The typeface is picked by the caption's fontType from the font storage array, so the
            // sticker bitmap uses the same font as the caption.
            paint.setTypeface(com.obletix.fonts.storage.FontHelper.getFontsArray(activity)[captionData.fontType]);
            Bitmap bitmap = StickerTransform.getCaptionBitmap(activity, captionData, paint, 1024);
            long stickerId = captionPanel.addSticker(bitmap);
            // The sticker's placement data is copied from the caption before the caption is
            // removed, while its data is still available.
            StickerTransform.setStickerData(captionData, captionPanel.getStickerById(stickerId));
            captionPanel.removeCaption(index);
            switchCaptionBar(false, false);
            captionPanel.invalidate();
            // Selecting the new sticker opens the sticker bar with its transparency slider.
            stickerSelected(stickerId);
        }
    };

    /**
     * The rounding is baked into the panel's pixels, so toggling it reloads the unrounded cached
     * image and rounds it again only if the setting is now on.
     */
    @Override
    public void onRoundedCornersChanged() {
        MemeData memeData = MemeData.getMemeData(false);
        loadLastLoadedFile(memeData.borderRoundCorners);
    }

    private void flipSticker() {
        if (selectedStickerId >= 0) {
            captionPanel.flipSticker(selectedStickerId);
        }
    }

    /**
     * Closes the text bar, then lets the panel recompute its layout for the new borders and
     * redraw.
     */
    @Override
    public void onBorderChanged() {
        switchCaptionBar(false, false);
        captionPanel.bordersHaveChanged(false);
        captionPanel.invalidate();
    }

    /**
     * Only the storage request is handled. After a 200 ms pause, a grant resumes the pending save
     * or share on the UI thread, and a denial shows the explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        continueSaveShare();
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
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionSaveShare), false);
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
     * With permission already granted the action runs at once, and otherwise the request's result
     * decides later.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            continueSaveShare();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSaveShare), false);
        }
    }

    /**
     * Both actions log the meme id, bump the counter and check ad status before running. The
     * pending value is reset afterwards, so a stale permission result does nothing.
     */
    private void continueSaveShare() {
        if (saveOrShare == 0) {
            logMemeIdOnShareSend();
            ShareHelper.increaseSaveShareCounter(activity);
            AdDataV3.checkInterstitialAdStatus(activity, onResumeTime);
            saveToStorageDialog(null);
        } else if (saveOrShare == 1) {
            logMemeIdOnShareSend();
            ShareHelper.increaseSaveShareCounter(activity);
            AdDataV3.checkInterstitialAdStatus(activity, onResumeTime);
            doShare();
        }
        saveOrShare = -1;
    }

    /**
     * Closes any sticker selection, then reuses the first placeholder caption if one exists.
     * Otherwise it clears the selection, opens the text bar with the keyboard, and lets
     * updatePreview add a new empty caption in the temp style.
     */
    private void addCaption() {
        if (isStickerUiVisible) {
            selectedStickerId = -1;
            switchStickerBar(false);
        }

        ArrayList<CaptionData> captionArray = captionPanel.getCaptionArray();

        int placeHolderCaptionIndex = -1;
        if (captionArray != null && captionArray.size() > 0) {
            for (int i = 0; i < captionArray.size(); i++) {
                CaptionData captionData = captionArray.get(i);
                // Only the first placeholder is used, so with top and bottom hints the top one is
                // filled first.
                if (captionData.isPlaceHolder()) {
                    placeHolderCaptionIndex = i;
                    break;
                }
            }
        }

        if (placeHolderCaptionIndex >= 0) {
            captionPanel.setSelectedCaptionIndex(placeHolderCaptionIndex);
            captionPanel.invalidate();
            prepareTextInputForCaption(placeHolderCaptionIndex, true);
        } else {
            captionPanel.setSelectedCaptionIndex(-1);
            captionPanel.invalidate();

            // Resetting the last text makes the polling thread treat the empty field as a change
            // once the new caption exists.
            if (updateCaptionThread != null) {
                updateCaptionThread.lastEnteredText = String_empty;
            }

            switchCaptionBar(true, true);
            updatePreview(false);
        }
    }

    /**
     * Picks up stickers chosen on the sticker screen through static handoff fields, which are
     * cleared as they are read so each is added once. Each addition waits for the next panel draw
     * through a one-shot listener.
     */
    private void checkStickerToAdd() {
        Log.i(LOG_TAG, "checkStickerToAdd");
        final StickerV2 stickerToAdd = StickerV2Helper.stickerToAdd;
        StickerV2Helper.stickerToAdd = null;
        if (stickerToAdd != null) {
            Log.i(LOG_TAG, "stickerToAdd != null");

            switchCaptionBar(false, false);

            captionPanel.setDrawDoneListenerSticker(new CaptionPanel.DrawDoneListenerSticker() {
                @Override
                public void drawDone(int stickerCount) {
                    captionPanel.setDrawDoneListenerSticker(null);
                    addSctickerV2(stickerToAdd);
                }
            });
            captionPanel.invalidate();
        }

        final String customStickerPath = StickerCustom.customStickerToAdd;
        StickerCustom.customStickerToAdd = null;
        if (customStickerPath != null) {
            Log.i(LOG_TAG, "customStickerPath!=null");

            switchCaptionBar(false, false);

            captionPanel.setDrawDoneListenerSticker(new CaptionPanel.DrawDoneListenerSticker() {
                @Override
                public void drawDone(int stickerCount) {
                    captionPanel.setDrawDoneListenerSticker(null);
                    addSctickerCustom(customStickerPath);
                }
            });
            captionPanel.invalidate();
        }
    }

    /**
     * Decodes a user sticker image on a worker thread, reading the bounds first to pick a sample
     * size. Quality 1 allows 512 or 256 pixels and quality 2 or higher 1024 or 512, depending on
     * the HQ sticker setting. Lower levels allow 256. The result is added and selected on the UI
     * thread.
     */
    private void addSctickerCustom(final String imageFilePath) {
        hasUserAddedContent = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    BitmapFactory.Options bOptions = new BitmapFactory.Options();
                    bOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFilePath, bOptions);

                    int maxWidth = 0;
                    int quality = RenderHelper.getQualityLevel();
                    if (quality == 1) {
                        if (NastavitveHelper.getCustomStickerHq(activity)) {
                            maxWidth = 512;
                        } else {
                            maxWidth = 256;
                        }
                    } else if (quality >= 2) {
                        if (NastavitveHelper.getCustomStickerHq(activity)) {
                            maxWidth = 1024;
                        } else {
                            maxWidth = 512;
                        }
                    } else {
                        maxWidth = 256;
                    }

                    int sampleScale = IntentHelper.calculateBitmapScale(bOptions, maxWidth);
                    BitmapFactory.Options bOptionstwo = new BitmapFactory.Options();
                    bOptionstwo.inJustDecodeBounds = false;
                    bOptionstwo.inSampleSize = sampleScale;
                    final Bitmap stickerBitmapCopy = BitmapFactory.decodeFile(imageFilePath, bOptionstwo);


                    runOnUiThread(new Runnable() {
                        public void run() {
                            long stickerId = captionPanel.addSticker(stickerBitmapCopy);
                            captionPanel.invalidate();
                            stickerSelected(stickerId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The counter goes up on the calling thread right away, whether or not the decode later
        // succeeds.
        int addStickerCount = NastavitveHelper.getAddStickerCount(activity);
        addStickerCount += 1;
        NastavitveHelper.setAddStickerCount(addStickerCount, activity);
    }

    /**
     * Loads an asset sticker in two passes, because the bounds-only decode consumes the stream.
     * The stream is opened again for the sampled decode at 256 pixels for quality 1 or lower and
     * 512 otherwise. isSymmetricOn mirrors the image before it is added and selected.
     */
    public void addSctickerV1(final String imageFilePath, final boolean isSymmetricOn) {
        hasUserAddedContent = true;
        new Thread(new Runnable() {
            public void run() {
                InputStream imageStream = null;
                try {
                    int quality = RenderHelper.getQualityLevel();
                    int maxSize;
                    if (quality <= 1) {
                        maxSize = 256;
                    } else {
                        maxSize = 512;
                    }

                    imageStream = getResources().getAssets().open(imageFilePath);
                    BitmapFactory.Options bOptions = new BitmapFactory.Options();
                    bOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(imageStream, null, bOptions);
                    if (imageStream != null) {
                        imageStream.close();
                    }

                    int sampleScale = IntentHelper.calculateBitmapScale(bOptions, maxSize);

                    imageStream = getResources().getAssets().open(imageFilePath);
                    BitmapFactory.Options bOptionstwo = new BitmapFactory.Options();
                    bOptionstwo.inJustDecodeBounds = false;
                    bOptionstwo.inSampleSize = sampleScale;
                    Bitmap stickerBitmap = BitmapFactory.decodeStream(imageStream, null, bOptionstwo);

                    if (isSymmetricOn) {
                        Bitmap stickerBitmapT = ImageHelper.mirror(stickerBitmap);
                        stickerBitmap.recycle();
                        stickerBitmap = stickerBitmapT;
                    }

                    final Bitmap stickerBitmapCopy = stickerBitmap;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            long stickerId = captionPanel.addSticker(stickerBitmapCopy);
                            captionPanel.invalidate();
                            stickerSelected(stickerId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

        int addStickerCount = NastavitveHelper.getAddStickerCount(activity);
        addStickerCount += 1;
        NastavitveHelper.setAddStickerCount(addStickerCount, activity);
    }

    /**
     * Gets the bitmap from the StickerV2 on a worker thread, limited to 256 pixels at quality 1 or
     * lower and 512 otherwise, then adds and selects it on the UI thread. Unlike the other sticker
     * paths, it does not touch the add-sticker counter.
     */
    public void addSctickerV2(final StickerV2 stickerV2) {
        hasUserAddedContent = true;
        new Thread(new Runnable() {
            public void run() {
                int maxSize;
                int quality = RenderHelper.getQualityLevel();
                if (quality <= 1) {
                    maxSize = 256;
                } else {
                    maxSize = 512;
                }

                final Bitmap stickerBitmapCopy = stickerV2.getStickerBitmap(activity, maxSize);

                runOnUiThread(new Runnable() {
                    public void run() {
                        long stickerId = captionPanel.addSticker(stickerBitmapCopy);
                        captionPanel.invalidate();
                        stickerSelected(stickerId);
                    }
                });
            }
        }).start();
    }

    /**
     * The chosen sticker comes back through the static fields that checkStickerToAdd reads in
     * onResume.
     */
    private void openStickerActivity() {
        hideObjectUI();
        final Intent intent = new Intent(activity, StickerActivity.class);
        activity.startActivity(intent);
    }

    private void showTextSettingsDialogV2() {
        int index = captionPanel.getSelectedCaptionIndex();

        CaptionData captionData;
        if (index >= 0) {
            // A selected caption is edited through a copy, and changes reach the live caption only
            // through onTextSettingsChangedV2.
            captionData = CaptionData.makeCopy(captionPanel.getCaptionData(index));
        } else {
            captionData = getTempCaptionData();
        }

        // Any fragment already shown under the tag dialog is removed first, so only one editor
        // dialog is open at a time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment textEditDialog = getSupportFragmentManager().findFragmentByTag("dialog");
        if (textEditDialog != null) {
            ft.remove(textEditDialog);
        }
        ft.addToBackStack(null);

        TextSettingsDialogV2 popUp = TextSettingsDialogV2.newInstance(this, captionData);
        if (currentapiVersion>= Build.VERSION_CODES.LOLLIPOP){
            popUp.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.DialogZomboTheme03_21up);
        }
        popUp.show(ft, "dialog");
    }

    /**
     * Same flow as the settings dialog. A copy of the selected caption, or the temp caption when
     * none is selected, goes to the color dialog, which replies through onTextColorChanged.
     */
    private void showTextColorDialog() {
        int index = captionPanel.getSelectedCaptionIndex();

        CaptionData captionData;
        if (index >= 0) {
            captionData = CaptionData.makeCopy(captionPanel.getCaptionData(index));
        } else {
            captionData = getTempCaptionData();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment textEditDialog = getSupportFragmentManager().findFragmentByTag("dialog");
        if (textEditDialog != null) {
            ft.remove(textEditDialog);
        }
        ft.addToBackStack(null);

        TextColorDialog popUp = TextColorDialog.newInstance(this, captionData);
        if (currentapiVersion>= Build.VERSION_CODES.LOLLIPOP){
            popUp.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.DialogZomboTheme03_21up);
        }
        popUp.show(ft, "dialog");
    }

    /**
     * With setToAll, the preset part of the result is copied into every caption and the defaults
     * are updated. With no captions, only the logging runs. Otherwise the full result replaces the
     * selected caption's data and adds one undo step, and nothing happens when no caption is
     * selected.
     */
    @Override
    public void onTextSettingsChangedV2(CaptionData captionData, boolean setToAll) {
        if (setToAll) {
            ArrayList<CaptionData> captionArray = captionPanel.getCaptionArray();
            for (int i = 0; i < captionArray.size(); i++) {
                CaptionData cData = captionArray.get(i);
                cData.copyPresetDataFrom(captionData);
                updateDefaultCaptionData(captionData);
                captionPanel.invalidate();
                captionPanel.saveNewState(true);
            }
            logTextSettingsChange(captionData);
        } else {
            int captionIndex = captionPanel.getSelectedCaptionIndex();
            if (captionIndex >= 0) {
                CaptionData currentcapData = captionPanel.getCaptionData(captionIndex);
                currentcapData.copyDataFrom(captionData);
                updateDefaultCaptionData(captionData);
                captionPanel.invalidate();
                captionPanel.saveNewState(true);
                logTextSettingsChange(captionData);
            }
        }
    }

    /**
     * Sends each style value as its own analytics event. Width is rounded first, so 90.6 is logged
     * as 91.
     */
    private void logTextSettingsChange(CaptionData captionData) {
        try {
            String fontSize = Integer.valueOf(captionData.fontSize).toString();
            AnalitycsHelper.trackEvent(activity, "CaptionData", "font size", fontSize, null);

            String fontType = Integer.valueOf(captionData.fontType).toString();
            AnalitycsHelper.trackEvent(activity, "CaptionData", "font", fontType, null);

            String uppercase = Boolean.valueOf(captionData.userUperCase).toString();
            AnalitycsHelper.trackEvent(activity, "CaptionData", "upppercase", uppercase, null);

            int maxLines = captionData.maxLines;
            String maxLinesString = Integer.valueOf(maxLines).toString();
            AnalitycsHelper.trackEvent(activity, "CaptionData", "max Lines", maxLinesString, null);

            String outlineSize = Integer.valueOf(captionData.outlineSize).toString();
            AnalitycsHelper.trackEvent(activity, "CaptionData", "outline size", outlineSize, null);

            int width = Math.round(captionData.width);
            String widthString = Integer.valueOf(width).toString();
            AnalitycsHelper.trackEvent(activity, "CaptionData", "width", widthString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the dialog's colors to the selected caption, then makes them the default and records
     * an undo step. With no selection the result is dropped.
     */
    @Override
    public void onTextColorChanged(CaptionData captionData) {
        int captionIndex = captionPanel.getSelectedCaptionIndex();
        if (captionIndex >= 0) {
            CaptionData currentcapData = captionPanel.getCaptionData(captionIndex);
            currentcapData.copyDataFrom(captionData);
            updateDefaultCaptionData(captionData);
            captionPanel.saveNewState(true);
            captionPanel.invalidate();
        }
    }

    /**
     * Copies nine style fields into the defaults, which getTempCaptionData uses for later
     * captions, and then restyles the placeholder captions to match.
     */
    @Override
    public void updateDefaultCaptionData(CaptionData captionData) {
        if (defaultCaptionData != null) {
            defaultCaptionData.outlineSize = captionData.outlineSize;
            defaultCaptionData.fontType = captionData.fontType;
            defaultCaptionData.colorIn = captionData.colorIn;
            defaultCaptionData.colorOut = captionData.colorOut;
            defaultCaptionData.userUperCase = captionData.userUperCase;
            defaultCaptionData.fontSize = captionData.fontSize;
            defaultCaptionData.maxLines = captionData.maxLines;
            defaultCaptionData.alignment = captionData.alignment;
            defaultCaptionData.width = captionData.width;
        }

        //if the preset captions change textSettings, update the placeholders
        updatePlaceHolderCaptions(captionData);
    }

    /**
     * Restyles only hint captions, and only for memes that are not multi-panel, where each panel
     * keeps its own preset style. Width is left unchanged.
     */
    private void updatePlaceHolderCaptions(CaptionData captionData) {
        if (!isMultiPanelMeme) {
            ArrayList<CaptionData> captionArray = captionPanel.getCaptionArray();
            if (captionArray != null && captionArray.size() > 0) {
                for (int i = 0; i < captionArray.size(); i++) {
                    CaptionData capData = captionArray.get(i);
                    if (capData.isPlaceHolder()) {
                        capData.outlineSize = captionData.outlineSize;
                        capData.fontType = captionData.fontType;
                        capData.colorIn = captionData.colorIn;
                        capData.colorOut = captionData.colorOut;
                        capData.userUperCase = captionData.userUperCase;
                        capData.fontSize = captionData.fontSize;
                        capData.maxLines = captionData.maxLines;
                        capData.alignment = captionData.alignment;
                    }
                }
            }
        }
    }

    private void showStickerDialog() {
        StickerData stickerData = captionPanel.getStickerById(selectedStickerId);
        if (stickerData != null) {
            StickerSettingDialog.makeStickerSettingDialog(activity, stickerData);
        }
    }

    /**
     * The border dialog gets the shared MemeData and reports back through onBorderChanged and
     * onRoundedCornersChanged.
     */
    private void showBorderDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment textEditDialog = getSupportFragmentManager().findFragmentByTag("dialog");
        if (textEditDialog != null) {
            ft.remove(textEditDialog);
        }
        ft.addToBackStack(null);
        MemeData memeData = MemeData.getMemeData(false);

        BorderDialog popUp = BorderDialog.newInstance(this, memeData);
        if (currentapiVersion>= Build.VERSION_CODES.LOLLIPOP){
            popUp.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.DialogZomboTheme03_21up);
        }
        popUp.show(ft, "dialog");
    }

    /**
     * On Yes it deletes the internal image on a worker thread and restarts this activity, which
     * then downloads the image again. skipHandlerToNull keeps onDestroy of the old instance from
     * clearing the meme's handler.
     */
    private void redownloadImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.downloadAgain)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        skipHandlerToNull = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                meme.deleteInternalImage(activity);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityHelper.restartActivity(activity);
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);
    }

    /**
     * Removes the selected caption and closes the text bar. With no selection nothing happens, and
     * exceptions from the panel are only printed.
     */
    private void removeCaption() {
        try {
            int index = captionPanel.getSelectedCaptionIndex();
            if (index >= 0) {
                captionPanel.removeCaption(index);
                switchCaptionBar(false, false);
                captionPanel.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rotateImage() {
        captionPanel.rotateImage(isModernMode);
    }

    /**
     * Replaces all captions with the next example set and records an undo step. For three sets,
     * successive calls show sets 0, 1, 2 and then 0 again. Plain sets fill top and bottom slots,
     * and positioned sets fill each panel.
     */
    private void showExample() {
        if (!customMeme) {

            if (captionIndex >= captionCount) {
                // captionIndex has been incremented after each use, so it wraps back to 0 once it
                // reaches the count.
                captionIndex = captionIndex % captionCount;
            }
            MemeCaption defaultCaptionSet = captionList.get(captionIndex);
            captionIndex++;

            captionPanel.clearCaptions();

            ArrayList<MemeCaptionText> multiPanelCaptionList = defaultCaptionSet.captionTextList;
            if (multiPanelCaptionList == null) {
                if (defaultCaptionSet.textUp != null && !defaultCaptionSet.textUp.equals("")) {
                    CaptionData captionDataUp = new CaptionData();
                    captionDataUp.text = defaultCaptionSet.textUp;
                    captionDataUp.fontType = defaultCaptionSet.getFontTypeTop();
                    captionDataUp.alignment = defaultCaptionSet.getAlignTop();
                    captionDataUp.maxLines = defaultCaptionSet.getMaxLinesTop();
                    captionDataUp.originalIndex = 0;
                    captionDataUp.setRecommendedDataForPreset(captionDataUp);

                    captionPanel.addCaption(captionDataUp, true, 0);
                }
                if (defaultCaptionSet.textDown != null && !defaultCaptionSet.textDown.equals("")) {
                    CaptionData captionDataDown = new CaptionData();
                    captionDataDown.text = defaultCaptionSet.textDown;
                    captionDataDown.fontType = defaultCaptionSet.getFontTypeBottom();
                    captionDataDown.alignment = defaultCaptionSet.getAlignBottom();
                    captionDataDown.maxLines = defaultCaptionSet.getMaxLinesBottom();
                    captionDataDown.originalIndex = 1;
                    captionDataDown.setRecommendedDataForPreset(captionDataDown);

                    captionPanel.addCaption(captionDataDown, true, 1);
                }
                captionPanel.invalidate();
            } else {

                ArrayList<CaptionData> captionArray = new ArrayList<>();
                int size = multiPanelCaptionList.size();
                for (int currentIndex = 0; currentIndex < size; currentIndex++) {
                    MemeCaptionText captionText = multiPanelCaptionList.get(currentIndex);
                    int x = (int) captionText.x;
                    int y = (int) captionText.y;

                    CaptionData capData = new CaptionData();
                    capData.text = captionText.text;
                    capData.startX = x;
                    capData.startY = y;
                    capData.width = captionText.w;
                    capData.outlineSize = captionText.outLine;
                    capData.colorIn = captionText.colorIn;
                    capData.colorOut = captionText.colorOut;
                    capData.fontSize = captionText.getFontSize();
                    capData.fontType = captionText.fontType;
                    capData.maxLines = captionText.maxLines;
                    capData.rotation = captionText.rotation;
                    capData.userUperCase = captionText.uperCase;
                    capData.originalIndex = currentIndex;
                    capData.alignment = captionText.getAlignment();
                    capData.drawOrder = currentIndex;
                    capData.setRecommendedDataForPreset(capData);

                    captionArray.add(capData);
                }
                captionPanel.setCaptions(captionArray);
                captionPanel.invalidate();
            }

            captionPanel.saveNewState(true);
        }
    }

    /**
     * Showing the sticker bar hides the text bar and loads the slider from the sticker. Hiding it
     * also clears the panel's selected sticker.
     */
    private void switchStickerBar(final boolean visible) {
        isStickerUiVisible = visible;
        if (visible) {
            linearTextEdit.setVisibility(View.GONE);
            linearStickerEdit.setVisibility(View.VISIBLE);
            setStickerTransparencySlider();
        } else {


            linearStickerEdit.setVisibility(View.GONE);

            //set the selected sticker to NONE
            captionPanel.setSelectedStickerId(-1);
            captionPanel.invalidate();
        }
    }

    /**
     * Inverse of the slider listener's mapping: transparency 5 gives progress 0, 100 gives 100,
     * and 53 gives round(50.5) = 51.
     */
    private void setStickerTransparencySlider() {

        if (selectedStickerId > -1) {
            StickerData stickerData = captionPanel.getStickerById(selectedStickerId);
            int stickerTransparency = stickerData.transparency;
            int progress = Math.round(((stickerTransparency - 5) / (float) 95) * 100);
            Log.i(LOG_TAG, "seekBarStickerTransparency.setProgress: " + progress);
            seekBarStickerTransparency.setProgress(progress);
        }
    }

    /**
     * Every call drops tempCaptionData, so styles chosen for an unplaced caption last only while
     * the bar stays open. Showing the bar clears the text field, and hiding it clears the caption
     * selection and closes the keyboard.
     */
    private void switchCaptionBar(boolean visible, boolean shouldOpenKeyboard) {
        tempCaptionData = null;

        isCaptionUiVisible = visible;
        if (visible) {
            linearTextEdit.setVisibility(View.VISIBLE);

            editTextCaption.setText(String_empty);

            if (shouldOpenKeyboard) {
                editTextCaption.requestFocus();
                GraficniHelper.openSoftInput(activity, editTextCaption);
            }
        } else {

            captionPanel.setSelectedCaptionIndex(-1);
            linearTextEdit.setVisibility(View.GONE);
            GraficniHelper.closeSoftInput(activity, editTextCaption);
        }
    }

    /**
     * Stickers picked on the sticker screen are added here on return. The polling thread is
     * started, and the ad checks get the fresh resume time.
     */
    protected void onResume() {
        Log.i(LOG_TAG, "onResume");
        super.onResume();
        if (appDataOrShareToLoaded) {
            isRunning = true;

            onResumeTime = System.currentTimeMillis();

            checkStickerToAdd();

            startCaptionUpdate();
            bannerAdHelper.onResume();
            AdDataV3.checkInterstitialAdStatus(activity, onResumeTime);

            System.gc();

            EuDetector.checkAndOpenConsentActivity(activity, false);
        }
    }

    /**
     * Stops the polling thread so no caption updates run while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (appDataOrShareToLoaded) {
            AdDataV3.isBackToMain = true;
            AdDataV3.storeUseTime(this, onResumeTime);
            isRunning = false;
            stopCaptionUpdate();
            bannerAdHelper.onPause();
        }
    }

    /**
     * Marks the instance destroyed before teardown so late callbacks skip their UI work. The
     * meme's handler is cleared unless a redownload restart asked to keep it.
     */
    protected void onDestroy() {
        if (appDataOrShareToLoaded) {
            Log.i(LOG_TAG, "onDestroy");
            isDestroyed = true;
            if (!skipHandlerToNull && meme != null) {
                meme.setmHandler(null);
            }

            if (bannerAdHelper != null) {
                bannerAdHelper.cleanUpBannerAd();
            }
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * A thread is created only when none exists, so repeated resumes without a pause do not start
     * a second poller.
     */
    private void startCaptionUpdate() {
        if (updateCaptionThread == null) {
            updateCaptionThread = new UpdateCaptionThread();
            updateCaptionThread.start();
        }
    }

    /**
     * Stops and drops the thread so the next onResume creates a fresh one.
     */
    private void stopCaptionUpdate() {
        updateCaptionThread.stopThisThread();
        updateCaptionThread = null;
    }

    /**
     * Pushes the field's text into the selected caption, adding an undo step only when the text
     * changed. With no selection, it adds a new caption in the temp style and makes that style the
     * default. With finished, it also deselects, closes the bar and bumps the caption counter.
     */
    private void updatePreview(final boolean finished) {
        String newCaption = editTextCaption.getText().toString();
        checkIfUserAdedContent(newCaption);
        Log.i(LOG_TAG, "updatePreview: " + newCaption);

        CaptionData capData = null;
        try {
            int index = captionPanel.getSelectedCaptionIndex();
            if (index >= 0) {
                capData = captionPanel.getCaptionData(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (capData != null) {
            String oldCaption = capData.text;
            capData.text = newCaption;
            // checkPlaceHolderText lets the caption update its own placeholder state from the new
            // text.
            capData.checkPlaceHolderText();

            if (finished) {
                captionPanel.setSelectedCaptionIndex(-1);
            }
            if (!newCaption.equals(oldCaption)) {
                captionPanel.saveNewState(true);
            }
            captionPanel.invalidate();
        } else {

            CaptionData tempDefaultCapData = getTempCaptionData();
            tempDefaultCapData.text = newCaption;
            tempDefaultCapData.checkPlaceHolderText();
            tempDefaultCapData.setRecommendedDataForPreset(tempDefaultCapData);
            // The finished flag is passed through, and no slot index is given for this new
            // caption.
            captionPanel.addCaption(tempDefaultCapData, finished, null);

            if (finished) {
                captionPanel.setSelectedCaptionIndex(-1);
            }

            updateDefaultCaptionData(tempDefaultCapData);
            captionPanel.saveNewState(true);
            captionPanel.invalidate();
        }

        if (finished) {
            switchCaptionBar(false, false);
            int addCaptionCount = NastavitveHelper.getAddCaptionCount(activity);
            addCaptionCount += 1;
            NastavitveHelper.setAddCaptionCount(addCaptionCount, activity);
        }
    }

    /**
     * Any non-empty text counts as user content for the exit prompt, and null or empty text leaves
     * the flag as it was.
     */
    private void checkIfUserAdedContent(String newCaption) {
        if (newCaption != null && !newCaption.equals("")) {
            hasUserAddedContent = true;
        }
    }

    /**
     * Created once per opening of the text bar and reused until switchCaptionBar drops it. It
     * starts from nine default style fields, or from CaptionData defaults when no defaults exist.
     */
    private CaptionData getTempCaptionData() {
        if (tempCaptionData == null) {
            tempCaptionData = new CaptionData();
            if (defaultCaptionData != null) {
                tempCaptionData.outlineSize = defaultCaptionData.outlineSize;
                tempCaptionData.fontType = defaultCaptionData.fontType;
                tempCaptionData.colorIn = defaultCaptionData.colorIn;
                tempCaptionData.colorOut = defaultCaptionData.colorOut;
                tempCaptionData.userUperCase = defaultCaptionData.userUperCase;
                tempCaptionData.fontSize = defaultCaptionData.fontSize;
                tempCaptionData.maxLines = defaultCaptionData.maxLines;
                tempCaptionData.alignment = defaultCaptionData.alignment;
                tempCaptionData.width = defaultCaptionData.width;
            }
        }
        return tempCaptionData;
    }

    /**
     * Waits 100 ms on a helper thread, then runs the developer-options check on the UI thread
     * after the first image and captions are in place.
     */
    private void captionPanelInitiated() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SystemHelper.checkAndShowDevOptionsDialog(activity);

                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Asks before leaving only when the setting is on and the user typed, added a sticker or moved
     * a caption since the last save. Otherwise the screen closes straight away.
     */
    public void onBackPressed() {
        if (captionPanel != null) {
            boolean showExitDialog = NastavitveHelper.getAskOnGeneratorClose(this);
            boolean hasCaptionBeenMoved = captionPanel.getHasCaptionBeenMoved();
            if (showExitDialog && (hasUserAddedContent || hasCaptionBeenMoved)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.askOnGeneratorClose));
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GeneratorActivity.super.onBackPressed();
                    }
                });
                if (displayDontShowAgainOnExit) {
                    builder.setNeutralButton(R.string.dontAgain, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            NastavitveHelper.setAskOnGeneratorClose(activity, false);
                            GeneratorActivity.super.onBackPressed();
                        }
                    });
                }
                builder.setNegativeButton(R.string.no, null);

                AlertDialog dialog = builder.create();

                dialog.show();
                GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);
                // Cleared after the first prompt, so later prompts in this process omit the
                // don't-ask-again button.
                displayDontShowAgainOnExit = false;
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs the meme's favourite index to both analytics backends on every save or share.
     */
    private void logMemeIdOnShareSend() {
        Integer gridId = meme.getFavouriteIndex();
        AnalitycsHelper.trackEvent(this, "TredningData", "ShareSendIDs", gridId.toString(), null);
        AnalitycsHelper.logMemeIdOnShareSend(this, "TredningData", "ShareSendIDs", gridId);

        FireAnalytics.logCustomEventWithIntToStringParam(firebaseAnalytics, "MemeShareSave", "ShareSendIDs", gridId);
    }

    private void logStickerId(int stickerId) {
        Integer sId = Integer.valueOf(stickerId);
        AnalitycsHelper.trackEvent(this, "TredningData", "StickerIDs", sId.toString(), null);

        FireAnalytics.logCustomEventWithIntToStringParam(firebaseAnalytics, "StickerSelected", "StickerID", sId);
        FireAnalytics.logCustomEventWithInt(firebaseAnalytics, "StickerSelectedV2", "StickerID", sId.intValue());
    }

    /**
     * Handles two results, and only when they are OK. A picker result that carries an attachment
     * is passed up to this screen's caller. A crop result opens a new custom instance on the
     * cropped file. The new instance is opened without the modern flag, so it starts in classic
     * layout.
     */
    protected void onActivityResult(int requestType, int resultCode, Intent data) {
        Log.i(LOG_TAG, "onActivityResult()");
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestType == FileSharer.CODE_PICKER) {
                    Boolean isAttach = data.getBooleanExtra("isAttachement", false);
                    if (isAttach) {
                        Log.i(LOG_TAG, "setResult()");
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                } else if (requestType == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // A missing crop result leaves the screen unchanged.
                    if (result == null) {
                        return;
                    }

                    Uri resultUri = result.getUri();
                    final String path = resultUri.getPath();

                    Intent intent = new Intent(activity, GeneratorActivity.class);
                    intent.putExtra(GeneratorActivity.EXTRA_CUSTOM, true);
                    intent.putExtra(GeneratorActivity.EXTRA_PATH, path);
                    intent.putExtra(GeneratorActivity.EXTRA_SCALE, 1);

                    if (isPicker) {
                        intent.putExtra("isPicker", true);
                        startActivityForResult(intent, FileSharer.CODE_PICKER);
                    } else {
                        startActivity(intent);
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        super.onActivityResult(requestType, resultCode, data);
    }

    /**
     * The legacy-share setting chooses the external-storage path. Otherwise the file goes through
     * the file provider.
     */
    private void doShare() {
        if (!NastavitveHelper.getLegacyShare03(activity)) {
            shareViaProvider();
        } else {
            shareViaExtStorage();
        }

    }

    /**
     * Only one progress dialog exists at a time, and it cannot be cancelled, so the worker thread
     * that opened it must call hideSaveDialog.
     */
    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new ProgressDialog(activity);
            saveDialog.setCancelable(false);
            saveDialog.setMessage(getString(R.string.pleaseWait));
            saveDialog.show();
        }
    }

    /**
     * Posts to the UI thread so workers can call it. It is skipped after onDestroy, and nulling
     * the field lets showSaveDialog create a fresh dialog next time.
     */
    private void hideSaveDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isDestroyed && saveDialog != null) {
                    saveDialog.dismiss();
                    saveDialog = null;
                }
            }
        });
    }

    /**
     * Renders the meme after a 200 ms pause, writes a JPEG into the provider folder after clearing
     * old files there, and then returns it as an attachment or opens the share sheet. Only the
     * file name is passed, not the full path. Failures close the dialog and show a toast.
     */
    private void shareViaProvider() {
        hideObjectUI();
        showSaveDialog();
        new Thread(new Runnable() {
            public void run() {

                Bitmap bitmapForExport = null;
                try {
                    Thread.sleep(200);
                    bitmapForExport = captionPanel.getBitmapForExport();

                    String fileName = TextHelper.makeTimeStampFileName();
                    String cachePath = WorkPaths.getFileProviderPath(activity);
                    File cacheDir = new File(cachePath);
                    cacheDir.mkdirs();
                    FileHelper.deleteOldFilesInDir(cacheDir);
                    final File dst = new File(cachePath, fileName);

                    FileOutputStream out = new FileOutputStream(dst);
                    try {
                        bitmapForExport.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    bitmapForExport.recycle();

                    final String path = fileName;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            System.gc();
                            hideSaveDialog();
                            if (dst != null) {

                                // A copy is made before sharing.
                                // ShareHelper.copySharedMemeToStorage receives the written file.
                                ShareHelper.copySharedMemeToStorage(dst, activity);

                                if (isPicker) {
                                    FileSharer.returnAttachement(activity, null, path, true);
                                } else {
                                    FileSharer.sharePictureViaProvider(activity, null, path, true);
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
                        public void run() {
                            hideSaveDialog();
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        }).

                start();
    }

    /**
     * Like shareViaProvider but writes to external storage. The visible folder keeps its files and
     * registers the new one with the media scanner. The hidden folder is cleared of old files
     * first and nothing is scanned.
     */
    private void shareViaExtStorage() {
        hideObjectUI();
        showSaveDialog();
        new Thread(new Runnable() {
            public void run() {

                Bitmap bitmapForExport = null;
                try {
                    boolean saveSharedMemes = NastavitveHelper.getSaveSharedMemes(activity);
                    Thread.sleep(200);
                    bitmapForExport = captionPanel.getBitmapForExport();

                    String filename = TextHelper.makeTimeStampFileName();
                    String cachePath;
                    if (saveSharedMemes) {
                        cachePath = WorkPaths.getSharedVisibleMemes(activity);
                    } else {
                        cachePath = WorkPaths.getSharedHiddenMemes(activity);
                    }
                    File cacheDir = new File(cachePath);
                    cacheDir.mkdirs();
                    if (!saveSharedMemes) {
                        FileHelper.deleteOldFilesInDir(cacheDir);
                    }
                    final File dst = new File(cachePath, filename);
                    FileOutputStream out = new FileOutputStream(dst);
                    try {
                        bitmapForExport.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    bitmapForExport.recycle();

                    if (saveSharedMemes) {
                        new SingleMediaScanner(activity, dst);
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            System.gc();
                            hideSaveDialog();
                            if (dst != null) {
                                if (isPicker) {
                                    IntentHelper.returnAttachement(activity, dst);
                                } else {
                                    IntentHelper.sharePicture2(activity, dst);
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
                        public void run() {
                            hideSaveDialog();
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        }).

                start();
    }

    /**
     * Asks for a file name. The suggestion is the meme name plus a timestamp with reserved
     * characters removed, and custom memes use a fixed name instead of the meme name. A name
     * passed back from the conflict or reserved-character dialogs is shown unchanged.
     */
    protected void saveToStorageDialog(final String fileNameCopy) {
        hideObjectUI();

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(getString(R.string.meme_name));
        dialog.setMessage(getString(R.string.enterName));

        new ContextThemeWrapper(activity, R.style.MemeGenAppTheme);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_save, null);
        final EditText editInput = (EditText) dialogLayout.findViewById(R.id.editInput);

        if (fileNameCopy == null) {
            String memeName = meme.getImeZaPrikaz();
            if (customMeme) {
                memeName = "ZomboMeme";
            }

            String filename = memeName + " " + TextHelper.makeTimeStamp();
            filename = TextHelper.removeReservedFilenameChars(filename);
            editInput.setText(filename);
        } else {
            editInput.setText(fileNameCopy);
        }
        dialog.setView(dialogLayout);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String filenameCopy = editInput.getText().toString();
                // An existing file is reported before any reserved-character check, and only a
                // name that passes both is saved.
                if (doesFileExist(filenameCopy)) {
                    fileNameConfliktDialog(filenameCopy);
                } else {
                    int index = TextHelper.findReservedFilenameChars(filenameCopy);
                    if (index > -1) {
                        filenameHasReservedCharsDialog(filenameCopy);
                    } else {
                        doSave(filenameCopy);
                    }

                }
                // The keyboard is closed whichever of the three outcomes happens.
                GraficniHelper.closeSoftInput(activity, editInput);
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GraficniHelper.closeSoftInput(activity, editInput);
            }
        });

        dialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);
    }

    /**
     * Checks the saved-memes folder for the name with .jpg appended, creating the folder if
     * needed.
     */
    protected boolean doesFileExist(String fileName) {
        String cachePath = WorkPaths.getSavedMemes(activity);
        File cacheDir = new File(cachePath);
        cacheDir.mkdirs();

        File file = new File(cachePath, fileName + ".jpg");
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Yes overwrites, No reopens the name dialog with the same name so it can be edited, and
     * Cancel drops the save.
     */
    protected void fileNameConfliktDialog(final String fileNameCopy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.overwrite));
        String text = getString(R.string.nameConflictPart1) + fileNameCopy + getString(R.string.nameConflictPart2);
        builder.setMessage(text);

        AlertDialog dialog = builder.create();

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doSave(fileNameCopy);
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveToStorageDialog(fileNameCopy);
            }
        });

        dialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);
    }

    /**
     * Lists every reserved character after the message. OK reopens the name dialog with the
     * rejected name.
     */
    protected void filenameHasReservedCharsDialog(final String fileNameCopy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String text = getString(R.string.filenameCannotContainChars);
        for (int i = 0; i < TextHelper.reservedFilenanameChars.length; i++) {
            text += " " + TextHelper.reservedFilenanameChars[i];
        }

        builder.setMessage(text);

        AlertDialog dialog = builder.create();

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveToStorageDialog(fileNameCopy);
            }
        });

        dialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, dialog, false);
    }

    /**
     * After a 100 ms pause, renders the meme and writes a JPEG named after the user's text into
     * the saved-memes folder, replacing any existing file. It then flags new saved memes, clears
     * the exit-prompt flags, scans the file and shows the folder path. Failures show an alert.
     */
    private void doSave(final String filenameCopy) {
        showSaveDialog();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                    Bitmap bitmapForExport = captionPanel.getBitmapForExport();

                    String cachePath = WorkPaths.getSavedMemes(activity);
                    final File cacheDir = new File(cachePath);
                    cacheDir.mkdirs();
                    final File dst = new File(cachePath, filenameCopy + ".jpg");
                    FileOutputStream out = new FileOutputStream(dst);
                    try {
                        bitmapForExport.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    bitmapForExport.recycle();

                    MainActHelper.newSavedMemes = true;
                    // After a save, leaving the screen asks no question until the user changes
                    // something again.
                    resetAskOnClose();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            System.gc();
                            hideSaveDialog();
                            new SingleMediaScanner(activity, dst);
                            String message = getString(R.string.savedToPath) + " ";
                            message += cacheDir.getAbsolutePath();
                            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideSaveDialog();
                            GraficniHelper.alertOk(getString(R.string.cantSave02), activity);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Clears both inputs to the exit prompt: typed or added content and moved captions.
     */
    private void resetAskOnClose() {
        hasUserAddedContent = false;
        captionPanel.setCaptionBeenMoved(false);
    }

    /**
     * Exports the panel's crop bitmap as a JPEG to the crop cache on a worker thread, then opens
     * the cropper on that file with a rectangle shape and zoom limited to 2. The cropped file
     * returns through onActivityResult under the cropper's request code.
     */
    private void runCropper() {
        showSaveDialog();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    FileOutputStream out = null;
                    final Bitmap memeBitmap = captionPanel.getBitmapForCrop();

                    String cachePath = WorkPaths.getCropCachePath(activity);
                    File cacheDir = new File(cachePath);
                    cacheDir.mkdirs();
                    FileHelper.deleteOldFilesInDir(cacheDir);
                    String filename = TextHelper.makeTimeStamp();
                    final File cachedFile = new File(cachePath, filename);

                    out = new FileOutputStream(cachedFile);
                    try {
                        memeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    memeBitmap.recycle();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Prepares the library data on the UI thread right before the cropper
                            // is started.
                            LibraryHelper.prepareDataForCropper(activity);
                            CropImage.ActivityBuilder ab = CropImage.activity(Uri.fromFile(cachedFile));
                            ab.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
                            ab.setCropShape(CropImageView.CropShape.RECTANGLE);
                            ab.setMultiTouchEnabled(false);
                            ab.setMaxZoom(2);
                            ab.setShowCropOverlay(true);
                            ab.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
                            ab.startZombo(activity, 0);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
                hideSaveDialog();
            }
        });
        thread.start();
    }

    /**
     * Invalidates first, then after a 200 ms pause reads the captions on the UI thread and shows
     * their positions in a popup.
     */
    private void printCaptionLocations() {
        captionPanel.invalidate();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //short delay before reading the captions
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<CaptionData> captionArray = captionPanel.getCaptionArray();
                        GeneratorTool.showCaptionInfoPopUp(activity, captionArray);
                    }
                });
            }
        }).start();
    }

    /**
     * Polls the caption field once a second while the screen runs, the field has focus and the
     * text bar is open. It posts updatePreview only when the text differs from the last text it
     * pushed, so typing reaches the preview without a Done press.
     */
    public class UpdateCaptionThread extends Thread {

        private static final long sleepTime = 1000;
        public String lastEnteredText = String_empty;
        /**
         * Volatile so the stop flag written on the UI thread is seen by the polling loop.
         */
        private volatile boolean doRun = true;

        public void run() {
            while (doRun) {
                try {
                    if (isRunning && editTextCaption.hasFocus() && isCaptionUiVisible) {

                        String enteredText = editTextCaption.getText().toString();
                        // lastEnteredText can also be reset from the UI thread, which forces one
                        // push on the next poll.
                        if (!lastEnteredText.equals(enteredText)) {
                            lastEnteredText = enteredText;

                            Log.i(LOG_TAG, "UpdateCaptionThread update");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updatePreview(false);
                                }
                            });
                        }
                    }
                    // Exceptions, including an interrupted sleep, are printed and the loop
                    // continues until doRun is false.
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(LOG_TAG, "UpdateCaptionThread finished");
        }

        /**
         * The loop ends after its current sleep, so one last poll may still run after onPause.
         */
        public void stopThisThread() {
            doRun = false;
        }
    }

}
