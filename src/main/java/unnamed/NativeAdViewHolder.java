/*
 * Native ad view that stores each asset view in its container under a fixed string key. Each
 * getter reads the same key its matching setter writes. The media view has only a getter here.
 */
package unnamed;

import android.view.View;

import com.google.android.libraries.ads.mobile.sdk.common.AdActivity;

public final class NativeAdViewHolder extends NativeAdViewBase {

    public NativeAdViewHolder(AdActivity activity) {
        super(activity);
    }

    public final View getAdvertiserView() {
        return getNativeAdViewContainer().findView("3005");
    }

    public final void setAdvertiserView(View view) {
        getNativeAdViewContainer().setView(view, "3005");
    }

    public final View getBodyView() {
        return getNativeAdViewContainer().findView("3004");
    }

    public final void setBodyView(View view) {
        getNativeAdViewContainer().setView(view, "3004");
    }

    public final View getCreativeSummaryView() {
        return getNativeAdViewContainer().findView("3014");
    }

    public final void setCreativeSummaryView(View view) {
        getNativeAdViewContainer().setView(view, "3014");
    }

    public final MediaView getMediaView() {
        // Returns null instead of throwing when whatever is found under this key, null included,
        // is not a MediaView.
        View child = getNativeAdViewContainer().findView("3010");
        return child instanceof MediaView ? (MediaView) child : null;
    }

    public final View getPriceView() {
        return getNativeAdViewContainer().findView("3007");
    }

    public final void setPriceView(View view) {
        getNativeAdViewContainer().setView(view, "3007");
    }

    public final View getStoreView() {
        return getNativeAdViewContainer().findView("3006");
    }

    public final void setStoreView(View view) {
        getNativeAdViewContainer().setView(view, "3006");
    }

}
