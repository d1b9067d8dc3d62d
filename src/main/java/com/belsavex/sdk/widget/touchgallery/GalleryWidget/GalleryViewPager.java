/*
 * Watches touches before they reach the pages to spot taps, and holds off paging while the front
 * image is zoomed. dispatchTouchEvent sees every event first and always passes it on.
 * onInterceptTouchEvent decides whether the pager takes the gesture away from the page.
 */
package com.belsavex.sdk.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belsavex.sdk.widget.touchgallery.TouchView.TouchImageView;

/**
 * ViewPager of zoomable images. While the page in front (mCurrentView, set by the adapter) is
 * zoomed in, drags move the image instead of turning the page. A tap on a page is reported to the
 * OnItemClickListener.
 */
public class GalleryViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * May be null until the adapter sets it; a tap then reports a null view.
     */
    public TouchImageView mCurrentView;
    private OnItemClickListener mOnItemClickListener;

    private float mDownX;
    private float mDownY;
    private boolean mIsTap;
    private final int mTouchSlop;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is scaled to screen density; it is the platform's threshold between a tap
        // and a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // A gesture counts as a tap until a second finger lands or the finger moves more
                // than the touch slop on either axis.
                mIsTap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsTap = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mIsTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsTap && mOnItemClickListener != null) {
                    // Reported before the pager handles the UP, together with the index of the
                    // page in front.
                    mOnItemClickListener.onItemClicked(mCurrentView, getCurrentItem());
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCurrentView != null && mCurrentView.isZoomed()) {
            // Not intercepting leaves the moves to the TouchImageView, which pans instead of the
            // pager turning the page.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pinch that ends with another pointer than it began with.
            return false;
        }
    }
}
