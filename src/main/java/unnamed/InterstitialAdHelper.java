/*
 * Keeps one shared interstitial ad holder created on first request. getInstance builds it with
 * state 1, no ad and zeroed timestamps, and starts the ad SDK with the given activity only at that
 * point. isAdLoaded reports readiness from the held ad or state 3. showAd acts only in state 3: it
 * resets the state, attaches a listener, shows the ad and drops it, so each loaded ad is shown at
 * most once. cleanUp returns to state 1 with no ad.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class InterstitialAdHelper {
    /**
     * Static, so every caller of getInstance shares this one object, whichever activity it passes.
     */
    public static InterstitialAdHelper instance;
    public InterstitialAdWrapper ad;
    /**
     * State codes, as the isAdLoaded log names them: 1 NONE, 2 REQUESTING, 3 LOADED, 4 ERROR; any
     * other value logs "null".
     */
    public int adState;
    public long lastLoadTime;
    public long lastShowTime;
    public int mode;

    public final void cleanUp() {
        Log.i("InterstitialAdHelper", "cleanUpFsAd(1)");
        this.adState = 1;
        try {
            this.ad = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isAdLoaded() {
        Log.i("InterstitialAdHelper", "isAdLoaded->".concat(this.adState != 1 ? this.adState != 2 ? this.adState != 3 ? this.adState != 4 ? "null" : "ERROR" : "LOADED" : "REQUESTING" : "NONE"));
        // Either condition counts, so state 3 with no ad still reports loaded, as does an ad held
        // in any state.
        return this.ad != null || this.adState == 3;
    }

    public final void showAd(Activity activity) {
        Log.i("InterstitialAdHelper", "showFsAd02()");
        // Any state other than 3 makes this a no-op, even when an ad is held.
        if (this.adState == 3) {
            // The state is reset before the null check, so state 3 with no ad still drops back to
            // 1 without showing anything.
            this.adState = 1;
            InterstitialAdWrapper ad = this.ad;
            if (ad != null) {
                // A fresh listener is attached to the ad just before it is shown.
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener();
                dramerex.mo1 interstitialAdImpl = (dramerex.mo1) ad;
                interstitialAdImpl.c.setValue(interstitialAdImpl, dramerex.mo1.e[0], interstitialAdListener);
                dramerex.mo1 interstitialAdImpl2 = (dramerex.mo1) this.ad;
                interstitialAdImpl2.b.a(activity);
                // Dropping the ad after showing, together with state 1, makes isAdLoaded false
                // until a new ad is stored.
                this.ad = null;
            }
        }
    }

    public static InterstitialAdHelper getInstance(Activity activity) {
        if (instance == null) {
            InterstitialAdHelper interstitialAdHelper = new InterstitialAdHelper();
            interstitialAdHelper.adState = 1;
            interstitialAdHelper.lastShowTime = 0;
            interstitialAdHelper.ad = null;
            interstitialAdHelper.lastLoadTime = 0;
            interstitialAdHelper.mode = 1;
            Log.i("InterstitialAdHelper", "initFsAd()");
            interstitialAdHelper.adState = 1;
            Log.i("InterstitialAdHelper", "initAdmobFSAds()");
            // Runs only when the singleton is first created, so later activities never
            // reinitialize the SDK here.
            AdSdkInitializer.initialize(activity, null);
            instance = interstitialAdHelper;
        }
        return instance;
    }
}
