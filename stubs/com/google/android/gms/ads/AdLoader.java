// Stand-in for Google Mobile Ads AdLoader (SDK not served): a load that can be served hands a
// placeholder UnifiedNativeAd to the listener; only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(final AdRequest adRequest) {
        final LoadAdError error = MobileAds.checkRequest(builder.context, builder.adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                if (error != null) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                UnifiedNativeAd ad = new UnifiedNativeAd(MobileAds.label(adRequest), builder.adListener);
                if (builder.unifiedListener != null) {
                    builder.unifiedListener.onUnifiedNativeAdLoaded(ad);
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        /**
         * The options are dropped here; the SDK applies them to the native ads it loads, for
         * example the AdChoices placement.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
