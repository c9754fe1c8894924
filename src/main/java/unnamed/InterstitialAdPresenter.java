/*
 * Holds the adapter given at construction in a final field; showAd reports the "interstitialAd"
 * name to lo1.T.
 */
package unnamed;

import android.content.Context;

/**
 * Exposes the given dramerex.rc2 adapter as an AdShowable.
 */
public final class InterstitialAdPresenter implements AdShowable {
    public final dramerex.rc2 adapter;

    public InterstitialAdPresenter(dramerex.rc2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void showAd(Context context) {
        lo1.T("interstitialAd");
        throw null;
    }
}
