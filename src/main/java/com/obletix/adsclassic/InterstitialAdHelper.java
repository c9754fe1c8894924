/*
 * Keeps one interstitial ad at a time from one of several ad networks, chosen by
 * AdDataV3.getFSAdData for a backfill level. When the current network fails to load, it moves to
 * the network of the next level. One shared instance holds the state: the network code in
 * fsAdData, the load state in adLoaded (0 none, 1 loading, 2 loaded), timestamps and a failure
 * count. loadAd picks the level-0 network, initFsAd sets it up and requestFsAd asks it for an ad.
 * Network callbacks come back through fsAdLoaded or fsAdFailed, which ignore any source that is
 * not the current fsAdData. checkAdStatus starts loads and replaces stale ones, and showAd shows a
 * loaded ad once.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.appodeal.ads.Appodeal;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obletix.dataprotection.EuDetector;

public class InterstitialAdHelper {
    private static final String LOG_TAG = "InterstitialAdHelper";
    private Activity activity = null;
    /**
     * Shared instance; destroy sets it to null, so the next getAdHelper call builds a fresh one.
     */
    private static InterstitialAdHelper adHelper;

    /**
     * Network code for the current backfill level: 1 AdMob, 6 Amazon, 99 Appodeal, 97 the Huawei
     * helper; 10 and unknown codes set up nothing.
     */
    private int fsAdData = 0;
    /**
     * Index passed to getFSAdData; loadAd resets it to 0 and each failure of the current source
     * adds one.
     */
    private int fsAdBackfillLevel = 0;
    private int adLoaded = 0; //0NO; 1LDG; 2LDED
    /**
     * Failures since the last checkAdStatus reset; once it is above maxFail, running out of
     * backfill levels stops the restart from level 0.
     */
    private int failCount = 0;
    private static final int maxFail = 10;
    /**
     * Read by checkAdStatus to decide whether a load has gone stale or stuck.
     */
    private long adRequestAtTime = 0;
    private long adLoeadAtTime = 0;

    private com.amazon.device.ads.InterstitialAd amazonInterstitialAd = null;
    private InterstitialAd adMobInterstitialAd = null;

    private boolean isDestroyed = false;
    private boolean isLoading = false;

    private HuawieAdsHelper huawieAdsHelper;

    private InterstitialAdHelper(Activity act) {
        activity = act;
        isDestroyed = false;
        adRequestAtTime = 0;
        failCount = 0;
    }

    /**
     * The Activity is used only on the first call, so later callers keep the first one until
     * destroy.
     */
    public static InterstitialAdHelper getAdHelper(Activity act) {
        if (adHelper == null) {
            adHelper = new InterstitialAdHelper(act);
        }

        return adHelper;

    }

    public static void destroy() {
        if (adHelper != null) {
            // Set before cleanup, so fsAdFailed callbacks that arrive later return at once.
            adHelper.isDestroyed = true;
            try {
                adHelper.cleanUpFsAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adHelper = null;
        }
    }


    private void loadAd() {
        Log.i(LOG_TAG, "loadAd");

        // Both flags are reset at once; choosing, initialising and requesting the network happen
        // later in the UI-thread runnable.
        isLoading = true;
        adLoaded = 0;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fsAdBackfillLevel = 0;
                fsAdData = AdDataV3.getFSAdData(activity, fsAdBackfillLevel);

                //init then request
                if (initFsAd()) {
                    requestFsAd();
                } else {
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Reloads a loaded ad older than 3300 s, or an unloaded or loading one whose last request is
     * over 60 s old; e.g. loaded 3400 s ago resets, requested 30 s ago does not. adRequestAtTime
     * starts at 0, so the first call always loads.
     */
    public void checkAdStatus() {
        Log.i(LOG_TAG, "checkAdStatus()");
        boolean doReset;

        if (adLoaded == 2) { // ready
            doReset = ((System.currentTimeMillis() - adLoeadAtTime) / 1000) > 3300;
        } else { //failed at loading
            doReset = ((System.currentTimeMillis() - adRequestAtTime) / 1000) > 60;
        }

        Log.i(LOG_TAG, "checkAdStatus doReset: " + doReset);
        if (doReset) {
            // A reset starts a fresh round, so the maxFail limit applies per round.
            failCount = 0;
            cleanUpFsAd();
            loadAd();
        }

    }

    /**
     * Exceptions from a network's show call are caught here, and the state is cleared unless the
     * helper was destroyed.
     */
    public void showAd() {
        Log.i(LOG_TAG, "showFsAd()");
        try {
            showFsAd02();
        } catch (Exception e) {
            Log.e(LOG_TAG, "showFsAd Exception");
            e.printStackTrace();
            adLoaded = 0;
            if (!isDestroyed) {
                cleanUpFsAd();
            }
        }
    }

    private void showFsAd02() {
        Log.i(LOG_TAG, "showFsAd02()");

        if (adLoaded == 2) { //LoadedED
            // Cleared before showing, so one loaded ad is shown only once; a new one needs
            // checkAdStatus, which sees the request as older than 60 s.
            adLoaded = 0;

            if (fsAdData == 1) { //Admob
                if (adMobInterstitialAd != null) {
                    adMobInterstitialAd.show(activity);
                }

            } else if (fsAdData == 6) { //Amazon
                amazonInterstitialAd.showAd();
            } else if (fsAdData == 99) {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(activity, Appodeal.INTERSTITIAL);
                }
            } else if (fsAdData == 97) {
                if (huawieAdsHelper != null) {
                    huawieAdsHelper.showInterstitialAd();
                }
            }
            // Logged for any positive code, even when the network's own check skipped the show.
            if (fsAdData > 0) {
                AdDataV3.logAdFsShown(activity, fsAdData);
            }
        }
    }


    /**
     * Returns true when a network was set up and a request should follow; codes 10 and unknown
     * return false, and callers then clear isLoading.
     */
    private boolean initFsAd() {
        Log.i(LOG_TAG, "initFsAd()");

        boolean isAdLoading = false;

        adLoaded = 0; //0none //1ldg //2led

        if (fsAdData == 1) {
            isAdLoading = initAdmobFSAds();
        } else if (fsAdData == 6) {
            isAdLoading = initAmazonFSAds();
        } else if (fsAdData == 99) {
            isAdLoading = initAppoDealFSAds();
        } else if (fsAdData == 10) {
            isAdLoading = false;
        } else if (fsAdData == 97) {
            isAdLoading = initHuaweiFSAds();
        }

        return isAdLoading;
    }

    private boolean initHuaweiFSAds() {
        // The listener reports with source 97, so it matches fsAdData only while the Huawei helper
        // is current.
        huawieAdsHelper = HuawieAdsHelper.getInterstitial(activity, new AdDataV3.ZomboInterstitailAdListener() {
            @Override
            public void interstitialAdFailed() {
                fsAdFailed(97);
            }

            @Override
            public void interstitialAdLoaded() {
                fsAdLoaded(97);
            }
        });

        return true;

    }

    private boolean initAppoDealFSAds() {
        AppodealHelper.appodealFsInit(activity);
        return true;
    }

    private boolean initAdmobFSAds() {
        Log.i(LOG_TAG, "initAdmobFSAds()");
        AdDataV3.admobInit(activity);
        return true;
    }

    private boolean initAmazonFSAds() {
        AdDataV3.amazonInit(activity);

        // A new Amazon ad object is made on each init, with a listener that reports source 6.
        amazonInterstitialAd = new com.amazon.device.ads.InterstitialAd(activity);


        com.amazon.device.ads.AdListener amazonFsListener = new com.amazon.device.ads.AdListener() {

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                Log.i("amazonInterstitialAd", "onAdLoaded()");
                fsAdLoaded(6);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                fsAdFailed(6);
                Log.i("amazonInterstitialAd", "onAdFailedToLoad()" + "Code: " + adError.getCode() + ", Message: " + adError.getMessage());
            }

            @Override
            public void onAdExpanded(Ad ad) {
                Log.i("amazonInterstitialAd", "onAdExpanded()");
            }

            @Override
            public void onAdCollapsed(Ad ad) {
                Log.i("amazonInterstitialAd", "onAdCollapsed()");
            }

            @Override
            public void onAdDismissed(Ad ad) {
                Log.i("amazonInterstitialAd", "onAdDismissed()");
            }

        };

        amazonInterstitialAd.setListener(amazonFsListener);

        return true;
    }

    /**
     * Waits on a background thread, then requests on the UI thread. If the request throws, the
     * state is cleared and the network is set up again, but no request is made.
     */
    private void requestFsAdDelayed(final int delay) {

        Log.i("MainActivity", "requestFsAdDelayed()");

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                requestFsAd();
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "requestFsAd Exception");
                                e.printStackTrace();
                                adLoaded = 0;
                                if (!isDestroyed) {
                                    cleanUpFsAd();
                                    initFsAd();
                                }

                            }

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        t.start();
    }

    private void requestFsAd() {
        Log.i(LOG_TAG, "requestFsAd(" + fsAdData + ")");
        // The request time is stamped and the load time is cleared, so checkAdStatus measures the
        // 60 s rule from this request.
        adRequestAtTime = System.currentTimeMillis();
        adLoeadAtTime = 0;
        adLoaded = 1; //loading


        if (fsAdData == 6) {
            //Amazon
            AdTargetingOptions adOptions = new AdTargetingOptions();
            amazonInterstitialAd.loadAd(adOptions);
            Log.i(LOG_TAG, "amazonInterstitialAd.loadAd");

        } else if (fsAdData == 1) {
            //Admob

            AdRequest.Builder adBuilder = new AdRequest.Builder();


            AdRequest adRequest;

            if (EuDetector.hasConsent(activity)) {
                adRequest = adBuilder.build();
            } else {
                // no consent: request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = adBuilder
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();


            }

            // On success the ad object is kept for showFsAd02; on failure it is dropped and the
            // backfill starts.
            InterstitialAd.load(activity, AdDataV3.getAdmobIntestitialID(activity), adRequest, new InterstitialAdLoadCallback() {


                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    adMobInterstitialAd = interstitialAd;
                    Log.i(LOG_TAG, "onAdLoaded");
                    fsAdLoaded(1);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(LOG_TAG, loadAdError.getMessage());
                    adMobInterstitialAd = null;
                    fsAdFailed(1);
                }


            });


        } else if (fsAdData == 99) {
            // No load callback is wired here; isAdLoaded finds out by asking Appodeal.
            AppodealHelper.appodealFsLoad(activity);

        } else if (fsAdData == 10) {
            //TODO Request other

        } else if (fsAdData == 97) {
            if (huawieAdsHelper != null) {
                huawieAdsHelper.loadInterstitialAd();
            }
        }

        // Logs the request for every positive code, including 10, for which nothing was requested.
        if (fsAdData > 0) {
            AdDataV3.logAdFs(activity, fsAdData);
        }
    }


    //# fullscreen / standard ###########################################################


    public void fsAdFailed(int adSource) {
        // Example: level 0 gives 1 and fails, level 1 gives 6, so the helper switches to 6 and
        // requests after 500 ms. If the next level gives the same code, loading stops. If it gives
        // a negative code, loadAd restarts at level 0 while failCount ≤ 10, so the 11th failure
        // stops.
        Log.i(LOG_TAG, "fsAdFailed(" + adSource + ")");
        if (isDestroyed) return;

        adLoaded = 0;
        failCount++;

        if (adSource == fsAdData) {
            fsAdBackfillLevel++;
            int nextFsBackFill = AdDataV3.getFSAdData(activity, fsAdBackfillLevel);
            Log.i(LOG_TAG, "nextFsBackFill:" + nextFsBackFill);
            if (nextFsBackFill >= 0) {
                if (nextFsBackFill != fsAdData) {
                    // Cleanup runs before fsAdData changes, because cleanUpFsAd picks what to
                    // release from fsAdData.
                    cleanUpFsAd();
                    fsAdData = nextFsBackFill;

                    if (initFsAd()) {
                        //call request fs
                        requestFsAdDelayed(500);
                    } else {
                        isLoading = false;
                    }


                } else {
                    isLoading = false;
                }
            } else {

                if (failCount <= maxFail) {

                    cleanUpFsAd();

                    loadAd();
                } else {
                    isLoading = false;
                }
            }
        } else {
            //fs Ad provider does not match
            Log.i(LOG_TAG, "fsAdFailed->wrong provider/listener");
            isLoading = false;
        }
    }

    /**
     * Drops only the object of the current network; Appodeal and code 10 hold nothing here.
     */
    private void cleanUpFsAd() {
        Log.i(LOG_TAG, "cleanUpFsAd(" + fsAdData + ")");
        adLoaded = 0;
        //0NO; 1LDG; 2LDED

        try {
            if (fsAdData == 1) {
                if (adMobInterstitialAd != null) {
                    adMobInterstitialAd = null;
                }
            } else if (fsAdData == 6) {
                if (amazonInterstitialAd != null) {
                    amazonInterstitialAd.setListener(null);
                    amazonInterstitialAd = null;
                }
            } else if (fsAdData == 10) {

            } else if (fsAdData == 97) {
                if (huawieAdsHelper != null)
                    huawieAdsHelper = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        isLoading = false;
    }

    private void fsAdLoaded(int adSource) {
        Log.i(LOG_TAG, "fsAdLoaded() fsAdData: " + fsAdData);
        // Late callbacks from a network that was replaced are ignored.
        if (adSource != fsAdData) return;
        adLoaded = 2; //0NO; 1LDG; 2LDED
        isLoading = false;

        adLoeadAtTime = System.currentTimeMillis();

        //log
        if (adSource > 0) {
            AdDataV3.logAdFsLoaded(activity, fsAdData);
        }
    }

    public boolean isAdLoaded() {
        Log.i(LOG_TAG, "isAdLoaded->" + adLoaded);

        // Appodeal has no load callback in this class, so its loaded state is read from the SDK
        // and copied into adLoaded.
        if (fsAdData == 99) {
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                adLoaded = 2;
                Log.i(LOG_TAG, "Appodeal isAdLoaded " + adLoaded);
            }
        }

        return adLoaded == 2; //0NO; 1LDG; 2LDED
    }


}
