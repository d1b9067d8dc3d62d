/*
 * Sets up a single-line marquee in both constructors and reports itself as always focused. As a
 * result, the TextView scrolls its overflowing text without ever taking real focus.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls sideways all the time when it is too long, focused or not.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        // Selection also starts the marquee; together with isFocused, this keeps it running while
        // other views hold focus.
        setSelected(true);
    }

    /**
     * The marquee of a TextView runs only while it is focused or selected.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
