/*
 * Holds a single TabStrip, a horizontal LinearLayout that fills the scroll view. setViewPager
 * inflates one tab per adapter page into the strip and registers a page-change listener. Scrolling
 * feeds the current page and offset into the strip, which draws the indicator under the matching
 * tab. Selection marks exactly one tab as selected. setCustomTabView, and setDistributeEvenly if
 * wanted, must be called before setViewPager, because that is the only place tabs are built.
 */
package com.belsavex.ui.widget.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs for the pages of a ViewPager, with an indicator under the selected tab. A tab is
 * inflated from the custom tab layout and shows the page title in its text view; tapping it
 * selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Only child of the scroll view; the tab views live inside it.
     */
    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width, so evenly weighted tabs can share that
        // width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Only the first colour is used, so the array must hold at least one.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mPaint.setColor(colors[0]);
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Existing tabs are dropped, so a new pager rebuilds the strip from its own adapter.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        // A null pager leaves the strip empty.
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset the fraction towards
                // the next page, so the indicator follows the finger.
                mTabStrip.onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Resets the offset, so the indicator snaps to the selected tab even before
                // scrolling settles.
                mTabStrip.onScrolled(position, 0f);
                updateSelection(position);
            }
        });
        // The pager's adapter must already be set. The count and titles are read only once here,
        // so later adapter changes need another setViewPager call.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            TextView title = (TextView) tabView.findViewById(mTabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            // Zero width with weight 1 gives every tab an equal share of the strip; inflating with
            // mTabStrip as parent supplies the LinearLayout params this cast expects.
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            // Final copy of i for the click listener.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Places the indicator and selection on the pager's current page before any page event
        // arrives.
        mTabStrip.onScrolled(viewPager.getCurrentItem(), 0f);
        updateSelection(viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private static class TabStrip extends LinearLayout {
        final Paint mPaint = new Paint();
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this enables it so the indicator is drawn.
            setWillNotDraw(false);
            mPaint.setColor(0xFF2B87DA);
        }

        void onScrolled(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mPosition);
            // Nothing to draw before the tabs exist, or when the position is past the last tab.
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (next != null && mOffset > 0f) {
                // Moves both edges towards the next tab by the offset. At offset 0.25, between a
                // tab spanning 0 to 100 and a next tab spanning 100 to 300, the indicator covers
                // 25 to 150.
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            // A 2dp bar along the bottom of the strip; it is drawn in onDraw, before the children,
            // so the tabs paint over it where they overlap.
            float thickness = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), mPaint);
        }
    }
}
