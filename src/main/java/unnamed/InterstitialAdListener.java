/*
 * Ad callback that only logs each full-screen lifecycle event under the tag
 * "InterstitialAdHelper". No method changes any state.
 */
package unnamed;

import android.util.Log;

public final class InterstitialAdListener implements FullScreenAdCallback, AdUnitListener {

    @Override
    public void onAdClicked() {
        Log.i("InterstitialAdHelper", "admob onAdClicked()");
    }

    @Override
    public void onAdDismissed() {
        Log.i("InterstitialAdHelper", "admob onAdDismissedFullScreenContent()");
    }

    @Override
    public void onAdFailedToShow(AdFailure adError) {
        // The error argument is neither inspected nor logged.
        Log.i("InterstitialAdHelper", "admob onAdFailedToShowFullScreenContent()");
    }

    @Override
    public void onAdImpression() {
        Log.i("InterstitialAdHelper", "admob onAdImpression()");
    }

    @Override
    public void onAdShowed() {
        Log.i("InterstitialAdHelper", "admob onAdShowedFullScreenContent()");
    }

    @Override
    public void setAdUnitId(String name) {
        // Only checks that name is non-null; the value is not stored.
        KotlinChecks.checkNotNullParameter(name, "name");
    }

}
