/*
 * Shows an Appodeal native ad as an exit ad inside a LinearLayout supplied by the caller. loadAd
 * only starts native init in AppodealHelper, and isAdLoaded asks Appodeal whether a native ad is
 * ready. addExitAd takes the first ad Appodeal returns and binds its call-to-action, title,
 * description, icon, media and optional provider view into an inflated exit layout. It then
 * registers the view and installs a close/click listener in AppodealHelper. The installed listener
 * is mirrored in a static field that is guarded by a lock shared by all instances, so the delayed
 * clear after a close only removes the listener it belongs to.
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

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

import java.util.List;

public class NativeAppodealAdHelper {
    private static final String LOG_TAG = "NativeAppodealAdHelper";

    private MainActivity mainActivity;
    private AdDataV3.ZomboNativeAdListener zomboNativeAdListener;

    /**
     * Shared by every instance so that installing a listener and the delayed clear in
     * nativeAdClosed cannot interleave.
     */
    private static final Object EXIT_AD_LISTENER_LOCK = new Object();
    /**
     * The last exit listener installed; the delayed clear compares against it by identity before
     * nulling it.
     */
    private static AppodealHelper.NativeAppodealExitAdListener currentExitAdListener;

    public NativeAppodealAdHelper(MainActivity mainActivity, AdDataV3.ZomboNativeAdListener zomboNativeAdListener) {
        this.mainActivity = mainActivity;
        this.zomboNativeAdListener = zomboNativeAdListener;
    }

    public void loadAd() {
        AppodealHelper.appodealNativeInit(mainActivity);
    }

    public void addExitAd(LinearLayout linearLayout) {
        Log.i(LOG_TAG, "addExitAd");

        // Requests at most one ad. A null or empty list means nothing is added and no listener is
        // installed.
        List<NativeAd> nativeAdsList = Appodeal.getNativeAds(1);
        if (nativeAdsList!=null && nativeAdsList.size()>0) {
            NativeAd nativeAd = nativeAdsList.get(0);
            if (nativeAd!=null) {
                Log.i(LOG_TAG, "nativeAd!=null");
                // Inflated with attachToRoot false so the layout params come from linearLayout. It
                // is then added at index 0 so the ad sits above the container's existing children.
                NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(mainActivity).inflate(R.layout.ad_native_appodeal_exit_v2, linearLayout, false);
                linearLayout.addView(nativeAdView, 0);

                ImageView ivAppIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView tvAppTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                TextView tvAppBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button btnCta = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // The media view is always shown and the static image always hidden, whether or
                // not the ad contains video; the log line only reports which.
                NativeMediaView nativeMediaView = (NativeMediaView) nativeAdView.findViewById(R.id.native_ad_media);
                ImageView ivAppImage = (ImageView) nativeAdView.findViewById(R.id.native_ad_image);

                // Set the Text.
                btnCta.setText(nativeAd.getCallToAction());
                nativeAdView.setCallToActionView(btnCta);

                tvAppTitle.setText(nativeAd.getTitle());
                nativeAdView.setTitleView(tvAppTitle);

                tvAppBody.setText(nativeAd.getDescription());
                nativeAdView.setDescriptionView(tvAppBody);

                // Setting the ad icon.
                ivAppIcon.setImageBitmap(nativeAd.getIcon());
                nativeAdView.setIconView(ivAppIcon);

                // Show the media view instead of the static image.
                Log.i(LOG_TAG, "nativeAd.containsVideo() " + nativeAd.containsVideo());
                nativeAdView.setNativeMediaView(nativeMediaView);
                nativeMediaView.setVisibility(View.VISIBLE);
                ivAppImage.setVisibility(View.GONE);

                View providerView = nativeAd.getProviderView(mainActivity);
                if (providerView != null) {
                    Log.i(LOG_TAG, "providerView!=null");
                    RelativeLayout adAttributionLayout = (RelativeLayout) nativeAdView.findViewById(R.id.relativeAdViewOuter);
                    adAttributionLayout.addView(providerView);
                    // The params are read after addView because adding to a RelativeLayout gives
                    // the child RelativeLayout.LayoutParams; the rules pin the provider view to
                    // the top-right corner.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) providerView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    providerView.setLayoutParams(params);

                    nativeAdView.setProviderView(providerView);
                }

                RelativeLayout relativeLayoutInner = (RelativeLayout) nativeAdView.findViewById(R.id.relativeAdViewInner);

                // Called only after every asset view, including the provider view when present,
                // has been set on nativeAdView.
                nativeAdView.registerView(nativeAd);
                Log.i(LOG_TAG, "nativeAdView.registerView(nativeAd);");

                // This replaces any listener previously stored in AppodealHelper. On close, the
                // view stops handling interaction and the listener is cleared 200 ms later from a
                // worker thread, not inside this callback, unless a newer listener has replaced it.
                // An interrupt skips the clear.
                synchronized (EXIT_AD_LISTENER_LOCK) {
                AppodealHelper.setNativeAppodealExitAdListener(currentExitAdListener = new AppodealHelper.NativeAppodealExitAdListener() {
                    @Override
                    public void nativeAdClosed() {
                        Log.i(LOG_TAG, "nativeAdClosed()");

                        // Stops the view handling clicks before the listener is dropped.
                        nativeAdView.unregisterViewForInteraction();

                        // Captured so the worker thread can tell by identity whether a later
                        // addExitAd call has replaced this listener during the 200 ms wait.
                        final AppodealHelper.NativeAppodealExitAdListener closedListener = this;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                    synchronized (EXIT_AD_LISTENER_LOCK) {
                                        if (currentExitAdListener == closedListener) {
                                            AppodealHelper.setNativeAppodealExitAdListener(null);
                                            currentExitAdListener = null;
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void nativeAdClicked() {
                        Log.i(LOG_TAG, "nativeAdClicked()");

                        try {
                            // A click asks MainActivity to close the native ad. Any exception is
                            // printed and swallowed so it does not propagate out of the ad
                            // callback.
                            mainActivity.closeNativeAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                }
            }
        }
    }

    public boolean isAdLoaded() {
        // Reads Appodeal's own cache state and does not depend on whether addExitAd has run.
        boolean loaded = Appodeal.isLoaded(Appodeal.NATIVE);
        Log.i(LOG_TAG, "isAdLoaded");
        return loaded;
    }

    /**
     * Delegates the close to AppodealHelper.
     */
    public void adClosed() {
        AppodealHelper.exitAdClosed();
    }

    public void clean() {

    }

}
