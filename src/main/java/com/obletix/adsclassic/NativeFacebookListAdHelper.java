/*
 * Keeps a ring of six Facebook native ads for the more-apps placement, each pre-rendered with the
 * app's background and text colors. The constructor marks every slot not loaded and starts all six
 * loads. onAdLoaded marks its slot loaded and renders that slot's view into the cache. A click
 * hides the slot and reloads it after 500 ms. addAdTemplate visits the slots in turn, adding the
 * cached view only for a loaded slot, and always moves on to the next.
 */
package com.obletix.adsclassic;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.obletix.help.FontHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

public class NativeFacebookListAdHelper {
    private static final String LOG_TAG = "NativeFacebookList";

    /**
     * The three arrays share the same keys, slot indices 0 to cacheSize-1.
     */
    private SparseArray<NativeAd> cachedAds;
    private SparseArray<Boolean> cachedAdsLoaded;
    private SparseArray<View> cachedAdViews;

    private MainActivity mainActivity;

    private static final int cacheSize = 6;
    /**
     * Static, and reset to 0 by every constructor; points at the slot addAdTemplate uses next.
     */
    private static int nextAdIndex;
    public static final int adInterval = 15;


    private int memeItemTextColor;
    private int backgroundColor;
    private Typeface fontCode;

    public NativeFacebookListAdHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        nextAdIndex = 0;
        cachedAds = new SparseArray<NativeAd>();
        cachedAdsLoaded = new SparseArray<Boolean>();
        cachedAdViews = new SparseArray<View>();


        loadColorsAndFonts();

        // Each flag is stored before its load starts, so the unboxing get in addAdTemplate always
        // finds a value for slots 0 to 5.
        for (int i=0; i<cacheSize; i++) {
            cachedAdsLoaded.put(i, false);

            initAd(i);
        }
    }

    private void loadColorsAndFonts() {
        Resources res = mainActivity.getResources();
        memeItemTextColor = res.getColor(R.color.memeItemText);
        backgroundColor= res.getColor(R.color.newBackground);
        fontCode = FontHelper.getCodeBoldFontTypeFace(mainActivity);
    }

    private void initAd(final int indexCopy) {
        Log.i(LOG_TAG, "initAd " + indexCopy);

        NativeAd nativeAd = new NativeAd(mainActivity, AdDataV3.getFacebookMoreAppsAdID(mainActivity));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The slot stays unloaded and no retry is scheduled, so addAdTemplate keeps
                // skipping it.
                Log.i(LOG_TAG, "onError " + indexCopy + " " + adError.toString());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(LOG_TAG, "onAdLoaded " + indexCopy);
                cachedAdsLoaded.put(indexCopy, true);
                makeAdViewForCache(indexCopy);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(LOG_TAG, "onAdClicked " + indexCopy);
                // The slot is hidden at once and a fresh ad replaces it after 500 ms. Its old view
                // stays in cachedAdViews until the new ad loads and overwrites it.
                cachedAdsLoaded.put(indexCopy, false);
                loadAdDelayed(indexCopy, 500);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(LOG_TAG, "onLoggingImpression()");            }
        });

        // Stored before loadAd so that getAdView finds this instance when onAdLoaded fires.
        cachedAds.put(indexCopy, nativeAd);
        nativeAd.loadAd();
    }

    private void loadAdDelayed(final int indexCopy, final int delayTime) {
        Log.i(LOG_TAG, "loadAdDelayed " + indexCopy);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After the delay, initAd runs on the UI thread and puts a new NativeAd into
                    // the same slot. An interrupt skips the reload and leaves the slot unloaded.
                    Thread.sleep(delayTime);
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initAd(indexCopy);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void makeAdViewForCache(int i) {
        Log.i(LOG_TAG, "makeAdViewForCache " + i);
        View templateView = getAdView(i);
        cachedAdViews.put(i, templateView);
    }

    /**
     * Renders the slot's ad with the SDK's HEIGHT_100 template. The background comes from
     * newBackground, and the title, description and button colors all come from memeItemText.
     */
    private View getAdView(int i) {
        Log.i(LOG_TAG, "getAdView " + i);
        NativeAd nativeAd = cachedAds.get(i);

        NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes();
        nativeAdViewAttributes.setBackgroundColor(backgroundColor);
        nativeAdViewAttributes.setTitleTextColor(memeItemTextColor);
        nativeAdViewAttributes.setDescriptionTextColor(memeItemTextColor);
        nativeAdViewAttributes.setButtonTextColor(memeItemTextColor);
        nativeAdViewAttributes.setButtonBorderColor(memeItemTextColor);

        View adView = NativeAdView.render(mainActivity, nativeAd, NativeAdView.Type.HEIGHT_100, nativeAdViewAttributes);
        return adView;
    }

    public void addAdTemplate(LinearLayout linearLayout) {
        // add ad view directly
        if (cachedAdsLoaded.get(nextAdIndex)) {
            linearLayout.addView(cachedAdViews.get(nextAdIndex));
        }

        // With cacheSize 6, successive calls use slots 0,1,2,3,4,5 and then wrap to 0. The index
        // advances even when the slot was skipped.
        nextAdIndex = (nextAdIndex + 1) % cacheSize;

    }
}
