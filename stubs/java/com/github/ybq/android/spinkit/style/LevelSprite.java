// Part of the stand-in for the SpinKit library, which is not served: the shared base of the
// CubeGrid and DoubleBounce drawables.
package com.github.ybq.android.spinkit.style;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A drawable of one paint that, like the library's sprites, is Animatable and moves its own level
 * each frame; subclasses draw their shapes from the level.
 */
abstract class LevelSprite extends Drawable implements Animatable {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            setLevel((getLevel() + 500) % 10000);
            scheduleSelf(this, SystemClock.uptimeMillis() + 100);
        }
    };

    LevelSprite() {
        mPaint.setColor(0xFF999999);
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + 100);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mNextFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
