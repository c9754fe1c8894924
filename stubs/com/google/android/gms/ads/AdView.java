// Stand-in for Google Mobile Ads banner AdView (SDK not served): a load that can be served shows a
// plain placeholder banner marked "Ad"; only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest adRequest) {
        final LoadAdError error = MobileAds.checkRequest(getContext(), adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText(MobileAds.label(adRequest));
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(Color.rgb(255, 224, 130));
                float density = getResources().getDisplayMetrics().density;
                // Without a set ad size the banner falls back to 50 dp high, and a missing ad unit
                // id fails through the listener, where the SDK's loadAd throws
                // IllegalStateException when either is unset.
                int height = (int) ((adSize != null ? adSize.getHeight() : 50) * density);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
