/*
 * Animator listener that switches between two caption TextViews of a CaptionController. The
 * constructor stores nextTextView as the view to hide and currentTextView as the view to show. At
 * the start, the incoming view appears transparent. At the end, the outgoing view is hidden and
 * targetIndex becomes the displayed caption.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class ViewSwitchListener extends AnimatorListenerAdapter {
    public final CaptionController owner;
    public final int targetIndex;
    public final TextView hideView;
    public final int mode;
    public final TextView showView;

    public ViewSwitchListener(CaptionController owner, int target, TextView nextTextView, int state, TextView currentTextView) {
        this.owner = owner;
        this.targetIndex = target;
        this.hideView = nextTextView;
        this.mode = state;
        this.showView = currentTextView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (showView != null) {
            showView.setVisibility(View.VISIBLE);
            showView.setAlpha(0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.displayedCaption = targetIndex;
        // Clearing captionAnimator marks that no caption switch is running.
        owner.captionAnimator = null;

        if (hideView != null) {
            hideView.setVisibility(View.INVISIBLE);

            // In mode 1 the owner's error text is also emptied.
            if (mode == 1 && owner.errorView != null) {
                owner.errorView.setText(null);
            }
        }

        if (showView != null) {
            // Resets translation and alpha so the incoming view ends fully shown in place.
            showView.setTranslationY(0f);
            showView.setAlpha(1f);
        }
    }
}
