/*
 * Requests one AdMob unified native ad, passes load, failure and open events to a
 * ZomboNativeAdListener, and fills an inflated exit layout with the ad's assets. loadAd sets up
 * the loader with muted video, and requests non-personalized ads when EuDetector reports no
 * consent. The delivered ad is stored in nativeAd and adLoaded is set, and addExitAd shows nothing
 * before that. clean detaches the listener, destroys the held ad and sets a flag, so an ad that
 * arrives later is destroyed instead of kept.
 */
package com.obletix.adsclassic;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obletix.dataprotection.EuDetector;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

public class NativeAdmobUnifiedAdHelper {

    private static final String LOG_TAG = "NativeAdmobUnifiedL";

    private MainActivity mainActivity;
    private AdDataV3.ZomboNativeAdListener zomboNativeAdListener;

    /**
     * The last ad the loader delivered. It is destroyed when replaced or on clean, and is null
     * before the first load.
     */
    UnifiedNativeAd nativeAd;
    private boolean adLoaded=false;
    /**
     * Set by clean and cleared by loadAd. A late load callback checks it and discards its ad.
     */
    private boolean cleaned=false;

    public NativeAdmobUnifiedAdHelper(MainActivity mainActivity, AdDataV3.ZomboNativeAdListener zomboNativeAdListener) {
        this.mainActivity=mainActivity;
        this.zomboNativeAdListener=zomboNativeAdListener;
    }

    public void loadAd() {
        adLoaded=false;
        cleaned=false;
        AdDataV3.admobInit(mainActivity);
        String unitId = AdDataV3.getAdmobMoreAppsRealID(mainActivity);

        AdLoader.Builder builder = new AdLoader.Builder(mainActivity, unitId);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.i(LOG_TAG, "onUnifiedNativeAdLoaded");
                        // An ad that arrives after clean is destroyed at once, and the listener is
                        // not called.
                        if(cleaned) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // A previously held ad is destroyed before it is replaced. The identity
                        // check keeps the incoming ad from being destroyed when the same object is
                        // delivered again.
                        if(nativeAd!=null && nativeAd!=unifiedNativeAd) {
                            nativeAd.destroy();
                        }
                        adLoaded=true;
                        nativeAd=unifiedNativeAd;
                        if(zomboNativeAdListener!=null) {
                            zomboNativeAdListener.nativeAdLoaded();
                        }
                    }
                });
        // Video ads start without sound.
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

        builder.withNativeAdOptions(adOptions);

        AdListener adListener=new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(LOG_TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(LOG_TAG, "onAdFailedToLoad error: " + errorCode);
                // The listener is told about the failure so that it can move down its source
                // chain.
                adLoaded=false;
                if(zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdFailed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(LOG_TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(LOG_TAG, "onAdOpened");
                // An open counts as a click: the ad is marked used, and the listener can request a
                // replacement.
                adLoaded=false;
                if(zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(LOG_TAG, "onAdLoaded");
            }
        };

        builder.withAdListener(adListener);

        AdLoader adLoader=builder.build();

        AdRequest.Builder adRequestBuilder=new AdRequest.Builder();
        // Devices registered with addTestDevice receive test ads instead of live ones.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice("AC79077414C92BAA9335DE68D0E5F550");
        adRequestBuilder.addTestDevice("591CF8AD467A4554C5B0BE117A067132");
        AdRequest adRequest;

        if (EuDetector.hasConsent(mainActivity)) {
            adRequest = adRequestBuilder.build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // The result arrives asynchronously through the listeners registered on the builder above.
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds the headline, body, call to action, icon and store text to the exit layout's views and
     * registers each one with the UnifiedNativeAdView. setNativeAd comes last, after every asset
     * view has been registered.
     */
    private void populateAdViewExit(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        Log.i(LOG_TAG, "populateAppInstallAdViewExit");
        VideoController vc = ad.getVideoController();

        // The callback only logs when a video finishes.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.i(LOG_TAG, "onVideoEnd");
                super.onVideoEnd();
            }
        });

        ImageView iconView = adView.findViewById(R.id.native_ad_icon);
        TextView titleView = adView.findViewById(R.id.native_ad_title);
        TextView bodyView = adView.findViewById(R.id.native_ad_body);
        TextView storeView = adView.findViewById(R.id.native_ad_social_context);
        Button ctaButton = adView.findViewById(R.id.native_ad_cta_button);

        ImageView imageView = adView.findViewById(R.id.native_ad_image);
        MediaView mediaView = adView.findViewById(R.id.native_ad_media);


        adView.setHeadlineView(titleView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(ctaButton);
        adView.setIconView(iconView);
        adView.setStoreView(storeView);

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        // The icon is optional. Without one, the icon view keeps whatever the layout gives it.
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }


        boolean hasVideo = vc.hasVideoContent();
        Log.i(LOG_TAG, "hasVideoContent: " + hasVideo);

        // The media view is used whether or not the ad has video.
        imageView.setVisibility(View.GONE);
        mediaView.setVisibility(View.VISIBLE);
        adView.setMediaView(mediaView);


        // INVISIBLE rather than GONE keeps the store view's space in the layout.
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        adView.setNativeAd(ad);
    }

    public void addExitAd(LinearLayout layout) {
        Log.i(LOG_TAG, "addExitAd");
        if(adLoaded) {
            Log.i(LOG_TAG, "storedAd!=null");
            // Inflated with the target layout as parent, so it gets matching layout params, but
            // not attached. Adding it at index 0 places it first.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(mainActivity).inflate(R.layout.ad_native_admob_unified_exit, layout, false);
            populateAdViewExit(nativeAd, adView);
            layout.addView(adView, 0);
        }
    }

    public void addMoreAppsAd(LinearLayout layout) {
        Log.i(LOG_TAG, "addMoreAppsAd");
        if(adLoaded) {
            Log.i(LOG_TAG, "storedAd!=null");

            LayoutInflater inflater=LayoutInflater.from(mainActivity);
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * A second call changes nothing more, because nativeAd is already null. A later loadAd clears
     * the cleaned flag, so the helper can load again.
     */
    public void clean() {
        this.zomboNativeAdListener=null;
        cleaned=true;
        adLoaded=false;
        if(nativeAd!=null) {
            nativeAd.destroy();
            nativeAd=null;
        }
    }

}
