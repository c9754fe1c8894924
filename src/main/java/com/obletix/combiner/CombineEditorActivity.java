/*
 * Screen where the user gathers images, orders them by drag and drop and then hands the list on to
 * CombineImageActivity. On its first onResume it loads, on a worker thread, either the URIs kept
 * by onSaveInstanceState or the EXTRA_STREAM URIs of the launching intent. Each image is copied
 * into a working folder, given a thumbnail and appended to imageArray on the UI thread. The add
 * button checks storage permission and opens a system picker, and picked URIs take the same copy
 * path. A result that arrives while a restore load is pending is parked in RestoreHelper's static
 * fields and replayed when that load ends.
 */
package com.obletix.combiner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.adsclassic.InterstitialAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.RestoreHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class CombineEditorActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "CombineEditorLog";

    /**
     * Request code for the gallery picker, matched in onActivityResultContinue to tell picked
     * images apart from the FileSharer.CODE_PICKER result.
     */
    private static final int REQUEST_IMAGE = 1;

    /**
     * Read once when the class loads and compared against JELLY_BEAN_MR2 to decide whether
     * multiple selection and ClipData are used.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;

    public final static String gAnaliticsCategory = "CombineEditorScreen";

    /**
     * Bundle key under which onSaveInstanceState stores the local file URIs of the listed images
     * and onRestoreInstanceState reads them back.
     */
    private static final String CODE_STORED_IMAGES = "CODE_STORED_IMAGES";

    private ListView mListView;

    private Activity activity;

    private Button buttonAddImage;

    private LinearLayout buttonBackL;

    private LinearLayout buttonNextL;

    private ActionBar actionBar;

    private boolean keepNativeFont;

    /**
     * Taken from the "isPicker" intent extra; when true, Next starts the combine screen for a
     * result and interstitial ads are not shown.
     */
    private boolean isPicker = false;

    private boolean isFbMsgVersion = false;

    private Typeface fontCode;

    /**
     * Ordered list of loaded images; it is the list given to the drag-and-drop adapter, and is
     * only changed on the UI thread via addSingleToList or loadImages.
     */
    private ArrayList<CombineImageData> imageArray;

    /**
     * Creation time in milliseconds, used as the key under which the image list is published in
     * DataTransferHelper and removed again in onDestroy.
     */
    private Long startTimeKey;

    private boolean mutlipleImages;

    /**
     * Reset to true in initVars, so images load once per activity instance, on its first onResume,
     * including after recreation.
     */
    private boolean firstOnResumeEvent = true;

    /**
     * Non-null only between onRestoreInstanceState and the end of the following loadImages run;
     * while set, onActivityResult defers results instead of processing them.
     */
    private Uri[] imageUrisToRestore;

    private Boolean isFreeVersion;

    private ProgressDialog barProgressDialog;

    /**
     * Set true when the progress dialog is shown and false when the user cancels it;
     * checkImageFiles polls it to stop loading further picked images.
     */
    private boolean isLoadingFiles;

    private BannerAdHelper bannerAdHelper;

    private InterstitialAdHelper interstitialAdHelper;

    private FirebaseAnalytics firebaseAnalytics;

    // Drag + drop variables
    private int dragBackgroundColor;
    /**
     * Colours applied to a list row while it is dragged and when it is dropped, read from
     * resources in initView.
     */
    private int normalBackgroundColor;
    private DragNDropAdapter dragNDropAdapter;

    /**
     * Called by the DragNDropListView when a dragged row is released; the adapter moves the item
     * from index from to index to, and the views are redrawn so every row shows its new position.
     */
    private DropListener mDropListener = new DropListener() {
        public void onDrop(int from, int to) {
            DragNDropAdapter adapter = CombineEditorActivity.this.dragNDropAdapter;
            if ((adapter instanceof DragNDropAdapter)) {
                ((DragNDropAdapter) adapter).onDrop(from, to);
                CombineEditorActivity.this.mListView.invalidateViews();
            }
        }
    };

    /**
     * Removes the row at index which through the adapter and redraws the visible rows.
     */
    private RemoveListener mRemoveListener = new RemoveListener()
    {
        public void onRemove(int which)
        {
            DragNDropAdapter adapter = CombineEditorActivity.this.dragNDropAdapter;
            if ((adapter instanceof DragNDropAdapter))
            {
                ((DragNDropAdapter)adapter).onRemove(which);
                CombineEditorActivity.this.mListView.invalidateViews();
            }
        }
    };

    /**
     * Drag callbacks only change the look of the dragged row; onDrag ignores pointer movement.
     */
    private DragListener mDragListener = new DragListener() {

        public void onDrag(int x, int y, ListView listView) {
        }

        // Hides the row and its image while the drag is in progress and gives it the drag colour,
        // so only the floating drag image is seen.
        public void onStartDrag(View itemView) {
            itemView.setVisibility(View.INVISIBLE);
            itemView.setBackgroundColor(dragBackgroundColor);

            ImageView iv = (ImageView) itemView.findViewById(R.id.ImageView01);
            if (iv != null) iv.setVisibility(View.INVISIBLE);
        }

        // Undoes onStartDrag: makes the row and its image visible again and restores the normal
        // background colour.
        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(normalBackgroundColor);
            ImageView iv = (ImageView) itemView.findViewById(R.id.ImageView01);
            if (iv != null) iv.setVisibility(View.VISIBLE);
        }

    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);


        activity = this;
        // Full-screen flag is set before setContentView so the layout is sized for the full window
        // from the start.
        if (NastavitveHelper.getFullScreenMode(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_combine_editor);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }

        // initVars must run before initView, because initView hands imageArray to the adapter and
        // a null list would break the adapter.
        initVars();
        initView();
        initBannerAd();
        initInterstitialAd();
    }

    /**
     * Resets per-instance state; startTimeKey gives each activity instance its own transfer key.
     */
    private void initVars() {
        startTimeKey = System.currentTimeMillis();
        imageArray = new ArrayList<>();
        isLoadingFiles = false;
        firstOnResumeEvent = true;

        isPicker = getIntent().getBooleanExtra("isPicker", false);
        isFbMsgVersion = com.obletix.memegen6source.AppVersion.isFbMsgVersion(this);
        isFreeVersion = AppVersion.isFreeVersion(this);

    }


    /**
     * Wires the buttons and list; the custom bold font and custom action bar title are used only
     * when native fonts are not kept.
     */
    private void initView() {
        buttonAddImage = (Button) findViewById(R.id.buttonAddImage);
        buttonAddImage.setOnClickListener(this);

        buttonBackL = (LinearLayout) findViewById(R.id.buttonBackL);
        buttonBackL.setOnClickListener(this);
        buttonNextL = (LinearLayout) findViewById(R.id.buttonNextL);
        buttonNextL.setOnClickListener(this);
        TextView textViewhold = (TextView) findViewById(R.id.holdTextView1);
        TextView textViewhold2 = (TextView) findViewById(R.id.holdTextView2);
        TextView tvNext = (TextView) findViewById(R.id.buttonNextText);
        TextView tvBack = (TextView) findViewById(R.id.buttonBackText);

        // When native fonts are kept the plain action bar title is used; otherwise a custom title
        // view and the bold font replace it.
        keepNativeFont = TextHelper.doKeepNativeFont(activity);
        if (keepNativeFont) {
            actionBar.setTitle(getString(R.string.selectOrder));
        } else {
            fontCode = FontHelper.getCodeBoldFontTypeFace(activity);

            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
            View newView = inflater.inflate(R.layout.actionbar_textview, null);
            TextView textView = (TextView) newView.findViewById(R.id.actionBarText);
            textView.setText(getString(R.string.selectOrder));
            actionBar.setCustomView(newView);
            actionBar.setDisplayShowCustomEnabled(true);

            buttonAddImage.setTypeface(fontCode);

            textViewhold.setTypeface(fontCode);
            textViewhold2.setTypeface(fontCode);

            tvBack.setTypeface(fontCode);
            tvNext.setTypeface(fontCode);
        }

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        // Drag + drop
        this.dragBackgroundColor = getResources().getColor(R.color.actionBarRdeca);
        this.normalBackgroundColor = getResources().getColor(R.color.newBackground);
        // Drag listeners are attached only when the layout really holds a DragNDropListView; a
        // plain ListView still shows the list but cannot reorder.
        if ((mListView instanceof DragNDropListView)) {
            ((DragNDropListView) mListView).setDropListener(mDropListener);
            ((DragNDropListView) mListView).setRemoveListener(mRemoveListener);
            ((DragNDropListView) mListView).setDragListener(mDragListener);
        }
        // The adapter reads imageArray, so later changes to that list need notifyDataSetChanged to
        // appear.
        dragNDropAdapter = new DragNDropAdapter(this, imageArray);
        mListView.setAdapter(dragNDropAdapter);

    }


    /**
     * Clears the list and refills it on a worker thread; the dialog is shown first so the user
     * sees progress during the copies.
     */
    private void loadImages() {
        showProgressDialog();
        imageArray.clear();
        dragNDropAdapter.notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // After recreation the saved local copies are reloaded instead of the intent's
                // stream URIs, so a restored screen gets back its previous images in their saved
                // order.
                if (imageUrisToRestore != null) {
                    for (int i = 0; i < imageUrisToRestore.length; i++) {
                        Uri mUri = imageUrisToRestore[i];
                        loadImageFile(mUri, false);
                    }
                } else {
                    // First launch: images come from the EXTRA_STREAM list of the intent that
                    // opened this screen, loaded in list order.
                    Intent intent = getIntent();
                    ArrayList<Uri> pathsList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    for (int i = 0; i < pathsList.size(); i++) {
                        Uri mUri = pathsList.get(i);
                        loadImageFile(mUri, false);
                    }
                }

                // Back on the UI thread, the restore marker is cleared first so that the replayed
                // result below is processed directly and not parked again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                        imageUrisToRestore = null;

                        // A picker or combine result that arrived during the restore load is
                        // replayed only now, so its images are appended after the restored ones
                        // instead of being wiped by the clear at the top of this method.
                        if (RestoreHelper.intentStored != null) {
                            onActivityResultContinue(RestoreHelper.requestCodeStored, RestoreHelper.resultcodeStored, RestoreHelper.intentStored);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Copies one image into the working folder, reads its EXIF rotation and builds a thumbnail,
     * then queues it for the list. Returns true only when the copy and the thumbnail both succeed;
     * any exception gives false and the item is not added. readSizeSetQuality runs only when
     * skipResizeDialog is false, which is the case for the loadImages path.
     */
    private boolean loadImageFile(Uri mUri, boolean skipResizeDialog) {
        CombineImageData data = new CombineImageData();
        boolean isSucess = false;
        try {
            final String mimeType = getContentResolver().getType(mUri);

            String extension = IntentHelper.getExtensionFromMimeType(mimeType);

            data.originalUri = mUri;
            // A millisecond timestamp prefix keeps copies of images with the same source name from
            // overwriting each other in the shared folder.
            String fileName = TextHelper.makeTimeStampMilis();
            String filenameFromUri = IntentHelper.getFilenameFromUri(this, mUri);
            if (filenameFromUri != null) {
                fileName = fileName + filenameFromUri;
            }
            // The extension comes from the MIME type reported by the content resolver, not from
            // the source file name.
            fileName = TextHelper.checkAndFixFilename(fileName, extension);
            data.displayName = TextHelper.removeExtension(fileName);

            String path = WorkPaths.getStreamImageCopies(activity).getAbsolutePath();
            (new File(path)).mkdirs();
            File destinationFile = new File(path, fileName);
            data.filePath = destinationFile.getAbsolutePath();
            // The bitmap is later read from the local copy, not from the source URI, and this file
            // URI is what onSaveInstanceState stores.
            data.uriToLoadBitmap = Uri.fromFile(destinationFile);

            boolean copyOk = copyFileToInternal(mUri, destinationFile);
            if (copyOk) {
                // Rotation is read from the copied file, so it reflects the EXIF data of the bytes
                // actually loaded.
                data.rotation = ImageHelper.readExifRoatation(activity, data.uriToLoadBitmap);
                boolean makeThumnbnail = data.makeThumnbnail(activity);
                if (makeThumnbnail) {

                    if (!skipResizeDialog) {
                        data.readSizeSetQuality(activity);
                    }
                }
                // When the copy fails, isSucess stays false and no thumbnail is attempted.
                isSucess = makeThumnbnail;
            }
        } catch (Exception e) {
        }
        // Called from worker threads; addSingleToList moves the list change onto the UI thread.
        if (isSucess) {
            addSingleToList(data);
        }
        return isSucess;
    }

    /**
     * Wraps FileHelper.copyUriToFile so any exception becomes a false result and a printed stack
     * trace.
     */
    private boolean copyFileToInternal(Uri mUri, File destinationFile) {
        boolean isSucess = false;
        try {
            FileHelper.copyUriToFile(mUri, destinationFile, activity);
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }


    /**
     * Dispatches the three buttons; Back simply closes the screen without a result.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(buttonBackL)) {
            finish();
        } else if (v.equals(buttonAddImage)) {
            checkStoragePermission();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "add picture", null);
        } else if (v.equals(buttonNextL)) {
            goToCombineImage();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "combine images", null);
        }
    }


    /**
     * Needs at least one image; with an empty list the user only gets an alert and nothing is
     * started.
     */
    private void goToCombineImage() {

        if (imageArray.size() > 0) {
            // The list is not put into the intent; only startTimeKey is sent, and the next screen
            // reads the list from DataTransferHelper with it.
            DataTransferHelper.addCombineArray(startTimeKey, imageArray);
            Intent intent;
            intent = new Intent(activity, CombineImageActivity.class);
            intent.putExtra("arrayKey", startTimeKey);
            // In picker mode the result of the combine screen comes back under
            // FileSharer.CODE_PICKER and may be forwarded to this screen's caller.
            if (isPicker) {
                intent.putExtra("isPicker", true);
                activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
            } else {
                activity.startActivity(intent);
            }
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            dialogBuilder.setMessage(getString(R.string.addAtLestOne));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

    }


    /**
     * The picker opens right away when permission is held; otherwise the request's answer arrives
     * in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            //Permission OK
            selectImage();
        } else {
            //No permission
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), false);
        }
    }


    /**
     * Handles request code 1 only. Either branch waits 200 ms on a worker thread and then posts
     * its action to the UI thread.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: the gallery picker is opened after the delay.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        selectImage();

                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    // Refused or cancelled, which gives an empty grantResults: the permission
                    // explanation dialog is shown after the delay.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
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
                break;
            }
        }
    }


    /**
     * Asks any app that handles ACTION_GET_CONTENT for images; if none resolves the intent,
     * nothing happens.
     */
    private void selectImage() {
        // Loading is not yet active; showProgressDialog sets this true again when the picked
        // images start loading.
        isLoadingFiles = false;
        Intent galleryIntent;

        galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        // Multiple selection exists only from JELLY_BEAN_MR2 on; older versions return one image
        // via getData.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            Log.i(LOG_TAG, "EXTRA_ALLOW_MULTIPLE");
        }

        if (galleryIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(galleryIntent, REQUEST_IMAGE);
        }
    }


    /**
     * While restored images are still loading, the result is stored statically and loadImages
     * replays it when that load ends; otherwise it is handled at once.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (imageUrisToRestore == null) {
            onActivityResultContinue(requestCode, resultCode, data);
        } else {
            RestoreHelper.intentStored = data;
            RestoreHelper.requestCodeStored = requestCode;
            RestoreHelper.resultcodeStored = resultCode;
        }
    }


        /**
         * Processes a result and clears any parked one. Only RESULT_OK results are acted on; a
         * cancelled picker or combine screen does nothing.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResultContinue(int requestCode, int resultCode, final Intent data) {
        RestoreHelper.intentStored = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                mutlipleImages = false;
                // With multiple selection, a single pick may still come back through getData with
                // no ClipData, so both cases are handled.
                if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ClipData clipdata = data.getClipData();
                    if (clipdata == null) {

                        checkImageFile(data.getData());
                    } else {
                        mutlipleImages = true;
                        checkImageFiles(clipdata);
                    }
                } else {
                    checkImageFile(data.getData());
                }

            } else {
                // Any other OK result is checked for the picker code; exceptions here are only
                // printed.
                try {
                    if (requestCode == FileSharer.CODE_PICKER) {
                        Boolean isAttachement = Boolean.valueOf(data.getBooleanExtra("isAttachement", false));
                        // Only an attachment result is passed up to this screen's caller, which
                        // also closes this screen.
                        if (isAttachement) {
                            Log.i(LOG_TAG, "setResult()");
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loads each picked image on a worker thread. showProgressDialog runs its body at once when
     * called on the UI thread, so isLoadingFiles is already true when the loop starts. Example:
     * three images picked and the dialog cancelled while the second loads; the loop stops before
     * the third and the second may still be added.
     */
    private void checkImageFiles(final ClipData clipdata) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSucess = true;
                int itemCount = clipdata.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    // Stops early when the user cancelled the progress dialog.
                    if (!isLoadingFiles) {
                        break;
                    }
                    ClipData.Item item = clipdata.getItemAt(i);
                    Uri mUri = item.getUri();
                    boolean isFileSucess = loadImageFile(mUri, true);
                    if (!isFileSucess) {
                        isSucess = false;
                    }
                }
                // One failed image among several still lets the others load; a single error dialog
                // is shown afterwards.
                cancelProgressDialog();

                if (!isSucess) {
                    showDialogErrorOpeningImage();
                }
            }
        }).start();

    }


    /**
     * Single-image variant of checkImageFiles, with the same worker thread, progress dialog and
     * error dialog on failure.
     */
    private void checkImageFile(final Uri uri) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSucess = loadImageFile(uri, true);
                cancelProgressDialog();
                if (!isSucess) {
                    showDialogErrorOpeningImage();
                }
            }
        }).start();
    }


    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    /**
     * The interstitial helper exists only in the free version; checkShowInterstitialAd tests for
     * null before using it.
     */
    private void initInterstitialAd() {
        if (isFreeVersion) {
            interstitialAdHelper = InterstitialAdHelper.getAdHelper(activity);
        }
    }

    /**
     * Shows an interstitial on return to this screen only when not in picker mode, in the free
     * version, after a combined image was saved or shared, and when an ad is loaded. The shared
     * flag is reset first, so one save or share allows at most one check.
     */
    private void checkShowInterstitialAd() {
        if (!isPicker) {
            if (isFreeVersion) {
                if (CombineImageData.hasCombinedImageBeenSavedShared) {
                    CombineImageData.hasCombinedImageBeenSavedShared = false;
                    if (interstitialAdHelper != null && interstitialAdHelper.isAdLoaded()) {

                        // The worker thread only posts the display to the UI thread, where the ad
                        // is shown and the event tracked.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            interstitialAdHelper.showAd();
                                            AnalitycsHelper.trackEvent(activity, "Ads", "interstitial v2 trigger", "shareSaveCombine", null);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }


    /**
     * The ad check runs on every resume, but images load only on the first one after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume");
        checkShowInterstitialAd();
        bannerAdHelper.onResume();

        if (firstOnResumeEvent) {
            firstOnResumeEvent = false;
            loadImages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAdHelper.onPause();
    }

    /**
     * Removes the list published under startTimeKey, so the key's entry does not outlive this
     * screen.
     */
    @Override
    protected void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        DataTransferHelper.removeCombineArray(startTimeKey);
        if (bannerAdHelper != null) {
            bannerAdHelper.cleanUpBannerAd();
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empy, menu);
        return true;
    }


    /**
     * The action bar Up arrow behaves like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Row taps are only logged; reordering is done by drag and drop.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.i(LOG_TAG, "onItemClick: " + position);
    }


    /**
     * May be called from any thread; the add and the adapter refresh both run on the UI thread, so
     * the list is never changed off it.
     */
    public void addSingleToList(final CombineImageData newItem) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageArray.add(newItem);
                refreshList02();

            }
        });
    }

    public void refreshList02() {
        dragNDropAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Posted to the UI thread because it is also called from worker threads; clearing the field
     * lets the next showProgressDialog create a fresh dialog.
     */
    private void cancelProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (barProgressDialog != null) {
                    barProgressDialog.dismiss();
                    barProgressDialog = null;
                }

            }
        });
    }

    /**
     * Creates and shows a dialog only when none is showing, so overlapping loads share one dialog.
     */
    private void showProgressDialog() {

        runOnUiThread(new Runnable() {
            public void run() {
                if (barProgressDialog == null) {
                    barProgressDialog = new ProgressDialog(activity);
                    barProgressDialog.setMessage(getString(R.string.pleaseWait));
                    barProgressDialog.setCancelable(true);
                    barProgressDialog.setCanceledOnTouchOutside(false);
                    // Cancelling with Back clears the loading flag, which stops the loop in
                    // checkImageFiles, and drops the dialog reference.
                    barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.i(LOG_TAG, "barProgressDialog onCancel");
                            isLoadingFiles = false;
                            barProgressDialog = null;
                        }
                    });
                    barProgressDialog.show();
                    isLoadingFiles = true;
                }
            }
        });

    }


    /**
     * Posted to the UI thread because the loaders call it from worker threads.
     */
    private void showDialogErrorOpeningImage() {

        runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                dialogBuilder.setMessage(getString(R.string.errorLoading));
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }


    /**
     * Stores the local copy URIs of the current list in its present order, so a recreated screen
     * can reload the same images.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(LOG_TAG, "onSaveInstanceState");
        // Save our own state now

        int OPEN_IMAGE_COUNT = imageArray.size();
        Uri[] savedImageUris = new Uri[OPEN_IMAGE_COUNT];

        for (int i = 0; i < OPEN_IMAGE_COUNT; i++) {
            Uri uri = imageArray.get(i).uriToLoadBitmap;
            // A slot whose item has no local URI is left null in the saved array.
            if (uri != null) {
                savedImageUris[i] = uri;
            }
        }
        outState.putParcelableArray(CODE_STORED_IMAGES, savedImageUris);
        super.onSaveInstanceState(outState);
    }


    /**
     * Runs before onResume, so imageUrisToRestore is in place when the first onResume calls
     * loadImages and when onActivityResult decides whether to park a result.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(LOG_TAG, "onRestoreInstanceState");
        Parcelable[] savedImageUris = savedInstanceState.getParcelableArray(CODE_STORED_IMAGES);
        if (savedImageUris != null) {
            imageUrisToRestore = new Uri[savedImageUris.length];
            if (imageUrisToRestore != null) {
                for (int i = 0; i < savedImageUris.length; i++) {
                    imageUrisToRestore[i] = (Uri) savedImageUris[i];
                    Log.i(LOG_TAG, "onRestoreInstanceState: " + imageUrisToRestore[i].toString());
                }
            }
        }
    }

    
}
