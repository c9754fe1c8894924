/*
 * Either starts a Tenor-related intent now or holds it while an interstitial ad is shown, then
 * starts it later. Only one intent is held at a time, and a newer one replaces an older one.
 */
package com.obletix.gif.data;

import android.app.Activity;
import android.content.Intent;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.memegen6source.AppVersion;

class TenorActHelper {

    private static Intent storedIntentForAd;

    public static void launchIntentOrStoreForAd(Activity activity, Intent intent) {

        boolean boolStartIntent = true;

        if (AppVersion.isFreeVersion(activity)) {
            // Because of && short-circuiting, goToInterstitialAdActivity is only called when
            // timeToShowFsAdTenor is set. The intent is held only if that call returns true.
            if (AdDataV3.timeToShowFsAdTenor && AdDataV3.goToInterstitialAdActivity(activity, true)) {
                boolStartIntent = false;
                storedIntentForAd = intent;
            }
        }

        if (boolStartIntent) {
            activity.startActivity(intent);
        }
    }

    public static void launchStoredIntentForAd(Activity activity) {
        if (storedIntentForAd != null) {
            Intent intent = storedIntentForAd;
            // Cleared before starting, so a repeated call cannot launch the same intent twice.
            storedIntentForAd = null;
            activity.startActivity(intent);
        }
    }
}
