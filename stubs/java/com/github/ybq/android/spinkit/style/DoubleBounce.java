// Stand-in for the SpinKit library's DoubleBounce, which is not served: a plain Drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Two see-through circles of one colour on the same centre. As a ProgressBar animates the
 * level, one grows while the other shrinks.
 */
public class DoubleBounce extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleBounce() {
        mPaint.setColor(0xFF999999);
        mPaint.setAlpha(0x99);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float scale = (float) Math.abs(Math.sin(Math.PI * getLevel() / 10000f));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * scale, mPaint);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * (1 - scale), mPaint);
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
