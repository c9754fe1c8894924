/*
 * Fetches a zip of extra meme images through the system DownloadManager and unpacks it into the
 * app's internal files folder. A start either gets a URL from FireMemeDownload or probes a test
 * file on a primary server and then a mirror, then enqueues the download. The download id is kept
 * in a static field and in settings, so checkDownloadStatus can attach to the same job again on a
 * later visit. Progress comes from a polling thread and completion from a broadcast receiver; both
 * hand over to unzipData. The int downloadStatus (0 idle, 1 downloading, 2 unpacking) is shared by
 * the UI thread and the worker threads, and it decides what the button and the back key do.
 */
package com.obletix.memegen6source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.dialogs.DialogHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.FireHelper;
import com.obletix.firebase.FireMemeDownload;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.HttpHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadActivity extends Activity implements View.OnClickListener{

    public static final String LOG_TAG = "DonwloadActivity";

    /**
     * Id of the enqueued DownloadManager job, -1 when there is none. It is static, so it outlives
     * one activity instance, and checkDownloadStatus reloads it from settings, where startDownload
     * and cancelDownload also store it.
     */
    public static long downloadId = -1;

    /**
     * One-shot flag, set by SplashActivity when it hands a pending download over: onBackPressed
     * clears it before it opens SplashActivity.
     */
    public static boolean downloadPending = false;


    /**
     * Serves both as the file name appended to the server base URL and as the local destination in
     * the app's external Downloads folder. The completion and unzip code look for the zip under
     * this name.
     */
    public static final String memeDownloadFileName = "missingmemes10.zip";
    public static final String memeDownloadTestFile = "missingmemestestfile.txt";
    public static final String firebaseMissingURL = "https://files-primary.example/memedata/5e7ztjatoz5mgayyj5ae/";
    public static final String amazonMissingURL = "https://files-mirror.example/memedata/5e7ztjatoz5mgayyj5ae/";
    /**
     * checkURL counts a test file as reachable only when one of its lines contains this marker, so
     * a page that answers without the marker is treated like a failed server.
     */
    public static final String memeDownloadTestCheck = "54fr84gr";

    private Button buttonDownloadMemes;
    private TextView textDownloadStatus;
    private ProgressBar progressBarDownload;
    private DownloadManager downloadManager;

    //1 = download running
    //2 = unzip
    private int downloadStatus = 0;
    /**
     * Localised status label, used as the prefix of the percent text while downloading and of the
     * unpacking text.
     */
    private String downloadStatusString;

    /**
     * True between onResume and onPause. Background results touch the views only while it is true,
     * so nothing is written to a paused screen.
     */
    private boolean isRunning = false;
    private boolean firstOnStartEvent = false;
    private ProgressDialog progressDialog = null;
    /**
     * Keeps showStartDialog and showFinishDialog from stacking a second dialog. Each button
     * handler clears it before acting.
     */
    private boolean isDialogShown = false;
    /**
     * Set in onDestroy. The storage URL callback checks it so that a late answer posts nothing to
     * a dead activity.
     */
    private boolean isDestroyed=false;

    // google analytics
    private static final String gAnaliticsCategory = "DonwloadScreen";
    private Activity activity;

    // Firebase Analytics
    private FirebaseAnalytics firebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;
        // Apply custom locale
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_download);

        // ActionBar back arrow on left top
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Reset to idle on every create. The real state is rebuilt from settings and
        // DownloadManager when onResume calls checkDownloadStatus.
        downloadStatus = 0;
        isDestroyed = false;
        initView();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Registered here and unregistered only in onDestroy, so a completion broadcast is still
        // handled while the activity is paused. The receiver checks isRunning before it changes
        // the button.
        registerReceiver(downloadReceiver, intentFilter);

        FireHelper.loginAnonymously(activity, null);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The action bar arrow goes through onBackPressed, so the same cancel prompt and clearing
        // of the stored id apply.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    protected void onResume() {
        isRunning = true;
        // Runs on each resume. isRunning is set first, so any UI posts that follow are allowed to
        // update the views.
        checkDownloadStatus();
        super.onResume();
    }

    protected void onPause() {
        isRunning = false;
        super.onPause();
    }

    /**
     * Acts only when idle. A finished unzip recorded in settings shows the finish dialog. A stored
     * id above 0 is queried in DownloadManager and the screen follows its status. With neither,
     * this is a first visit and the start dialog opens. With status 1 or 2 only the button is
     * enabled.
     */
    private void checkDownloadStatus() {
        Log.i(LOG_TAG, "checkDownloadStatus()");
        buttonDownloadMemes.setEnabled(true);
        if(downloadStatus==0){
            if(SettingsHelper.getMemeFisnishUzip(activity)){
                buttonDownloadMemes.setText(R.string.startDownloadAgain);
                textDownloadStatus.setText(R.string.memesAlreadyDownloaded);
                progressBarDownload.setProgress(100);
                showFinishDialog();
            } else {
                long downloadIdTemp = SettingsHelper.getMemeDownloadId(activity);
                if(downloadIdTemp > 0){
                    downloadId = downloadIdTemp;
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    // Defaults to failed, so a job missing from DownloadManager (no row in the
                    // cursor) shows the failed text and lets the user start over.
                    Integer status = DownloadManager.STATUS_FAILED;
                    if (cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                    cursor.close();
                    boolean isMissingFile = false;
                    boolean isDownloading = false;

                    // A successful job with its zip still present goes straight to unpacking. If
                    // the zip is gone, the id is forgotten in both places, so the next resume
                    // shows the start dialog.
                    if(status == DownloadManager.STATUS_SUCCESSFUL){
                        Log.i(LOG_TAG, "STATUS_SUCCESSFUL");
                        downloadStatus = 0;
                        isDownloading = false;
                        File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),  memeDownloadFileName);
                        if (f.exists()) {
                            unzipData();
                        } else {
                            isMissingFile = true;
                        }
                        if (isMissingFile) {
                            downloadId = -1;
                            SettingsHelper.setMemeDownloadId(activity, -1);
                        }
                    } else {
                        if(status == DownloadManager.STATUS_FAILED){
                            Log.i(LOG_TAG, "STATUS_FAILED");
                            downloadStatus = 0;
                            textDownloadStatus.setText(R.string.downloadFailed);
                            buttonDownloadMemes.setText(R.string.startDownload);
                        } else if (status == DownloadManager.STATUS_PAUSED){
                            Log.i(LOG_TAG, "STATUS_PAUSED");
                            textDownloadStatus.setText(R.string.downloadPused);
                            isDownloading = true;
                        } else if (status == DownloadManager.STATUS_PENDING) {
                            Log.i(LOG_TAG, "STATUS_PENDING");
                            textDownloadStatus.setText(R.string.downloadPendig);
                            isDownloading = true;
                        } else  if (status == DownloadManager.STATUS_RUNNING) {
                            Log.i(LOG_TAG, "STATUS_RUNNING");
                            isDownloading = true;
                        }

                    }

                    // Reattaches to a job from an earlier visit. For example, leaving during a
                    // running download and coming back finds STATUS_RUNNING, switches the button
                    // to cancel, sets status 1 and starts a new polling thread.
                    if(isDownloading && downloadStatus==0){
                        textDownloadStatus.setText(R.string.downloadStarted);
                        buttonDownloadMemes.setText(R.string.cancelDownload);
                        downloadStatus = 1;
                        showProgress();
                    }

                } else {
                    showStartDialog();
                }

            }
        }
    }

    /**
     * Not cancelable, so the user must choose. "No" leaves through onBackPressed, which, when
     * idle, also clears the stored download id.
     */
    private void showStartDialog() {
        if(!isDialogShown) {
            isDialogShown = true;
            AlertDialog.Builder dlgAlert = DialogHelper.getDarkDialogBuilder(activity);
            dlgAlert.setTitle(R.string.setDonwloadMemes);
            dlgAlert.setMessage(R.string.donwloadMemesAbout);
            dlgAlert.setCancelable(false);
            // yes button
            dlgAlert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = false;
                    checkTestFileAndStart();
                    AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "start", null);


                }
            });

            // no button
            dlgAlert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = false;
                    onBackPressed();
                }
            });
            dlgAlert.show();
        }
    }

    private void showFinishDialog() {
        if(!isDialogShown) {
            isDialogShown = true;
            AlertDialog.Builder dlgAlert = DialogHelper.getDarkDialogBuilder(activity);
            dlgAlert.setTitle(R.string.setDonwloadMemes);
            dlgAlert.setMessage(R.string.memesAlreadyDownloaded);
            dlgAlert.setCancelable(false);
            // close button
            dlgAlert.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = false;
                    onBackPressed();
                }
            });

            // download again button
            dlgAlert.setNegativeButton(R.string.startDownloadAgain, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = false;
                    checkTestFileAndStart();
                }
            });
            dlgAlert.show();
        }
    }

    // Binds the views and loads the status label
    private void initView() {

        downloadStatusString = activity.getString(R.string.downloadStatus);
        buttonDownloadMemes = (Button) findViewById(R.id.buttonDownloadMemes);
        buttonDownloadMemes.setOnClickListener(this);

        textDownloadStatus = (TextView) findViewById(R.id.textDownloadStatus);
        progressBarDownload = (ProgressBar) findViewById(R.id.progressBarDownload);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        // The one button changes role with downloadStatus: 0 starts, 1 cancels. During unpacking
        // (2) a click does nothing, and unzipData disables the button anyway.
        if (v.equals(buttonDownloadMemes)) {
            if (downloadStatus == 0) {
                checkTestFileAndStart();
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "start", null);

            } else if (downloadStatus ==1) {
                cancelDownload();
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "cancel", null);

            }

        }
    }

    /**
     * Any exception from remove is swallowed, so the screen, the static id and the stored id are
     * reset in every case.
     */
    private void cancelDownload() {
        try {
            downloadManager.remove(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadId = -1;
        downloadStatus = 0;
        buttonDownloadMemes.setText(R.string.startDownload);
        textDownloadStatus.setText(R.string.downloadCanceled);
        progressBarDownload.setProgress(0);
        // Storing -1 means checkDownloadStatus skips the DownloadManager query on the next resume.
        SettingsHelper.setMemeDownloadId(activity, downloadId);
    }

    /**
     * Gets the zip URL in one of two ways, both off the UI thread. When FireHelper says to use
     * storage images, FireMemeDownload returns the URL through a callback, and null counts as
     * failure. Otherwise the server test files are probed. The download itself is started back on
     * the UI thread.
     */
    private void checkTestFileAndStart() {
        if(FireHelper.useFireStorageMemeImages(activity)) {
            new Thread(new Runnable() {
                public void run() {
                    FireMemeDownload.getZipDownloadUrl(DownloadActivity.this.activity, memeDownloadFileName, new FireMemeDownload.FireUrlCallback() {
                        @Override
                        public void onUrlFetched(final String downloadUrl) {
                            // The callback can come after the activity is gone. It is dropped
                            // then, since startDownload would touch destroyed views.
                            if(isDestroyed){
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // startDownload ignores the call if a download or an unpack is
                                    // already under way.
                                    if (downloadUrl != null) {
                                        startDownload(downloadUrl);
                                    } else {
                                        if (isRunning) {
                                            textDownloadStatus.setText(R.string.downloadFailed);
                                            buttonDownloadMemes.setText(R.string.startDownload);
                                        }
                                    }

                                }
                            });

                        }
                    });

                }
            }).start();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    boolean downloadFailed = true;
                    // Up to three rounds, each trying the primary server first and then the
                    // mirror. The first test file that holds the marker posts startDownload and
                    // ends the loop. For example, primary failing and mirror passing in round one
                    // starts the mirror URL after one fail event and one OK event.
                    for (int i = 0; i < 3; i++) {
                        if (checkURL(HttpHelper.getServerUrl(firebaseMissingURL) + memeDownloadTestFile)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startDownload(HttpHelper.getServerUrl(firebaseMissingURL) + memeDownloadFileName);
                                }
                            });
                            downloadFailed = false;
                            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "check OK", "firebase", null);
                            break;
                        } else {
                            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "check FAIL", "firebase", null);
                            if (checkURL(HttpHelper.getServerUrl(amazonMissingURL) + memeDownloadTestFile)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startDownload(HttpHelper.getServerUrl(amazonMissingURL) + memeDownloadFileName);
                                    }
                                });
                                downloadFailed = false;
                                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "check OK", "amazon", null);
                                break;
                            }
                            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "check FAIL", "amazon", null);
                        }
                    }

                    // Reached only after all six probes failed. The failure text is posted only if
                    // the screen is in front.
                    if (downloadFailed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning) {
                                    textDownloadStatus.setText(R.string.downloadFailed);
                                    buttonDownloadMemes.setText(R.string.startDownload);
                                }
                            }
                        });
                    }
                }
            }).start();
        }

        // Logged as soon as the threads are started, before any URL is known, so it counts start
        // requests and not successful downloads.
        FireAnalytics.logCustomEvent(firebaseAnalytics, "DownloadAllMemes");
    }

    /** Starts the download of the meme pack from downloadURL (UI thread). */
    public static void startDownloadFrom(DownloadActivity activity, String downloadURL) {
        activity.startDownload(downloadURL);
    }

    /** Whether the test file at fileURL holds the check marker (network I/O: background thread). */
    public static boolean isFileAvailable(DownloadActivity activity, String fileURL) {
        return activity.checkURL(fileURL);
    }

    /**
     * Streams the response line by line and stops at the first line holding the marker. Any
     * exception, from the connection or a null stream, leaves found false. The readers are closed
     * from the outermost inwards.
     */
    private boolean checkURL (String shareURL){
        boolean found = false;
        InputStream is = null;
        Reader reader = null;
        BufferedReader in = null;

        try {
            is = HttpHelper.getInputStream2(shareURL, HttpHelper.getUaString());
            reader = new InputStreamReader(is);
            in = new BufferedReader(reader);

            String line;
            while ((line = in.readLine()) != null)
            {
                if(line.contains(memeDownloadTestCheck)){
                    found = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return found;
    }

    private void startDownload(String downloadURL) {
        // Guards against a second enqueue while a job runs or while unpacking, so at most one
        // download id is tracked.
        if (downloadStatus != 0) {
            return;
        }

        File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
        // Clears a leftover zip first, so the file found after completion is the new download and
        // not an older one.
        if (f.exists()) {
            f.delete();
        }

        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setVisibleInDownloadsUi(false);
        // Both Wi-Fi and mobile data are allowed, roaming included. The user agent from HttpHelper
        // is sent when there is one.
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        req.setAllowedOverRoaming(true);
        req.setTitle("Meme Download");
        req.setDescription("Meme Generator Memes Download");
        req.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, memeDownloadFileName);
        String userAgent = HttpHelper.getUaString();
        if(userAgent!=null) {
            req.addRequestHeader("User-Agent", userAgent);
        }

        // The id goes to settings at once, so a visit after the process ends can still find the
        // job through checkDownloadStatus.
        downloadId = downloadManager.enqueue(req);
        SettingsHelper.setMemeDownloadId(activity, downloadId);

        textDownloadStatus.setText(R.string.downloadStarted);
        buttonDownloadMemes.setText(R.string.cancelDownload);
        downloadStatus = 1;
        progressBarDownload.setProgress(0);

        showProgress();
    }

    // Polls the download progress on a background thread
    private void showProgress() {
        // Each call starts a new thread. It polls until downloadStatus leaves 1.
        new MemesDownloadThread().start();
    }


    /**
     * Completion broadcasts for other jobs are skipped by comparing their id with downloadId.
     * Setting status 0 stops the polling thread at its next check. Unpacking starts only if the
     * zip exists.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (action != null) {
                Log.i(LOG_TAG, "Broadcast received: "+action);
                Log.i(LOG_TAG, "referenceId: "+referenceId);

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                    if(downloadId == referenceId) {
                        downloadStatus = 0;

                        if (isRunning) {
                            buttonDownloadMemes.setText(R.string.startDownload);
                        }
                        File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
                        if (f.exists()) {
                            unzipData();
                        }
                    }
                } else  if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    Log.i(LOG_TAG, "ACTION_NOTIFICATION_CLICKED");
                    String packageName=getApplicationContext().getPackageName();
                    // A tap on the download notification opens the app through its launch intent.
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    startActivity(LaunchIntent);

                }
            }
        }
    };

    /**
     * Polls DownloadManager once a second while downloadStatus is 1. On success it breaks out
     * without touching the views and leaves unpacking to the receiver or the next resume. On
     * failure it sets status 0 and posts the failed text, which ends the loop after this pass.
     * Paused and pending only change the label.
     */
    public class MemesDownloadThread extends Thread {

        public void run() {
            try {
                while (downloadStatus == 1) {
                    final DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    try {
                    cursor.moveToFirst();
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    Integer status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        break;
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        downloadStatus = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning) {
                                    textDownloadStatus.setText(R.string.downloadFailed);
                                    buttonDownloadMemes.setText(R.string.startDownload);
                                }
                            }
                        });
                    } else if (status == DownloadManager.STATUS_PAUSED) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning) {
                                    textDownloadStatus.setText(R.string.downloadPused);
                                }
                            }
                        });
                    } else if (status == DownloadManager.STATUS_PENDING) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning) {
                                    textDownloadStatus.setText(R.string.downloadPendig);
                                }
                            }
                        });
                    } else  if (status == DownloadManager.STATUS_RUNNING) {

                    }

                    int dl_progress = 0;
                    try {
                        // The 100L multiplier makes the product long, so it cannot overflow int.
                        // For example, 2,500,000 of 10,000,000 bytes gives 25. A total of 0, or -1
                        // when the size is unknown, leaves progress at 0.
                        if (bytes_total > 0) {
                            dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final int dl_progress_copy = dl_progress;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                // Shows, for example, the label plus "25%". The bar is moved only
                                // below 100; 100 is set after unpacking finishes.
                                textDownloadStatus.setText(downloadStatusString + " " + dl_progress_copy + "%");

                                if(dl_progress_copy < 100) {
                                    progressBarDownload.setProgress(dl_progress_copy);
                                }
                            }
                        }
                    });

                    } finally {
                        cursor.close();
                    }

                    // One-second polling interval. An interrupt or a cursor error lands in the
                    // outer catch and ends the thread.
                    Thread.sleep(1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets status 2 on the calling thread before the worker starts, so the button and
     * startDownload are blocked at once. On success the worker deletes the zip, records the
     * finished unzip, clears the stored id and, if the screen is in front, shows the finish
     * dialog.
     */
    private void unzipData() {
        downloadStatus = 2;

        String statusDone = getString(R.string.statusDone);
        String statusUnpacking = getString(R.string.statusUnpacking);

        textDownloadStatus.setText(downloadStatusString + " " + statusUnpacking);
        buttonDownloadMemes.setEnabled(false);

        // Trailing slash needed because the entry name is appended to this string to build the
        // output path.
        final String internalAssetsDir = getFilesDir().getAbsolutePath() + "/memesInternal/";
        File dir = new File(internalAssetsDir);
        if (!dir.exists()) {
            boolean ok = dir.mkdirs();
        }


        new Thread(new Runnable() {
            public void run() {

                File fileToUnzip = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
                if(fileToUnzip.exists()){
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(fileToUnzip);
                        ZipInputStream zipIS =
                                new ZipInputStream(new BufferedInputStream(inputStream));
                        ZipEntry ze;
                        int count;
                        byte[] buffer = new byte[1024];
                        // The canonical path plus a separator is the prefix each entry must start
                        // with. The separator keeps a sibling folder, such as one named
                        // memesInternal2, from passing the test.
                        String targetDirPath = new File(internalAssetsDir).getCanonicalPath() + File.separator;
                        while ((ze = zipIS.getNextEntry()) != null) {
                            String filename = ze.getName();

                            // Directory entries are only logged
                            if (ze.isDirectory()) {
                                Log.i(LOG_TAG, "isDirectory: " + filename);

                            } else {
                                File fileTemp = new File(internalAssetsDir, filename);
                                // skip entries that would land outside the target directory
                                if (!fileTemp.getCanonicalPath().startsWith(targetDirPath)) {
                                    continue;
                                }
                                // An older copy with the same name is removed before it is
                                // rewritten.
                                if (fileTemp.exists()) {
                                    boolean ok = fileTemp.delete();
                                }

                                FileOutputStream fout = new FileOutputStream(internalAssetsDir + filename);

                                // cteni zipu a zapis do souboru
                                try {
                                    // Copies in 1 KB chunks until the current entry ends. The
                                    // output stream is closed even if a read fails.
                                    while ((count = zipIS.read(buffer)) != -1) {
                                        fout.write(buffer, 0, count);
                                    }
                                } finally {
                                    fout.close();
                                }
                                zipIS.closeEntry();
                            }
                        }
                        zipIS.close();
                        downloadStatus = 0;

                        fileToUnzip.delete();
                        // checkDownloadStatus tests this flag first, so later visits show the
                        // finish dialog without querying DownloadManager.
                        SettingsHelper.setMemeFisnishUzip(activity, true);
                        SettingsHelper.setMemeDownloadId(activity, -1);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isRunning) {
                                    buttonDownloadMemes.setEnabled(true);
                                    buttonDownloadMemes.setText(R.string.startDownloadAgain);
                                    textDownloadStatus.setText(R.string.memesAlreadyDownloaded);
                                    progressBarDownload.setProgress(100);
                                    showFinishDialog();

                                }
                            }
                        });

                    } catch (Exception e) {
                        // On error the zip and the stored id are kept, so the next resume finds
                        // the job successful and tries unpacking again.
                        downloadStatus = 0;

                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isRunning) {
                                    textDownloadStatus.setText("Unzip Error");
                                    buttonDownloadMemes.setEnabled(true);
                                }
                            }
                        });
                        if(inputStream!=null){
                            try {
                                inputStream.close();
                            } catch (Exception ex){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Also covers the case where the zip disappeared before the worker ran, so the
                // screen does not stay stuck in the unpacking state.
                downloadStatus = 0;
            }
        }).start();


    }


    /**
     * While downloading or unpacking it asks whether to cancel, and "yes" runs cancelDownload.
     * When idle it clears the stored id. When downloadPending is set it consumes the flag and
     * opens SplashActivity instead of plainly going back.
     */
    public void onBackPressed()
    {
        if(downloadStatus>0){
            AlertDialog.Builder dlgAlert = DialogHelper.getDarkDialogBuilder(activity);
            dlgAlert.setMessage(R.string.cancelDownload)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            cancelDownload();
                        }
                    })
                    .create().show();


        } else {
            downloadId = -1;
            SettingsHelper.setMemeDownloadId(activity, downloadId);
            if(downloadPending){
                downloadPending=false;
                Intent intent = new Intent(activity, SplashActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. isDestroyed then stops late URL callbacks from
        // posting to the UI.
        unregisterReceiver(downloadReceiver);
        isDestroyed = true;
        super.onDestroy();
    }



}
