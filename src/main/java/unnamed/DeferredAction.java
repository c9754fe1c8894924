package unnamed;

import android.app.Activity;

import com.obletix.help.SettingsHelper;

/**
 * Kind 21: records a declined choice on the consent/Pro screen (dataconsent 2, so the consent
 * screen is not shown again) and then runs the callback.
 */
public class DeferredAction {
    public final Runnable callback;
    public final int kind;

    public DeferredAction(Runnable callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    public void run(Activity activity, boolean declined) {
        if (declined) {
            SettingsHelper.setDataConsent(activity, 2);
        }
        callback.run();
    }
}
