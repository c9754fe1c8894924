// Stand-in for the Amazon Mobile Ads SDK's AdRegistration (SDK not served): holds the app key
// without which no Amazon ad is served, and decides whether a request can be served.
package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdRegistration {
    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Null when a request can be served, else why not (no app key, device offline). */
    static AdError checkRequest(Context context) {
        if (appKey == null || appKey.length() == 0) {
            return new AdError("REQUEST_ERROR", "No application key registered");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new AdError("NETWORK_ERROR", "No network connection");
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
