/*
 * Builds a padded, centred, single-line chip with a rounded GradientDrawable background, and
 * routes clicks to a listener that the container sets or replaces later. The position is fixed at
 * construction, so it matches the list index only because the container rebuilds all tags on every
 * change.
 */
package com.belsavex.sdk.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout: a rounded chip with a single line of text. A tap reports the
 * tag's position and text to the container's OnTagClickListener, a long press reports it as a
 * long click.
 */
public class TagView extends TextView {

    /**
     * Hears taps and long presses on the tags of a TagContainerLayout.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }

    private static final int TEXT_COLOR = 0xFF555555;
    private static final int BORDER_COLOR = 0xFFD0D0D0;
    private static final int BACKGROUND_COLOR = 0xFFF7F7F7;
    private static final int PRESSED_COLOR = 0xFFE0E0E0;

    private final int mPosition;
    /**
     * Null until the container sets it; clicks are ignored until then.
     */
    private OnTagClickListener mListener;

    public TagView(Context context, int position, String text) {
        super(context);
        mPosition = position;
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(TEXT_COLOR);
        setText(text);
        // The background must stay a GradientDrawable, because setPressed casts it to recolour it
        // on touch.
        setBackgroundDrawable(createBackground(BACKGROUND_COLOR, density));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the current text, so a later setText changes what is reported.
                    mListener.onTagClick(mPosition, getText().toString());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onTagLongClick(mPosition, getText().toString());
                }
                // Returning true consumes the long press, so no tap is reported after it.
                return true;
            }
        });
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The colour follows the pressed state that the framework sets during touch.
        super.setPressed(pressed);
        ((GradientDrawable) getBackground()).setColor(pressed ? PRESSED_COLOR : BACKGROUND_COLOR);
    }

    private static GradientDrawable createBackground(int color, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(16 * density);
        // The border is at least 1px wide: density 0.75 gives 1px and density 3 gives 3px.
        drawable.setStroke((int) Math.max(1, density), BORDER_COLOR);
        return drawable;
    }
}
