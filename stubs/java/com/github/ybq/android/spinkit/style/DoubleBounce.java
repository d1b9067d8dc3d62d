// Stand-in for the SpinKit library's DoubleBounce, which is not served: a plain Drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Two see-through circles of one colour on the same centre. As the level moves (the drawable
 * moves it itself while it runs), one circle grows while the other shrinks.
 */
public class DoubleBounce extends LevelSprite {

    public DoubleBounce() {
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
}
