/*
 * Forwards a wrapped drawable's invalidate and schedule requests to the owning DelegatingDrawable,
 * so they pass through the owner's own callback. The drawable argument is ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableCallbackDelegate implements Drawable.Callback {
    public final DelegatingDrawable owner;

    public DrawableCallbackDelegate(DelegatingDrawable owner) {
        this.owner = owner;
    }

    public void invalidateDrawable(Drawable drawable) {
        this.owner.invalidateSelf();
    }

    public void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        this.owner.scheduleSelf(runnable, j);
    }

    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        this.owner.unscheduleSelf(runnable);
    }
}
