/*
 * Turns the list's scroll callbacks into one absolute scroll offset. It passes that offset,
 * together with touch down and up/cancel events, to every registered
 * ObservableScrollViewCallbacks. dispatchTouchEvent marks the start and end of a drag and arms a
 * first-scroll flag. The scroll listener installed by addScrollViewCallbacks records the height of
 * every visible row and sums the rows above the first visible one to get the offset. mScrollY,
 * mScrollState, mDragging and mFirstScroll are shared by the touch and scroll paths, so each
 * offset is reported with the touch state left by the latest touch event.
 */
package com.belsavex.ui.widget.stickyhead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.belsavex.ui.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.belsavex.ui.widget.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticky-header list of se.emilsjolander.stickylistheaders, which also reports its scroll
 * position and touches to ObservableScrollViewCallbacks, and can lie under a transparent status
 * bar.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    /**
     * Filled only through addScrollViewCallbacks; every entry gets every scroll and touch event,
     * in the order the entries were added.
     */
    private List<ObservableScrollViewCallbacks> mCallbacks = new ArrayList<ObservableScrollViewCallbacks>();
    // 已见过的各行高度，用于计算滚动距离
    private SparseIntArray mChildHeights = new SparseIntArray();
    private int mScrollY;
    /**
     * Direction of the last change, reported on up or cancel: UP when the offset grew, DOWN when
     * it shrank, and STOP after a down touch or a report with an unchanged offset.
     */
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mDragging;
    /**
     * Set by a down touch, so the next scroll report goes out even if the offset has not changed,
     * flagged as the first of the gesture.
     */
    private boolean mFirstScroll;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The screen draws under a transparent status bar: the list takes no system window insets and
     * keeps drawing under the sticky header and its top offset.
     */
    public void setTransparentStatusBarMode() {
        setFitsSystemWindows(false);
        setDrawingListUnderStickyHeader(true);
    }

    /**
     * The callbacks get onScrollChanged with the distance scrolled from the top of the list
     * (header views included), and the down and up/cancel touches.
     */
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        // The scroll listener is installed only with the first callback; later callbacks share it.
        if (mCallbacks.isEmpty()) {
            setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    dispatchScroll(view, firstVisibleItem);
                }
            });
        }
        mCallbacks.add(callbacks);
    }

    private void dispatchScroll(AbsListView view, int firstVisibleItem) {
        if (view.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            mChildHeights.put(firstVisibleItem + i, view.getChildAt(i).getHeight());
        }
        // 上方各行高度之和加上第一行已滚出的部分
        int scrollY = -view.getChildAt(0).getTop();
        // Rows never laid out count as 0, since SparseIntArray.get returns 0 for an absent key.
        // For example, rows of 100 px, firstVisibleItem 2 and a first child top of -30 give 30 +
        // 100 + 100 = 230.
        for (int i = 0; i < firstVisibleItem; i++) {
            scrollY += mChildHeights.get(i);
        }
        if (scrollY == mScrollY && !mFirstScroll) {
            return;
        }
        mScrollState = scrollY > mScrollY ? ScrollState.UP : scrollY < mScrollY ? ScrollState.DOWN : ScrollState.STOP;
        mScrollY = scrollY;
        boolean firstScroll = mFirstScroll;
        mFirstScroll = false;
        for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
            callbacks.onScrollChanged(scrollY, firstScroll, mDragging);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mFirstScroll = true;
                mScrollState = ScrollState.STOP;
                for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mFirstScroll = false;
                for (ObservableScrollViewCallbacks callbacks : mCallbacks) {
                    callbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
