/*
 * Runs one of two background jobs on a thread, chosen by the mode passed to the constructor along
 * with an untyped payload. Mode 0 treats the payload as a DownloadActivity and polls
 * DownloadManager once a second for as long as the activity's downloadState stays 1, posting
 * status and percent updates to the UI thread. Any other mode treats the payload as a map of query
 * parameters, appends them to a fixed ping URL and sends one request. The ping's outcome is only
 * logged, and nothing is returned to the caller.
 */
package unnamed;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.internal.ads_identifier.zzi;
import com.obletix.memegen6source.DownloadActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

public final class BackgroundWorker extends Thread {
    /**
     * Selects the job in run: 0 polls a download, and any other value sends a ping.
     */
    public final int mode;
    /**
     * Must be a DownloadActivity in mode 0 and a HashMap of String keys and values otherwise; a
     * wrong type fails with ClassCastException as soon as run starts.
     */
    public final Object payload;

    public BackgroundWorker(Object obj, int i) {
        super();
        this.mode = i;
        this.payload = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                DownloadActivity activity = (DownloadActivity) this.payload;
                try {
                    // Poll the download once a second while it is running
                    while (activity.downloadState == 1) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        // The id comes from a static field of DownloadActivity rather than from
                        // the activity instance.
                        query.setFilterById(new long[]{DownloadActivity.downloadId});
                        int progress = 0;
                        Cursor cursor = activity.downloadManager.query(query);
                        try {
                        // If no row matches, the getInt calls below throw, the finally still
                        // closes the cursor, and the outer catch ends polling.
                        cursor.moveToFirst();
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
                        int totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        // Success and failure both set downloadState to 0, which ends the while
                        // loop after this pass; only failure, paused and pending post a status
                        // runnable, with codes 0, 1 and 2.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            activity.downloadState = 0;
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            activity.downloadState = 0;
                            activity.runOnUiThread(new DownloadStatusRunnable(this, 0));
                        } else if (status == DownloadManager.STATUS_PAUSED) {
                            activity.runOnUiThread(new DownloadStatusRunnable(this, 1));
                        } else if (status == DownloadManager.STATUS_PENDING) {
                            activity.runOnUiThread(new DownloadStatusRunnable(this, 2));
                        }
                        try {
                            // Long arithmetic keeps bytes times 100 from overflowing int; e.g. 512
                            // of 2048 bytes gives 51200 / 2048 = 25. A totalSize of 0 throws
                            // ArithmeticException, which is caught so progress stays 0.
                            progress = (int) ((bytesSoFar * 100L) / ((long) totalSize));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The percent is posted on every pass, including the pass that sees
                        // success or failure.
                        activity.runOnUiThread(new IntArgRunnable(this, progress, 7));
                        } finally {
                            cursor.close();
                        }
                        // The sleep sits outside the cursor's try, so the cursor is closed before
                        // waiting; an interrupt throws InterruptedException into the outer catch
                        // and stops polling.
                        Thread.sleep(1000L);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            default: {
                HashMap hashMap = (HashMap) this.payload;
                // Each map entry becomes one query parameter after the fixed id parameter, and
                // Uri.Builder encodes the values.
                Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
                for (String key : (Set<String>) hashMap.keySet()) {
                    buildUpon.appendQueryParameter(key, (String) hashMap.get(key));
                }
                String url = buildUpon.build().toString();
                try {
                    zzi.zzb(263);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // getResponseCode sends the request and waits for the status; any code
                        // outside 200 to 299 is only logged as a warning.
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode < 200 || responseCode >= 300) {
                            StringBuilder stringBuilder = new StringBuilder(String.valueOf(url).length() + 65);
                            stringBuilder.append("Received non-success response code ");
                            stringBuilder.append(responseCode);
                            stringBuilder.append(" from pinging URL: ");
                            stringBuilder.append(url);
                            Log.w("HttpUrlPinger", stringBuilder.toString());
                        }
                    } finally {
                        // disconnect runs whether or not reading the response code threw.
                        httpURLConnection.disconnect();
                    }
                } catch (IndexOutOfBoundsException e3) {
                    String message = e3.getMessage();
                    StringBuilder stringBuilder = new StringBuilder(String.valueOf(url).length() + 32 + String.valueOf(message).length());
                    stringBuilder.append("Error while parsing ping URL: ");
                    stringBuilder.append(url);
                    stringBuilder.append(". ");
                    stringBuilder.append(message);
                    Log.w("HttpUrlPinger", stringBuilder.toString(), e3);
                } catch (IOException | RuntimeException e4) {
                    String message = e4.getMessage();
                    StringBuilder stringBuilder = new StringBuilder(String.valueOf(url).length() + 27 + String.valueOf(message).length());
                    stringBuilder.append("Error while pinging URL: ");
                    stringBuilder.append(url);
                    stringBuilder.append(". ");
                    stringBuilder.append(message);
                    Log.w("HttpUrlPinger", stringBuilder.toString(), e4);
                } finally {
                    // Runs after every outcome of the try, pairing with the call made before the
                    // connection was opened.
                    zzi.zza();
                }
                return;
            }
        }
    }
}
