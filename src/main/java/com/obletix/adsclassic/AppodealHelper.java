/*
 * Wraps the Appodeal SDK in static methods so that banner, interstitial, native and rewarded video
 * are each set up at most once per process, each guarded by its own flag, after a shared one-time
 * step. Each format init reads the app key from AdDataV3 and consent from EuDetector, then
 * registers callbacks that report some events to AdDataV3 with the constant 99. Banner and
 * interstitial callbacks reach the activity through weak references that are refreshed on every
 * init call, while the native callbacks keep the activity from the first call. Static listener
 * slots let other code hear of rewarded completion and of native clicks and closes.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.obletix.dataprotection.EuDetector;

public class AppodealHelper {

    private static final String LOG_TAG = "AppodealHelper";
    public static final boolean runTestAppodeal = false;
    private static RewardedAppodealListener rewardedAppodealListener = null;
    private static NativeAppodealExitAdListener nativeAppodealExitAdListener = null;
    private static NativeAppodealMoreAppsdListener nativeAppodealMoreAppsdListener = null;
    /**
     * Set once by appodealInit and never reset; it also gates updateConsent.
     */
    private static boolean isAppodeaInitiated = false;
    private static boolean isAppodeaBannerInitiated = false;
    private static boolean isAppodeaRewardedInitiated = false;
    private static boolean isAppodeaNativeInitiated = false;
    private static boolean isAppodeaFsInitiated = false;
    /**
     * Replaced by each appodealBannerInit call, so the banner callbacks, which are registered only
     * once, reach the latest activity. Because it is held weakly, a finished activity can be
     * collected.
     */
    private static WeakReference<Activity> bannerActivityRef = null;
    private static WeakReference<Activity> fsActivityRef = null;

    /**
     * Shared first step of every format init; the flag is set before the SDK call, so later calls
     * only log.
     */
    private static void appodealInit(final Activity activity) {
        Log.i(LOG_TAG, "appodealInit " + isAppodeaInitiated);
        if (!isAppodeaInitiated) {
            isAppodeaInitiated = true;
            Appodeal.disableLocationPermissionCheck();
        }
    }

    /**
     * Passes a consent change to Appodeal only after some format init has run; calls made earlier
     * are neither applied nor stored.
     */
    public static void updateConsent(boolean consentValue){
        if (isAppodeaInitiated) {
            Appodeal.updateConsent(consentValue);
        }
    }

    private static void disableNetworks(Activity activity){
            Appodeal.disableNetwork(activity, "adcolony");
            Appodeal.disableNetwork(activity, "admob");
            Appodeal.disableNetwork(activity, "amazon_ads");
            Appodeal.disableNetwork(activity, "appnext");
            Appodeal.disableNetwork(activity, "avocarrot");
            Appodeal.disableNetwork(activity, "chartboost");
            Appodeal.disableNetwork(activity, "facebook");
            Appodeal.disableNetwork(activity, "flurry");
            Appodeal.disableNetwork(activity, "inmobi");
            Appodeal.disableNetwork(activity, "inner-active");
            Appodeal.disableNetwork(activity, "ironsource");
            Appodeal.disableNetwork(activity, "mobvista");
            Appodeal.disableNetwork(activity, "mailru");
            Appodeal.disableNetwork(activity, "mmedia");
            Appodeal.disableNetwork(activity, "mopub");
            Appodeal.disableNetwork(activity, "ogury");
            Appodeal.disableNetwork(activity, "openx");
            Appodeal.disableNetwork(activity, "pubnative");
            Appodeal.disableNetwork(activity, "smaato");
            Appodeal.disableNetwork(activity, "startapp");
            Appodeal.disableNetwork(activity, "tapjoy");
            Appodeal.disableNetwork(activity, "unity_ads");
            Appodeal.disableNetwork(activity, "vungle");
            Appodeal.disableNetwork(activity, "yandex");


    }

    /**
     * Repeat calls only refresh bannerActivityRef and log. The SDK initialise and the callback
     * registration happen on the first call, with the consent value read at that moment.
     */
    public static void appodealBannerInit(final Activity activity) {
        Log.i(LOG_TAG, "appodealBannerInit " + isAppodeaBannerInitiated);
        bannerActivityRef = new WeakReference<Activity>(activity);
        appodealInit(activity);
        if (!isAppodeaBannerInitiated) {
            // The flag is set before initialize, so if the SDK call throws, the banner is still
            // marked as set up and is not initialised again.
            isAppodeaBannerInitiated = true;
            String appKey = AdDataV3.getAppodealAppKey(activity);
            boolean hasConsent = EuDetector.hasConsent(activity);
            Log.i(LOG_TAG, "appodealBanner hasConsent "+ hasConsent);
            Appodeal.initialize(activity, appKey, Appodeal.BANNER, hasConsent);
            // These callbacks log against the activity from the latest call, held weakly, for the
            // rest of the process. Every Appodeal callback in this class passes the same 99.
            Appodeal.setBannerCallbacks(new BannerCallbacks() {

                @Override
                public void onBannerLoaded(int i, boolean b) {
                    Log.d("Appodeal", "onBannerLoaded");
                }

                @Override
                public void onBannerFailedToLoad() {
                    Log.d("Appodeal", "onBannerFailedToLoad");
                    // If the activity has been collected, the failure is logged locally but not
                    // reported to AdDataV3.
                    Activity current = bannerActivityRef.get();
                    if (current != null) {
                        AdDataV3.logBannerAdFailed(current, 99);
                    }
                }

                @Override
                public void onBannerShown() {
                    Log.d("Appodeal", "onBannerShown");
                    Activity current = bannerActivityRef.get();
                    if (current != null) {
                        AdDataV3.logBannerAdShow(current, 99);
                    }
                }

                @Override
                public void onBannerShowFailed() {
                    Log.d("Appodeal", "onBannerShowFailed");
                }

                @Override
                public void onBannerClicked() {
                    Log.d("Appodeal", "onBannerClicked");
                }

                @Override
                public void onBannerExpired() {
                    Log.d("Appodeal", "onBannerExpired");
                }
            });
        }
    }

    /**
     * Follows the banner pattern: fsActivityRef is refreshed on every call, while auto-caching is
     * turned off and the callbacks are registered only once, so interstitials load only when
     * appodealFsLoad asks for one.
     */
    public static void appodealFsInit(final Activity activity){
        Log.i(LOG_TAG, "appodealFsInit "+isAppodeaFsInitiated);
        fsActivityRef = new WeakReference<Activity>(activity);
        appodealInit(activity);
        if (!isAppodeaFsInitiated) {
            isAppodeaFsInitiated = true;
            String appKey = AdDataV3.getAppodealAppKey(activity);
            // Disabled before initialize, so caching waits for an explicit Appodeal.cache call.
            Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
            Appodeal.initialize(activity, appKey, Appodeal.INTERSTITIAL, EuDetector.hasConsent(activity));

            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean b) {
                    Log.d("Appodeal", "onInterstitialLoaded");
                    // Of the interstitial events, only a successful load is reported to AdDataV3;
                    // the others just log.
                    Activity current = fsActivityRef.get();
                    if (current != null) {
                        AdDataV3.logAdFsLoaded(current, 99);
                    }
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    Log.d("Appodeal", "onInterstitialFailedToLoad");
                }

                @Override
                public void onInterstitialShown() {
                    Log.d("Appodeal", "onInterstitialShown");
                }

                @Override
                public void onInterstitialShowFailed() {
                    Log.d("Appodeal", "onInterstitialShowFailed");
                }

                @Override
                public void onInterstitialClicked() {
                    Log.d("Appodeal", "onInterstitialClicked");
                }

                @Override
                public void onInterstitialClosed() {
                    Log.d("Appodeal", "onInterstitialClosed");
                }

                @Override
                public void onInterstitialExpired() {
                    Log.d("Appodeal", "onInterstitialExpired");
                }
            });
        }
    }

    /**
     * Makes sure setup has run, then requests one interstitial on each call; onInterstitialLoaded
     * reports the result.
     */
    public static void appodealFsLoad(Activity activity){
        appodealFsInit(activity);
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
    }

    /**
     * No weak reference is kept here: the anonymous callbacks capture the activity from the first
     * call and go on using it for the life of the process, even after later calls pass other
     * activities.
     */
    public static void appodealNativeInit(final Activity activity){
        Log.i(LOG_TAG, "appodealNativeInit "+isAppodeaNativeInitiated);
        appodealInit(activity);
        if (!isAppodeaNativeInitiated) {
            isAppodeaNativeInitiated = true;
            String appKey = AdDataV3.getAppodealAppKey(activity);
            Appodeal.setNativeAdType(Native.NativeAdType.Auto);
            Appodeal.initialize(activity, appKey, Appodeal.NATIVE, EuDetector.hasConsent(activity));

            Appodeal.setNativeCallbacks(new NativeCallbacks() {
                @Override
                public void onNativeLoaded() {
                    Log.d("Appodeal", "onNativeLoaded");
                    AdDataV3.logNativeAdLoaded(activity, 99);
                }

                @Override
                public void onNativeFailedToLoad() {
                    Log.d("Appodeal", "onNativeFailedToLoad");
                    AdDataV3.logNativeAdFailed(activity, 99);
                }

                @Override
                public void onNativeShown(NativeAd nativeAd) {
                    Log.d("Appodeal", "onNativeShown");
                }

                @Override
                public void onNativeShowFailed(NativeAd nativeAd) {
                    Log.d("Appodeal", "onNativeShowFailed");
                }

                @Override
                public void onNativeClicked(NativeAd nativeAd) {
                    Log.d("Appodeal", "onNativeClicked");
                    // The exit-ad listener hears about every native click, whichever screen showed
                    // the ad; the more-apps listener receives no click events.
                    if (nativeAppodealExitAdListener != null){
                        nativeAppodealExitAdListener.nativeAdClicked();
                    }
                    AdDataV3.logNativeAdClicked(activity, 99, -1); // Dont know what kind of ad has been clicked.
                }

                @Override
                public void onNativeExpired() {
                    Log.d("Appodeal", "onNativeExpired");
                }

            });

            // Requests one native ad right after setup, inside the guard, so later calls fetch
            // nothing more.
            Appodeal.cache(activity, Appodeal.NATIVE, 1);
        }
    }

    /**
     * Setup and callback registration happen only once, but the cache request at the end sits
     * outside the guard, so each call asks for another rewarded video.
     */
    public static void appodealRewardedInit(final Activity activity){
        Log.i(LOG_TAG, "appodealRewardedInit "+ isAppodeaRewardedInitiated);
        appodealInit(activity);
        if (!isAppodeaRewardedInitiated) {
            isAppodeaRewardedInitiated = true;
            String appKey = AdDataV3.getAppodealAppKey(activity);
            Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
            Appodeal.initialize(activity, appKey,  Appodeal.REWARDED_VIDEO, EuDetector.hasConsent(activity));

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded(boolean b) {
                    Log.d("Appodeal", "onRewardedVideoLoaded");
                }

                @Override
                public void onRewardedVideoFailedToLoad() {
                    Log.d("Appodeal", "onRewardedVideoFailedToLoad");
                }

                @Override
                public void onRewardedVideoShown() {
                    Log.d("Appodeal", "onRewardedVideoShown");
                }

                @Override
                public void onRewardedVideoShowFailed() {
                    Log.d("Appodeal", "onRewardedVideoShowFailed");
                }

                @Override
                public void onRewardedVideoFinished(double v, String s) {
                    Log.d("Appodeal", "onRewardedVideoFinished");
                    // Forwarded only if a listener is set when the video finishes; the amount and
                    // the string argument are not passed on.
                    if (rewardedAppodealListener != null) {
                        rewardedAppodealListener.onRewardedVideoFinished();
                    }
                }

                @Override
                public void onRewardedVideoClosed(boolean b) {
                    Log.d("Appodeal", "onRewardedVideoClosed");
                }

                @Override
                public void onRewardedVideoExpired() {
                    Log.d("Appodeal", "onRewardedVideoExpired");
                }

                @Override
                public void onRewardedVideoClicked() {
                    Log.d("Appodeal", "onRewardedVideoClicked");
                }

            });
        }
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
    }

    public static RewardedAppodealListener getRewardedAppodealListener() {
        return rewardedAppodealListener;
    }

    /**
     * A single static slot: setting a listener replaces the previous one, and null stops
     * forwarding.
     */
    public static void setRewardedAppodealListener(
            RewardedAppodealListener rewardedAppodealListener) {
        AppodealHelper.rewardedAppodealListener = rewardedAppodealListener;
    }

    public static void setNativeAppodealExitAdListener(NativeAppodealExitAdListener nativeAppodealExitAdListener) {
        AppodealHelper.nativeAppodealExitAdListener = nativeAppodealExitAdListener;
    }

    /**
     * The native callbacks never raise a close, so this relays one to the exit-ad listener when
     * called; it does nothing if no listener is set.
     */
    public static void exitAdClosed(){
        if (nativeAppodealExitAdListener != null) {
            nativeAppodealExitAdListener.nativeAdClosed();
        }
    }

    public static void setNativeAppodealMoreAppsdListener(NativeAppodealMoreAppsdListener nativeAppodealMoreAppsdListener) {
        AppodealHelper.nativeAppodealMoreAppsdListener = nativeAppodealMoreAppsdListener;
    }

    /**
     * Relays a close to the more-apps listener when called; it does nothing if no listener is set.
     */
    public static void moreAppsAdClosed(){
        if (nativeAppodealMoreAppsdListener != null) {
            nativeAppodealMoreAppsdListener.nativeAdClosed();
        }
    }


    /**
     * Receives only the finished event, without the reward values Appodeal supplies.
     */
    public interface RewardedAppodealListener {
        void onRewardedVideoFinished();
    }

    /**
     * nativeAdClicked fires for any native click seen by the Appodeal callbacks; nativeAdClosed
     * fires only through exitAdClosed.
     */
    public interface NativeAppodealExitAdListener {
        void nativeAdClosed();
        void nativeAdClicked();
    }

    public interface NativeAppodealMoreAppsdListener {
        void nativeAdClosed();
    }
}
