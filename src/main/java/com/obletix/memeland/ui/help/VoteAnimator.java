/*
 * Plays a two-step vote animation on an image. After a 50 ms delay it scales the view up, holds
 * for 150 ms, scales it back to 1, then hides it and notifies the listener. One listener on the
 * view's property animator handles both steps, and animationState (0 before growing, 1 growing, 2
 * shrinking) tells which step has ended. Handlers are created on the calling thread's looper, so
 * animateVote must run on a thread that has one, normally the UI thread.
 */
package com.obletix.memeland.ui.help;

import android.animation.Animator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obletix.help.DpiHelper;

public class VoteAnimator {

    private static final String TAG = "VoteAnimatorL";
    private final VoteAnimatorListener voteAnimatorListener;
    private ImageView imageAnimatePost;
    private int animationState = 0;

    public interface VoteAnimatorListener{
        public void onAnimationEnd();
    }

    public VoteAnimator(ImageView imageAnimatePost, VoteAnimatorListener voteAnimatorListener) {
        this.imageAnimatePost = imageAnimatePost;
        this.voteAnimatorListener = voteAnimatorListener;
    }

    public void animateVote() {
        // Resetting to 0 makes an end event that arrives before the grow starts fall through both
        // branches and do nothing.
        animationState = 0;
        imageAnimatePost.setVisibility(View.VISIBLE);

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.i(TAG, "onAnimationEnd");
                if (animationState == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateShrink();
                        }
                    }, 150);
                } else if (animationState == 2) {
                    // The view is hidden only after the shrink ends, and then the optional
                    // callback runs.
                    imageAnimatePost.setVisibility(View.INVISIBLE);
                    if (voteAnimatorListener != null) {
                        voteAnimatorListener.onAnimationEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        // The listener stays attached to the view's animator, so it also fires when the shrink
        // started later through the same animate() call ends.
        imageAnimatePost.animate().setListener(animatorListener);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateGrow();
            }
        }, 50);
    }



    private void animateGrow() {
        Log.i(TAG, "animateGrow");
        animationState = 1;

        ViewGroup viewparent = (ViewGroup) imageAnimatePost.getParent();
        // Scaling is based on the parent's smaller side, so the enlarged image fits in both
        // directions.
        int parentHeight = viewparent.getHeight();
        int parentWidth = viewparent.getWidth();
        int min;
        if (parentWidth < parentHeight) {
            min = parentWidth;
        } else {
            min = parentHeight;
        }

        // grow to half of the parent's smaller side, relative to the 70dp base size
        float size = 0.5F * min;
        // Example: a 1080x720 parent gives min 720 and size 360; if 70 dp converts to 210 px,
        // percent is about 1.71.
        float percent = size / DpiHelper.dpToPx(imageAnimatePost.getContext(), 70);
        imageAnimatePost.animate().setDuration(200).scaleX(percent).scaleY(percent).start();
    }

    private void animateShrink() {
        Log.i(TAG, "animateShrink");
        animationState = 2;
        imageAnimatePost.animate().setDuration(200).scaleX(1).scaleY(1).start();
    }
}
