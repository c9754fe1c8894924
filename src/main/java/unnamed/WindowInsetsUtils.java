/*
 * Static helpers that forward window-insets dispatch, handling and re-request calls unchanged to
 * the given View, returning the View's result.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsUtils {
    public static WindowInsets dispatchApplyInsets(View v, WindowInsets insets) {
        return v.dispatchApplyWindowInsets(insets);
    }

    public static WindowInsets onApplyInsets(View v, WindowInsets insets) {
        return v.onApplyWindowInsets(insets);
    }

    public static void requestApplyInsets(View v) {
        v.requestApplyInsets();
    }
}
