/*
 * Wraps one Facebook Audience Network NativeAd for a list row. loadAd creates the ad with a
 * placement ID from AdDataV3 and forwards load, error and click events to the listener given at
 * construction. Once the ad has loaded, showAd inflates a row into the container, fills it and
 * registers it for clicks. removeAd and isShown follow that row through relativeAdView. clean only
 * detaches the listener, so later SDK callbacks still update adLoaded but no longer reach the
 * owner.
 */
package com.obletix.adsnativelist;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.help.FontHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class NativeListFacebookAd {

    private static final String LOG_TAG = "NativeListFacebookAd";

    /**
     * Set by the SDK callbacks and checked by showAd, which draws nothing while it is false.
     */
    private boolean adLoaded = false;

    /**
     * Row last inflated by showAd. It counts as shown while it is non-null and attached to a
     * parent.
     */
    private RelativeLayout relativeAdView;
    private Activity activity;
    private NativeAd nativeAd;
    private AdDataV3.ZomboNativeAdListener zomboNativeAdListener;

    public NativeListFacebookAd(Activity activity, AdDataV3.ZomboNativeAdListener zomboNativeAdListener) {
        this.activity = activity;
        this.zomboNativeAdListener = zomboNativeAdListener;
    }

    public void loadAd() {
        adLoaded = false;
        String placementID = AdDataV3.getFacebookListViewAdID(activity);
        // Each call creates a new NativeAd and replaces the previous reference.
        nativeAd = new NativeAd(activity, placementID);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(LOG_TAG, "onError " + adError.getErrorCode());
                adLoaded = false;
                // The listener is null after clean, so the callback ends here.
                if (zomboNativeAdListener != null) {
                    zomboNativeAdListener.nativeAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(LOG_TAG, "onAdLoaded");
                adLoaded = true;
                if (zomboNativeAdListener != null) {
                    zomboNativeAdListener.nativeAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(LOG_TAG, "onAdClicked");
                // Clearing adLoaded and unregistering the views keeps the clicked ad from being
                // drawn or clicked again; the owner then loads a new one.
                adLoaded = false;
                nativeAd.unregisterView();
                if (zomboNativeAdListener != null) {
                    zomboNativeAdListener.nativeAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(LOG_TAG, "onLoggingImpression()");
            }
        });
        nativeAd.loadAd();


    }

    /**
     * Each call inflates and adds another row, so two calls add two rows and relativeAdView keeps
     * only the latest.
     */
    public void showAd(LinearLayout containerLayout) {

        Typeface fontBold = FontHelper.getCodeBoldFontTypeFace(activity);
        if (adLoaded) {
            // Inflating against the container with attachToRoot false gives the row the
            // container's layout params; the row is then added explicitly.
            relativeAdView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ad_native_facebook_list, containerLayout, false);
            containerLayout.addView(relativeAdView);
            ImageView adIcon = (ImageView) relativeAdView.findViewById(R.id.native_ad_icon);
            TextView adTitle = (TextView) relativeAdView.findViewById(R.id.native_ad_title);
            TextView adBody = (TextView) relativeAdView.findViewById(R.id.native_ad_body);
            Button adButton = (Button) relativeAdView.findViewById(R.id.native_ad_call_to_action);
            adButton.setText(nativeAd.getAdCallToAction());
            adTitle.setText(nativeAd.getAdTitle());
            adBody.setText(nativeAd.getAdBody());
            adTitle.setTypeface(fontBold);
            adBody.setTypeface(fontBold);

            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

            // Add the AdChoices icon
            AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
            relativeAdView.addView(adChoicesView);
            // The cast holds because the AdChoices view was just added to a RelativeLayout. It is
            // then pinned to the top-left corner.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adChoicesView.setLayoutParams(layoutParams);


            // Register the title, CTA button and icon to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(adButton);
            clickableViews.add(adIcon);
            // Only the title, button and icon react to clicks; the body text does not.
            nativeAd.registerViewForInteraction(relativeAdView, clickableViews);
        }
    }

    /**
     * Clears every child of the parent, not only this row. The cast relies on showAd having added
     * the row to a LinearLayout.
     */
    public void removeAd() {
        if (relativeAdView != null) {
            ViewParent parent = relativeAdView.getParent();
            if (parent != null) {
                ((LinearLayout) parent).removeAllViews();
            }
            relativeAdView = null;
        }
    }

    public void clean() {
        zomboNativeAdListener = null;
    }
    public boolean isShown() {
        return (relativeAdView != null && relativeAdView.getParent() != null);
    }

}
