// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd (SDK not served): a load that can be
// served gives a full-screen placeholder (AdActivity) the user closes, reported as dismissed.
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Intent;

public class InterstitialAd implements Ad {
    private final Activity activity;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The targeting options are ignored here, whereas the Amazon SDK sends them with its ad
     * request.
     */
    public boolean loadAd(AdTargetingOptions options) {
        final AdError error = AdRegistration.checkRequest(activity);
        final Ad ad = this;
        AdRegistration.post(new Runnable() {
            public void run() {
                loaded = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailedToLoad(ad, error);
                } else {
                    listener.onAdLoaded(ad, new AdProperties(AdProperties.AdType.INTERSTITIAL));
                }
            }
        });
        return true;
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final Ad ad = this;
        AdActivity.onDismissed = new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdDismissed(ad);
                }
            }
        };
        activity.startActivity(new Intent(activity, AdActivity.class));
        return true;
    }
}
