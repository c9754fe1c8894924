/*
 * Renders sticker thumbnails on a fixed pool of worker threads. loadSticker queues a task that
 * calls getThumbnail and hands the bitmap and the caller's load id to the listener. getNextId
 * supplies the ids. destroy shuts the pool down and drops it, so loadSticker cannot be used
 * afterwards.
 */
package com.obletix.stickerv2.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StickerThumbnailLoader {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private final Activity activity;
    private ThreadPoolExecutor threadPoolExecutor;
    private static final String LOG_TAG = "StickerLoaderL";

    public StickerThumbnailLoader(Activity activity) {
        this.activity = activity;

        // The pool uses two threads, or three when at least four processors are reported. Core and
        // maximum sizes are equal, so the pool never grows past this.
        int threadCount = 2;
        if (cpuCount >= 4) {
            threadCount = 3;
        }

        Log.i(LOG_TAG, "StickerThumbnailLoader cpuCount: " + cpuCount);
        Log.i(LOG_TAG, "StickerThumbnailLoader threadCount: " + threadCount);
        final long keepAliveTime = 5;
        final TimeUnit keepAliveTimeUnit = TimeUnit.SECONDS;
        this.threadPoolExecutor = new ThreadPoolExecutor(threadCount, threadCount, keepAliveTime, keepAliveTimeUnit, new LinkedBlockingQueue<Runnable>());
    }

    public interface ThubmnailListener {
        void stickerLoaded(final Bitmap thumbnail, final long loadId);
    }

    public synchronized void loadSticker(final StickerV2 stickerV2, final long loadId,
            final ThubmnailListener thubmnailListener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Bitmap thumbnail = stickerV2.getThumbnail(activity);
                // Runs on a pool thread, not the caller's thread. The bitmap may be null if
                // rendering failed.
                thubmnailListener.stickerLoaded(thumbnail, loadId);
            }
        };
        threadPoolExecutor.execute(task);
    }

    public synchronized void destroy() {
        if (this.threadPoolExecutor != null) {
            this.threadPoolExecutor.shutdown();
            this.threadPoolExecutor = null;
        }
    }

    private static long nextId = 0;

    /**
     * Static and synchronized, so ids are unique across all loaders in the process. The first call
     * returns 1.
     */
    public static synchronized long getNextId() {
        nextId++;
        return nextId;
    }


}
