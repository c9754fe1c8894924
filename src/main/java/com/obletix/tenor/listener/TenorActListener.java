package com.obletix.tenor.listener;

import android.app.Activity;

/**
 * What the Tenor screens ask of the app that hosts them: settings, banner, the GIF viewer and the
 * Tenor interstitial.
 */
public interface TenorActListener {
    void checkFullScreenAndLocale(Activity activity);

    void initBannerAd();

    void pauseBannerAd();

    void resumeBannerAd();

    void destroyBannerAd();

    void openGifViewActivity(Activity activity, String filepath);

    void checkInterstitialAdStatusTenor(Activity activity);

    void launchStoredIntentForAd(Activity activity);
}
