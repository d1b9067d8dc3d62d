package com.belsavex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public final class TabItem extends View {

    /**
     * The normal paints start fully opaque and the select paints fully transparent, and
     * setTabAlpha moves between the two, so the unselected look shows until a fade is applied.
     */
    private Paint mIconPaintNormal;
    private Paint mIconPaintSelect;

    private Paint mTextPaintNormal;
    private Paint mTextPaintSelect;

    private Bitmap mIconSelect;
    private Bitmap mIconNormal;

    private String mTextValue;

    private int mViewWidth;
    private int mViewHeight;

    private int mTextColorSelect;
    private int mTextColorNormal;
    private int mTextSize;

    /**
     * Filled by getTextBounds in onMeasure and read again in onDraw, so drawing uses the text size
     * from the last measure.
     */
    private Rect mBoundText = new Rect();

    private float mIconSize;
    private float mPadding;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // With density 2, the icons become 40 px squares and the padding 10 px.
        mIconSize = 20 * displayMetrics.density;
        mPadding = 5 * displayMetrics.density;

        mTextPaintNormal = new Paint();
        mTextPaintNormal.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mTextSize, getResources().getDisplayMetrics()));
        mTextPaintNormal.setColor(mTextColorNormal);
        mTextPaintNormal.setAntiAlias(true);
        mTextPaintNormal.setAlpha(0xff);

        mTextPaintSelect = new Paint();
        mTextPaintSelect.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mTextSize, getResources().getDisplayMetrics()));
        mTextPaintSelect.setColor(mTextColorSelect);
        mTextPaintSelect.setAntiAlias(true);
        mTextPaintSelect.setAlpha(0x00);

        mIconPaintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconPaintSelect.setAlpha(0x00);
        mIconPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconPaintNormal.setAlpha(0xff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        // Requires setIconText (or setTextValue together with icons) to have run first, since this
        // reads mTextValue and mIconNormal.
        mTextPaintNormal.getTextBounds(mTextValue, 0, mTextValue.length(), mBoundText);

        // With text 30 px wide and a 40 px icon, the content is 40 px wide, plus the view's left
        // and right padding.
        int imageTextWidth = Math.max(mBoundText.width(), mIconNormal.getWidth());
        int widthDesired = getPaddingLeft() + getPaddingRight()
                + imageTextWidth;

        switch (modeWidth) {
            case MeasureSpec.EXACTLY:
                width = widthVal;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(widthVal, widthDesired);
                break;
            case MeasureSpec.UNSPECIFIED: default: // this is our content size
                width = widthDesired;
                break;
        }

        // The text height, icon height and gap are stacked, for example 12 + 40 + 10 = 62 px
        // before the view's own padding.
        int imageTextHeight = mBoundText.height() + mIconNormal.getHeight() + (int) mPadding;
        int heightDesired = getPaddingTop()  + getPaddingBottom()
                + imageTextHeight;

        switch (modeHeight) {
            case MeasureSpec.EXACTLY:
                height = heightVal;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(heightVal, heightDesired);
                break;
            case MeasureSpec.UNSPECIFIED: default: // this is our content size
                height = heightDesired;
                break;
        }

        setMeasuredDimension(width, height);

        // Cached so that onDraw centres against the size chosen here.
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        // The value goes straight to Paint as pixels, with no sp conversion like the
        // constructor's.
        mTextPaintNormal.setTextSize(mTextSize);
        mTextPaintSelect.setTextSize(mTextSize);
    }

    public void setTextColorSelect(int textColorSelect) {
        mTextColorSelect = textColorSelect;
        mTextPaintSelect.setColor(mTextColorSelect);
        // Paint.setColor also replaces the alpha with the colour's own, so the hidden state of the
        // selected text is set again here.
        mTextPaintSelect.setAlpha(0x00);
    }

    public void setTextColorNormal(int textColorNormal) {
        mTextColorNormal = textColorNormal;
        mTextPaintNormal.setColor(mTextColorNormal);
        // Restores full opacity after setColor for the same reason, keeping the normal text
        // visible.
        mTextPaintNormal.setAlpha(0xff);
    }

    public void setTextValue(String textValue) {
        mTextValue = textValue;
    }

    /**
     *
     * @param ids 0 select, 1 normal
     * @param textValue text shown below the icon
     */
    public void setIconText(int[] ids, String textValue) {
        // Both icons are scaled to the same mIconSize square, so they overlap exactly when drawn
        // at one position.
        Bitmap image = BitmapFactory.decodeResource(getResources(), ids[0]);
        mIconSelect = resizeImage(image, mIconSize, mIconSize);

        image = BitmapFactory.decodeResource(getResources(), ids[1]);
        mIconNormal = resizeImage(image, mIconSize, mIconSize);

        mTextValue = textValue;
    }

    public static Bitmap resizeImage(Bitmap bitmap, float w, float h) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = (w / bitmapWidth);
        // Each axis is scaled on its own, so aspect ratio is not kept; a 60x30 bitmap scaled to
        // 40x40 gets factors 0.667 and 1.333.
        float scaleHeight = (h / bitmapHeight);

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    public void setTabAlpha(float alpha) {
        // The two layers cross-fade with alphas that sum to 255; alpha 0.4 gives 102 for selected
        // and 153 for normal, while 0 shows only normal and 1 only selected.
        int alphaSelect = (int) (255 * alpha);
        mIconPaintSelect.setAlpha(alphaSelect);
        mIconPaintNormal.setAlpha(255 - alphaSelect);

        mTextPaintSelect.setAlpha(alphaSelect);
        mTextPaintNormal.setAlpha(255 - alphaSelect);

        // Only the paints change, so a redraw is requested but no new layout.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 1 draw bitmap
        int leftIcon = (mViewWidth - mIconNormal.getWidth()) / 2;
        // With height 100, a 40 px icon and 12 px text, the icon top is (100 - 40 - 12) / 2 = 24,
        // so it spans 24 to 64.
        int topIcon = (mViewHeight - mIconNormal.getHeight() - mBoundText.height()) / 2;
        canvas.drawBitmap(mIconNormal, leftIcon, topIcon, mIconPaintNormal);
        // The selected icon is drawn over the normal one, and their paint alphas decide which
        // shows through.
        canvas.drawBitmap(mIconSelect, leftIcon, topIcon, mIconPaintSelect);

        // 2 draw text
        float leftText = (mViewWidth - mBoundText.width()) / (float) 2;
        // This is the text baseline: (100 + 40 + 12 + 10) / 2 = 81, so the text sits about 69 to
        // 81, leaving half the padding (5 px) below the icon.
        float topText = (mViewHeight + mIconNormal.getHeight() + mBoundText.height() + mPadding) / (float) 2;
        canvas.drawText(mTextValue, leftText, topText, mTextPaintNormal);
        // The two text layers are stacked like the icons so the same alphas cross-fade the label
        // colour.
        canvas.drawText(mTextValue, leftText, topText, mTextPaintSelect);
    }
}
