/*
 * Drawable constant state that forwards theme and configuration queries to a wrapped state. Each
 * newDrawable variant wraps the delegate's new drawable in a fresh CompatVectorDrawable, so
 * drawables made from this state are wrappers rather than bare VectorDrawables. The Resources and
 * Theme arguments pass straight through to the delegate.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class VectorConstantState extends Drawable.ConstantState {

    public final Drawable.ConstantState mDelegateState;

    public VectorConstantState(Drawable.ConstantState state) {
        mDelegateState = state;
    }

    @Override
    public final boolean canApplyTheme() {
        return mDelegateState.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return mDelegateState.getChangingConfigurations();
    }

    @Override
    public final Drawable newDrawable() {
        final DelegatingVectorDrawable drawable = new CompatVectorDrawable();
        // The delegate must produce a VectorDrawable, or this cast throws ClassCastException; the
        // same holds in the two other variants.
        drawable.delegateDrawable = (VectorDrawable) mDelegateState.newDrawable();
        return drawable;
    }

    @Override
    public final Drawable newDrawable(final Resources res) {
        final DelegatingVectorDrawable drawable = new CompatVectorDrawable();
        drawable.delegateDrawable = (VectorDrawable) mDelegateState.newDrawable(res);
        return drawable;
    }

    @Override
    public final Drawable newDrawable(final Resources res, final Resources.Theme theme) {
        final DelegatingVectorDrawable drawable = new CompatVectorDrawable();
        drawable.delegateDrawable = (VectorDrawable) mDelegateState.newDrawable(res, theme);
        return drawable;
    }
}
