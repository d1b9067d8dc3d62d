/*
 * Claims each gesture for the banner at touch-down by asking the parent chain not to intercept. It
 * gives the gesture back once the movement proves vertical, or when the gesture ends. All of these
 * decisions happen in dispatchTouchEvent, before the pager's own handling, using the down point
 * stored in mDownX and mDownY.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * ViewPager for a banner inside a scrolling list. While a finger is down it asks its parents
 * (the list, the pull-to-refresh layout and an outer pager) not to intercept, so a horizontal swipe
 * turns the banner page. A drag that turns out to be mostly vertical is handed back to them, so the
 * list can still scroll and be pulled to refresh from the banner.
 */
public class DecoratorViewPager extends ViewPager {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public DecoratorViewPager(Context context) {
        this(context, null);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Device-scaled distance a finger must move before the movement counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The request travels up through every ViewParent, so the list and the refresh
                // layouts above all stop intercepting for this gesture.
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Hands the gesture back only when the vertical movement is past the slop and
                // larger than the horizontal one. With a slop of 24, dx 5 and dy 30 release the
                // parents, while dx 40 and dy 30 keep the swipe on the pager.
                if (dy > mTouchSlop && dy > dx) {
                    disallowParentIntercept(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the request, so the next gesture starts with the parents free to
                // intercept.
                disallowParentIntercept(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
