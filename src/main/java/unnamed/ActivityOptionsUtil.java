/*
 * Turns off identity sharing on the given ActivityOptions in place, so the caller's own options
 * object is changed.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsUtil {
    public static void disableShareIdentity(ActivityOptions activityOptions) {
        activityOptions.setShareIdentityEnabled(false);
    }
}
