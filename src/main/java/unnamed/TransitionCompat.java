/*
 * Static entry point for setting view bounds and transition alpha. It delegates to an
 * implementation chosen once when the class loads: ViewUtilsApi29 on API 29 and later,
 * ViewUtilsBase otherwise.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * Utility class for handling view transitions.
 */
public abstract class TransitionCompat {

    public static ViewUtilsBase impl;
    public static final ViewProperty alphaProperty;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewUtilsApi29();
        } else {
            impl = new ViewUtilsBase();
        }
        // Float property named "translationAlpha", created once with the rest of the static state.
        alphaProperty = new ViewProperty(Float.class, "translationAlpha", 6);
        new ViewProperty(Rect.class, "clipBounds", 7);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, int alpha) {
        impl.setTransitionAlpha(view, alpha);
    }
}
