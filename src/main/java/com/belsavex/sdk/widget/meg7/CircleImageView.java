/*
 * Only passes its three constructors through, so it can be built from code and from XML layouts,
 * where inflation uses the two-argument constructor.
 */
package com.belsavex.sdk.widget.meg7;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image (conversation rows, chat bubbles). Built on de.hdodenhof's CircleImageView,
 * which crops whatever drawable it is given to a circle.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
