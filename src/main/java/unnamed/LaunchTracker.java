package unnamed;

import android.app.Activity;

import com.obletix.firebase.FireAnalytics;
import com.obletix.help.SettingsHelper;

/** Counts app starts and logs the launch type (1 normal, 3 picker). */
public class LaunchTracker {
    public static void track(Activity activity, int launchType) {
        SettingsHelper.setStZagonov(SettingsHelper.getStZagonov(activity) + 1, activity);
        FireAnalytics.logCustomEventWithInt(FireAnalytics.getInstanceZombo(activity), "AppLaunch", "type", launchType);
    }
}
