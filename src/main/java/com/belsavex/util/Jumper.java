/*
 * Builds one repeating ObjectAnimator on translationY for each attachToView call. Its running is
 * tied to the view's attach state through an OnAttachStateChangeListener.
 */
package com.belsavex.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Makes a view jump up and land again, once every period, to draw the eye to it (for example the
 * "more courses" button under the hot keywords). The jumps run while the view is attached to a
 * window and stop when it is detached.
 */
public final class Jumper {

    private final int mPeriod;
    private final int mHeight;

    /**
     * @param period length of one jump and the rest after it, in ms
     * @param height how far the view rises, in px
     */
    public Jumper(int period, int height) {
        mPeriod = period;
        mHeight = height;
    }

    /**
     * Starts the jumps on view. listener, if not null, hears each repeat and the end of the
     * animation.
     */
    public void attachToView(final View view, Animator.AnimatorListener listener) {
        // Up and down in the first half of the period, still in the second half.
        PropertyValuesHolder jump = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                0f, -mHeight, 0f, -mHeight / 3f, 0f, 0f, 0f, 0f, 0f);
        // The nine values are spread evenly over the period. For example, with period 1000 and
        // height 30, the view rises to -30 at 125 ms, is back at 250, rises to -10 at 375, is back
        // at 500, then stays still.
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, jump);
        animator.setDuration(mPeriod);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (listener != null) {
            animator.addListener(listener);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
                // Puts the view back in place, so it does not stay lifted when it is detached in
                // the middle of a jump.
                v.setTranslationY(0f);
            }
        });
        // A view that is already attached gets no attach callback for that attach, so the
        // animation is started here.
        if (view.getWindowToken() != null) {
            animator.start();
        }
    }
}
