/*
 * Thin SwipeRefreshLayout subclass whose only addition is colouring the spinner with the app's
 * primary colour. Refresh behaviour, listeners and the spinner itself are all inherited.
 */
package com.belsavex.ui.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.belsavex.R;

/**
 * Pull-to-refresh container for one scrolling child (a RecyclerView or a ListView), built on the
 * support SwipeRefreshLayout. Pulling the child down past its top calls onRefresh;
 * setRefreshing(true) shows the spinner without calling it.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /**
     * Called when the user pulls the list down to refresh.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes a colour resource id, not a colour value; with one entry, the spinner keeps a
        // single colour.
        setColorSchemeResources(R.color.colorPrimary);
    }
}
