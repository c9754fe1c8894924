/*
 * Manages one banner ad slot inside the activity's ad layout, moving between ad networks until one
 * shows. The constructor decides whether ads apply at all, waits for consent, and reads a network
 * code from AdDataV3 for the current backfill level. Each network reports back through
 * bannerAdFailed or bannerAdShown. A failure moves one backfill level down and rebuilds the slot
 * for the next network, while a shown ad marks the slot as loaded. The activity must forward
 * onResume and onPause, which start a deferred banner once consent arrives, show or pause network
 * views, and restart the chain when backfill ran out with no ad shown.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obletix.dataprotection.EuDetector;
import com.obletix.help.DpiHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

public class BannerAdHelper implements AdDataV3.ZomboBannerAdListener {
    private static final String LOG_TAG = "BannerAdHelper";

    /**
     * Set by initBannerAd; onResume checks it so a banner deferred for consent is started only
     * once.
     */
    private boolean initialized;
    private Activity activity;
    private boolean isFreeVersion;
    /**
     * Index passed to AdDataV3.getAdData; it is 0 on a fresh start and rises by one per failed
     * banner.
     */
    private int adBackfillLevel = 0;
    /**
     * Network code in use: 0 runs AdMob, 99 Appodeal, 97 Huawei, 10 and 98 show no banner, and -2
     * means no ads.
     */
    private int adData = 0;
    /**
     * Set when a failure finds no further backfill network; checkForRestart then starts over from
     * level 0 unless an ad has shown since.
     */
    private boolean nextBackFillIsNull = false;
    private boolean adLoaded = false;
    /**
     * Once true it stays true, because checkIfAdsReadyToStart only re-evaluates while it is false.
     */
    private boolean adsReadyToStart = false;

    private LinearLayout reklamaLayout;
    private AdView admobAdView;
    private AdLayout amazonAdView;
    private BannerView appodealAddView;
    private HuawieAdsHelper huawieAdsHelper;

    private AmazonAdListener amazonAdListener;
    private AdMobAdListener02 adMobAdListener;


    /**
     * Must be built after the activity's content view is set, since it looks up
     * R.id.reklamaLayout; without consent the banner starts later from onResume.
     */
    public BannerAdHelper(Activity a) {
        activity = a;
        initialized = false;

        // A restored Pro purchase turns ads off like the paid build.
        isFreeVersion = AdDataV3.showAds(a);
        reklamaLayout = (LinearLayout) a.findViewById(R.id.reklamaLayout);

        // Only the free build gets the minimum-height listener, so the paid build's slot can
        // collapse to zero in initBannerAd.
        if (isFreeVersion) {
            setMinHeightListener();
        }

        checkIfAdsReadyToStart(activity);

        if (adsReadyToStart) {
            initBannerAd(true);
        }
    }

    /**
     * With firstStart true it resets the chain and reads level 0; with false, as called from
     * bannerAdFailed, it keeps the adData already chosen. Any code not listed below leaves the
     * slot empty.
     */
    private void initBannerAd(boolean firstStart) {
        // Set before any network call so onResume does not start a second chain.
        initialized = true;
        adLoaded = false;

        if (firstStart) {
            nextBackFillIsNull = false;
            adBackfillLevel = 0;

            if (isFreeVersion) {
                adData = AdDataV3.getAdData(activity, adBackfillLevel);

            } else {
                // -2 = no ad for the paid version
                adData = -2;
            }
        }

        Log.i(LOG_TAG, "initBannerAd:" + adData);
        if (adData == 0) {
            initAdmobAds();

        } else if (adData == 99) {
            initAppoDealAds();

        } else if (adData == 10) {
            // no banner for this network

        } else if (adData == 98) {
            // no banner for this network

        } else if (adData == 97) {
            initHuaweiAds();

        } else if (adData == -2) {
            // Ad-free case: collapse the slot and hide its divider if the layout has one.
            reklamaLayout.setMinimumHeight(0);
            View viewDivider = activity.findViewById(R.id.reklamaDivider);
            if (viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        }
    }


    /**
     * Forwards both callbacks to this helper so Huawei results take the same backfill path;
     * huawieAdsHelper stays null when getBanner returns null, which resume, pause and cleanup
     * check for.
     */
    private void initHuaweiAds() {
        final BannerAdHelper bannerAdHelper = this;

        huawieAdsHelper = HuawieAdsHelper.getBanner(activity, reklamaLayout, new AdDataV3.ZomboBannerAdListener() {
            @Override
            public void bannerAdFailed() {
                bannerAdHelper.bannerAdFailed();
            }

            @Override
            public void bannerAdShown() {
                bannerAdHelper.bannerAdShown();
            }
        });


    }

    /**
     * Called from onResume. Clearing the flag first means each exhausted chain causes one restart,
     * which clears the slot and reads level 0 again.
     */
    private void checkForRestart() {
        Log.i(LOG_TAG, "checkForRestart nextBackFillIsNull " + nextBackFillIsNull);
        Log.i(LOG_TAG, "checkForRestart adLoaded " + adLoaded);
        if (nextBackFillIsNull && !adLoaded) {
            nextBackFillIsNull = false;
            cleanUpBannerAd();

            boolean reInit = true;
            initBannerAd(reInit);

        }
    }

    /**
     * Only initialises the SDK; the view is attached and shown later by showAppodealBanner from
     * onResume.
     */
    private void initAppoDealAds() {
        Log.i(LOG_TAG, "initAppoDealAds()");

        AppodealHelper.appodealBannerInit(activity);
    }

    /**
     * Replaces whatever the slot holds with the Appodeal view before asking the SDK to show it;
     * this runs on every resume while adData is 99.
     */
    private void showAppodealBanner() {
        appodealAddView = Appodeal.getBannerView(activity);

        reklamaLayout.removeAllViews();
        reklamaLayout.addView(appodealAddView);

        Appodeal.show(activity, Appodeal.BANNER_VIEW);
    }

    private void initAmazonAds() {
        Log.i(LOG_TAG, "initAmazonAds()");
        AdDataV3.amazonInit(activity);

        amazonAdView = new AdLayout(activity);
        reklamaLayout.addView(admobAdView);

        amazonAdListener = new AmazonAdListener(this);
        amazonAdView.setListener(amazonAdListener);
        amazonAdView.loadAd();
    }

    /**
     * Builds a new standard-size AdMob view each call and adds it to the slot; the request is
     * personalised only when EuDetector reports consent, and the listener routes results back to
     * bannerAdFailed or bannerAdShown.
     */
    private void initAdmobAds() {
        Log.i(LOG_TAG, "initAdmobAds()");
        AdDataV3.admobInit(activity);

        admobAdView = new com.google.android.gms.ads.AdView(activity);
        admobAdView.setAdSize(AdSize.BANNER);
        admobAdView.setAdUnitId(AdDataV3.getAdmobBannerID(activity));

        reklamaLayout.addView(admobAdView);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest;

        if (EuDetector.hasConsent(activity)) {
            // Build an AdRequest for the adapter.
            adRequest = builder.build();
            Log.i(LOG_TAG, "admob normal build");

        } else {
            // Build a non-personalized AdRequest for the adapter.
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalised ads.
            extras.putString("npa", "1");
            adRequest = builder
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            Log.i(LOG_TAG, "admob npa build");
        }

        adMobAdListener = new AdMobAdListener02(this);
        admobAdView.setAdListener(adMobAdListener);
        admobAdView.loadAd(adRequest);
    }

    /**
     * Example: AdMob (0) fails at level 0 and getAdData at level 1 returns 99, so the AdMob view
     * is destroyed and Appodeal is set up without resetting the level.
     */
    @Override
    public void bannerAdFailed() {
        Log.i(LOG_TAG, "bannerAdFailed()");
        AdDataV3.logBannerAdFailed(activity, adData);

        // The level counter and view changes are handled on the UI thread, whichever thread the
        // network reports from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adBackfillLevel++;
                int nextBackFill = AdDataV3.getAdData(activity, adBackfillLevel);
                Log.i(LOG_TAG, "nextBackFill:" + nextBackFill);

                if (nextBackFill >= 0) {
                    // A level naming the same network changes nothing now, but the level has still
                    // advanced, so the next failure reads the level after it.
                    if (nextBackFill != adData) {
                        adData = nextBackFill;
                        cleanUpBannerAd();
                        boolean firstTime = false;
                        initBannerAd(firstTime);
                    }
                } else {
                    // A negative code means no further backfill; the restart waits for the next
                    // onResume.
                    nextBackFillIsNull = true;
                }
            }
        });
    }

    @Override
    public void bannerAdShown() {
        Log.i(LOG_TAG, "bannerAdShown()");
        adLoaded = true;
        AdDataV3.logBannerAdShow(activity, adData);
    }

    /**
     * Also called before every network switch and restart. Each group sits in its own try block so
     * one failure does not skip the later steps. It also detaches the minimum-height listener,
     * leaving the minimum height already set in place.
     */
    public void cleanUpBannerAd() {
        Log.i(LOG_TAG, "cleanUpBannerAd()");

        try {
            if (admobAdView != null) {
                if (adMobAdListener != null) {
                    adMobAdListener.removeListener();
                    adMobAdListener = null;
                }

                admobAdView.setAdListener(null);
                admobAdView.destroy();
                admobAdView = null;
            }

            // Only the reference is dropped; the view leaves the slot with removeAllViews below.
            if (appodealAddView != null) {
                appodealAddView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (huawieAdsHelper != null) {
                huawieAdsHelper.destroyBanner();
                huawieAdsHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            reklamaLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (reklamaLayout != null) {
                reklamaLayout.removeOnLayoutChangeListener(onLayoutChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs until consent is ready; then a deferred banner starts, per-network resume work
     * runs and a restart may follow.
     */
    public void onResume() {
        Log.i(LOG_TAG, "onResume()");
        checkIfAdsReadyToStart(activity);

        if (adsReadyToStart) {
            if (!initialized) {
                boolean firstTime = true;
                initBannerAd(firstTime);
            }

            // The Appodeal view is attached and shown again on every resume, not once at init.
            if (adData == 99) {
                showAppodealBanner();

            } else if (adData == 98) {
                // nothing to resume

            } else if (adData == 97) {
                if (huawieAdsHelper != null) {
                    huawieAdsHelper.resumeBanner();
                }
            }

            checkForRestart();
        }
    }

    /**
     * Hides Appodeal or pauses Huawei; AdMob views are left as they are.
     */
    public void onPause() {
        Log.i(LOG_TAG, "onPause()");

        if (adsReadyToStart) {
            if (adData == 99) {
                Appodeal.hide(activity, Appodeal.BANNER);

            } else if (adData == 98) {
                // nothing to pause

            } else if (adData == 97) {
                if (huawieAdsHelper != null) {
                    huawieAdsHelper.pauseBanner();
                }
            }
        }
    }


    //==KEEP A MINIMUM HEIGHT FOR THE AD AREA==
    private static int lastMinHeight;
    /**
     * lastMinHeight is static, so the largest slot height seen carries across helper instances in
     * the same process and is applied here before the first layout.
     */
    private void setMinHeightListener() {
        checkMinHeightSetting();
        reklamaLayout.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * Records a new maximum height on each layout pass and raises the minimum to match, so the
     * slot does not shrink when a shorter ad replaces a taller one.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int h = v.getHeight();
            if (h > lastMinHeight) {
                lastMinHeight = h;
            }
            checkMinHeightSetting();
        }
    };

    /**
     * Only ever raises the minimum. Example: lastMinHeight 150 px, current minimum 0 and
     * dpToPx(100) giving 263 gives a minimum of 150; a 300 px record would be capped at 263.
     */
    private void checkMinHeightSetting()
    {
        int currentMinHeight = reklamaLayout.getMinimumHeight();
        if (currentMinHeight < lastMinHeight) {
            int maxFromDP = DpiHelper.dpToPx(activity, 100);
            int setHeight = lastMinHeight;
            if (setHeight > maxFromDP) {
                setHeight = maxFromDP;
            }

            reklamaLayout.setMinimumHeight(setHeight);
        }
    }


    /**
     * Ready when EuDetector reports consent or the stored data-consent setting is anything but 0.
     */
    private void checkIfAdsReadyToStart(Context context) {
        if (!adsReadyToStart) {
            if (EuDetector.hasConsent(context)) {
                adsReadyToStart = true;

            } else {
                if (SettingsHelper.getDataConsent(context) == 0) {
                    adsReadyToStart = false;
                } else {
                    adsReadyToStart = true;
                }
            }
        }
    }
}
