// Stand-in for Google Mobile Ads UnifiedNativeAdView (SDK not served): holds the asset views the
// app registers; clicks on them open the placeholder ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, iconView, storeView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public void setBodyView(View view) { bodyView = view; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public void setIconView(View view) { iconView = view; }
    public void setStoreView(View view) { storeView = view; }
    public void setMediaView(MediaView view) { mediaView = view; }

    public View getHeadlineView() { return headlineView; }
    public View getBodyView() { return bodyView; }
    public View getCallToActionView() { return callToActionView; }
    public View getIconView() { return iconView; }
    public View getStoreView() { return storeView; }

    /**
     * Only asset views set before this call get the click listener, and the media view gets none;
     * the library instead shows the ad's media content in the registered MediaView.
     */
    public void setNativeAd(final UnifiedNativeAd ad) {
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                ad.performClick();
            }
        };
        for (View v : new View[]{headlineView, bodyView, callToActionView, iconView, storeView}) {
            if (v != null) {
                v.setOnClickListener(click);
            }
        }
    }
}
