/*
 * Keeps one TextView footer whose text mirrors a three-state load-more machine: idle, loading and
 * failed. setCanLoadMore adds or removes the footer and resets the state to idle. A footer tap, or
 * an end-of-list scroll in auto mode, calls startLoadMore, which moves to loading and then calls
 * the listener. onLoadMoreComplete and onLoadMoreFail move the state out of loading. The internal
 * scroll listener is installed on the superclass once, and any listener the owner sets is
 * forwarded from it, so auto loading keeps working.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a load-more footer. While loading is allowed (setCanLoadMore), the footer asks
 * the OnLoadMoreListener for the next page when it is tapped, or, with setAutoLoadMore, as soon as
 * the list is scrolled to its end. The owner reports the end of a load with onLoadMoreComplete or
 * onLoadMoreFail, and hides the footer with hideLoadMoreView once there is nothing more.
 */
public class CustomListView extends ListView {
    /**
     * Footer states; updateFooter picks the footer text from the current one.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;

    private final TextView mFooter;
    /**
     * Tracks whether mFooter is among the list's footers, so setCanLoadMore never adds it twice or
     * removes it when it is absent.
     */
    private boolean mFooterAdded;
    private boolean mCanLoadMore;
    private boolean mAutoLoadMore;
    private int mState = STATE_IDLE;
    private OnLoadMoreListener mLoadMoreListener;
    private OnScrollListener mOuterScrollListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        // 14dp converted to pixels, e.g. 42 px at density 3.
        int padding = (int) (getResources().getDisplayMetrics().density * 14);
        mFooter.setPadding(padding, padding, padding, padding);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(0xFF888888);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while loading is ignored, so one page is never requested twice; a tap in
                // the failed state retries.
                if (mState != STATE_LOADING) {
                    startLoadMore();
                }
            }
        });
        // Installed through super because the overridden setOnScrollListener below only stores the
        // owner's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Auto load fires only when the state is idle (not loading, not after a failure),
                // the footer is present and visible, the list holds at least one row besides
                // headers and footers, and the last item is on screen. Example: 20 data rows plus
                // the footer give a totalItemCount of 21; with items 12 to 20 visible, 12 + 9 =
                // 21, so a load starts.
                if (mAutoLoadMore && mState == STATE_IDLE && mFooterAdded && mFooter.getVisibility() == VISIBLE
                        && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        updateFooter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super, so the wrapper installed in the constructor stays in place and
        // forwards to this listener.
        mOuterScrollListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        // Every call also reshows the footer and resets the state to idle, which undoes
        // hideLoadMoreView and clears a failed state.
        if (canLoadMore && !mFooterAdded) {
            addFooterView(mFooter, null, false);
            mFooterAdded = true;
        } else if (!canLoadMore && mFooterAdded) {
            removeFooterView(mFooter);
            mFooterAdded = false;
        }
        mFooter.setVisibility(VISIBLE);
        mState = STATE_IDLE;
        updateFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    private void startLoadMore() {
        // Without permission or a listener nothing happens, and the state stays as it was.
        if (!mCanLoadMore || mLoadMoreListener == null) {
            return;
        }
        // State and text change before the listener runs, so a listener that finishes
        // synchronously and calls onLoadMoreComplete leaves the footer idle rather than stuck in
        // loading.
        mState = STATE_LOADING;
        updateFooter();
        mLoadMoreListener.onLoadMore();
    }

    public void onLoadMoreComplete() {
        // Only leaves the loading state; a failed footer keeps its retry text.
        if (mState == STATE_LOADING) {
            mState = STATE_IDLE;
        }
        updateFooter();
    }

    public void onLoadMoreFail() {
        // Only a load-more in flight fails the footer; a failed first page (retried from the
        // owner's empty view) leaves it ready.
        if (mState == STATE_LOADING) {
            mState = STATE_FAILED;
        }
        updateFooter();
    }

    /**
     * Hides the footer until the next setCanLoadMore(true).
     */
    public void hideLoadMoreView() {
        // The text is not refreshed here; while the footer is GONE, auto load also stays off
        // because it needs the footer visible.
        mState = STATE_IDLE;
        mFooter.setVisibility(GONE);
    }

    private void updateFooter() {
        switch (mState) {
            case STATE_LOADING:
                mFooter.setText("正在加载...");
                break;
            case STATE_FAILED:
                mFooter.setText("加载失败，点击重试");
                break;
            default:
                mFooter.setText("点击加载更多");
                break;
        }
    }
}
