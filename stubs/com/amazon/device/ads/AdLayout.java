// Stand-in for the Amazon Mobile Ads SDK's banner AdLayout (SDK not served): a load that can be
// served shows a plain placeholder banner marked "Ad".
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdLayout extends FrameLayout implements Ad {
    private AdListener listener;

    public AdLayout(Activity activity) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** The targeting options change nothing for the placeholder banner. */
    public boolean loadAd(AdTargetingOptions options) {
        return loadAd();
    }

    public boolean loadAd() {
        final AdError error = AdRegistration.checkRequest(getContext());
        final Ad ad = this;
        AdRegistration.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailedToLoad(ad, error);
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(Color.rgb(255, 204, 128));
                int height = (int) (50 * getResources().getDisplayMetrics().density);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                listener.onAdLoaded(ad, new AdProperties(AdProperties.AdType.IMAGE_BANNER));
            }
        });
        return true;
    }
}
