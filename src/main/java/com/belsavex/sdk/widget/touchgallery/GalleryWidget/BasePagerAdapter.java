/*
 * Gives a ViewPager the page count and page removal for a list of image addresses, and leaves
 * instantiateItem to subclasses. The pager calls setPrimaryItem after each settle, and the adapter
 * turns those calls into a single onItemChange for each change of the front page.
 */
package com.belsavex.sdk.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of image addresses (URLs or local paths), one page each. Subclasses
 * build the page views; this class reports when the page in front changes.
 */
public class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    protected final Context mContext;
    protected final List<String> mResources;
    /**
     * Starts at -1 so the first page shown is always reported.
     */
    protected int mCurrentPosition = -1;
    protected OnItemChangeListener mOnItemChangeListener;

    public BasePagerAdapter(Context context, List<String> resources) {
        mContext = context;
        // The list is kept by reference; after it changes, the pager must be told with
        // notifyDataSetChanged.
        mResources = resources;
    }

    /**
     * Called by the pager for the page in front, often several times for the same page; the
     * listener hears only of a change.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position);
        }
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Subclasses must return the page view itself from instantiateItem, since destroyItem also
        // casts the object to View.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }
}
