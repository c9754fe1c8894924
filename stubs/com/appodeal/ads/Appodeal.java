// Stand-in for the Appodeal SDK's Appodeal facade (SDK not served): an ad type is served only after
// initialize with an app key; a cache that can be served loads a plain placeholder ad (banner in
// the BannerView, full-screen interstitial or rewarded video the user closes) and the callbacks
// report loads, failures, shows, closes and the reward. Only the members the app calls.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Appodeal {
    private static final String TAG = "Appodeal";

    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;

    private static int initializedTypes = 0;
    private static int loadedTypes = 0;
    private static int noAutoCacheTypes = 0;
    private static boolean consent = false;
    private static boolean bannerShowPending = false;
    private static Activity bannerActivity;

    private static BannerView bannerView;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NativeCallbacks nativeCallbacks;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** BANNER and BANNER_VIEW are the same banner. */
    private static int kind(int adType) {
        return adType == BANNER_VIEW ? BANNER : adType;
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
        if (appKey == null || appKey.length() == 0) {
            Log.w(TAG, "initialize: no app key");
            return;
        }
        consent = hasConsent;
        int type = kind(adTypes);
        initializedTypes |= type;
        if ((noAutoCacheTypes & type) == 0) {
            cache(activity, type);
        }
    }

    public static void updateConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void disableLocationPermissionCheck() {
    }

    /**
     * Does nothing in this stub; in the Appodeal SDK the named network is left out of mediation.
     */
    public static void disableNetwork(Context context, String network) {
    }

    public static void setAutoCache(int adType, boolean autoCache) {
        if (autoCache) {
            noAutoCacheTypes &= ~kind(adType);
        } else {
            noAutoCacheTypes |= kind(adType);
        }
    }

    /**
     * Ignored here; the Appodeal SDK uses it to choose which kind of native ad, with or without
     * video, it loads.
     */
    public static void setNativeAdType(Native.NativeAdType nativeAdType) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /**
     * The count is ignored and at most one ad is loaded, whereas Appodeal takes it as the number
     * of native ads to cache.
     */
    public static void cache(Activity activity, int adType, int count) {
        cache(activity, adType);
    }

    /**
     * Loads one ad of the type when the type was initialised and the device is online; the
     * result is reported on the main thread.
     */
    public static void cache(Activity activity, int adType) {
        final int type = kind(adType);
        final boolean canServe = (initializedTypes & type) != 0 && isOnline(activity);
        handler.post(new Runnable() {
            public void run() {
                if (canServe) {
                    loadedTypes |= type;
                } else {
                    loadedTypes &= ~type;
                }
                reportLoad(type, canServe);
                if (canServe && type == BANNER && bannerShowPending) {
                    showBanner(bannerActivity);
                }
            }
        });
    }

    private static void reportLoad(int type, boolean loaded) {
        if (type == BANNER && bannerCallbacks != null) {
            // Loads are always reported with a fixed height of 50 and never as precache, unlike
            // the SDK, which passes the loaded banner's height and whether it came from precache.
            if (loaded) bannerCallbacks.onBannerLoaded(50, false); else bannerCallbacks.onBannerFailedToLoad();
        } else if (type == INTERSTITIAL && interstitialCallbacks != null) {
            if (loaded) interstitialCallbacks.onInterstitialLoaded(false); else interstitialCallbacks.onInterstitialFailedToLoad();
        } else if (type == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
            if (loaded) rewardedVideoCallbacks.onRewardedVideoLoaded(false); else rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        } else if (type == NATIVE && nativeCallbacks != null) {
            if (loaded) nativeCallbacks.onNativeLoaded(); else nativeCallbacks.onNativeFailedToLoad();
        }
    }

    public static boolean isLoaded(int adType) {
        return (loadedTypes & kind(adType)) != 0;
    }

    public static BannerView getBannerView(Context context) {
        if (bannerView == null || bannerView.getContext() != context) {
            bannerView = new BannerView(context);
        }
        return bannerView;
    }

    /**
     * Banner: fills the BannerView with the placeholder. Interstitial and rewarded video: opens
     * the full-screen placeholder once per load. False when nothing of the type is loaded.
     */
    public static boolean show(Activity activity, int adType) {
        final int type = kind(adType);
        if (type == BANNER) {
            // A banner asked for before it loads is shown when it loads.
            bannerShowPending = true;
            bannerActivity = activity;
            if (!isLoaded(BANNER) && (initializedTypes & BANNER) != 0 && (noAutoCacheTypes & BANNER) == 0) {
                cache(activity, BANNER);
            }
        }
        if (!isLoaded(type)) {
            if (type == BANNER && bannerCallbacks != null && (initializedTypes & BANNER) == 0) {
                bannerCallbacks.onBannerShowFailed();
            } else if (type == INTERSTITIAL && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialShowFailed();
            } else if (type == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShowFailed();
            }
            return false;
        }
        if (type == BANNER) {
            showBanner(activity);
            return true;
        }

        if (type == INTERSTITIAL || type == REWARDED_VIDEO) {
            loadedTypes &= ~type;
            final Activity host = activity;
            VideoActivity.closeListener = new VideoActivity.CloseListener() {
                public void onClosed(boolean watched) {
                    if (type == INTERSTITIAL) {
                        if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialClosed();
                    } else if (rewardedVideoCallbacks != null) {
                        // The reward is always 1 of "reward" here, while Appodeal passes the
                        // amount and currency set up for the placement.
                        if (watched) rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
                        rewardedVideoCallbacks.onRewardedVideoClosed(watched);
                    }
                    if ((noAutoCacheTypes & type) == 0) {
                        cache(host, type);
                    }
                }
            };
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra(VideoActivity.EXTRA_LABEL, label());
            intent.putExtra(VideoActivity.EXTRA_REWARDED, type == REWARDED_VIDEO);
            activity.startActivity(intent);
            if (type == INTERSTITIAL && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialShown();
            } else if (type == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShown();
            }
            return true;
        }
        return false;
    }

    public static void hide(Activity activity, int adType) {
        if (kind(adType) == BANNER) {
            bannerShowPending = false;
            bannerActivity = null;
            if (bannerView != null) {
                bannerView.removeAllViews();
            }
        }
    }

    private static String label() {
        return consent ? "Ad" : "Ad (non-personalised)";
    }

    private static void showBanner(Activity activity) {
        BannerView view = getBannerView(activity);
        view.removeAllViews();
        TextView text = new TextView(activity);
        text.setText(label());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.rgb(197, 225, 165));
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        if (bannerCallbacks != null) {
            bannerCallbacks.onBannerShown();
        }
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
