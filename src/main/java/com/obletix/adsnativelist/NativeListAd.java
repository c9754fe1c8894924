/*
 * Keeps one list ad slot filled. The constructor and restart reset the counters, ask AdDataV3 for
 * a network code at the current backfill level, and create a NativeListFacebookAd only when that
 * code is 10. The Facebook wrapper reports back through the three listener methods, which post to
 * the UI thread to mark the slot loaded, step to the next backfill level on failure, or reload two
 * seconds after a click. showAd, remove and isShown delegate to the wrapper only while adData is
 * 10, and checkTimes restarts the slot from its stored timestamps.
 */
package com.obletix.adsnativelist;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.AppVersion;

public class NativeListAd implements AdDataV3.ZomboNativeAdListener {

    /**
     * Tag plus slot index, so each slot's log lines can be told apart.
     */
    private String LOG_TAG_INDEX;
    private static final String LOG_TAG = "NativeListAd";

    private final int index;
    private final Boolean isFreeVersion;
    private final int dp80;
    private final Activity activity;
    private boolean adLoaded;
    private int failCount = 0;
    /**
     * Number of failures nextAd tolerates before it stops wrapping back to backfill level 0.
     */
    private int maxFail = 10;

    /**
     * A zero timestamp means the event has not happened yet, and checkTimes skips the check that
     * depends on it.
     */
    private long adLoadedAtTime = 0;
    private long adRequestAtTime = 0;
    private long adFirstShownAtTime = 0;

    private boolean loadingStoped;
    /**
     * Passed to AdDataV3 on every lookup. It rises by one per failure and returns to 0 in initAd
     * or when a lookup at the current level comes back negative.
     */
    private int adBackfillLevel = 0;
    private int adData;

    private NativeListFacebookAd nativeListFacebookAd;

    public NativeListAd(Activity activity, final int index) {
        LOG_TAG_INDEX = LOG_TAG + " [" + index + "]";
        this.activity = activity;
        this.index = index;
        isFreeVersion = AppVersion.isFreeVersion(activity);
        dp80 = DpiHelper.dpToPx(activity, 80);

        // initAd must run first so the first request starts at backfill level 0 with cleared
        // counters.
        initAd();
        loadAd();


    }

    public void restart() {
        Log.i(LOG_TAG_INDEX, "restart");
        // clean detaches the old wrapper's listener first, so late callbacks from the discarded ad
        // never reach this slot.
        clean();
        initAd();
        loadAd();
    }

    private void initAd() {
        Log.i(LOG_TAG_INDEX, "initAd()");
        failCount = 0;
        adLoadedAtTime = 0;
        adFirstShownAtTime = 0;
        adRequestAtTime = 0;
        loadingStoped = false;
        adBackfillLevel = 0;
    }

    private void loadAd() {
        Log.i(LOG_TAG_INDEX, "loadAd()");
        adLoaded = false;
        if (isFreeVersion) {
            adData = AdDataV3.getNativeListAdData(activity, adBackfillLevel);
        } else {
            // No network matches -2, so nothing is requested, but adRequestAtTime is still
            // stamped; checkTimes therefore restarts such a slot once it has stayed unloaded for
            // more than 120 s.
            adData = -2;
        }
        adRequestAtTime = System.currentTimeMillis();

        // only the Facebook network (10) is served in the list
        if (adData == 10) {
            initFacebook();
        }

    }

    /**
     * On failure, the level and the fail count both rise. A non-negative code at the new level
     * reloads at that level; a negative one wraps back to level 0 while failCount is at most
     * maxFail. Loading stops only when a negative lookup meets a count above 10, for example an
     * eleventh failure that lands on an empty level.
     */
    private void nextAd(boolean onFailed) {
        Log.i(LOG_TAG_INDEX, "nextAd " + onFailed);
        adLoaded = false;
        if (onFailed) {
            adBackfillLevel++;
            failCount++;
        }

        int adDataValue = AdDataV3.getNativeListAdData(activity, adBackfillLevel);
        if (adDataValue >= 0) {
            adData = adDataValue;
            // clean must precede loadAd so the previous wrapper's listener is dropped before a new
            // wrapper takes its place.
            clean();
            loadAd();
        } else {
            if (failCount <= maxFail) {
                adBackfillLevel = 0;
                clean();
                loadAd();
            } else {
                loadingStoped = true;
                Log.i(LOG_TAG_INDEX, "loadingStoped = true");
            }
        }
    }

    /**
     * Waits 2000 ms on a background thread, then runs nextAd on the UI thread. If the sleep is
     * interrupted, nextAd runs at once instead.
     */
    private void nextAdDelayed(final boolean hasFailed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextAd(hasFailed);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextAd(hasFailed);
                        }
                    });
                }
            }
        }).start();
    }

    private void initFacebook() {
        nativeListFacebookAd = new NativeListFacebookAd(activity, this);
        nativeListFacebookAd.loadAd();
    }

    public void showAd(LinearLayout layout) {
        Log.i(LOG_TAG_INDEX, "showAd()");
        if (adData == 10) {
            nativeListFacebookAd.showAd(layout);
            // Only the first display is stamped, so the 300 s refresh counts from first show and
            // not from later re-shows.
            if (adFirstShownAtTime == 0) {
                adFirstShownAtTime = System.currentTimeMillis();
            }
        }
    }

    public void remove() {
        if (adData == 10) {
            nativeListFacebookAd.removeAd();
        }

    }

    private void clean() {
        Log.i(LOG_TAG_INDEX, "clean()");
        if (nativeListFacebookAd != null) {
            nativeListFacebookAd.clean();
            nativeListFacebookAd = null;
        }
    }


    /**
     * Stays false for any network code other than 10.
     */
    public boolean isShown() {
        boolean isShown = false;
        if (adData == 10) {
            isShown = nativeListFacebookAd.isShown();
        }

        return isShown;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    /**
     * Any single condition restarts the slot, and the restart resets every timestamp: shown more
     * than 300 s, loaded more than 3300 s ago, or still unloaded more than 120 s after the
     * request. Integer division means 300999 ms gives 300 and does not trigger; the first trigger
     * comes at 301000 ms.
     */
    public void checkTimes() {
        Log.i(LOG_TAG_INDEX, "checkTimes()");

        long currentTime = System.currentTimeMillis();

        boolean adRefresh = false;
        if (adFirstShownAtTime > 0) {
            long adVisible = currentTime - adFirstShownAtTime;
            //chek if ad is visible longer than 300 seconds
            if (adVisible / 1000 > 300) {
                adRefresh = true;
            }
        }

        boolean adOutDated = false;
        if (adLoadedAtTime > 0) {
            long adLoadedAge = currentTime - adLoadedAtTime;
            if (adLoadedAge / 1000 > 3300) {
                adOutDated = true;
            }
        }


        boolean adNotLoading = false;
        if (!adLoaded && adRequestAtTime > 0) {
            long adRequestInterval = currentTime - adRequestAtTime;
            int maxNotLoading = 2 * 60;
            if (adRequestInterval / 1000 > maxNotLoading) {
                adNotLoading = true;
            }
        }

        Log.i(LOG_TAG_INDEX, "checkTimes adRefresh " + adRefresh);
        Log.i(LOG_TAG_INDEX, "checkTimes adNotLoading " + adNotLoading);
        Log.i(LOG_TAG_INDEX, "checkTimes adOutDated " + adOutDated);

        if (adRefresh || adNotLoading || adOutDated) {
            restart();
        }


    }

    @Override
    public void nativeAdFailed() {
        Log.i(LOG_TAG_INDEX, "nativeAdFailed " + adData);
        // State changes are posted to the UI thread so the slot's fields are only changed there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nextAd(true);
            }
        });
    }

    @Override
    public void nativeAdLoaded() {
        Log.i(LOG_TAG_INDEX, "nativeAdLoaded " + adData);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adLoaded = true;
                adLoadedAtTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void nativeAdClicked() {
        Log.i(LOG_TAG_INDEX, "nativeAdClicked " + adData);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A click moves to a fresh ad after a delay without counting as a failure, so the
                // backfill level stays put.
                nextAdDelayed(false);
            }
        });
    }

}
