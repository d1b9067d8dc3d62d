/*
 * Zooms by setting the view's own scaleX and scaleY and pans by setting its translation, so the
 * picture itself is never redrawn at another size. The scale detector sees every event first, and
 * onTouchEvent then pans with one finger. moveBy clamps the translation both after a pan and after
 * a rescale.
 */
package com.belsavex.sdk.widget.touchgallery.TouchView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms between 1x and 3x with two fingers and, while zoomed, follows one
 * finger within its own edges. Pinching back to 1x shows the whole page again.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private float mScale = 1f;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    private final ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to [1, 3]; for example, 2.5 times a factor of 1.5 gives 3.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                // Re-clamps the translation to the new scale; at 1x both limits are 0, which
                // recentres the image.
                moveBy(0, 0);
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return mScale > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        WrapMotionEvent e = WrapMotionEvent.wrap(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX(0);
                mLastY = e.getY(0);
                mDragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger hands the gesture to the scale detector; panning stays off until
                // the next first-finger down.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging && e.getPointerCount() == 1 && isZoomed()) {
                    // Touch coordinates are in the scaled view's own space.
                    moveBy((e.getX(0) - mLastX) * mScale, (e.getY(0) - mLastY) * mScale);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Always consumes the event, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * Moves the zoomed image, keeping its edges outside the view's bounds.
     */
    private void moveBy(float dx, float dy) {
        // Example: a width of 400 at scale 2 lets the image move up to 200px either way, which is
        // half of the extra width.
        float maxX = (mScale - 1f) * getWidth() / 2f;
        float maxY = (mScale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
