/*
 * Sets, on the given ActivityOptions, whether touches outside the launched activity pass through.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
    public static void setPassThroughOnTouchOutside(ActivityOptions activityOptions, boolean z) {
        activityOptions.setAllowPassThroughOnTouchOutside(z);
    }
}
