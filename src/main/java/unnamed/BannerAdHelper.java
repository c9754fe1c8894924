/*
 * Manages a banner ad slot inside an activity's layout container. The constructor reads whether
 * ads should show, reserves a minimum height for the container, attaches a layout listener and
 * calls initAds. initAds either requests consent info when ads cannot yet be requested, or
 * initializes AppodealManager when adState is 1; with ads off it collapses the slot and hides the
 * divider. onResume2 rechecks the ads preference and calls showBanner, which lazily creates an
 * AdMobView, places it in the container and initializes the manager when the view is new.
 * cleanUpBannerAd2 disposes the view and detaches the listener and cleanup callback;
 * updateVisibility calls it when the preference turns ads off.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.internal.consent_sdk.zza;
import com.obletix.MemeGenerator.R;

public final class BannerAdHelper {
    /**
     * Static, so the value is shared by every helper instance. The constructor caps the height it
     * applies at the pixel value for 100 dp, and updateVisibility resets it to 0.
     */
    public static int defaultMinHeight;

    public final Activity activity;
    public final LinearLayout adContainer;
    public boolean adsEnabled;
    public final Handler handler;
    public AdMobView adView;
    public final CleanupRunnable cleanupTask;
    public final LayoutChangeHandler layoutListener;
    /**
     * Set to 1 by the constructor. initAds and showBanner branch on 1 and 99, and only 1 leads to
     * initialization or view creation.
     */
    public int adState;
    public final RequestQueue pendingRequests;

    public BannerAdHelper(Activity activity) {
        this.adState = 0;
        this.pendingRequests = new RequestQueue(4);
        this.layoutListener = new LayoutChangeHandler(this, 0);
        this.handler = new Handler();
        // Removed from the handler in updateVisibility and cleanUpBannerAd2, so a pending run
        // cannot fire after the banner is torn down.
        this.cleanupTask = new CleanupRunnable(this, 1);
        this.activity = activity;
        this.adState = 1;
        this.adsEnabled = SettingsLock.shouldShowAds(activity);
        this.adContainer = (LinearLayout) activity.findViewById(R.id.reklamaLayout);

        if (adsEnabled) {
            // The reserved height only grows. If the container's minimum is already at least
            // defaultMinHeight, nothing changes; otherwise it becomes the smaller of
            // defaultMinHeight and dpToIntPixels(100). For example, with 250 returned and
            // defaultMinHeight 300 it becomes 250; with defaultMinHeight 120 it becomes 120.
            if (adContainer.getMinimumHeight() < defaultMinHeight) {
                int gridColumns = BitmapUtils.dpToIntPixels(100, activity);
                adContainer.setMinimumHeight(defaultMinHeight > gridColumns ? gridColumns : defaultMinHeight);
            }
            // The listener is attached only when ads are enabled; cleanUpBannerAd2 removes it
            // again.
            adContainer.addOnLayoutChangeListener(layoutListener);
        }
        initAds();
    }

    public final boolean canShowAds() {
        // Reads canRequestAds on the object returned by the consent SDK and logs the result before
        // returning it.
        boolean canRequestAds = zza.zza(activity).zzb().canRequestAds();
        FieldMath.logBoolean("canShowAds: ", "BannerAdHelperV4", canRequestAds);
        return canRequestAds;
    }

    public final void updateVisibility(boolean isVisible) {
        // Acts only when the stored preference says not to show ads; otherwise the call changes
        // nothing.
        if (!AdsPrefs.getShowAds(activity)) {
            adsEnabled = false;
            adContainer.removeAllViews();
            // When isVisible is true, the banner is also torn down and the shared reserved height
            // is reset to 0 before initAds runs again with the current settings.
            if (isVisible) {
                cleanUpBannerAd2();
                defaultMinHeight = 0;
                initAds();
            }
            handler.removeCallbacks(cleanupTask);
        }
    }

    public final void cleanUpBannerAd2() {
        LinearLayout container = adContainer;
        Log.i("BannerAdHelperV4", "cleanUpBannerAd()");
        AdMobView view = adView;
        if (view != null) {
            // The state is detached from the view before the view is cleared and disposed. When
            // the state was present, a coroutine is then launched on the main dispatcher with an
            // action built from its e field.
            AdViewState adViewState = view.adViewState;
            view.adViewState = null;
            view.removeAllViews();
            view.clearState();
            view.dispose();

            if (adViewState != null) {
                dramerex.wy2 e = ((dramerex.k33) adViewState).e;

                AsyncScope scope = e.b;

                dramerex.ey2 runnableAction = new dramerex.ey2(e, null, 0);
                KotlinChecks.checkNotNullParameter(scope, "<this>");

                LaunchBlock block = new LaunchBlock(runnableAction, null, 1);

                BitmapLoader.startCoroutineAsyncWithDefaults(scope, CoroutineDispatchers.main, block, 2);
            }

            // Clearing the reference makes the next showBanner build a fresh view and initialize
            // the manager again.
            adView = null;
        }

        // Failures here are printed and swallowed, so the listener and the pending callback are
        // still detached below.
        try {
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (container != null) {
            try {
                container.removeOnLayoutChangeListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        handler.removeCallbacks(cleanupTask);
    }

    public final void initAds() {

        Activity activity = this.activity;

        // Re-read on every call, so a settings change takes effect the next time initAds runs.
        adsEnabled = SettingsLock.shouldShowAds(activity);

        if (adsEnabled) {

            // Without consent, a consent-info request is made with a MultiDelegate that wraps this
            // helper, and the method returns without initializing.
            if (!canShowAds()) {
                new ActivityCallbacks(new MultiDelegate(this), 21).requestConsentInfo(this.activity, false);
                return;

            } else if (adState == 1) {
                Log.i("BannerAdHelperV4", "initAppoDealAds()");
                AppodealManager.initialize(activity, null);
                return;

            } else if (adState == 99) {
                Log.i("BannerAdHelperV4", "initAppoDealAds()");
            }
        } else {
            // With ads off, no space is reserved and the divider is hidden.
            adContainer.setMinimumHeight(0);
            View view = activity.findViewById(R.id.reklamaDivider);

            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public final void onResume2() {
        Log.i("BannerAdHelperV4", "onResume()");
        // The recheck passes false, so the container is cleared and adsEnabled is dropped, but the
        // banner view itself is not disposed. A cleared adsEnabled then skips showBanner below.
        if (AppPrefs.showAdsFlag) {
            updateVisibility(false);
        }
        if (adsEnabled && canShowAds()) {
            showBanner();
        }
    }

    public final void showBanner() {
        if (adState == 1) {
            if (canShowAds()) {
                boolean needsInit = false;
                AdMobView view = null;
                if (adView == null) {
                    needsInit = true;
                    Context context = activity;
                    KotlinChecks.checkNotNullParameter(context, "context");
                    view = new AdMobView(context);
                    adView = view;
                }
                AdMobView current = adView;
                ViewGroup container = adContainer;
                // The view is re-added only when it is not already a child, and other children are
                // removed first so the container holds just the banner.
                int index = container.indexOfChild(current);
                if (index == -1) {
                    container.removeAllViews();
                    container.addView(adView);
                    Log.i("BannerAdHelperV4", "addView(admobAdView);");
                }

                // needsInit is true only when this call created the view, so the manager is
                // initialized once per new view.
                if (needsInit) {
                    AppodealManager.initialize(activity, new CleanupRunnable(this, 0));
                }
            }
        } else if (adState == 99) {
            Log.i("BannerAdHelperV4", "showAppodealBanner");
        }
    }
}
