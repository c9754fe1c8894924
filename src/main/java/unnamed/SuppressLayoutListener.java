package unnamed;

import android.view.ViewGroup;

public final class SuppressLayoutListener extends TransitionListenerBase {
    public final ViewGroup viewGroup;
    public boolean suppressed;

    public SuppressLayoutListener(ViewGroup viewGroup) {
        this.suppressed = false;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void onTransitionEnd(TransitionBase transition) {
        if (!this.suppressed) {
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
    public final void onTransitionStart(TransitionBase transition) {
        CombineState.suppressLayout(this.viewGroup, false);
        this.suppressed = true;
    }
}
