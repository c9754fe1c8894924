package com.obletix.adsclassic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.MobileAds;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;

import unnamed.AdsSettings;

/**
 * Ad data of the free build: the ad unit ids and keys, the network used at each backfill level,
 * and the full-screen ad timing kept in the default SharedPreferences (through SettingsHelper).
 * adData codes: banner 0 AdMob, 99 Appodeal, 97 Huawei, 10 and 98 no banner; full screen 1 AdMob,
 * 6 Amazon, 99 Appodeal, 97 Huawei, 10 none; native 1 AdMob. A negative value ends the backfill.
 */
public class AdDataV3 {
    private static final String LOG_TAG = "AdDataV3";

    // Placeholder ids; the real ones are not part of this source.
    private static final String admobBannerID = "ADMOB_BANNER_AD_UNIT_ID";
    private static final String admobIntestitialID = "ADMOB_INTERSTITIAL_AD_UNIT_ID";
    private static final String admobMoreAppsRealID = "ADMOB_NATIVE_AD_UNIT_ID";
    private static final String admobMoreAppsExpressID = "ADMOB_NATIVE_EXPRESS_AD_UNIT_ID";
    private static final String appodealAppKey = "APPODEAL_APP_KEY";
    private static final String amazonAppKey = "AMAZON_APP_KEY";
    private static final String facebookExitAdID = "FACEBOOK_EXIT_AD_ID";
    private static final String facebookMoreAppsAdID = "FACEBOOK_MORE_APPS_AD_ID";
    private static final String facebookListViewAdID = "FACEBOOK_LIST_AD_ID";

    /** Full-screen ad on the main screen is due after this many shares/saves... */
    public static final int mainShareSaveLimit = 4;
    /** ...or after this many seconds of use. */
    public static final long mainUseTimeLimit = 200;
    /** Full-screen ad on the Tenor screens is due after this many GIF views... */
    public static final int tenorViewLimit = 3;
    /** ...but not sooner than this many ms after the last one. */
    public static final long tenorAdMinInterval = 3L * 60L * 1000L;
    /** Delay before a full-screen ad is shown from InterstitialLaunchActivity. */
    public static final long fsAdDelay = 300;

    /** Set when a screen opened from the main screen pauses; the main screen consumes it. */
    public static boolean isBackToMain = false;
    /** Set by checkInterstitialAdStatus: an interstitial is due on the next main-screen launch. */
    public static boolean timeToShowFsMainAd = false;
    /** Set by checkInterstitialAdStatusTenor: an interstitial is due on the next Tenor launch. */
    public static boolean timeToShowFsAdTenor = false;

    private static boolean isAdmobInitiated = false;
    private static boolean isAmazonInitiated = false;

    public interface ZomboBannerAdListener {
        void bannerAdFailed();

        void bannerAdShown();
    }

    public interface ZomboInterstitailAdListener {
        void interstitialAdFailed();

        void interstitialAdLoaded();
    }

    public interface ZomboNativeAdListener {
        void nativeAdLoaded();

        void nativeAdFailed();

        void nativeAdClicked();
    }

    /**
     * Ads run only in the free build while no Pro purchase has been restored.
     */
    public static boolean showAds(Context context) {
        return AdsSettings.getShowAds(context);
    }

    //== NETWORK PER BACKFILL LEVEL ==

    /**
     * Banner network for a backfill level: AdMob, then Appodeal; Amazon builds have no banner,
     * Huawei builds use Huawei ads when HMS is there.
     */
    public static int getAdData(Context context, int adBackfillLevel) {
        int[] levels;
        if (!showAds(context)) {
            return -1;
        } else if (AppVersion.isHuaweiVersion(context)) {
            levels = new int[]{HuawieAdsHelper.isHmsAvailable(context) ? 97 : 98};
        } else if (AppVersion.isAmazonversion(context)) {
            levels = new int[]{10};
        } else {
            levels = new int[]{0, 99};
        }
        return getLevel(levels, adBackfillLevel);
    }

    /**
     * Full-screen network for a backfill level: AdMob, then Appodeal; Amazon builds start with
     * Amazon, Huawei builds use Huawei ads when HMS is there.
     */
    public static int getFSAdData(Context context, int fsAdBackfillLevel) {
        int[] levels;
        if (!showAds(context)) {
            return -1;
        } else if (AppVersion.isHuaweiVersion(context)) {
            levels = new int[]{HuawieAdsHelper.isHmsAvailable(context) ? 97 : 10};
        } else if (AppVersion.isAmazonversion(context)) {
            levels = new int[]{6, 1};
        } else {
            levels = new int[]{1, 99};
        }
        return getLevel(levels, fsAdBackfillLevel);
    }

    /**
     * Native ads come only from AdMob (1); Huawei and Amazon builds have none.
     */
    public static int getNativeAdData(Context context, int adBackfillLevel) {
        if (!showAds(context) || AppVersion.isHuaweiVersion(context) || AppVersion.isAmazonversion(context)) {
            return -1;
        }
        return getLevel(new int[]{1}, adBackfillLevel);
    }

    public static int getNativeListAdData(Context context, int adBackfillLevel) {
        return getNativeAdData(context, adBackfillLevel);
    }

    private static int getLevel(int[] levels, int level) {
        if (level >= 0 && level < levels.length) {
            return levels[level];
        }
        return -1;
    }

    //== IDS AND KEYS ==

    public static String getAdmobBannerID(Context context) {
        return admobBannerID;
    }

    public static String getAdmobIntestitialID(Context context) {
        return admobIntestitialID;
    }

    public static String getAdmobMoreAppsRealID(Context context) {
        return admobMoreAppsRealID;
    }

    public static String getAdmobMoreAppsExpressID(Context context) {
        return admobMoreAppsExpressID;
    }

    public static String getAppodealAppKey(Context context) {
        return appodealAppKey;
    }

    public static String getFacebookExitAdID(Context context) {
        return facebookExitAdID;
    }

    public static String getFacebookMoreAppsAdID(Context context) {
        return facebookMoreAppsAdID;
    }

    public static String getFacebookListViewAdID(Context context) {
        return facebookListViewAdID;
    }

    //== NETWORK INIT ==

    public static void admobInit(Activity activity) {
        if (!isAdmobInitiated) {
            isAdmobInitiated = true;
            MobileAds.initialize(activity.getApplicationContext());
        }
    }

    public static void amazonInit(Activity activity) {
        if (!isAmazonInitiated) {
            isAmazonInitiated = true;
            AdRegistration.setAppKey(amazonAppKey);
        }
    }

    //== FULL-SCREEN AD TIMING ==

    /**
     * Adds the seconds since onResumeTime to the stored use time. A pause before any resume (0)
     * adds nothing.
     */
    public static void storeUseTime(Context context, long onResumeTime) {
        if (onResumeTime > 0) {
            long sessionTime = (System.currentTimeMillis() - onResumeTime) / 1000L;
            if (sessionTime > 0) {
                SettingsHelper.setUseTime(context, SettingsHelper.getUseTime(context) + sessionTime);
            }
        }
    }

    /**
     * Free build only: marks the main-screen interstitial due after enough shares/saves or use
     * time (stored time plus this session), and keeps an interstitial loaded.
     */
    public static void checkInterstitialAdStatus(Activity activity, long onResumeTime) {
        if (!showAds(activity) || AppVersion.isFbMsgVersion(activity)) {
            timeToShowFsMainAd = false;
            return;
        }

        int shareSave = SettingsHelper.getShareSaveCounter(activity);
        long useTime = SettingsHelper.getUseTime(activity);
        if (onResumeTime > 0) {
            useTime += (System.currentTimeMillis() - onResumeTime) / 1000L;
        }
        timeToShowFsMainAd = shareSave >= mainShareSaveLimit || useTime >= mainUseTimeLimit;
        Log.i(LOG_TAG, "checkInterstitialAdStatus shareSave " + shareSave + " useTime " + useTime + " -> " + timeToShowFsMainAd);

        InterstitialAdHelper.getAdHelper(activity).checkAdStatus();
    }

    /**
     * Free build only: marks the Tenor interstitial due after enough GIF views once the minimum
     * interval since the last one has passed, and keeps an interstitial loaded.
     */
    public static void checkInterstitialAdStatusTenor(Activity activity) {
        if (!showAds(activity)) {
            timeToShowFsAdTenor = false;
            return;
        }

        int views = SettingsHelper.getTenorViewCounter(activity);
        long sinceLast = System.currentTimeMillis() - SettingsHelper.getTenorAdShownTime(activity);
        timeToShowFsAdTenor = views >= tenorViewLimit && sinceLast >= tenorAdMinInterval;
        Log.i(LOG_TAG, "checkInterstitialAdStatusTenor views " + views + " -> " + timeToShowFsAdTenor);

        InterstitialAdHelper.getAdHelper(activity).checkAdStatus();
    }

    public static void increaseTenorViewCounter(Context context) {
        SettingsHelper.setTenorViewCounter(SettingsHelper.getTenorViewCounter(context) + 1, context);
    }

    /**
     * Starts InterstitialLaunchActivity when an interstitial is loaded. Returns false (nothing
     * started) otherwise, so the caller launches its own intent.
     */
    public static boolean goToInterstitialAdActivity(Activity activity, boolean isTenorAd) {
        if (!showAds(activity) || !InterstitialAdHelper.getAdHelper(activity).isAdLoaded()) {
            return false;
        }
        InterstitialLaunchActivity.doInterstitialAd = true;
        Intent intent = new Intent(activity, InterstitialLaunchActivity.class);
        intent.putExtra(InterstitialLaunchActivity.EXTRA_TENOR_AD, isTenorAd);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Shows the loaded interstitial after a short delay and resets the counters of its kind.
     * Returns false when no interstitial is loaded.
     */
    public static boolean showFsAdWithDelay(final Activity activity, final boolean isTenorAd) {
        final InterstitialAdHelper adHelper = InterstitialAdHelper.getAdHelper(activity);
        if (!adHelper.isAdLoaded()) {
            return false;
        }

        if (isTenorAd) {
            resetTenorInterstitalAdCounters(activity);
        } else {
            resetInterstitalAdCounters(activity);
        }

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(fsAdDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        adHelper.showAd();
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * After a full-screen ad: share/save counter and use time start again from 0.
     */
    public static void resetInterstitalAdCounters(Context context) {
        SettingsHelper.setShareSaveCounter(0, context);
        SettingsHelper.setUseTime(context, 0);
        timeToShowFsMainAd = false;
    }

    /**
     * One-time reset at start-up (StartChecker): the same counters as after an ad.
     */
    public static void resetMainInterstitalAdCounters(Context context) {
        resetInterstitalAdCounters(context);
    }

    private static void resetTenorInterstitalAdCounters(Context context) {
        SettingsHelper.setTenorViewCounter(0, context);
        SettingsHelper.setTenorAdShownTime(System.currentTimeMillis(), context);
        timeToShowFsAdTenor = false;
    }

    /**
     * Remote settings are older than their limit: the ad setting they gave (Appodeal) is dropped.
     */
    public static void deleteLocalData(Context context) {
        SettingsHelper.setAppodealEnabled(context, false);
    }

    //== LOGS ==

    private static void logAdEvent(Activity activity, String eventName, int adData) {
        Log.i(LOG_TAG, eventName + " " + adData);
        FireAnalytics.logCustomEventWithIntToStringParam(FireAnalytics.getInstanceZombo(activity), eventName, FireAnalytics.String_type, adData);
    }

    private static void logAdEvent(Activity activity, String eventName, int adData, int adTypeShown) {
        Log.i(LOG_TAG, eventName + " " + adData + " " + adTypeShown);
        Bundle params = new Bundle();
        params.putString(FireAnalytics.String_type, String.valueOf(adData));
        params.putString(FireAnalytics.String_type02, String.valueOf(adTypeShown));
        FireAnalytics.logCustomEventWithParams(FireAnalytics.getInstanceZombo(activity), eventName, params);
    }

    public static void logBannerAdShow(Activity activity, int adData) {
        logAdEvent(activity, "AdBannerShow", adData);
    }

    public static void logBannerAdFailed(Activity activity, int adData) {
        logAdEvent(activity, "AdBannerFailed", adData);
    }

    public static void logAdFs(Activity activity, int fsAdData) {
        logAdEvent(activity, "AdFsRequest", fsAdData);
    }

    public static void logAdFsLoaded(Activity activity, int fsAdData) {
        logAdEvent(activity, "AdFsLoaded", fsAdData);
    }

    public static void logAdFsShown(Activity activity, int fsAdData) {
        logAdEvent(activity, "AdFsShown", fsAdData);
    }

    public static void logNativeAdRequest(Activity activity, int adData) {
        logAdEvent(activity, "AdNativeRequest", adData);
    }

    public static void logNativeAdLoaded(Activity activity, int adData) {
        logAdEvent(activity, "AdNativeLoaded", adData);
    }

    public static void logNativeAdFailed(Activity activity, int adData) {
        logAdEvent(activity, "AdNativeFailed", adData);
    }

    public static void logNativeAdShown(Activity activity, int adData, int adTypeShown) {
        logAdEvent(activity, "AdNativeShown", adData, adTypeShown);
    }

    public static void logNativeAdClicked(Activity activity, int adData, int adTypeShown) {
        logAdEvent(activity, "AdNativeClicked", adData, adTypeShown);
    }
}
