/*
 * Animation listener for an ActionBarContextView that uses a flag to decide whether a reset may
 * apply the stored final visibility. onStart raises the flag and onStop clears it after calling
 * the view's a method. onReset acts only while the flag is down: it clears the view's f field and
 * passes finalVisibility to b.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarContextView;

public final class ContextBarCallback implements ViewAnimatorListener {

    /**
     * Nothing in this class assigns it, so it stays 0 unless it is set from outside.
     */
    public int finalVisibility;
    public final ActionBarContextView barView;
    public boolean canceled;

    public ContextBarCallback(ActionBarContextView barView) {
        this.barView = barView;
        this.canceled = false;
    }

    @Override
    public final void onStart() {
        this.canceled = true;
    }

    @Override
    public final void onStop() {
        ActionBarContextView barContextView = this.barView;
        ActionBarContextView.a(barContextView);
        this.canceled = false;
    }

    @Override
    public final void onReset() {
        if (this.canceled) {
            return;
        }
        ActionBarContextView barContextView = this.barView;
        barContextView.f = null;
        ActionBarContextView.b(barContextView, this.finalVisibility);
    }
}
