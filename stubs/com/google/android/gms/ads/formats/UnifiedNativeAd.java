// Stand-in for Google Mobile Ads UnifiedNativeAd (SDK not served): a plain placeholder native ad
// whose headline is marked "Ad"; a click on it opens the ad (AdListener.onAdOpened).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final String headline;
    private AdListener adListener;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String headline, AdListener adListener) {
        this.headline = headline;
        this.adListener = adListener;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        public Drawable getDrawable() {
            return null;
        }
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return "Placeholder native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** Placeholder ads have no icon and no store. */
    public Image getIcon() {
        return null;
    }

    public String getStore() {
        return null;
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public void destroy() {
        adListener = null;
    }
}
