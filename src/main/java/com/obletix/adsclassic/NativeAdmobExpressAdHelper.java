/*
 * Loads a single AdMob native express ad at a fixed 280x80 size, reports its outcome to a
 * ZomboNativeAdListener, and lets callers move the loaded view into a layout. loadAd builds the
 * view and the request, and asks for non-personalized ads when EuDetector reports no consent. The
 * listener callbacks keep adLoaded in step and clear it when the ad fails or is opened. The
 * placement methods do nothing until adLoaded is true. clean detaches the listener, so later
 * callbacks only update local state.
 */
package com.obletix.adsclassic;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obletix.dataprotection.EuDetector;
import com.obletix.memegen6source.MainActivity;

public class NativeAdmobExpressAdHelper {

    private static final String LOG_TAG="NativeAdmobEAdHelper";

    private NativeExpressAdView mNativeExpressAdView;
    private MainActivity mainActivity;
    private AdDataV3.ZomboNativeAdListener zomboNativeAdListener;
    private boolean adLoaded;

    public NativeAdmobExpressAdHelper(MainActivity mainActivity, AdDataV3.ZomboNativeAdListener zomboNativeAdListener) {
        this.mainActivity=mainActivity;
        this.zomboNativeAdListener=zomboNativeAdListener;
    }

    public void loadAd() {
        adLoaded=false;

        AdDataV3.admobInit(mainActivity);

        // Each call builds a new view and replaces the previous one. The placement methods use
        // whichever view was built last.
        mNativeExpressAdView = new NativeExpressAdView(mainActivity);
        String unitId=AdDataV3.getAdmobMoreAppsExpressID(mainActivity);

        mNativeExpressAdView.setAdSize(new AdSize(280, 80));
        mNativeExpressAdView.setAdUnitId(unitId);

        AdRequest.Builder adRequestBuilder=new AdRequest.Builder();
        // Devices registered with addTestDevice receive test ads instead of live ones.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice("AC79077414C92BAA9335DE68D0E5F550");//testAdmob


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
                // The listener is told about the failure so that it can move on to another source.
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
                // Opening the ad counts as a click: the ad is marked unusable, and the listener is
                // told so it can fetch another.
                adLoaded=false;
                if(zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(LOG_TAG, "onAdLoaded");
                adLoaded=true;
                if(zomboNativeAdListener!=null) {
                    zomboNativeAdListener.nativeAdLoaded();
                }
            }
        };

        mNativeExpressAdView.setAdListener(adListener);

        AdRequest adRequest;

        // Without consent, the AdMob adapter extra npa=1 requests non-personalized ads.
        if (EuDetector.hasConsent(mainActivity)) {
            adRequest = adRequestBuilder.build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        mNativeExpressAdView.loadAd(adRequest);
    }


    public void addExitAd(LinearLayout layout) {
        Log.i(LOG_TAG, "addCustomExitAd");
        if(adLoaded) {
            // A view can have only one parent, so the ad is detached first. The cast assumes that
            // parent is a LinearLayout, and all of its children are removed, not just the ad.
            ViewParent vp = mNativeExpressAdView.getParent();
            if (vp != null) {
                LinearLayout viewGroup = (LinearLayout) vp;
                viewGroup.removeAllViews();
            }

            // Index 0 places the ad above the layout's existing children, whereas addMoreAppsAd
            // appends it at the end.
            layout.addView(mNativeExpressAdView, 0);
        }
    }

    public void addMoreAppsAd(LinearLayout layout) {
        Log.i(LOG_TAG, "addMoreAppsAd");
        if(adLoaded) {
            ViewParent vp = mNativeExpressAdView.getParent();
            if (vp != null) {
                LinearLayout viewGroup = (LinearLayout) vp;
                viewGroup.removeAllViews();
            }
            layout.addView(mNativeExpressAdView);
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Only detaches the listener. The view stays where it is and adLoaded is left unchanged.
     */
    public void clean() {
        zomboNativeAdListener=null;
    }
}
