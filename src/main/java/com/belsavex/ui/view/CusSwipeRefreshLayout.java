/*
 * Wraps the support pull-to-refresh layout so an optional listener can veto interception one event
 * at a time. When the listener returns false, the event stays with the child and no refresh pull
 * starts. Otherwise the normal SwipeRefreshLayout decision applies.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh layout whose owner decides when a pull may be taken from the child.
 */
public class CusSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Asked for every touch event that the layout could take over.
     */
    public interface OnInterceptTouchEventListener {
        /**
         * @return false to leave the event to the child (no refresh pull)
         */
        boolean onInterceptTouchEvent(MotionEvent ev);
    }

    /**
     * Null means no veto, so the layout behaves exactly like its parent class.
     */
    private OnInterceptTouchEventListener mOnInterceptTouchEventListener;

    public CusSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        mOnInterceptTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener can only block interception, never force it: a true answer still goes
        // through super, which makes its own decision.
        if (mOnInterceptTouchEventListener != null && !mOnInterceptTouchEventListener.onInterceptTouchEvent(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
