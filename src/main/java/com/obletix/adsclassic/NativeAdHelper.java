/*
 * Runs one native ad slot for MainActivity through a chain of ad sources, which
 * AdDataV3.getNativeAdData picks by backfill level. The constructor resets the state and issues
 * the first request. Load, failure and click callbacks arrive through the listener methods and are
 * replayed on the UI thread: failures move down the chain, and clicks ask for a fresh ad after a
 * pause. Delayed retries sleep on a background thread and then post back to the UI thread.
 * checkAdStatus restarts the chain from the top when a request has waited too long or a loaded ad
 * has gone stale.
 */
package com.obletix.adsclassic;

import android.util.Log;
import android.widget.LinearLayout;

import com.obletix.memegen6source.MainActivity;

public class NativeAdHelper implements AdDataV3.ZomboNativeAdListener {

    private static final String LOG_TAG = "NativeAdHelper";

    private String LOG_TAG_WITH_TYPE = "NativeAdHelper_type=?";

    private MainActivity mainActivity;

    private NativeAdmobUnifiedAdHelper nativeAdmobUnifiedAdHelper;

    private boolean adLoaded;

    /**
     * Current source code from AdDataV3. Only the value 1 starts a real request here, through the
     * AdMob unified helper.
     */
    private int adData;
    /**
     * Position in the source chain. It rises by one on each failure and goes back to 0 on a
     * restart or a wrap-around.
     */
    private int adBackfillLevel;

    private int adType=0;
    private int adTypeShown = -1;

    /**
     * Failures counted since the last initAd. Once this exceeds maxFail, nextAd stops wrapping
     * back to level 0.
     */
    private int failCount =0;
    private int maxFail = 10;

    /**
     * Millisecond timestamps of the last successful load and the last request, read by
     * checkAdStatus. initAd sets both to 0.
     */
    private long adLoeadAtTime=0;
    private long adRequestAtTime=0;

    public NativeAdHelper(MainActivity mainActivity, int adType) {
        this.mainActivity = mainActivity;
        this.adType = adType;
        LOG_TAG_WITH_TYPE = "NativeAdHelper_type=" + adType;
        initAd();
        loadAd();
    }

    private void initAd() {
        Log.i(LOG_TAG_WITH_TYPE, "initAd()");
        this.failCount = 0;
        this.adLoeadAtTime=0;
        this.adRequestAtTime=0;
        adBackfillLevel=0;
        adData=AdDataV3.getNativeAdData(mainActivity, adBackfillLevel);
    }

    /**
     * Waits 500 ms off the UI thread and then calls loadAd on the UI thread. If the sleep is
     * interrupted, the trace is printed and no load happens.
     */
    private void loadAdDelayed() {
        Log.i(LOG_TAG_WITH_TYPE, "loadAdDelayed()");
        Thread th=new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            loadAd();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    /**
     * With doBackFill, moves one level down and counts a failure. A negative source stops
     * retrying. A source that differs from the current one replaces it, and the old helper is torn
     * down before the delayed load. If the level yields the same source, the chain restarts at
     * level 0, but only while failCount is at most maxFail. Example: with maxFail 10, the eleventh
     * failure makes failCount 11 and no further request is made. A click passes false, so the
     * level stays the same.
     */
    private void nextAd(boolean doBackFill) {
        Log.i(LOG_TAG_WITH_TYPE, "nextAd()");
        adLoaded=false;
        if(doBackFill) {
            adBackfillLevel++;
            failCount++;
        }
        int nextBackFill=AdDataV3.getNativeAdData(mainActivity, adBackfillLevel);
        Log.i(LOG_TAG_WITH_TYPE, "nextBackFill: " + nextBackFill);
        Log.i(LOG_TAG_WITH_TYPE, "failCount: " + failCount);
        if(nextBackFill>=0) {
            if (nextBackFill != adData) {
                adData = nextBackFill;
                clean();
                loadAdDelayed();
            } else {
                if (failCount <= maxFail) {
                    adBackfillLevel = 0;
                    adData = AdDataV3.getNativeAdData(mainActivity, adBackfillLevel);
                    loadAdDelayed();
                }
            }
        }
    }

    /**
     * Like nextAd, but after a 2000 ms pause. Unlike loadAdDelayed, an interrupted sleep still
     * runs nextAd on the UI thread.
     */
    private void nextAdDelayed(final boolean doBackFill) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            nextAd(doBackFill);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            nextAd(doBackFill);
                        }
                    });
                }
            }
        }).start();
    }

    private void loadAd() {
        Log.i(LOG_TAG_WITH_TYPE, "loadAd adData: " + adData);
        adRequestAtTime = System.currentTimeMillis();
        adLoaded=false;
        // The request is logged for every source, but only source 1 loads anything. adLoaded stays
        // false until nativeAdLoaded runs.
        if(adData==1) {
            initAdmob();
        }
        AdDataV3.logNativeAdRequest(mainActivity, adData);
    }

    private void initAdmob() {
        nativeAdmobUnifiedAdHelper =new NativeAdmobUnifiedAdHelper(mainActivity, this);
        nativeAdmobUnifiedAdHelper.loadAd();
    }

    private void clean() {
        Log.i(LOG_TAG_WITH_TYPE, "clean()");
        if(nativeAdmobUnifiedAdHelper !=null) {
            nativeAdmobUnifiedAdHelper.clean();
            nativeAdmobUnifiedAdHelper =null;
        }
    }

    /**
     * Does nothing until an ad has loaded. adTypeShown 0 marks the exit placement and is reported
     * again if the ad is clicked.
     */
    public void addExitAd(LinearLayout layout) {
        Log.i(LOG_TAG_WITH_TYPE, "addCustomExitAd");
        if(isAdLoaded()) {
            if(adData==1) {
                if(nativeAdmobUnifiedAdHelper !=null) {
                    nativeAdmobUnifiedAdHelper.addExitAd(layout);
                }
            }
            adTypeShown = 0;
            AdDataV3.logNativeAdShown(mainActivity, adData, adTypeShown);
        }
    }

    public void checkAdStatus() {
        Log.i(LOG_TAG_WITH_TYPE, "checkAdStatus()");
        boolean doReset = false;

        // Integer division truncates to whole seconds. Example: a request pending for 61000 ms, or
        // an ad loaded more than 3300 s ago, causes a full restart at level 0 with failCount
        // cleared.
        if(!adLoaded) {
            if ((System.currentTimeMillis() - adRequestAtTime) / 1000 > 60) {//when not loaded
                doReset = true;
            }
        } else {
            if ((System.currentTimeMillis() - adLoeadAtTime) / 1000 > (55 * 60)) {//aprox 1 hour
                doReset = true;
            }
        }

        Log.i(LOG_TAG_WITH_TYPE, "checkAdStatus doReset: " + doReset);

        if(doReset) {
            clean();
            initAd();
            loadAd();
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * The work is posted to the UI thread, so the logging and nextAd's field changes run there
     * whichever thread delivered the callback.
     */
    public void nativeAdFailed() {
        Log.i(LOG_TAG_WITH_TYPE, "nativeAdFailed()");
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdDataV3.logNativeAdFailed(mainActivity, adData);
                nextAd(true);
            }
        });
    }

    public void nativeAdLoaded() {
        Log.i(LOG_TAG_WITH_TYPE, "nativeAdLoaded()");
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                adLoaded=true;
                adLoeadAtTime = System.currentTimeMillis();
                AdDataV3.logNativeAdLoaded(mainActivity, adData);
            }
        });
    }

    /**
     * Closes the ad in the activity and, 2 s later, asks for a replacement without counting a
     * failure.
     */
    public void nativeAdClicked() {
        Log.i(LOG_TAG_WITH_TYPE, "nativeAdClicked()");
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdDataV3.logNativeAdClicked(mainActivity, adData, adTypeShown);
                mainActivity.closeNativeAd();
                nextAdDelayed(false);
            }
        });
    }

    public void adClosed() {
    }

}
