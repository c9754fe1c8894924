/*
 * Keeps a window layout's y tied to a container's on-screen position as the view tree scrolls. On
 * each scroll change it takes the container's visible rectangle. If any of the container is
 * visible and adView is attached to a window, it sets y from an edge of that rectangle. It then
 * starts a coroutine on scope.e that is given the window manager, view and layout.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class ScrollOverlayListener implements ViewTreeObserver.OnScrollChangedListener {

    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final FrameLayout container;
    public final dramerex.r31 adView;
    public final String anchorMode;
    public final dramerex.at1 scope;

    /**
     * Subtracted from the chosen edge of the container's visible rectangle.
     */
    public final int offset;

    public ScrollOverlayListener(FrameLayout container, dramerex.r31 adView, String anchorMode, WindowManager.LayoutParams layoutParams, int offset, dramerex.at1 scope, WindowManager windowManager) {
        this.container = container;
        this.adView = adView;
        this.anchorMode = anchorMode;
        this.layoutParams = layoutParams;
        this.offset = offset;
        this.scope = scope;
        this.windowManager = windowManager;
    }

    @Override
    public final void onScrollChanged() {
        Rect rect = new Rect();

        if (container.getGlobalVisibleRect(rect)) {
            dramerex.r31 adView = this.adView;
            if (adView.getWindowToken() != null) {
                // Modes "1" and "2" follow the bottom edge, and any other value, null included,
                // follows the top. For example, a bottom of 900 with offset 50 gives y 850.
                if ("1".equals(anchorMode) || "2".equals(anchorMode)) {
                    layoutParams.y = rect.bottom - offset;
                } else {
                    layoutParams.y = rect.top - offset;
                }

                IntentHelper.startCoroutineAsyncWithDefaults(scope.e, null, new dramerex.ys1(windowManager, adView, layoutParams, null, 1), 3);
            }
        }
    }
}
