/*
 * Draws a circular progress indicator: a filled disc, a thin outer ring, and either a pie slice
 * growing clockwise from the top or, at full progress, a white check mark on a disc of another
 * colour. setProgress clamps the value and requests a redraw. onSizeChanged computes the slice
 * bounds that onDraw uses.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belsavex.R;
import com.belsavex.util.Utils;

public class NewCircleProgressView extends View {

    // 画笔
    Paint mPaint;

    private int mProgress;
    private int mMaxProgress = 100;

    // 外环颜色
    int mColorOutRing;
    // 内部未到达进度的背景色
    int mColorBackground;
    // 到达的扇形部分的颜色
    int mColorArc;
    // 进度达到最大时颜色
    int mColorMax;
    // 外环大小
    float mSizeOutRing;

    // 起始角度
    float mStartAngle = -90;

    // 圆的宽度，高度
    int mWidth, mHeight;

    // 扇形绘制区域
    RectF mRectArc;

    public NewCircleProgressView(Context context) {
        super(context);
        init();
    }

    public NewCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Resources resources = getResources();
        mColorOutRing = resources.getColor(R.color.yellow);
        mColorBackground = resources.getColor(R.color.new_course_progress_bg);
        mColorArc = resources.getColor(R.color.btn_download);
        mColorMax = resources.getColor(R.color.orange_F59C1A);
        // The ring is 1dp thick in pixels. The same value insets the slice area and sets the
        // stroke width of the check mark.
        mSizeOutRing = Utils.convertDpToPixel(getContext(), 1);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mRectArc = new RectF(mSizeOutRing, mSizeOutRing, mWidth - mSizeOutRing, mHeight - mSizeOutRing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置背景颜色
        if (mProgress != mMaxProgress) {
            mPaint.setColor(mColorBackground);
        } else {
            mPaint.setColor(mColorMax);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // Centre and radius come from the width alone, so the circle's diameter equals the width
        // whatever the height.
        int wDiv2 = mWidth / 2;
        canvas.drawCircle(wDiv2, wDiv2, wDiv2, mPaint);

        // 绘制外环
        mPaint.setColor(mColorOutRing);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mSizeOutRing);
        // The radius shrinks by half the stroke width so that the whole ring stroke lies inside
        // the view.
        canvas.drawCircle(wDiv2, wDiv2, (mWidth - mSizeOutRing) / 2, mPaint);

        // 进度已满时绘制对勾，否则绘制前景扇形
        if (mProgress == mMaxProgress) {
            // The check mark keeps the STROKE style and width set for the ring. For a width of 40:
            // wDiv2 is 20, l is 10 and margin is 6, giving a line from (10,20) to (16,26) and on
            // to (30,14).
            int l = wDiv2 - getWidth() / 4;
            mPaint.setColor(Color.WHITE);
            int margin = wDiv2 / 3;
            int xCenter = l + margin;
            int yCenter = wDiv2 + margin;
            canvas.drawLine(l, wDiv2, xCenter, yCenter, mPaint);
            canvas.drawLine(xCenter, yCenter, l + wDiv2, wDiv2 - margin, mPaint);
        } else {
            mPaint.setColor(mColorArc);
            mPaint.setStyle(Paint.Style.FILL);
            // The sweep uses integer maths: a progress of 25 out of 100 gives 25*360/100 = 90
            // degrees, drawn clockwise from the top at -90.
            canvas.drawArc(mRectArc, mStartAngle, mProgress * 360 / mMaxProgress, true, mPaint);
        }
    }

    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100. postInvalidate
        // lets this method be called off the UI thread.
        if (progress < 0) {
            mProgress = 0;
        } else if (progress > mMaxProgress) {
            mProgress = mMaxProgress;
        } else {
            mProgress = progress;
        }
        postInvalidate();
    }

}
