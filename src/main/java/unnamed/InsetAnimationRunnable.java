/*
 * One Runnable class carries three snackbar jobs. The action code fixed at construction picks the
 * job, and every job works on the owning SnackbarController's view and settings. Action 0 measures
 * how far the bar's bottom edge sits above the window's bottom. If that gap is smaller than the
 * gesture inset, it grows the bottom margin to make up the difference. Action 1 hands off to
 * showView. Any other action makes the bar visible and plays its entrance animation, either a
 * fade-and-scale or a slide up from below, with listeners created against the controller.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class InsetAnimationRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 applies the gesture inset, 1 calls showView, and anything else
     * plays the entrance animation.
     */
    public final int action;
    public final SnackbarController owner;

    public InsetAnimationRunnable(SnackbarController bar, int action) {
        this.action = action;
        this.owner = bar;
    }

    @Override
    public final void run() {
        int action = this.action;
        SnackbarController bar = this.owner;
        switch (action) {
            case 0:
                View view = bar.view;
                if (view != null) {
                    WindowManager windowManager = (WindowManager) bar.context.getSystemService("window");
                    Rect bounds;
                    // WindowMetrics exists only from API 30. Older releases fall back to the
                    // display's real size in a Rect whose top is 0, so height() is the full
                    // display height.
                    if (Build.VERSION.SDK_INT >= 30) {
                        bounds = windowManager.getCurrentWindowMetrics().getBounds();
                    } else {
                        Display defaultDisplay = windowManager.getDefaultDisplay();
                        Point point = new Point();
                        defaultDisplay.getRealSize(point);
                        bounds = new Rect();
                        bounds.right = point.x;
                        bounds.bottom = point.y;
                    }
                    int height = bounds.height();
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // Example: window height 2000, view top at 1800, view height 150 and
                    // translation 0 give a gap of 50. A positive Y translation counts as extra
                    // space below.
                    int spaceBelow = (height - (location[1] + view.getHeight())) + ((int) view.getTranslationY());
                    // When the gap already covers the inset, nothing moves, but the inset is still
                    // recorded as applied.
                    if (spaceBelow >= bar.gestureInset) {
                        bar.appliedGestureInset = bar.gestureInset;
                        break;
                    } else {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Only margin-based layout params can take extra bottom margin. With any
                        // other params the bar is left unchanged and appliedGestureInset is not
                        // updated.
                        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                            Log.w(SnackbarController.TAG, "Unable to apply gesture inset because layout params are not MarginLayoutParams");
                            break;
                        } else {
                            // The inset is recorded first because the margin grows by inset minus
                            // gap. With an inset of 80 and a gap of 50, that is 30 px.
                            // requestLayout makes the new margin take effect.
                            bar.appliedGestureInset = bar.gestureInset;
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin += bar.appliedGestureInset - spaceBelow;
                            view.requestLayout();
                            break;
                        }
                    }
                }
                break;
            case 1:
                bar.showView();
                break;
            default:
                SnackbarLayout layout = bar.view;
                if (layout != null) {
                    // Visibility is changed only while the layout is attached to a parent; 0 is
                    // View.VISIBLE.
                    if (layout.getParent() != null) {
                        layout.setVisibility(0);
                    }
                    // Animation mode 1 selects fade-and-scale; every other mode slides in.
                    if (layout.getAnimationMode() == 1) {
                        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        fadeAnimator.setInterpolator(bar.alphaInterpolator);
                        fadeAnimator.addUpdateListener(new SnackbarUpdateListener(bar, 0));
                        // Scale starts at 80% and alpha at 0. Both animators run together for
                        // fadeDuration. Update listeners 0 and 1 go on the alpha and scale
                        // animators, and animation listener 3 goes on the set.
                        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
                        scaleAnimator.setInterpolator(bar.scaleInterpolator);
                        scaleAnimator.addUpdateListener(new SnackbarUpdateListener(bar, 1));
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(fadeAnimator, scaleAnimator);
                        animatorSet.setDuration(bar.fadeDuration);
                        animatorSet.addListener(new SnackbarAnimationListener(bar, 3));
                        animatorSet.start();
                        break;
                    } else {
                        // The start offset is the bar's height plus any bottom margin, so the bar
                        // begins fully below its resting place. A 150 px bar with a 30 px margin
                        // starts 180 px down.
                        int offset = layout.getHeight();
                        ViewGroup.LayoutParams barParams = layout.getLayoutParams();
                        if (barParams instanceof ViewGroup.MarginLayoutParams) {
                            offset += ((ViewGroup.MarginLayoutParams) barParams).bottomMargin;
                        }
                        // Setting the translation before start puts the bar off screen before the
                        // animator's first update.
                        layout.setTranslationY(offset);
                        ValueAnimator valueAnimator = new ValueAnimator();
                        // Animates integer pixel offsets from the start offset down to 0, with
                        // update listener 2 and animation listener 1 attached.
                        valueAnimator.setIntValues(offset, 0);
                        valueAnimator.setInterpolator(bar.slideInterpolator);
                        valueAnimator.setDuration(bar.slideDuration);
                        valueAnimator.addListener(new SnackbarAnimationListener(bar, 1));
                        valueAnimator.addUpdateListener(new SnackbarUpdateListener(bar, 2));
                        valueAnimator.start();
                        break;
                    }
                }
                break;
        }
    }
}
