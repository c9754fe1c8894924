/*
 * Lets the user erase parts of a picture and save the result as a custom sticker. onCreate
 * restarts the app unless app data or share-to data is loaded, and initView then wires the
 * buttons, the background picker and the three sliders. It decodes the image on a worker thread at
 * a size taken from the quality level and the HQ setting, and crops it to an oval if asked. On the
 * UI thread it gives the bitmap to the eraser panel and restores the sliders. Saving writes a PNG
 * off the UI thread, registers it with custom sticker storage, hands its path on through static
 * fields and finishes.
 */
package com.obletix.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.obletix.addons.DataExchangeCropper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.MathHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.stickerV3.ui.EreaserBackgroundPickerHelper;
import com.obletix.storage.WorkPaths;
import com.obletix.view.ImageEraserPanel2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Listens for clicks on the four button layouts and for the panel's path-count changes, which keep
 * the undo and redo labels current.
 */
public class StickerEraserActivity extends AppCompatActivity implements View.OnClickListener, ImageEraserPanel2.EraserPanelListener {


    private static final String LOG_TAG = "StickerEraserActivity";
    /**
     * Intent extra key for the picture's file path, read in initView; the caller must supply it.
     */
    public static final String IMAGE_PATH = "IMAGE_PATH";
    /**
     * Intent extra key that, when true, crops the picture to an oval before erasing;
     * Bundle.getBoolean gives false when it is absent.
     */
    public static final String IS_CIRCLE = "IS_CIRCLE";

    private Activity activity;
    /**
     * Stays false when onCreate returns early to restart the app, and in that case the layout is
     * never set up.
     */
    private boolean appDataOrShareToLoaded;
    private Typeface fontCode;
    private ImageEraserPanel2 imageEraserPanel;
    private TextView buttonUndoText;
    private TextView buttonRedoText;
    private SeekBar seekSize, seekOffset, seekEdges;
    private FirebaseAnalytics firebaseAnalytics;
    private ProgressDialog saveDialog;

    private LinearLayout buttonBackL, buttonAddStickerL, buttonUndoL, buttonRedoL;

    /**
     * Category sent with every analytics event raised from onClick.
     */
    private static final String gAnaliticsCategory = "StickerEraserScreen";

    /**
     * Wraps the counts in setHistoryCounter, so the undo label reads as the string resource
     * followed by, for example, " (3)".
     */
    private static final String bracketL = " (";
    private static final String bracketR = ")";

    /**
     * What shows behind the picture for each button of EreaserBackgroundPickerHelper, in its order.
     */
    private static final int[] eraserBackgrounds = {R.color.eraserBackLightGrid, R.color.eraserBackDarkGrid,
            R.color.eraserBackPinkGrid, R.color.eraserBackGreenGrid, R.color.eraserBackBlueGrid,
            R.color.eraserBackYellowCircle, R.color.eraserBackPinkCircle, R.color.eraserBackBlueCircle,
            R.color.eraserBackGreenCircle, R.color.eraserBackVioletCircle};

    @Override
    public void onCreate(Bundle bundle_caller) {
        super.onCreate(bundle_caller);
        Log.i(LOG_TAG, "onCreate");

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;
        boolean mainActivityLoaded = ActivityHelper.isAppDataLoaded();
        boolean shareToLoaded = ActivityHelper.isShareToLoaded();
        appDataOrShareToLoaded = mainActivityLoaded || shareToLoaded;
        // The early return skips setContentView and initView, so none of the views or the panel
        // exist on this path.
        if (appDataOrShareToLoaded == false) {
            ActivityHelper.restartApp(activity);
            return;
        }

        boolean fullScreen = NastavitveHelper.getFullScreenMode(this);
        // The fullscreen flag is set before the layout is inflated.
        if (fullScreen == true) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getSupportActionBar().hide();
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_sticker_eraser_01);
        initView();
    }

    private void initView() {
        fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
        buttonBackL = (LinearLayout) findViewById(R.id.buttonBackL);
        buttonAddStickerL = (LinearLayout) findViewById(R.id.buttonAddStickerL);
        buttonUndoL = (LinearLayout) findViewById(R.id.buttonUndoL);
        buttonRedoL = (LinearLayout) findViewById(R.id.buttonRedoL);
        buttonBackL.setOnClickListener(this);
        buttonAddStickerL.setOnClickListener(this);
        buttonUndoL.setOnClickListener(this);
        buttonRedoL.setOnClickListener(this);

        TextView buttonBackText = (TextView) findViewById(R.id.buttonBackText);
        TextView buttonAddStickerText = (TextView) findViewById(R.id.buttonAddStickerText);
        buttonUndoText = (TextView) findViewById(R.id.buttonUndoText);
        buttonRedoText = (TextView) findViewById(R.id.buttonRedoText);

        TextView textEraseBack = (TextView) findViewById(R.id.textEraseBack);
        TextView textSize = (TextView) findViewById(R.id.textSize);
        TextView textOffset = (TextView) findViewById(R.id.textOffset);
        TextView textEdges = (TextView) findViewById(R.id.textEdges);
        // The code font is applied only when the setting to keep the native font is off; otherwise
        // the layout's fonts stay.
        if (TextHelper.doKeepNativeFont(activity) == false) {
            buttonBackText.setTypeface(fontCode);
            buttonAddStickerText.setTypeface(fontCode);
            buttonUndoText.setTypeface(fontCode);
            buttonRedoText.setTypeface(fontCode);

            textEraseBack.setTypeface(fontCode);
            textSize.setTypeface(fontCode);
            textOffset.setTypeface(fontCode);
            textEdges.setTypeface(fontCode);
        }

        imageEraserPanel = (ImageEraserPanel2) findViewById(R.id.eraserPanel);
        imageEraserPanel.setEraserPanelListener(this);
        // The picker works on the whole content view; its index is used directly into
        // eraserBackgrounds, so that array must have an entry for every index the picker can
        // report.
        new EreaserBackgroundPickerHelper(activity, findViewById(android.R.id.content), new EreaserBackgroundPickerHelper.EraserBackgroundListener() {
            @Override
            public void backgroundSelected(int index) {
                imageEraserPanel.setBackgroundColor(getResources().getColor(eraserBackgrounds[index]));
            }
        }).reset();
        seekSize = (SeekBar) findViewById(R.id.seekSize);
        seekOffset = (SeekBar) findViewById(R.id.seekOffset);
        seekEdges = (SeekBar) findViewById(R.id.seekEdges);

        // One listener serves all three sliders, and onProgressChanged tells them apart by
        // identity.
        seekSize.setOnSeekBarChangeListener(seekListener);
        seekOffset.setOnSeekBarChangeListener(seekListener);
        seekEdges.setOnSeekBarChangeListener(seekListener);

        // Shows counts before any image exists; pathNumberChanged refreshes them whenever the
        // panel's paths change.
        setHistoryCounter();
        String resultImagePath = getIntent().getExtras().getString(IMAGE_PATH);
        boolean isCircle = getIntent().getExtras().getBoolean(IS_CIRCLE);

        // Decoding runs on a worker thread, so initView returns before the panel holds a bitmap.
        setImageToPanel(resultImagePath, isCircle);

    }

    /**
     * Turns slider progress into a panel setting with MathHelper.getSettingValueForSlider(min,
     * max, progress), rounds it and applies it. The raw progress, not the setting, is stored in
     * preferences so setSeekBars can restore the slider position. Ranges are 1–30 for reveal size,
     * 0–150 dp for the vertical delete offset and 0–10 for edge smoothing.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Log.i(LOG_TAG, "onProgressChanged " + progress);
            // setSeekBars moves the sliders with setProgress, which reports fromUser false;
            // returning here keeps that restore from saving or applying the values a second time.
            if (fromUser == false) {
                return;
            }

            if (seekBar.equals(seekSize)) {
                float revealSetings = MathHelper.getSettingValueForSlider(1f, 30f, progress);
                Log.i(LOG_TAG, "revealSetings " + revealSetings);
                int revealRound = Math.round(revealSetings);
                imageEraserPanel.setmRevealSizeSet(revealRound);
                NastavitveHelper.setEreserSliderSize(activity, progress);

            } else if (seekBar.equals(seekOffset)) {
                float offsetlSetings = MathHelper.getSettingValueForSlider(0f, 150f, progress);
                Log.i(LOG_TAG, "offsetlSetings " + offsetlSetings);
                int offsetRound = Math.round(offsetlSetings);
                imageEraserPanel.setDeleteOffsetYDp(offsetRound);
                NastavitveHelper.setEreserSliderOffset(activity, progress);

            } else if (seekBar.equals(seekEdges)) {
                float edgesSetting = MathHelper.getSettingValueForSlider(0f, 10f, progress);
                Log.i(LOG_TAG, "edgesSetting " + edgesSetting);
                int edgesSettingRound = Math.round(edgesSetting);
                imageEraserPanel.setmSmoothEdgeSize(edgesSettingRound);
                NastavitveHelper.setEreserSliderBlur(activity, progress);
            }
        }
    };

    /**
     * For each slider, a stored progress below zero means nothing is saved yet. In that case the
     * panel's current value is turned back into a slider position with getSliderValueForSetting.
     * The progress is then mapped forward again and applied, so the panel holds the rounded value
     * that matches the slider. It runs on the UI thread after the bitmap is set, and the panel is
     * invalidated once at the end.
     */
    private void setSeekBars() {
        int revealSize = NastavitveHelper.getEreserSliderSize(activity);
        if (revealSize < 0) {
            revealSize = MathHelper.getSliderValueForSetting(1f, 30f, imageEraserPanel.getmRevealSizeSet());
        }
        float revealSetings = MathHelper.getSettingValueForSlider(1f, 30f, revealSize);
        int revealRound = Math.round(revealSetings);
        imageEraserPanel.setmRevealSizeSet(revealRound);
        seekSize.setProgress(revealSize);

        int offset = NastavitveHelper.getEreserSliderOffset(activity);
        if (offset < 0) {
            offset = MathHelper.getSliderValueForSetting(0f, 150f, imageEraserPanel.getDeleteOffsetYDp());
        }
        float offsetSetting = MathHelper.getSettingValueForSlider(0f, 150f, offset);
        int offsetRound = Math.round(offsetSetting);
        imageEraserPanel.setDeleteOffsetYDp(offsetRound);
        seekOffset.setProgress(offset);

        int blur = NastavitveHelper.getEreserSliderBlur(activity);
        if (blur < 0) {
            blur = MathHelper.getSliderValueForSetting(0f, 10f, imageEraserPanel.getmSmoothEdgeSize());
        }
        float smoothEdgesSetting = MathHelper.getSettingValueForSlider(0f, 10f, blur);
        int smoothRound = Math.round(smoothEdgesSetting);
        imageEraserPanel.setmSmoothEdgeSize(smoothRound);
        seekEdges.setProgress(blur);
        imageEraserPanel.invalidate();
    }

    private void setHistoryCounter() {
        String labelUndo = getString(R.string.undo);
        String labelRedo = getString(R.string.redo);
        int pathsUndo = imageEraserPanel.getPathToUseCount();
        // getPathCount includes undone paths, so the redo count is total minus in use; for
        // example, 5 paths with 3 in use gives undo 3 and redo 2.
        int pathRedo = imageEraserPanel.getPathCount() - imageEraserPanel.getPathToUseCount();
        String stringUndo = labelUndo + bracketL + pathsUndo + bracketR;
        String stringRedo = labelRedo + bracketL + pathRedo + bracketR;

        buttonUndoText.setText(stringUndo);
        buttonRedoText.setText(stringRedo);
    }

    /**
     * Picks a target edge length from the render quality level: at level 1 it is 512 with HQ on or
     * 256 with it off, at level 2 or higher it is 1024 or 512, and at anything else it is 256.
     */
    private void setImageToPanel(final String filePath, final boolean isCircle) {


        Thread thread = new Thread(new Runnable() {
            public void run() {

                // This starting value is overwritten by every branch below.
                int customStickerHqSize = 512;
                int usedQualityLevel = RenderHelper.getQualityLevel();
                if (usedQualityLevel == 1) {
                    if (NastavitveHelper.getCustomStickerHq(activity)) {
                        customStickerHqSize = 512;

                    } else {
                        customStickerHqSize = 256;
                    }
                } else if (usedQualityLevel >= 2) {
                    if (NastavitveHelper.getCustomStickerHq(activity)) {
                        customStickerHqSize = 1024;
                    } else {
                        customStickerHqSize = 512;
                    }
                } else {
                    customStickerHqSize = 256;
                }

                int sizeMultiplied = customStickerHqSize;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
                // calculateBitmapScale uses them.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                // decode at up to twice the target size, then scale down for quality
                int scale = IntentHelper.calculateBitmapScale(options, sizeMultiplied * 2);

                // New options clear inJustDecodeBounds and the bounds fields from the first pass
                // before the real decode.
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = scale;
                Bitmap testImage = null;
                // decodeFile returns null when the file can't be decoded, and then testImage stays
                // null.
                Bitmap qualityBitmap = BitmapFactory.decodeFile(filePath, options);

                //resize to fit within the target size
                if (qualityBitmap != null) {
                    // Resizes only if either side exceeds the target. With a target of 512, an
                    // 800×600 decode is resized and a 400×300 one is kept as is. After a resize
                    // the decoded copy is recycled because only the resized bitmap is used.
                    boolean sourceBitmapNeedsResize = (qualityBitmap.getWidth() > sizeMultiplied) || (qualityBitmap.getHeight() > sizeMultiplied);
                    if (sourceBitmapNeedsResize == false) {
                        testImage = qualityBitmap;
                    } else {
                        testImage = ImageHelper.getResizedBitmapQuality(qualityBitmap, sizeMultiplied);
                        qualityBitmap.recycle();
                    }
                }

                final Bitmap finalBitmapToUse;
                // The oval crop runs on the already resized image.
                if (isCircle) {
                    Bitmap ovalBitmap = CropImage.toOvalBitmap(testImage);
                    finalBitmapToUse = ovalBitmap;
                } else {
                    finalBitmapToUse = testImage;
                }
                // View calls have to run on the UI thread. setSeekBars runs after setBitmap, so
                // the restored settings apply to a panel that already holds the image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageEraserPanel.setBitmap(finalBitmapToUse);

                        imageEraserPanel.invalidate();
                        setSeekBars();
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Views are matched by identity; each action runs before its analytics event is sent.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(buttonBackL)) {
            onBackPressed();
        } else if (view.equals(buttonAddStickerL)) {
            saveImage();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "add sticker", null);

        } else if (view.equals(buttonUndoL)) {
            undoErase();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "undo", null);

        } else if (view.equals(buttonRedoL)) {
            redoErase();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "redo", null);

        }
    }

    private void undoErase() {
        imageEraserPanel.undo();
    }

    private void redoErase() {
        imageEraserPanel.redo();
    }

    /**
     * The progress dialog is shown on the UI thread before the worker starts. Every path through
     * the worker hides it again, on success and on any exception.
     */
    private void saveImage() {
        showSaveDialog();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200);
                    String outputFolderPath = WorkPaths.getCustomStickersPath(activity);
                    File directory = new File(outputFolderPath);
                    // The result of mkdirs is not checked; if the folder can't be made, the
                    // FileOutputStream below throws and the error alert is shown.
                    directory.mkdirs();
                    // The custom sticker list is read before the new file exists, which is then
                    // added to it, so the custom page lists the sticker.
                    StickerCustomStorageV3 customStickers = new StickerCustomStorageV3(activity);
                    customStickers.getStickerV3List();

                    String sortableTimestamp = TextHelper.makeSortableTimeStamp();
                    // A sortable timestamp becomes the file name, so saved stickers sort by
                    // creation time.
                    String outputFilename = sortableTimestamp + ".png";
                    // The panel's export bitmap is read on the worker thread, not on the UI
                    // thread.
                    final Bitmap resultBitmap = imageEraserPanel.getBitmapForExport();
                    final File outfileFile = new File(outputFolderPath, outputFilename);

                    FileOutputStream outStream;
                    outStream = new FileOutputStream(outfileFile);

                    // If compress or flush throws, finally closes the stream and deletes the
                    // partial file. The exception still reaches the outer catch, so no
                    // half-written sticker is registered.
                    boolean written = false;
                    try {
                        // PNG is lossless, so Android ignores the quality argument of 90 for this
                        // format.
                        resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                        outStream.flush();
                        written = true;
                    } finally {
                        outStream.close();
                        if (!written) {
                            outfileFile.delete();
                        }
                    }
                    resultBitmap.recycle();
                    // The sticker is registered only after the file has been fully written and
                    // closed.
                    customStickers.addSticker(outfileFile);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideSaveDialog();
                            addStickerToGenerator(outfileFile);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideSaveDialog();
                            GraficniHelper.alertOk(getString(R.string.errorSaving), activity);
                        }
                    });
                }
            }
        });
        thread.start();

    }

    /**
     * Passes the saved sticker on through static fields rather than a result intent. It sets the
     * sticker category to 0, the absolute path to add and the flag to finish cropping on resume,
     * then closes this screen.
     */
    private void addStickerToGenerator(File outFile) {
        StickerV3Helper.lastStickerCategory = 0;
        StickerCustom.customStickerToAdd = outFile.getAbsolutePath();
        DataExchangeCropper.finishCropOnResume = true;
        finish();
    }

    private void showSaveDialog() {
        // Creates and shows a dialog only when none is held; hideSaveDialog clears the field so
        // the next save makes a new one.
        if (saveDialog == null) {
            saveDialog = new ProgressDialog(activity);
            saveDialog.setCancelable(false);
            saveDialog.setMessage(getString(R.string.pleaseWait));
            saveDialog.show();
        }
    }

    private void hideSaveDialog() {
        // Nothing is shown or dismissed once the activity is destroyed, because the worker may
        // call back after the user has left.
        if (isDestroyed()) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                    saveDialog = null;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // getPathCount also counts undone paths, so the user is asked to confirm even when every
        // erase has been undone.
        boolean didErase = imageEraserPanel.getPathCount() > 0;
        if (didErase) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StickerEraserActivity.this);
            builder.setMessage(getString(R.string.discardChanges));
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Calls the superclass directly to leave the screen; calling this
                            // override again would show the dialog again.
                            StickerEraserActivity.super.onBackPressed();
                        }
                    });
            // "No" only closes the alert, and the user stays on the screen.
            builder.setNegativeButton(R.string.no, null);
            AlertDialog alert = builder.create();
            alert.show();
            GraficniHelper.setRedButtonsForLoliPop(activity, alert, false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(LOG_TAG, "onConfigurationChanged");
    }

    /**
     * Called by the panel when its path counts change, so the undo and redo labels stay in step.
     */
    @Override
    public void pathNumberChanged() {
        setHistoryCounter();
    }


}
