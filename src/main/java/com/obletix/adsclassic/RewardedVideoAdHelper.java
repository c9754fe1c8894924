/*
 * Wraps Appodeal rewarded video. initAd turns it on only when settings enable Appodeal, and
 * isAdLoaded and showAd then ask the Appodeal SDK directly.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.obletix.help.SettingsHelper;

/**
 * Singleton that holds the Activity passed to the latest getAdHelper call.
 */
public class RewardedVideoAdHelper {
    private static final String LOG_TAG = "RewardedVideoAdHelper";
    private static RewardedVideoAdHelper adHelper;
    /**
     * Stays false until initAd finds the setting on, and is never reset afterwards.
     */
    private boolean appodealEnabled;
    private Activity activity = null;

    private RewardedVideoAdHelper(Activity act) {
        activity = act;

        appodealEnabled = false;
    }

    public static RewardedVideoAdHelper getAdHelper(Activity act) {
        if (adHelper == null) {
            adHelper = new RewardedVideoAdHelper(act);
        } else {
            adHelper.activity = act;
        }

        return adHelper;
    }

    /**
     * SDK exceptions are logged and swallowed, so the caller carries on as if nothing was shown.
     */
    public void showAd() {
        Log.i(LOG_TAG, "showFsAd()");
        try {
            showAd02();
        } catch (Exception e) {
            Log.e(LOG_TAG, "showFsAd Exception");
            e.printStackTrace();
        }
    }

    private void showAd02() {
        Log.i(LOG_TAG, "showFsAd02()");

        // Does nothing when no video is ready.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
        }

    }

    /**
     * Returns true when Appodeal init was requested and false when the setting is off.
     */
    public boolean initAd() {
        Log.i(LOG_TAG, "initFsAd()");


        boolean isAdLoading = false;

        if (SettingsHelper.getAppodealEnabled(activity)) {
            appodealEnabled = true;
            Log.i(LOG_TAG, "appodealEnabled " + appodealEnabled);
            isAdLoading = initAppoDealRewardedAds();
        }

        return isAdLoading;

    }

    private boolean initAppoDealRewardedAds() {
        AppodealHelper.appodealRewardedInit(activity);
        return true;
    }

    public boolean isAdLoaded() {
        // Before initAd has enabled Appodeal, this returns false without asking the SDK.
        if (appodealEnabled) {
            boolean isLoaded = Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
            Log.i(LOG_TAG, "isAdLoaded->" + isLoaded);
            return isLoaded;
        }
        return false;
    }


}
