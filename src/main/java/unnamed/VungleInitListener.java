/*
 * Relays Vungle SDK initialization results to a MediationInitCallback. The callback must be a
 * dramerex.l61, or each relay throws ClassCastException.
 */
package unnamed;

import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;

public final class VungleInitListener implements SdkInitListener {

    public final MediationInitCallback listener;

    public VungleInitListener(MediationInitCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onInitializationFailed2(InitError vungleError) {
        // A failure is logged at warning level under the adapter's tag, and then the error's text
        // is passed on.
        Log.w(VungleMediationAdapter.TAG, vungleError.toString());
        String vungleError2 = vungleError.toString();
        ((dramerex.l61) listener).onInitializationFailed(vungleError2);
    }

    @Override
    public final void onInitializationSucceeded2() {
        ((dramerex.l61) listener).onInitializationSucceeded();
    }
}
