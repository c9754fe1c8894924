/*
 * Loads one Facebook Audience Network native ad per instance, choosing the placement ID from
 * adType, and renders it into a caller's LinearLayout. It renders in one of three forms: a custom
 * exit layout, a custom more-apps layout, or the SDK's HEIGHT_100 template. The adLoaded flag
 * gates every add method. loadAd clears it, onAdLoaded sets it, and onError and onAdClicked clear
 * it again, so an add call has an effect only after a load completes and before a click. Load
 * results and clicks are forwarded to the ZomboNativeAdListener until clean() nulls it.
 */
package com.obletix.adsclassic;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class NativeFacebookAdHelper {
    private static final String LOG_TAG = "NativeFacebookAdHelper";
    /**
     * Each loadAd call replaces it with a new instance, and the add methods read whichever one is
     * current.
     */
    private NativeAd nativeAd;
    private MainActivity mainActivity;
    /**
     * True only between onAdLoaded and the next loadAd, onError or onAdClicked; every add method
     * does nothing while it is false.
     */
    private boolean adLoaded;
    private AdDataV3.ZomboNativeAdListener zomboNativeAdListener;
    /**
     * 1 selects the more-apps placement; any other value keeps the exit placement.
     */
    private int adType;

    public NativeFacebookAdHelper(MainActivity mainActivity, int adType, AdDataV3.ZomboNativeAdListener zomboNativeAdListener) {
        this.mainActivity = mainActivity;
        this.adType = adType;
        this.zomboNativeAdListener = zomboNativeAdListener;
    }

    public void loadAd() {
        // Cleared first so isAdLoaded reports false while the new request is pending.
        adLoaded = false;
        // Example: adType 0 keeps this exit ID; adType 1 overwrites it on the next step with the
        // more-apps ID.
        String fbAdId = AdDataV3.getFacebookExitAdID(mainActivity);

        if (adType==1) {
            fbAdId = AdDataV3.getFacebookMoreAppsAdID(mainActivity);
        }

        nativeAd = new NativeAd(mainActivity, fbAdId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(LOG_TAG, "onError " + adError.toString());
                // A failed load leaves every add method a no-op until a later load succeeds.
                adLoaded = false;
                if (zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(LOG_TAG, "onAdLoaded");
                // Set before the listener is notified, so a caller that reacts by calling an add
                // method already sees the ad as loaded.
                adLoaded = true;
                if (zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdLoaded();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(LOG_TAG, "onAdClicked");
                // A clicked ad counts as used. adLoaded drops so the ad is not shown again, and
                // unregisterView detaches the views registered by addExitAd or addMoreAppsAd. No
                // new load starts here.
                adLoaded = false;
                nativeAd.unregisterView();
                if (zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(LOG_TAG, "onLoggingImpression()");
            }
        });

        // The result arrives asynchronously through the listener set above.
        nativeAd.loadAd();
    }

    /**
     * Sleeps delayTime milliseconds on a worker thread, then runs loadAd on the UI thread through
     * runOnUiThread. An interrupt during the sleep skips the reload.
     */
    private void loadAdDelayed(final int delayTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayTime);
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void addExitAd(LinearLayout linearLayout) {
        Log.i(LOG_TAG, "addExitAd");


        // When no ad is loaded, the container is left unchanged.
        if (adLoaded) {
            Log.i(LOG_TAG, "storedAd!=null");

            // Inserted at index 0 so the ad appears above the container's existing children.
            LinearLayout adView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.ad_native_facebook_exit_03, linearLayout, false);
            linearLayout.addView(adView, 0);

            // Create native UI using the ad metadata.
            ImageView ivAppIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            TextView tvAppName = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView tvAppBody = (TextView) adView.findViewById(R.id.native_ad_body);
            MediaView mvAppMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView tvSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            Button btnCta = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            tvSocialContext.setText(nativeAd.getAdSocialContext());
            btnCta.setText(nativeAd.getAdCallToAction());
            tvAppName.setText(nativeAd.getAdTitle());
            tvAppBody.setText(nativeAd.getAdBody());

            // Download and display the ad icon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivAppIcon);

            // Set the ad media.
            mvAppMedia.setNativeAd(nativeAd);


            RelativeLayout adViewContainer = (RelativeLayout) adView.findViewById(R.id.relativeAdView);
            // Create the AdChoices View
            AdChoicesView adChoicesView = new AdChoicesView(mainActivity, nativeAd, true);

            //Add it to your View hierarchy
            adViewContainer.addView(adChoicesView);

            // The params are RelativeLayout.LayoutParams because adChoicesView was just added to a
            // RelativeLayout; the rules pin the AdChoices icon to the top-left corner.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adChoicesView.setLayoutParams(params);


            // The title, button, icon and media react to clicks; the body and social-context text
            // do not.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(tvAppName);
            clickableViews.add(btnCta);
            clickableViews.add(ivAppIcon);
            clickableViews.add(mvAppMedia);

            // Register the clickable views with the ad.
            nativeAd.registerViewForInteraction(adView, clickableViews);

        }

    }

    public void addTemplateMoreApps(LinearLayout linearLayout) {
        Log.i(LOG_TAG, "addTemplate");

        if (adLoaded) {
            Log.i(LOG_TAG, "storedAd!=null");
            // The SDK builds the whole view from its HEIGHT_100 template, so none of the custom
            // layouts or AdChoices setup is used here.
            View nativeAdView = NativeAdView.render(mainActivity, nativeAd, NativeAdView.Type.HEIGHT_100);
            linearLayout.addView(nativeAdView);
        } else {
            Log.i(LOG_TAG, "storedAd==null");
        }
    }

    public void addMoreAppsAd(LinearLayout linearLayout) {
        Log.i(LOG_TAG, "addMoreAppsAd");

        if (adLoaded) {
            Log.i(LOG_TAG, "storedAd!=null");
            LinearLayout adView = (LinearLayout)LayoutInflater.from(mainActivity).inflate(R.layout.ad_native_facebook_more_apps_03, linearLayout, false);
            // Appended at the end of the container, unlike the exit ad, which is placed first.
            linearLayout.addView(adView);

            // Create native UI using the ad metadata.
            ImageView ivAppIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            TextView tvAppName = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView tvAppBody = (TextView) adView.findViewById(R.id.native_ad_body);
            Button btnCta = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            btnCta.setText(nativeAd.getAdCallToAction());
            tvAppName.setText(nativeAd.getAdTitle());
            tvAppBody.setText(nativeAd.getAdBody());

            // Download and display the ad icon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivAppIcon);


            RelativeLayout adViewContainer = (RelativeLayout) adView.findViewById(R.id.relativeAdView);
            // Create the AdChoices View
            AdChoicesView adChoicesView = new AdChoicesView(mainActivity, nativeAd, true);

            //Add it to your View hierarchy
            adViewContainer.addView(adChoicesView);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adChoicesView.setLayoutParams(params);

            // Register the title, CTA button and icon to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(tvAppName);
            clickableViews.add(btnCta);
            clickableViews.add(ivAppIcon);

            nativeAd.registerViewForInteraction(adView, clickableViews);
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void clean() {
        // Load and click callbacks still update adLoaded afterwards but are no longer forwarded.
        zomboNativeAdListener = null;

    }
}
