// Stand-in for Google Mobile Ads (AdMob) MobileAds (SDK not served): remembers that the SDK was
// initialised and serves the placeholder ads of this package; only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        initialized = true;
    }

    /**
     * Null when a request with this ad unit id can be served; otherwise the error it fails with
     * (no ad unit id, SDK not initialised, device offline). This and the two below are the
     * stand-in's own helpers, shared with its sub-packages.
     */
    public static LoadAdError checkRequest(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.length() == 0) {
            return new LoadAdError(1, "Invalid request: missing ad unit id");
        }
        if (!initialized) {
            return new LoadAdError(0, "Internal error: MobileAds not initialized");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new LoadAdError(2, "Network error");
        }
        return null;
    }

    /** Ad callbacks arrive on the main thread after the call that asked for them. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String label(AdRequest adRequest) {
        return adRequest != null && adRequest.isNonPersonalized() ? "Ad (non-personalised)" : "Ad";
    }
}
