/*
 * Transition listener that toggles layout suppression on one ViewGroup. Resume turns suppression
 * on, pause and cancel turn it off, and end turns it off unless the transition was canceled, then
 * unregisters the listener.
 */
package unnamed;

import android.view.ViewGroup;

public final class SuppressLayoutListener extends TransitionListenerBase {
    public final ViewGroup viewGroup;
    public boolean canceled;

    public SuppressLayoutListener(ViewGroup viewGroup) {
        this.canceled = false;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void onTransitionEnd(TransitionBase transition) {
        // After a cancel, suppression was already lifted and canceled is true, so end only removes
        // the listener.
        if (!this.canceled) {
            CombineState.suppressLayout(this.viewGroup, false);
        }
        transition.removeListener(this);
    }

    @Override
    public final void onTransitionPause() {
        CombineState.suppressLayout(this.viewGroup, false);
    }

    @Override
    public final void onTransitionResume() {
        CombineState.suppressLayout(this.viewGroup, true);
    }

    @Override
    public final void onTransitionCancel(TransitionBase transition) {
        CombineState.suppressLayout(this.viewGroup, false);
        this.canceled = true;
    }
}
