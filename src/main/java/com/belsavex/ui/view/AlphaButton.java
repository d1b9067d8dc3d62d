/*
 * Draws a single icon centred in the view. The normal and highlight icons are stacked with
 * complementary alphas, so setTabAlpha cross-fades between them. An optional pressed icon replaces
 * both while the view is touched. setIcon must run before the first draw, because onDraw reads the
 * normal bitmap's size to centre it. The icon box is 25 dp in both measuring and bitmap scaling.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AlphaButton extends View {
    private Bitmap mIconHighLight;
    private Bitmap mIconNormal;
    private Bitmap mIconPressed;
    private boolean mHasPressedIcon;//是否有按压的状态(可选)

    private Paint mIconPaintHighLight = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mIconPaintNormal;
    private Paint mIconPaintPressed;
    /**
     * Set by touch events only when a pressed icon exists, and read by onDraw.
     */
    private boolean mIsPressed;

    /**
     * Measured size cached by onMeasure so onDraw can centre the bitmaps.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * 25 dp converted to pixels; at density 2 this is 50 px.
     */
    private float mIconSize = getContext().getResources().getDisplayMetrics().density * 25;


    public AlphaButton(Context context) {
        this(context, null);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The highlight paint starts transparent and the normal paint opaque, so only the normal
        // icon shows until setTabAlpha is called.
        mIconPaintHighLight.setAlpha(0);
        mIconPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconPaintNormal.setAlpha(255);

        // The pressed paint keeps the default opaque alpha, and the pressed icon is drawn without
        // fading.
        mIconPaintPressed = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Icon size plus horizontal padding; a 50 px icon with 10 px on each side gives 70 px.
        int defaultWidth = (int) mIconSize + getPaddingLeft() + getPaddingRight();
        int realWidth;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                realWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                realWidth = defaultWidth;
                break;
            case MeasureSpec.AT_MOST:
                // Takes the smaller of the parent's limit and the default, so the view can shrink
                // but never grow past its default.
                realWidth = Math.min(widthSize, defaultWidth);
                break;
            default:
                realWidth = 0;
                break;
        }

        int defaultHeight = (int) mIconSize + getPaddingBottom() + getPaddingTop();
        int realHeight;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                realHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                // without padding, unlike the width
                realHeight = (int) mIconSize;
                break;
            case MeasureSpec.AT_MOST:
                realHeight = Math.min(heightSize, defaultHeight);
                break;
            default:
                realHeight = 0;
                break;
        }

        setMeasuredDimension(realWidth, realHeight);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    public void setIcon(int iconResId, int iconResIdHighLight, int iconResIdPressed) {
        // The bitmap is scaled to the icon size minus padding; with 50 px and 10 px padding on
        // each side it becomes 30 px wide.
        float realWidth = mIconSize - getPaddingLeft() - getPaddingRight();
        float realHeight = mIconSize - getPaddingTop() - getPaddingBottom();
        mIconHighLight = resizeImage(BitmapFactory.decodeResource(getResources(), iconResIdHighLight), realWidth, realHeight);
        mIconNormal = resizeImage(BitmapFactory.decodeResource(getResources(), iconResId), realWidth, realHeight);
        // -1 means no pressed icon. mHasPressedIcon then stays false, and touch handling and
        // drawing ignore mIconPressed.
        if (iconResIdPressed != -1) {
            mHasPressedIcon = true;
            mIconPressed = resizeImage(BitmapFactory.decodeResource(getResources(), iconResIdPressed), realWidth, realHeight);
        } else {
            mHasPressedIcon = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pressed icon, the default touch handling runs and mIsPressed stays false.
        if (!mHasPressedIcon) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Release, cancel and outside all clear the pressed state and redraw the normal or
            // highlight pair.
            case MotionEvent.ACTION_OUTSIDE:
                mIsPressed = false;
                invalidate();
                break;
        }
        // Returns the default handling's result, so click listeners still fire in the pressed-icon
        // path as well.
        return super.onTouchEvent(event);
    }

    /**
     * 采用的矩阵方式
     *
     * @param bitmap 原图
     * @param newWidth  目标宽度
     * @param newHeight 目标高度
     * @return 缩放后的图片
     */
    public static Bitmap resizeImage(Bitmap bitmap, float newWidth,
                                     float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = newWidth / width;
        // Width and height scale separately, so a 100x50 source scaled to 30x30 uses 0.3 and 0.6
        // and does not keep its aspect ratio.
        float scaleHeight = newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void setTabAlpha(float alpha) {
        // Maps 0..1 to 0..255 and splits it between the two paints; 0.4 gives highlight 102 and
        // normal 153.
        int tempAlpha = (int) (alpha * 255);
        mIconPaintHighLight.setAlpha(tempAlpha);
        mIconPaintNormal.setAlpha(255 - tempAlpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres using the normal icon; setIcon scales all three icons to the same size. Integer
        // division rounds odd gaps down.
        int left = (mViewWidth - mIconNormal.getWidth()) / 2;
        int top = (mViewHeight - mIconNormal.getHeight()) / 2;
        if (mIsPressed && mHasPressedIcon) {
            canvas.drawBitmap(mIconPressed, left, top, mIconPaintPressed);
        } else {
            canvas.drawBitmap(mIconNormal, left, top, mIconPaintNormal);
            // The highlight is drawn last so it lies over the normal icon, and its alpha decides
            // how much of it shows.
            canvas.drawBitmap(mIconHighLight, left, top, mIconPaintHighLight);
        }
    }
}
