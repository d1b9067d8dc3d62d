/*
 * Maps animation time to three joined parabolas, each starting and ending at 0: up to 1 at
 * t=0.1875, down to about -0.333 at t=0.5, up to about 0.333 at t=0.8125, back to 0 at t=1.
 */
package com.belsavex.animation;

import android.animation.TimeInterpolator;

/**
 * Piecewise quadratic time interpolator.
 */
public final class ActionBarInterpolator implements TimeInterpolator {

    @Override
    public final float getInterpolation(float t) {
        if (t < START_BOUNCING) {
            return -28.4444f * t * t + 10.66667f * t;
        } else if (t < END_BOUNCING) {
            return 21.33312f * t * t - 21.33312f * t + 4.99995f;
        }
        return -9.481481f * t * t + 15.40741f * t - 5.925926f;
    }

    private static final float START_BOUNCING = 3 / 8f;
    private static final float END_BOUNCING = 5 / 8f;
}
