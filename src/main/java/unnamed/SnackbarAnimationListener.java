/*
 * Animator listener for a transient bar, with mode choosing the behaviour. On animation end, modes
 * 0 and 2 report that hiding finished, and any other mode reports that showing finished. On
 * animation start, mode 1 fades the message and a visible action view in, timed to finish with the
 * bar's animation. Mode 2 fades them out at once, and other modes add nothing. Both fades require
 * the bar's content callback to be a SnackbarContentLayout.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.ViewPropertyAnimator;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarAnimationListener extends AnimatorListenerAdapter {
    public final int mode;
    public final TransientBar snackbarManager;

    /**
     * The int argument becomes mode.
     */
    public SnackbarAnimationListener(TransientBar bar, int i) {
        this.mode = i;
        this.snackbarManager = bar;
        super();
    }

    /**
     * The second argument is ignored; only the third sets mode.
     */
    public SnackbarAnimationListener(TransientBar bar, int i, int mode) {
        this.mode = mode;
        this.snackbarManager = bar;
        super();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                this.snackbarManager.onHideFinished();
                return;
            case 1:
                this.snackbarManager.onShowFinished();
                return;
            case 2:
                this.snackbarManager.onHideFinished();
                return;
            default:
                this.snackbarManager.onShowFinished();
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 1: {
                // Fade the content in at the end of the show animation
                TransientBar bar = this.snackbarManager;
                ContentCallback callback = bar.contentCallback;
                int duration = bar.animationDuration;
                int fadeIn = bar.fadeInDuration;
                SnackbarContentLayout layout = (SnackbarContentLayout) callback;
                // Alpha is reset to 0 first, so the fade always starts from fully transparent.
                layout.messageView.setAlpha(0.0f);
                ViewPropertyAnimator fadeAnimator = layout.messageView.animate().alpha(1.0f);
                long fadeDuration = fadeIn;
                TimeInterpolator interpolator = layout.contentInterpolator;
                // Delaying by animationDuration minus fadeInDuration makes the fade end with the
                // bar's animation; e.g. 250 ms and 150 ms give a 100 ms delay.
                long delay = duration - fadeIn;
                fadeAnimator.setDuration(fadeDuration).setInterpolator(interpolator).setStartDelay(delay).start();
                // 0 is View.VISIBLE, so an invisible or gone action view is not animated.
                if (layout.actionView.getVisibility() == 0) {
                    layout.actionView.setAlpha(0.0f);
                    layout.actionView.animate().alpha(1.0f).setDuration(fadeDuration).setInterpolator(interpolator).setStartDelay(delay).start();
                }
                return;
            }
            case 2: {
                // Fade the content out right away
                TransientBar bar = this.snackbarManager;
                ContentCallback callback = bar.contentCallback;
                int fadeOut = bar.fadeOutDuration;
                SnackbarContentLayout layout = (SnackbarContentLayout) callback;
                layout.messageView.setAlpha(1.0f);
                ViewPropertyAnimator fadeAnimator = layout.messageView.animate().alpha(0.0f);
                long fadeDuration = fadeOut;
                TimeInterpolator interpolator = layout.contentInterpolator;
                // With no delay, the fade-out starts together with the bar's animation and lasts
                // fadeOutDuration.
                long delay = 0;
                fadeAnimator.setDuration(fadeDuration).setInterpolator(interpolator).setStartDelay(delay).start();
                if (layout.actionView.getVisibility() == 0) {
                    layout.actionView.setAlpha(1.0f);
                    layout.actionView.animate().alpha(0.0f).setDuration(fadeDuration).setInterpolator(interpolator).setStartDelay(delay).start();
                }
                return;
            }
            default:
                // Other modes keep the adapter's default, which does nothing.
                super.onAnimationStart(animator);
                return;
        }
    }
}
