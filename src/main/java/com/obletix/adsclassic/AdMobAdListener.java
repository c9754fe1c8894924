/*
 * Forwards AdMob banner load results to a ZomboBannerAdListener: a successful load calls
 * bannerAdShown and a failed load calls bannerAdFailed. Close, open and leave-application events
 * are only logged. Once removeListener has cleared the reference, every callback only logs.
 */
package com.obletix.adsclassic;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class AdMobAdListener extends AdListener {

    private static final String LOG_TAG ="AdMobAdListener";
    private AdDataV3.ZomboBannerAdListener bannerListener;

    public AdMobAdListener(AdDataV3.ZomboBannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * The null checks in onAdLoaded and onAdFailedToLoad depend on this, so clearing the listener
     * is enough to stop further notifications.
     */
    public void removeListener() {
        bannerListener =null;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.i(LOG_TAG, "onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if(bannerListener!=null) {
            bannerListener.bannerAdFailed();
        }
        Log.i(LOG_TAG, "onAdFailedToLoad errorCode" + errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.i(LOG_TAG, "onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.i(LOG_TAG, "onAdOpened");
    }

    @Override
    public void onAdLoaded() {
        Log.i(LOG_TAG, "onAdLoaded");
        if(bannerListener!=null) {
            bannerListener.bannerAdShown();
        }
        super.onAdLoaded();
    }
}
