/*
 * Downloads a meme image from Firebase Storage into a local directory, and separately fetches a
 * download URL for a storage object. For an image, each instance holds one listener that the
 * success handler, the failure handler and a ten-second timeout thread all claim through
 * takeFireMemeDownloadListener. Whichever of them finishes first reports, and the others find
 * null. URL fetches share static state: one pending FireUrlCallback and a generation counter,
 * raised by each fetch, which lets a five-second timeout thread report null only for the fetch
 * that started it. Outcomes also go to the app log file and, for images, to analytics.
 */
package com.obletix.firebase;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.obletix.help.ZomboLogFile;
import com.obletix.network.NetworkHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FireMemeDownload {

    public static final String LOG_TAG = "FireMemeDownloadL";
    public static final String analyticsEvent = "FireMemeDownload";

    /**
     * Ten seconds, counted from when setTimeOut starts its thread, which happens right after the
     * storage request is issued.
     */
    private final static int timeOutMemeDownloadMilis = 10000;

    private Activity activity;

    private String fileName;
    private String downloadDir;

    /**
     * Guarded by this instance's monitor through the two synchronized accessors. Null means no
     * outcome is pending or the outcome has already been delivered.
     */
    private FireMemeDownloadListener fireMemeDownloadListener;

    /**
     * Five seconds; the URL-fetch counterpart of timeOutMemeDownloadMilis.
     */
    private final static int timeOutFetchUrl = 5000;
    /**
     * Static, so only one URL fetch can be awaited at a time. A new getZipDownloadUrl call
     * replaces the callback of any fetch still pending, and that earlier caller gets no answer.
     */
    private static FireUrlCallback fireDonwloadListenerStatic;
    /**
     * Raised by each setFireUrlCallback. A timeout thread remembers the value it saw and takes the
     * callback only if no newer fetch has started since.
     */
    private static int fetchUrlGeneration;

    public interface FireUrlCallback {
        public void onUrlFetched(String url);
    }

    public interface FireMemeDownloadListener {
        public void donwloadFinished(boolean successDownload);
    }



    /**
     * Stores the targets only; nothing is downloaded until donwloadMemeImage is called. A null
     * listener leaves the field null, so outcomes go unreported unless setFireMemeDownloadListener
     * is called before the download ends.
     */
    public FireMemeDownload(Activity activity, String fileName, String downloadDir, final FireMemeDownloadListener fireMemeDownloadListener) {
        this.activity = activity;
        this.fileName = fileName;
        this.downloadDir = downloadDir;

        if(fireMemeDownloadListener != null){
            this.fireMemeDownloadListener = fireMemeDownloadListener;
        }
    }


    /**
     * Clears the target file, builds the reference bucket/subfolder/fileName, starts getFile and
     * then arms the timeout. Internet state is only logged, so the request starts even when
     * offline and ends through the failure handler or the timeout. A second call on the same
     * instance after an outcome was delivered reports nothing, because the listener was taken and
     * not restored.
     */
    public void donwloadMemeImage(){

        Log.i(LOG_TAG, "donwloadMemeImage");
        ZomboLogFile.appendLog(activity, "FireMemeDownload donwloadMemeImage");

        boolean isInternetConnected = NetworkHelper.isConnected(activity);
        ZomboLogFile.appendLog(activity, "isInternetConnected "+isInternetConnected);

        File dirHiresFile = new File(downloadDir);
        // Creates downloadDir and any missing parents so that getFile has a directory to write
        // into.
        dirHiresFile.mkdirs();
        File downloadedHiresFile = new File(dirHiresFile, fileName);
        // A leftover file at this path is deleted first, so after a success the file holds only
        // this download. The File is then rebuilt for the same path, and getFile writes to it.
        if(downloadedHiresFile.exists()){
            downloadedHiresFile.delete();
            downloadedHiresFile = new File(dirHiresFile, fileName);
        }

        String bucketName = getBucketName(activity);
        String subfolderPath = getSubfolderPath(activity);
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://"+bucketName);
        StorageReference bucketRef = storage.getReference();
        // For example, with fileName "a.jpg" the object read is memes202101/a.jpg in the
        // example-memedata bucket.
        StorageReference downloadRef = bucketRef.child(subfolderPath).child(fileName);

        final File finalDownloadedHiresFile = downloadedHiresFile;
        // Task listeners added without an executor run on the main thread. Success and failure
        // reports therefore arrive there, while a timeout report arrives on the timeout's own
        // background thread.
        downloadRef.getFile(finalDownloadedHiresFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot  taskSnapshot) {

                // Analytics and logs are recorded only when this handler claims the listener. A
                // success that arrives after the timeout has already reported false is neither
                // reported nor counted, though getFile has still written the file.
                FireMemeDownloadListener listener = takeFireMemeDownloadListener();
                if(listener != null) {
                    listener.donwloadFinished(true);
                    // typeNum 1 marks a successful download and 0 a failed one.
                    FireAnalytics.logCustomEventWithInt(
                            FireAnalytics.getInstanceZombo(activity),
                            analyticsEvent,
                            "typeNum",
                            1);
                    ZomboLogFile.appendLog(activity, "StorageReference getFile onSuccess");
                    Log.i(LOG_TAG, "StorageReference getFile onSuccess");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // The exception's stack trace reaches the log file only when this handler claims
                // the listener.
                FireMemeDownloadListener listener = takeFireMemeDownloadListener();
                if (listener != null) {
                    listener.donwloadFinished(false);
                    FireAnalytics.logCustomEventWithInt(
                            FireAnalytics.getInstanceZombo(activity),
                            analyticsEvent,
                            "typeNum",
                            0);
                    ZomboLogFile.appendLog(activity, "StorageReference getFile onFailure");
                    Log.i(LOG_TAG, "StorageReference getFile onFailure");

                    try {
                        //The following line prints the complete call stack
                        StringWriter sw = new StringWriter();
                        exception.printStackTrace(new PrintWriter(sw));
                        String exceptionAsString = sw.toString();
                        ZomboLogFile.appendLog(activity, "exception "+exceptionAsString);
                        exception.printStackTrace();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Started after the request is issued, so the ten seconds cover the whole download. A fast
        // result claims the listener first, and the timer later finds null.
        setTimeOut();
    }


    /**
     * The sleeping thread is never cancelled: it always wakes after ten seconds and does nothing
     * if an outcome was already delivered. If its sleep is interrupted, it skips the take and
     * reports no timeout.
     */
    private void setTimeOut(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(timeOutMemeDownloadMilis);

                    FireMemeDownloadListener listener = takeFireMemeDownloadListener();
                    if(listener != null){
                        listener.donwloadFinished(false);

                        ZomboLogFile.appendLog(activity, "StorageReference getFile timeOut");
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replacing the listener while a download is pending redirects its outcome. Setting it after
     * the outcome lets whichever of the handlers or the timer fires later deliver again.
     */
    public synchronized void setFireMemeDownloadListener(FireMemeDownloadListener fireMemeDownloadListener) {
        this.fireMemeDownloadListener = fireMemeDownloadListener;
    }

    /**
     * Reading and clearing under the lock delivers each stored listener at most once, even when
     * the main-thread handlers and the timeout thread race.
     */
    private synchronized FireMemeDownloadListener takeFireMemeDownloadListener() {
        FireMemeDownloadListener listener = fireMemeDownloadListener;
        fireMemeDownloadListener = null;
        return listener;
    }

    // FETCH DOWNLOAD URL
    public static void getZipDownloadUrl(final Context context, String memeDownloadFileName, FireUrlCallback fireDonwloadListener){

        // Resolves memeDownloadFileName at the bucket root, unlike image downloads, which use the
        // subfolder, and reports the URL string or null. When offline it answers null at once on
        // the calling thread without touching the shared state.
        boolean isInternetConnected = NetworkHelper.isConnected(context);
        if(isInternetConnected){

            // Must run before setTimeOutFetch, so that the timer captures this fetch's generation.
            setFireUrlCallback(fireDonwloadListener);

            String bucketName = getBucketName(context);
            FirebaseStorage storage = FirebaseStorage.getInstance("gs://"+bucketName);
            StorageReference bucketRef = storage.getReference();
            StorageReference downloadRef = bucketRef.child(memeDownloadFileName);

            downloadRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri  uri) {

                    String downloadUrl = uri.toString();

                    // A generation of -1 takes whatever callback is pending; that callback
                    // receives the string form of the URI.
                    FireUrlCallback callback = takeFireUrlCallback(-1);
                    if(callback != null) {
                        callback.onUrlFetched(downloadUrl);
                    }

                    ZomboLogFile.appendLog(context, "StorageReference getDownloadUrl onSuccess");
                    Log.i(LOG_TAG, "StorageReference getDownloadUrl onSuccess");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    FireUrlCallback callback = takeFireUrlCallback(-1);
                    if (callback != null) {

                        // A failure is reported the same way as a timeout, as a null URL.
                        callback.onUrlFetched(null);
                    }

                    ZomboLogFile.appendLog(context, "StorageReference getDownloadUrl onFailure");
                    Log.i(LOG_TAG, "StorageReference getDownloadUrl onFailure");

                    try {
                        //The following line prints the complete call stack
                        StringWriter sw = new StringWriter();
                        exception.printStackTrace(new PrintWriter(sw));
                        String exceptionAsString = sw.toString();
                        ZomboLogFile.appendLog(context, "exception "+exceptionAsString);
                        exception.printStackTrace();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            setTimeOutFetch();
        }
        else{
            fireDonwloadListener.onUrlFetched(null);
        }
    }

    /**
     * Example: fetch A raises the generation to 1, and its timer captures 1; fetch B then raises
     * it to 2. When A's timer wakes, takeFireUrlCallback(1) sees 1 != 2 and returns null. B's
     * callback is left for B's own result or timer.
     */
    private static void setTimeOutFetch(){
        // Read here on the calling thread, right after setFireUrlCallback raised it, rather than
        // inside the thread, where a newer fetch could already have changed it.
        final int generation = fetchUrlGeneration;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(timeOutFetchUrl);

                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Unlike setTimeOut, an interrupted sleep still falls through to the take, so the
                // timeout can fire early.
                FireUrlCallback callback = takeFireUrlCallback(generation);
                if(callback != null){
                    callback.onUrlFetched(null);
                }

            }

        }).start();
    }





    /**
     * Both writes happen under the class lock, so a concurrent take sees the new callback together
     * with its new generation.
     */
    private static synchronized void setFireUrlCallback(FireUrlCallback callback){
        fireDonwloadListenerStatic = callback;
        fetchUrlGeneration++;
    }

    /**
     * A negative generation takes any pending callback; otherwise only the one of that fetch.
     */
    private static synchronized FireUrlCallback takeFireUrlCallback(int generation){
        // A stale generation returns without clearing anything, so the newer fetch keeps its
        // callback.
        if(generation >= 0 && generation != fetchUrlGeneration){
            return null;
        }
        FireUrlCallback callback = fireDonwloadListenerStatic;
        fireDonwloadListenerStatic = null;
        return callback;
    }

    /**
     * Returns a fixed name, so image downloads and URL fetches both use this same bucket.
     */
    private static String getBucketName(Context context){
        String bucketName = "example-memedata";
        return bucketName;
    }

    /**
     * Fixed folder that image downloads read from; URL fetches do not use it.
     */
    private static String getSubfolderPath(Context context){
        String subfolderPath;

        subfolderPath = "memes202101";

        return subfolderPath;
    }

}
