/*
 * Shows the image passed by file path, lets the user preview and apply one of ten looks to it, and
 * then saves or shares the result. Index 0 is the unchanged original and indexes 1–9 are filters,
 * and the carousel slot number is the same as the effect index. onStart decodes the image once on
 * a worker thread into an original, a shown copy and a 128 px preview, then fills the carousel
 * thumbnails. A carousel pick either reloads that effect's JPEG from a per-instance disk cache or
 * runs the filter on bitmapOriginal on a worker thread. operationTimeStamp serves as the cancel
 * token that the filters, the delay thread and the progress dialog share. Save and share buttons
 * record a code in saveOrShare, pass a storage permission check where needed, and then write
 * bitmapShown, or a byte copy of the source file for index 0, before handing it to a share target.
 */
package com.obletix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.adsclassic.RewardedVideoAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ImageHelper;
import com.obletix.graphics.effects.EffectPrrogressListener;
import com.obletix.graphics.effects.EffectsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.ShareHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One onClick handles every button, telling them apart by comparing the view against the stored
 * button fields.
 */
public class EffectsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "EffectsActivityL";
    /**
     * Self-reference used as the Context inside the many anonymous Runnables and listeners, where
     * "this" would mean the inner object. It is assigned in onCreate before initVars, which needs
     * it.
     */
    private EffectsActivity activity;
    private ActionBar actionBar;
    private ImageView imageEffect;
    private LinearLayout buttonSave;
    private LinearLayout buttonShare;
    private LinearLayout buttonShareFb;
    private LinearLayout buttonShareInstagram;
    private LinearLayout buttonShareTwitter;
    private LinearLayout buttonShareMessenger;
    /**
     * Source for every full-size filter and for the index 0 copy. Its longer side is at most 1024
     * px after loadImage, and it is never recycled while the activity lives.
     */
    private Bitmap bitmapOriginal;
    /**
     * 128 px thumbnail source used only by preparePreviews and carousel slot 0.
     */
    private Bitmap bitmapPreview;
    /**
     * The bitmap currently drawn in imageEffect and the one written out on save or share. Each new
     * result replaces it and the old one is recycled, so it must never be the same object as
     * bitmapOriginal.
     */
    private Bitmap bitmapShown;
    /**
     * Read from EXTRA_PATH in loadImage. It is also reread by copyOriginalFile, so save and share
     * at index 0 depend on the file still existing.
     */
    private String imagePath;
    /**
     * Set to false in initVars. When true, effects wait on a 3 second delay thread and the
     * rewarded ad offer is enabled in the progress dialog.
     */
    private Boolean runRewardedAds;
    /**
     * Keeps onStart from reloading the image and resetting the bitmaps when the user returns from
     * a share target or a permission prompt.
     */
    private boolean firstStart = true;
    public static final String EXTRA_PATH = "path";
    /**
     * Effect most recently requested from the carousel. It is set as soon as a new index is
     * picked, before its bitmap exists.
     */
    private int selectedEffectIndex;
    /**
     * Effect whose bitmap is actually on screen. The dismiss handler rolls selection back to it on
     * cancel, and analytics reports it.
     */
    private int previousEffectIndex;
    /**
     * Millisecond timestamp created once per onCreate and used as the prefix of every cache file
     * name. clearEffectImageCache deletes files that do not contain it, so each instance only ever
     * reads its own cached results.
     */
    private String cacheString;
    /**
     * Filter progress dialog. It is null when no dialog is showing and is rebuilt on each
     * showProgressDialog after a hide.
     */
    private ProgressDialog progressDialog;
    /**
     * Guards progressDialog between the progress message update and hideProgressDialog, which may
     * null it.
     */
    private final Object progressDialogLock = new Object();
    private ProgressDialog saveDialog;
    private EffectsCarouselHelper effectsCarouselHelper;
    /**
     * Pending action code: 0 save, 1 generic share or attach, 2 Facebook, 3 Instagram, 4
     * Messenger, 5 Twitter. continueSaveShare sets it to -1 after a save.
     */
    private int saveOrShare = 0;
    public static final String EXTRA_MEME_FAV_ID = "meme_fav_id";
    /**
     * Defaults to -1 when the intent has no EXTRA_MEME_FAV_ID. It is only used as an analytics
     * parameter.
     */
    private Integer memeFavouriteIndex = -1;
    /**
     * Picker mode hides the social share buttons and makes the generic share return the file as an
     * attachment instead of opening a share sheet.
     */
    private boolean isPicker = false;
    /**
     * Time of the last onResume, passed to the interstitial ad checks and to storeUseTime on
     * pause.
     */
    private long onResumeTime = 0;
    /**
     * Extra text appended to the progress dialog message while a rewarded ad is on offer. It is
     * cleared when the ad is taken or a new dialog is built.
     */
    private String fsAdMessage = "";
    /**
     * Limits the rewarded ad offer to once per activity instance.
     */
    private boolean hasRewardedAdBeenShown = false;
    /**
     * Tells the dismiss handler that the dialog closed because the ad was started, not because it
     * was cancelled, so the running filter must not be stopped.
     */
    private boolean progressCanceledForAd = false;

    private RelativeLayout inHouseAd;
    /**
     * When false, the in-house ad banner is hidden in initView.
     */
    private boolean isFreeVersion;
    public static final boolean useAsMemeView = true;

    public static final String EXTRA_NEWS_MEME = "NEWS_MEME";
    /**
     * Selects which analytics event logMemeIdOnShareSend sends.
     */
    private boolean isNewsMeme = false;

    private FirebaseAnalytics firebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. Fullscreen flags are set before setContentView, initVars runs
        // before initView because initView reads isPicker and isFreeVersion, and the cache cleanup
        // runs after initVars because it needs the new cacheString.
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
        activity = this;
        if (NastavitveHelper.getFullScreenMode(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_effects);
        initVars();
        initView();
        clearEffectImageCache();
    }

    /**
     * Reads the intent extras and resets per-instance state. A fresh cacheString per onCreate
     * means a recreated activity never picks up another instance's cached effects.
     */
    private void initVars()
    {
        imagePath = null;
        runRewardedAds = false;

        firstStart=true;
        selectedEffectIndex = 0;
        previousEffectIndex = 0;
        memeFavouriteIndex = (Integer)getIntent().getIntExtra(EXTRA_MEME_FAV_ID, -1);
        isPicker = (Boolean)getIntent().getBooleanExtra("isPicker", false);
        isNewsMeme = (Boolean)getIntent().getBooleanExtra(EXTRA_NEWS_MEME, false);
        Log.i(TAG, "memeFavouriteIndex: " + memeFavouriteIndex);
        cacheString = TextHelper.makeSortableTimeStampMilis();
        hasRewardedAdBeenShown = false;
        progressCanceledForAd = false;
        // Depends on activity already being assigned in onCreate.
        isFreeVersion = AppVersion.isFreeVersion(activity);
    }

    /**
     * Looks up views and wires the click listener. Picker mode and the paid version then hide
     * parts of the layout.
     */
    private void initView()
    {

        actionBar = getSupportActionBar();
        if (actionBar!=null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            UiHelper.setActionBarTitleCustomFont(activity, actionBar, R.string.effects);
        }

        imageEffect = (ImageView)findViewById(R.id.imageEffect);
        LinearLayout carouselLayout = (LinearLayout)findViewById(R.id.carouselEfects);
        // effectsCarouselListener is a field initializer, so it already exists when it is passed
        // here and carousel taps reach applyEffekt.
        effectsCarouselHelper = new EffectsCarouselHelper(carouselLayout, activity, effectsCarouselListener);

        buttonSave = (LinearLayout)findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(this);

        buttonShare = (LinearLayout)findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(this);

        buttonShareFb = (LinearLayout)findViewById(R.id.buttonShareFb);
        buttonShareFb.setOnClickListener(this);

        buttonShareInstagram = (LinearLayout)findViewById(R.id.buttonShareInstagram);
        buttonShareInstagram.setOnClickListener(this);

        buttonShareTwitter = (LinearLayout)findViewById(R.id.buttonShareTwitter);
        buttonShareTwitter.setOnClickListener(this);

        buttonShareMessenger = (LinearLayout)findViewById(R.id.buttonShareMessenger);
        buttonShareMessenger.setOnClickListener(this);

        inHouseAd = (RelativeLayout)findViewById(R.id.inHouseAd);
        inHouseAd.setOnClickListener(this);

        // In picker mode only Save and the generic button stay visible, and the generic button is
        // relabeled as Attach with a pick icon.
        if (isPicker)
        {
            buttonShareFb.setVisibility(View.GONE);
            buttonShareInstagram.setVisibility(View.GONE);
            buttonShareTwitter.setVisibility(View.GONE);
            buttonShareMessenger.setVisibility(View.GONE);

            ImageView imageOther = (ImageView)findViewById(R.id.imageOther);
            imageOther.setImageResource(R.drawable.icon_social_pick);
            TextView textSocial06 = (TextView) findViewById(R.id.textSocial06);
            textSocial06.setText(R.string.Attach);
            View textShareTo = findViewById(R.id.textShareTo);
            textShareTo.setVisibility(View.GONE);

        }

        if (!isFreeVersion) {
            inHouseAd.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Save and generic share can write to shared storage, so they go through
        // checkStoragePermission first. Codes 2–5 call doShare directly because doShare always
        // sends those through the provider path.
        if (v.equals(buttonSave))
        {
            saveOrShare = 0;
            checkStoragePermission();

        }
        else if (v.equals(buttonShare))
        {
            saveOrShare = 1;
            checkStoragePermission();


        }
        else if (v.equals(buttonShareFb))
        {
            saveOrShare = 2;
            doShare();


        }
        else if (v.equals(buttonShareInstagram))
        {
            saveOrShare = 3;
            doShare();

        }
        else if (v.equals(buttonShareMessenger))
        {
            saveOrShare = 4;
            doShare();
        }
        else if (v.equals(buttonShareTwitter))
        {
            saveOrShare = 5;
            doShare();

        }
        else if (v.equals(inHouseAd)) {
            // The in-house banner leads to the paid store listing.
            InHouseAds.launchPaidStore(activity);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs only on the first onStart, so later restarts keep the current bitmaps and selected
        // effect.
        if (firstStart) {
            firstStart = false;
            loadImage();

            if (runRewardedAds) {
                RewardedVideoAdHelper.getAdHelper(activity).initAd();
            }
        }
    }



    /**
     * With no EXTRA_PATH nothing is loaded, no dialog appears and every bitmap stays null.
     * Otherwise decoding and thumbnail creation run on one worker thread, and only the view
     * updates are posted to the UI thread.
     */
    private void loadImage()
    {
        imagePath = getIntent().getStringExtra(EXTRA_PATH);
        if (imagePath != null)
        {
            // true marks the initial load, which gets no cancel or ad button.
            showProgressDialog(true);

            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A null result means the file could not be decoded. The else branch then
                    // closes the dialog and reports the error.
                    Bitmap localBitmap = ImageHelper.getSmallerBitmap(imagePath, 0, 2048);
                    if (localBitmap != null) {
                        // A decode larger than 1024 in either dimension goes through
                        // getResizedBitmap with 1024, while for example an 800×600 image is copied
                        // as is. Either way bitmapOriginal is a separate object from localBitmap,
                        // which is recycled a few lines below.
                        if (localBitmap.getWidth() > 1024 || localBitmap.getHeight() > 1024) {
                            bitmapOriginal = ImageHelper.getResizedBitmap(localBitmap, 1024);
                        } else {
                            bitmapOriginal = localBitmap.copy(localBitmap.getConfig(), false);
                        }
                        // A second copy, because bitmapShown gets recycled when replaced and
                        // bitmapOriginal must survive that.
                        bitmapShown = bitmapOriginal.copy(bitmapOriginal.getConfig(), false);
                        // The thumbnail source is made from localBitmap before it is recycled.
                        bitmapPreview = ImageHelper.getResizedBitmap(localBitmap, 128);
                        localBitmap.recycle();
                        localBitmap = null;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Slot 0 shows the unfiltered thumbnail, matching effect index 0.
                                effectsCarouselHelper.getPreviewImageView(0).setImageBitmap(bitmapPreview);
                                imageEffect.setImageBitmap(bitmapShown);
                            }
                        });

                        // Continues on this worker thread. preparePreviews also closes the loading
                        // dialog when it finishes.
                        preparePreviews();
                    } else {
                        // hideProgressDialog posts to the UI thread itself, so it can be called
                        // from this worker thread.
                        hideProgressDialog();
                        GraficniHelper.showSomethingWrongOnUiThread(activity);
                    }




                }
            });
            mThread.start();

        }

    }



    /**
     * Id of the filter run that is currently valid. Each runImageFilter call replaces it, and the
     * dismiss handler sets it to 0, so older runs and cancelled runs see a mismatch.
     */
    private long operationTimeStamp = 0;
    /**
     * Built once, on the first progress update, from the rendering string plus a space.
     */
    private String processingString = null;

    /**
     * Progress callback shared by the filters and makeDelayThread. Updates are posted to the UI
     * thread, and cancellation works by comparing each run's id with operationTimeStamp.
     */
    private EffectPrrogressListener effectPrrogressListener = new EffectPrrogressListener() {
        @Override
        public void progressUpdate(final int progress) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (progressDialogLock) {
                        // Progress updates that arrive after the dialog has been hidden are
                        // dropped.
                        if (progressDialog != null) {
                            if (processingString == null)
                            {
                                processingString = activity.getString(R.string.rendering) + " ";
                            }
                            int showProgress = progress;
                            // Progress is capped so the dialog never reads 100% before the result
                            // is on screen. For example, 100 from the delay thread is shown as
                            // "99%".
                            if (progress > 99)
                            {
                                showProgress = 99;
                            }
                            progressDialog.setMessage(processingString + showProgress + "%" + fsAdMessage);
                        }
                    }
                }
            });
        }

        @Override
        public boolean countinueOperation(long operationTimestamp1) {
            return (operationTimestamp1 == operationTimeStamp);
        }
    };



    /**
     * Runs on the loader thread and builds the nine filter thumbnails from the 128 px
     * bitmapPreview in index order. Each one is posted to its carousel slot as soon as it is
     * ready, so thumbnails appear one by one. A null listener and operation id 0 mean no progress
     * reporting.
     */
    private void preparePreviews()
    {
        Log.i(TAG, "preparePreviews START");
        final Bitmap preview01 = EffectsHelper.getDeepFry01(bitmapPreview, true, null, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(1).setImageBitmap(preview01);
            }
        });

        final Bitmap preview02 = EffectsHelper.getDeepFry02(bitmapPreview, true, null, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(2).setImageBitmap(preview02);
            }
        });

        final Bitmap preview03 = EffectsHelper.getDeepFry03(bitmapPreview, null, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(3).setImageBitmap(preview03);
            }
        });

        final Bitmap preview04 = EffectsHelper.getDeepFry04(bitmapPreview, true, null, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(4).setImageBitmap(preview04);
            }
        });

        final Bitmap preview05 = EffectsHelper.getDeepFry05(bitmapPreview, true, null, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(5).setImageBitmap(preview05);
            }
        });

        final Bitmap preview06 = EffectsHelper.getTriggered(bitmapPreview);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(6).setImageBitmap(preview06);
            }
        });

        final Bitmap preview07 = EffectsHelper.getInverted(bitmapPreview);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(7).setImageBitmap(preview07);
            }
        });

        final Bitmap preview08 = EffectsHelper.getGrayScale(bitmapPreview);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(8).setImageBitmap(preview08);
            }
        });

        final Bitmap preview09 = EffectsHelper.getSephia(bitmapPreview, null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectsCarouselHelper.getPreviewImageView(9).setImageBitmap(preview09);
            }
        });

        // Closes the loading dialog opened by loadImage, only after all nine thumbnails are
        // computed.
        hideProgressDialog();
        Log.i(TAG, "preparePreviews END");
    }


    EffectsCarouselHelper.EffectsCarouselListener effectsCarouselListener = new EffectsCarouselHelper.EffectsCarouselListener() {
        @Override
        public void itemSelected(final int index) {

            applyEffekt(index);

        }
    };




    /**
     * Picking the effect that is already selected does nothing. Because selectedEffectIndex is
     * updated here on the UI thread before the worker starts, repeated taps on one item start only
     * one job.
     */
    private void applyEffekt(final int index)
    {

        Log.i(TAG, "applyEffekt index: " + index);
        if (index != selectedEffectIndex) {
            selectedEffectIndex = index;
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The cache lookup decodes a file, so it runs on the worker thread rather than
                    // the UI thread.
                    final Bitmap cachedBmp = getEffectImageFromCache(index);
                    if (cachedBmp != null) {
                        // set imageshow to bmp
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new bitmap is set on the view before the old one is
                                // recycled, so the view never draws a recycled bitmap.
                                imageEffect.setImageBitmap(cachedBmp);
                                bitmapShown.recycle();
                                bitmapShown = cachedBmp;
                                // Only now is the on-screen effect updated. This is the value a
                                // later cancel rolls back to.
                                previousEffectIndex = selectedEffectIndex;
                            }
                        });
                    } else {
                        // false gives the dialog a cancel button and, when possible, the rewarded
                        // ad button.
                        showProgressDialog(false);

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Runs synchronously on this worker thread and returns only after the
                        // filter, and any delay thread, has finished.
                        runImageFilter(index);
                    }



                }
            });
            mThread.start();
        }

    }

    /**
     * Stamps a new operation id, runs the chosen filter on bitmapOriginal, waits for the optional
     * delay thread, and publishes the result only if the id is still current. Effects 1–5 receive
     * the listener and id, so they can report progress and stop early. Effects 6–8 take no
     * listener, so their dialog progress comes only from the delay thread.
     */
    private void runImageFilter(final int index) {
        // Example: a run stamped 1000 is superseded when the next pick stamps 1500. The first
        // run's check below then fails, and its result is neither shown nor cached.
        operationTimeStamp = System.currentTimeMillis();
        final long operationId = operationTimeStamp;
        Thread mOperationThread;
        Bitmap bmpOperated;


        Bitmap bitmapToOperate;

        switch (index) {
            case 0:
                bitmapToOperate = bitmapOriginal;
                // Index 0 shows a copy, because the displayed bitmap is recycled on the next
                // change and recycling bitmapOriginal would break every later filter.
                bmpOperated = bitmapToOperate.copy(bitmapToOperate.getConfig(), false);
                mOperationThread = null;
                break;
            case 1:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                // The delay thread is started before the filter call, so both run at once and the
                // join below makes the whole run last at least about 3 seconds.
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(null, operationId);
                }
                bmpOperated = EffectsHelper.getDeepFry01(bitmapToOperate, false, effectPrrogressListener, operationId);
                break;
            case 2:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(null, operationId);
                }
                bmpOperated = EffectsHelper.getDeepFry02(bitmapToOperate, false, effectPrrogressListener, operationId);
                break;
            case 3:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(null, operationId);
                }
                bmpOperated = EffectsHelper.getDeepFry03(bitmapToOperate, effectPrrogressListener, operationId);
                break;
            case 4:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(null, operationId);
                }
                bmpOperated = EffectsHelper.getDeepFry04(bitmapToOperate, false, effectPrrogressListener, operationId);
                break;
            case 5:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(null, operationId);
                }
                bmpOperated = EffectsHelper.getDeepFry05(bitmapToOperate, false, effectPrrogressListener, operationId);
                break;
            case 6:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    // For these effects the delay thread gets the listener, because the filter
                    // itself reports no progress. For 1–5 it gets null, so only the filter's own
                    // progress is shown.
                    mOperationThread = makeDelayThread(effectPrrogressListener, operationId);
                }
                bmpOperated = EffectsHelper.getTriggered(bitmapToOperate);
                break;
            case 7:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(effectPrrogressListener, operationId);
                }
                bmpOperated = EffectsHelper.getInverted(bitmapToOperate);
                break;
            case 8:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
                if (runRewardedAds) {
                    mOperationThread = makeDelayThread(effectPrrogressListener, operationId);
                }
                bmpOperated = EffectsHelper.getGrayScale(bitmapToOperate);
                break;
            case 9:
                bitmapToOperate = bitmapOriginal;
                mOperationThread = null;
    // Sepia receives the listener only when no delay thread is reporting, so the dialog never has
    // two sources of progress.
    if (runRewardedAds) {
                mOperationThread = makeDelayThread(effectPrrogressListener, operationId);
                bmpOperated = EffectsHelper.getSephia(bitmapToOperate, null);
            } else {
                bmpOperated = EffectsHelper.getSephia(bitmapToOperate, effectPrrogressListener);
            }
            break;
            default:
                // An index outside 0–9 produces no bitmap and no delay thread.
                bmpOperated = null;
                mOperationThread = null;
                break;
        }

        if (mOperationThread!=null)
        {
            try {
                // Waits for the delay thread, so the result is not published before the delay
                // ends. A cancelled delay loop exits early through countinueOperation.
                mOperationThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A superseded or cancelled run stops here. Its result is not shown or cached, and it does
        // not touch the dialog, which may now belong to a newer run.
        if (operationId == operationTimeStamp) {


            if (bmpOperated != null) {

                final Bitmap finalBitmapToSet = bmpOperated;

                // This post is queued before the one made by hideProgressDialog below, so
                // previousEffectIndex already equals the new index when the dismiss handler runs.
                // Its rollback then changes nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageEffect.setImageBitmap(finalBitmapToSet);
                        bitmapShown.recycle();
                        bitmapShown = finalBitmapToSet;
                        previousEffectIndex = selectedEffectIndex;
                    }
                });

            }
            // Stores the result under cacheString plus the index, so choosing this effect again
            // loads it from disk instead of filtering again.
            saveEffectImageToCache(bmpOperated, index);
            hideProgressDialog();
        }
    }


    /**
     * Starts a thread that sleeps in 100 ms steps up to 3000 ms and returns it for the caller to
     * join. With a listener it reports timePassed/3000 as a percentage after each step, for
     * example 1500 ms gives 50. It breaks out as soon as the operation id goes stale. With a null
     * listener it always runs the full 3 seconds, and an interrupt only ends the loop early.
     */
    private Thread makeDelayThread(final EffectPrrogressListener effectPrrogressListener, final long operationId) {
        final int duration = 3000;
        Thread mOperationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int timePassed = 0;
                try {
                    while (timePassed < duration) {
                        Thread.sleep(100);
                        timePassed += 100;
                        if (effectPrrogressListener != null) {
                            if (effectPrrogressListener.countinueOperation(operationId)) {
                                float progressFloat = ((float)timePassed/(float)duration);
                                int progressInt = Math.round(progressFloat*100);
                                effectPrrogressListener.progressUpdate(progressInt);
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mOperationThread.start();
        return mOperationThread;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar Up arrow acts like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds and shows the progress dialog on the UI thread, but only if none is showing, so a
     * second call keeps the existing dialog and its buttons. The dialog is not cancelable by Back,
     * so closing it goes through the cancel button, the ad button or hideProgressDialog, and every
     * one of these passes through the dismiss handler.
     */
    private void showProgressDialog(final boolean isPreview) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.i(TAG, "progressDialog onDismiss");
                            // Dismissing for the ad clears the flag and leaves the filter running.
                            // Any other dismissal stops the run by zeroing the token and moves the
                            // carousel highlight and selection back to the effect still on screen.
                            if (progressCanceledForAd) {
                                progressCanceledForAd = false;
                            } else {
                                operationTimeStamp = 0;
                                effectsCarouselHelper.setSelectedColor(previousEffectIndex);
                                selectedEffectIndex = previousEffectIndex;
                            }
                        }
                    });
                    fsAdMessage = "";
                    String message01 = activity.getString(R.string.rendering);
                    progressDialog.setTitle(getString(R.string.pleaseWait));
                    // The initial load dialog (isPreview) gets neither a cancel button nor the ad
                    // offer.
                    if (!isPreview) {
                        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling only hides the dialog. The dismiss handler then does
                                // the actual stop and rollback.
                                hideProgressDialog();
                            }
                        });

                        boolean adPreloaded = false;
                        if (runRewardedAds) {
                            if (RewardedVideoAdHelper.getAdHelper(activity).isAdLoaded()) {
                                adPreloaded = true;
                            }
                        }
                        // The ad button appears only when a rewarded ad is already loaded and none
                        // has been shown in this instance. The dialog message then carries the ad
                        // hint as well.
                        if (adPreloaded && !hasRewardedAdBeenShown) {
                            fsAdMessage = "\n\n" + getString(R.string.showFsAdMessage);
                            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.showAd), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i(TAG, "progressDialog showAd");
                                    // Clicking a dialog button also dismisses the dialog, which
                                    // happens after this handler returns. By then
                                    // progressCanceledForAd is true, so the dismiss handler keeps
                                    // the filter running.
                                    RewardedVideoAdHelper.getAdHelper(activity).showAd();
                                    fsAdMessage = "";
                                    // Brings back the same dialog object after a short delay,
                                    // because the button click has just dismissed it.
                                    restoreProgressDialog();
                                    hasRewardedAdBeenShown = true;
                                    progressCanceledForAd = true;
                                    progressCanceledForAd = true;
                                }
                            });
                        }
                    }
                    progressDialog.setMessage(message01 + fsAdMessage);
                    progressDialog.show();
                }
            }
        });
    }



    /**
     * After 100 ms, reshows the dismissed progress dialog on the UI thread, but only if a filter
     * is still running (token above 0). The ad button is then hidden so the ad cannot be offered
     * twice in one dialog.
     */
    private void restoreProgressDialog() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (operationTimeStamp > 0) {
                                    progressDialog.show();
                                    progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }



    /**
     * Dismisses on the UI thread and clears the reference, so the next showProgressDialog builds a
     * new dialog with the current button set. Calling it when no dialog exists does nothing.
     */
    private void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (progressDialogLock) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }


    /**
     * Writes the effect result as a JPEG at quality 90 to a file named cacheString plus the index,
     * deleting any old file first. Write errors are only logged, which just means a later pick of
     * this effect runs the filter again.
     */
    private void saveEffectImageToCache(Bitmap bmp, int effectIndex) {
        File folder = new File(WorkPaths.getEffectsBitmapCache(activity));
        folder.mkdirs();
        String saveFilename = cacheString + TextHelper.getStringWithoutColon(effectIndex);
        Log.i(TAG, "saveEffectImageToCache " + saveFilename);
        File f = new File(folder, saveFilename);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(f);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached bitmap for this instance and index, or null when no file exists, in which
     * case applyEffekt runs the filter.
     */
    private Bitmap getEffectImageFromCache(int effectIndex) {
        File folder = new File(WorkPaths.getEffectsBitmapCache(activity));
        folder.mkdirs();
        String saveFilename = cacheString + TextHelper.getStringWithoutColon(effectIndex);
        File f = new File(folder, saveFilename);
        if (f.exists()) {
            return ImageHelper.getBitmap(f.getAbsolutePath(), 0);
        }
        return null;
    }

    /**
     * Deletes, on a background thread, every file in the cache folder whose name does not contain
     * the current cacheString, which is whatever earlier instances left behind. Subfolders are
     * left alone.
     */
    private void clearEffectImageCache() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(WorkPaths.getEffectsBitmapCache(activity));
                folder.mkdirs();
                File listFile[] = folder.listFiles();

                if (listFile != null) {
                    for (int i = 0; i < listFile.length; i++) {
                        if (listFile[i].isFile()) {
                            String fileName = listFile[i].getName();
                            if (!fileName.contains(cacheString)) {
                                listFile[i].delete();
                            }
                        }
                    }
                }
            }
        });
        mThread.start();
    }


    //=== permissions ===

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. On grant, the stored saveOrShare action continues after
        // 200 ms on the UI thread. On denial, an explanation dialog is shown. Empty result arrays
        // count as denial.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Thread mThread = new Thread(new Runnable() {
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
                    });
                    mThread.start();
                } else {
                    Thread mThread = new Thread(new Runnable() {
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
                    mThread.start();
                }
                return;
            }
        }
    }

    /**
     * With permission already granted the action continues at once. Otherwise it resumes from
     * onRequestPermissionsResult, using the saveOrShare code stored before the request.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            continueSaveShare();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSaveShare), false);
        }
    }





    /**
     * Code 0 opens the name dialog and then resets the code to -1. Code 1 goes to doShare, and any
     * other value does nothing.
     */
    private void continueSaveShare() {
        if (saveOrShare == 0) {
            logMemeIdOnShareSend();
            saveToStorageDialog(null);
            saveOrShare = -1;
            ShareHelper.increaseSaveShareCounter(activity);
            AdDataV3.checkInterstitialAdStatus(activity, onResumeTime);
        } else if (saveOrShare == 1) {
            doShare();
        }
    }


    /**
     * Codes 2–5 always use the provider path. Code 1 uses the provider path unless the legacy
     * share setting is on, in which case it uses the shared folder path. The ad check, counter and
     * analytics run as soon as the share starts, before the file is written on the worker thread.
     */
    private void doShare() {
        boolean useLegacyShare = NastavitveHelper.getLegacyShare03(activity);
        boolean shareViaProvider = false;
        if (saveOrShare > 1) {
            shareViaProvider = true;
        } else {
            if (!useLegacyShare) {
                shareViaProvider = true;
            }
        }
        if (shareViaProvider) {
            shareViaProvider();
        } else {
            shareViaExtStorage();
        }
        AdDataV3.checkInterstitialAdStatus(activity, onResumeTime);
        ShareHelper.increaseSaveShareCounter(activity);
        logMemeIdOnShareSend();
    }





    //=== save to storage

    protected void saveToStorageDialog(String fileNameCopy) {

        // Asks for a file name. With null it fills in a timestamped default with reserved
        // characters removed, and otherwise it refills the name the user entered before. On OK, an
        // existing file leads to the overwrite dialog, then reserved characters lead to the error
        // dialog, and only a new, valid name is saved directly.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(getString(R.string.meme_name));
        dialog.setMessage(getString(R.string.enterName));
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.MemeGenAppTheme);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_save, null);
        final EditText editInput = (EditText) layout.findViewById(R.id.editInput);
        if (fileNameCopy == null) {
            String timeStamp = TextHelper.makeTimeStamp();
            String defaultName = "ZomboMeme " + timeStamp;
            editInput.setText(TextHelper.removeReservedFilenameChars(defaultName));
        } else {
            editInput.setText(fileNameCopy);
        }

        dialog.setView(layout);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String fileName = editInput.getText().toString();
                if (doesFileExist(fileName)) {
                    fileNameConfliktDialog(fileName);
                } else {
                    if (TextHelper.findReservedFilenameChars(fileName) > -1) {
                        filenameHasReservedCharsDialog(fileName);
                    } else {
                        doSave(fileName);
                    }
                }
                GraficniHelper.closeSoftInput(activity, editInput);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GraficniHelper.closeSoftInput(activity, editInput);
            }
        });

        dialog.show();

    }

    /**
     * Checks for the name with ".jpg" appended in the saved memes folder, creating the folder if
     * needed.
     */
    protected boolean doesFileExist(String fileName) {
        String dir = WorkPaths.getSavedMemes(activity);
        new File(dir).mkdirs();
        String fullFileName = fileName + ".jpg";
        File file = new File(dir, fullFileName);
        boolean exists = false;
        if (file.exists()) {
            exists = true;
        }
        return exists;
    }

    /**
     * Yes overwrites the file, No reopens the name dialog with the same name, and Cancel closes
     * without saving.
     */
    protected void fileNameConfliktDialog(final String fileNameCopy) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(getString(R.string.overwrite));
        dialog.setMessage(getString(R.string.nameConflictPart1) + fileNameCopy + getString(R.string.nameConflictPart2));
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                doSave(fileNameCopy);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveToStorageDialog(fileNameCopy);
            }
        });
        alertDialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, alertDialog, false);
    }

    /**
     * Lists every reserved character in the message. OK reopens the name dialog with the rejected
     * name so the user can edit it.
     */
    protected void filenameHasReservedCharsDialog(final String fileNameCopy) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        String message = getString(R.string.filenameCannotContainChars);
        for (int i=0; i<TextHelper.reservedFilenanameChars.length; i++) {
            message += " " + TextHelper.reservedFilenanameChars[i];
        }
        dialog.setMessage(message);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveToStorageDialog(fileNameCopy);
            }
        });
        alertDialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity, alertDialog, false);
    }

    /**
     * Writes the current result to the saved memes folder as name plus ".jpg" on a worker thread,
     * with a blocking wait dialog. Index 0 copies the source file's bytes, so an unedited save
     * keeps the full original rather than the downscaled bitmap. Any exception closes the dialog
     * and shows a cannot-save alert. On success the file is passed to the media scanner and a
     * toast shows the folder.
     */
    private void doSave(final String fileName) {
        showSaveDialog();

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);

                    // Captures the bitmap reference at save time, so a later carousel change does
                    // not alter which image is written.
                    final Bitmap bmp = bitmapShown;
                    String dir = WorkPaths.getSavedMemes(activity);
                    final File dirFile = new File(dir);
                    dirFile.mkdirs();
                    final File finalFile = new File(dir, fileName + ".jpg");


                    if (selectedEffectIndex == 0) {
                        copyOriginalFile(finalFile);
                    } else {
                        FileOutputStream out = new FileOutputStream(finalFile);
                        try {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }

                    // Static flag read elsewhere to notice that the saved list has changed.
                    MainActHelper.newSavedMemes = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.gc();
                            hideSaveDialog();
                            new SingleMediaScanner(activity, finalFile);
                            String orgText = getString(R.string.savedToPath) + " ";
                            String text = orgText + dirFile.getAbsolutePath();
                            Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSaveDialog();
                            GraficniHelper.alertOk(getString(R.string.cantSave02), activity);
                        }
                    });
                }
            }
        });
        mThread.start();
    }

    /**
     * Called on the UI thread from click and dialog handlers. A second call while the dialog is up
     * does nothing.
     */
    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new ProgressDialog(activity);
            saveDialog.setCancelable(false);
            saveDialog.setMessage(getString(R.string.pleaseWait));
            saveDialog.show();
        }
    }

    private void hideSaveDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                    saveDialog = null;
                }
            }
        });
    }


    //=== share to share folder ===

    private void shareViaExtStorage() {
        // Legacy share for code 1. It writes the image under a timestamp file name to a visible or
        // hidden shared folder, then opens a share sheet or returns the attachment in picker mode.
        showSaveDialog();

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The visible folder keeps every file and has it media-scanned. The hidden
                    // folder has its old files deleted first and is not scanned.
                    boolean savePublic = NastavitveHelper.getSaveSharedMemes(activity);
                    Thread.sleep(200);

                    final Bitmap bmp = bitmapShown;
                    final File finalFile;
                    String testFileName = TextHelper.makeTimeStampFileName();

                    String folderPathTest;
                    if (savePublic) {
                        folderPathTest = WorkPaths.getSharedVisibleMemes(activity);
                    } else {
                        folderPathTest = WorkPaths.getSharedHiddenMemes(activity);
                    }
                    File dirFile = new File(folderPathTest);
                    dirFile.mkdirs();

                    if (!savePublic) {
                        FileHelper.deleteOldFilesInDir(dirFile);
                    }
                    finalFile = new File(folderPathTest, testFileName);


                    if (selectedEffectIndex == 0) {
                        copyOriginalFile(finalFile);
                    } else {
                        FileOutputStream out = new FileOutputStream(finalFile);
                        try {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }
                    if (savePublic) {
                        new SingleMediaScanner(activity, finalFile);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.gc();
                            hideSaveDialog();
                            if (finalFile != null) {
                                // Only code 1 takes this path, because doShare sends codes 2–5 to
                                // the provider path.
                                if (saveOrShare == 1) {
                                    if (isPicker) {
                                        IntentHelper.returnAttachement(activity, finalFile);
                                    } else {
                                        IntentHelper.sharePicture2(activity, finalFile);
                                    }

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
                            hideSaveDialog();
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        });
        mThread.start();
    }



    //=== share with provider ===

    private void shareViaProvider() {
        // Writes the image into the provider folder, clearing old files there first, and then
        // dispatches on the UI thread by code. Code 1 shares or attaches, and codes 2–5 each call
        // their app-specific helper with the file name. The file is also copied to storage through
        // copySharedMemeToStorage before the share.
        showSaveDialog();

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);

                    final Bitmap bmp = bitmapShown;
                    final File finalFile;
                    final String testFileName = TextHelper.makeTimeStampFileName();

                    String folderPathTest;
                    folderPathTest = WorkPaths.getFileProviderPath(activity);
                    File dirFile = new File(folderPathTest);
                    dirFile.mkdirs();

                    // Only the file written just below remains for the share target, along with
                    // whatever deleteOldFilesInDir chooses to keep.
                    FileHelper.deleteOldFilesInDir(dirFile);
                    finalFile = new File(folderPathTest, testFileName);

                    if (selectedEffectIndex == 0) {
                        copyOriginalFile(finalFile);
                    } else {
                        FileOutputStream out = new FileOutputStream(finalFile);
                        try {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }



                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.gc();
                            hideSaveDialog();
                            if (finalFile != null) {
                                ShareHelper.copySharedMemeToStorage(finalFile, activity);
                                switch (saveOrShare) {
                                    case 1:

                                        if (isPicker) {
                                            FileSharer.returnAttachement(activity, null, testFileName, true);
                                        } else {
                                            FileSharer.sharePictureViaProvider(activity, null, testFileName, true);
                                        }
                                        break;
                                    case 2: ShareHelper.shareToFacebook(activity, testFileName); break;
                                    case 3: ShareHelper.shareToInstagram(activity, testFileName); break;
                                    case 4: ShareHelper.shareToMessenger(activity, testFileName); break;
                                    case 5: ShareHelper.shareToTwitter(activity, testFileName); break;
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
                            hideSaveDialog();
                            Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        });
        mThread.start();
    }



    /**
     * Copies the untouched source file, so index 0 output keeps the original bytes and resolution.
     * Errors reach the caller's catch block.
     */
    private void copyOriginalFile(File file) throws Exception {
        File original = new File(imagePath);
        FileHelper.copyFile(original, file);
    }



    /**
     * Reports previousEffectIndex, the effect actually on screen, which can differ from a
     * selection whose filter is still running.
     */
    private void logMemeIdOnShareSend() {
        if (isNewsMeme) {
            FireAnalytics.logCustomEvent(firebaseAnalytics, "NewsShareSave");
        } else {
            FireAnalytics.logCustomEventWithIntToStringParam(firebaseAnalytics, "MemeShareSave", "ShareSendIDs", memeFavouriteIndex);
        }
        FireAnalytics.logCustomEventWithIntToStringParam(firebaseAnalytics, "EffectShareSave", "type02", previousEffectIndex);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The resume time is recorded before the interstitial check that uses it.
        onResumeTime = System.currentTimeMillis();
        AdDataV3.checkInterstitialAdStatus(activity, onResumeTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the user is leaving this screen and stores the time spent since onResume.
        AdDataV3.isBackToMain = true;
        AdDataV3.storeUseTime(this, onResumeTime);
    }

    @Override
    protected void onDestroy() {
        // bitmapPreview or bitmapShown is still null if no path was given or decoding failed. The
        // catch stops the resulting exception from preventing super.onDestroy.
        try {
            bitmapOriginal = null;
            bitmapPreview.recycle();
            bitmapPreview = null;
            bitmapShown.recycle();
            bitmapShown = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
