/*
 * Connects the Tenor screens to this app's settings, banner ads, usage timing and GIF viewer
 * through the TenorActListener interface. checkFullScreenAndLocale stores the activity, and the
 * banner, pause and launch methods depend on it, so it has to run first. onResumeTime is set on
 * resume and handed to AdDataV3 on pause to record time spent. Opening a GIF counts a Tenor view
 * and goes through TenorActHelper, which may hold the intent until an interstitial closes.
 */
package com.obletix.gif.data;

import android.app.Activity;
import android.view.WindowManager;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.tenor.listener.TenorActListener;

public class MgTenorCallback implements TenorActListener {

    private Activity activity;
    private BannerAdHelper bannerAdHelper;
    private long onResumeTime = 0;

    @Override
    public void checkFullScreenAndLocale(Activity activity) {
        // Stored for initBannerAd and pauseBannerAd, which take no activity parameter.
        this.activity = activity;

        if(SettingsHelper.getFullScreenMode(activity)) {
            // Window flags are set before the content view is laid out, so this is meant to be
            // called early in the activity's setup.
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextHelper.checkCustomLocale(this.activity);
    }

    @Override
    public void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    @Override
    public void pauseBannerAd() {
        // Null checks let pause, resume and destroy run safely even when initBannerAd was never
        // called.
        if(bannerAdHelper != null) {
            bannerAdHelper.onPause();
        }

        // onResumeTime is 0 if pause comes before any resume.
        AdDataV3.storeUseTime(activity, onResumeTime);
    }

    @Override
    public void resumeBannerAd() {
        if(bannerAdHelper != null) {
            bannerAdHelper.onResume();
        }
        onResumeTime = System.currentTimeMillis();
    }

    @Override
    public void destroyBannerAd() {
        if(bannerAdHelper != null) {
            bannerAdHelper.cleanUpBannerAd();
        }
    }

    @Override
    public void openGifViewActivity(Activity activity, String filepath) {
        // Counts the view first, so the ad-status check can see it.
        AdDataV3.increaseTenorViewCounter(activity);
        TenorActHelper.launchIntentOrStoreForAd(activity, GifHelper.getGifViewIntent(activity, filepath));
    }

    @Override
    public void checkInterstitialAdStatusTenor(Activity activity) {
        AdDataV3.checkInterstitialAdStatusTenor(activity);
    }

    @Override
    public void launchStoredIntentForAd(Activity activity) {
        // Starts any intent that was held back while an interstitial was showing.
        TenorActHelper.launchStoredIntentForAd(activity);
    }
}
