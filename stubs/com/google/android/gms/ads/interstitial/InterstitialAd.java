// Stand-in for Google Mobile Ads InterstitialAd (SDK not served): a load that can be served gives
// a placeholder interstitial; show opens the full-screen placeholder (AdActivity) once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private final String label;
    private boolean shown = false;

    private InterstitialAd(String label) {
        this.label = label;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
        final LoadAdError error = MobileAds.checkRequest(context, adUnitId);
        final String label = MobileAds.label(adRequest);
        MobileAds.post(new Runnable() {
            public void run() {
                if (error != null) {
                    callback.onAdFailedToLoad(error);
                } else {
                    callback.onAdLoaded(new InterstitialAd(label));
                }
            }
        });
    }

    /**
     * A second call is silently ignored, whereas the library reports a failed show through the
     * ad's FullScreenContentCallback, which this stub does not have.
     */
    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Intent intent = new Intent(activity, AdActivity.class);
        intent.putExtra("label", label);
        activity.startActivity(intent);
    }
}
