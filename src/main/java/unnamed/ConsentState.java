package unnamed;

import android.app.Activity;

import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;

/** Consent helper: its class object is also used as the start-up's lock. */
public class ConsentState {
    /**
     * Stores an accepted consent (dataconsent 1). With restart the app starts again from the
     * splash screen. params carries no values in this app.
     */
    public static void apply(Activity activity, Object params, boolean restart) {
        SettingsHelper.setDataConsent(activity, 1);
        if (restart) {
            ActivityHelper.restartApp(activity);
        }
    }
}
