/*
 * Draws eight dots evenly around a circle sized to the smaller side of the bounds, with alpha
 * falling off from the head index mHead. start schedules mNextFrame, which advances mHead, redraws
 * and reschedules itself every 100 ms until stop unschedules it. mAlpha, set through setAlpha,
 * scales every dot.
 */
package com.belsavex.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate loading spinner for a ProgressBar: eight dots on a circle, the bright one moving
 * on each frame with a fading trail. ProgressBar starts and stops it as an Animatable.
 */
public class NougatBoot extends Drawable implements Animatable {

    private static final int DOTS = 8;
    private static final long FRAME_MS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHead;
    private boolean mRunning;
    private int mAlpha = 255;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // Wraps after the last dot, so 7 goes back to 0.
            mHead = (mHead + 1) % DOTS;
            invalidateSelf();
            // Reschedules itself; only stop breaks the chain.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    public NougatBoot() {
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        // The dot radius is a tenth of the size, and the ring is inset by it so the dots stay
        // inside the bounds: a size of 100 gives dots of 10 and a ring radius of 40.
        float dot = size / 10f;
        float radius = size / 2f - dot;
        for (int i = 0; i < DOTS; i++) {
            // The head is opaque, each dot behind it a step fainter.
            int behind = (mHead - i + DOTS) % DOTS;
            // At full alpha the head (behind 0) gets 255, the dot behind it 255 * 7 / 8 = 223, and
            // so on down to 31 for behind 7.
            mPaint.setAlpha(mAlpha * (DOTS - behind) / DOTS);
            // Subtracting a quarter turn puts dot 0 at the top; the indices then run clockwise on
            // screen, since y grows downwards.
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            canvas.drawCircle(b.exactCenterX() + (float) (radius * Math.cos(angle)),
                    b.exactCenterY() + (float) (radius * Math.sin(angle)), dot, mPaint);
        }
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            // mRunning stops a second call from starting a second frame chain, which would double
            // the speed.
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + FRAME_MS);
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
    public void setAlpha(int alpha) {
        mAlpha = alpha;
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
