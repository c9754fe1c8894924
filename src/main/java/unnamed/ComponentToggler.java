/*
 * Enables or disables one manifest component of the calling app through the PackageManager, and
 * logs the outcome at debug level under a shared tag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public abstract class ComponentToggler {
    public static final String TAG = LogFactory.getLogger("PackageManagerHelper");

    /**
     * Any exception from the PackageManager is caught and logged together with the component name,
     * so callers never see a failure. On success the new state is logged instead.
     */
    public static void setComponentEnabled(Context context, Class<?> componentClass, boolean enabled) {
        String disabledText = "disabled";
        String tag = ComponentToggler.TAG;
        try {
            // 1 = enabled, 2 = disabled; flag 1 keeps the app running
            context.getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(context, componentClass.getName()), enabled ? 1 : 2, 1);
            LogFactory.getInstance().debug(tag, componentClass.getName() + " " + (enabled ? "enabled" : "disabled"));
            return;
        } catch (Exception e) {
            LogFactory.getInstance().debug(tag, StringUtils.concat(componentClass.getName(), " could not be ", enabled ? "enabled" : disabledText), e);
            return;
        }
    }
}
