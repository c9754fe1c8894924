/*
 * Provides the Huawei ad entry points with all of them inactive. runHuaweiAds is false and
 * isHmsAvailable returns false. init and every instance method do nothing, and showInterstitialAd
 * returns false. getBanner and getInterstitial return null, so callers receive no helper object
 * and must null-check it. The private ID getters pick the test IDs while isTestMode is true.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public class HuawieAdsHelper {
    private static final String TAG = "HuawieAdsHelper";
    public static final boolean runHuaweiAds = false;
    private static final boolean isTestMode = true;

    private static String huaweiAppAdId = "HUAWEI_APP_AD_ID";
    private static String huaweiId_interstitail = "HUAWEI_INTERSTITIAL_AD_ID";
    private static String huaweiId_interstitail_test = "testb4znbuh3n2";
    private static String huaweiId_banner = "HUAWEI_BANNER_AD_ID";
    private static String huaweiId_banner_test = "testw6vs28auh3";

    private AdDataV3.ZomboInterstitailAdListener zomboInterstitailAdListener;
    private AdDataV3.ZomboBannerAdListener zomboBannerAdListener;

    public static boolean isHmsAvailable(Context context) {
        return false;
    }


    public static synchronized void init(final Context context) {
    }

    private static String getInterstitialAdId() {
        if (isTestMode) {
            return huaweiId_interstitail_test;

        } else {
            return huaweiId_interstitail;

        }
    }

    private static String getBannerAdId() {
        if (isTestMode) {
            return huaweiId_banner_test;

        } else {
            return huaweiId_banner;
        }
    }

    /**
     * Returns null whatever is passed; the banner code's null checks rely on this case.
     */
    public static HuawieAdsHelper getBanner(final Activity activity, LinearLayout adsPlaceholder, AdDataV3.ZomboBannerAdListener bannerAdListener) {
        return null;
    }

    public static HuawieAdsHelper getInterstitial(final Activity activity, AdDataV3.ZomboInterstitailAdListener interstitailAdListener) {
        return null;
    }


    public void pauseBanner() {
    }

    public void resumeBanner() {
    }

    public void destroyBanner() {
    }

    public boolean showInterstitialAd() {
        return false;
    }

    public void loadInterstitialAd() {
    }
}
