/*
 * Creates three plain circle views in init, centred and placed under any children. It also builds
 * one AnimatorSet that scales each circle from 1 to 4 times its size and fades it out over 3 s,
 * repeating forever. The ripples start invisible. startRippleAnimation reveals them and starts the
 * set, whose staggered delays begin a new ripple every third of the duration.
 */
package com.belsavex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that spreads circular ripples from its centre, behind its children, once
 * startRippleAnimation() is called.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private final List<View> mRipples = new ArrayList<View>();
    private AnimatorSet mAnimatorSet;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One Paint is shared by all ripple views, so changing its colour changes every ripple.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x332B87DA);
        List<Animator> animators = new ArrayList<Animator>();
        // The unscaled ripple is 64dp, so at 4x scale it spans 256dp.
        int size = (int) (getResources().getDisplayMetrics().density * 64);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(getContext()) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // The circle fills the smaller side of the view, centred in it.
                    float radius = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
                }
            };
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Index 0 puts each ripple before the existing children; children inflated later from
            // XML are appended after the ripples and draw on top of them.
            addView(ripple, 0, params);
            mRipples.add(ripple);
            // Staggers the starts: ripple 0 at 0 ms, ripple 1 at 1000 ms, ripple 2 at 2000 ms.
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            // Scaling uses the view's default centre pivot, so the circle grows in place.
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, 4f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, 4f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    private static Animator repeat(ObjectAnimator animator, long delay) {
        // The start delay applies only before the first run, not before each repeat, so the
        // stagger holds on every cycle.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        // Returns early if the set is already running, so repeated calls neither restart it nor
        // undo the stagger.
        if (mAnimatorSet.isRunning()) {
            return;
        }
        for (View ripple : mRipples) {
            ripple.setVisibility(VISIBLE);
        }
        mAnimatorSet.start();
    }
}
