/*
 * The view and its adapter share mAnimatingGroups. The view adds a group just before expanding it
 * and removes it one message later. While the group is in the set, the adapter's final
 * getChildView starts a slide-in on every child row it binds. Collapsing needs no help from the
 * adapter: the view animates the child rows on screen and closes the group after the delay. Both
 * methods use mAdapter, so setAdapter must be called first.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ExpandableListView whose groups can open and close with an animation. Its adapter must extend
 * AnimatedExpandableListAdapter, which supplies the children through getRealChildView and
 * getRealChildrenCount.
 * <p>
 * expandGroupWithAnimation opens the group at once and lets its child rows slide in.
 * collapseGroupWithAnimation lets the group's visible child rows slide out and closes the group
 * when they are gone (ANIMATION_DURATION ms later); with no child row on screen it closes at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public static final int ANIMATION_DURATION = 200;

    /**
     * Null until setAdapter succeeds.
     */
    private AnimatedExpandableListAdapter mAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // A null adapter also throws, since null is never an instance of the class.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            mAdapter = (AnimatedExpandableListAdapter) adapter;
        } else {
            throw new IllegalArgumentException("The adapter must extend AnimatedExpandableListAdapter");
        }
    }

    /**
     * Opens the group; its child rows slide in as they are laid out.
     */
    public boolean expandGroupWithAnimation(final int groupPos) {
        if (isGroupExpanded(groupPos)) {
            return false;
        }
        // The group is added before expandGroup so that the rows bound in the layout that
        // expandGroup triggers find it in the set.
        mAdapter.mAnimatingGroups.add(groupPos);
        boolean expanded = expandGroup(groupPos);
        // The rows are bound in the next layout pass; after it the group is no longer animated.
        post(new Runnable() {
            @Override
            public void run() {
                // Rows bound after this, for example when scrolled into view, appear without
                // animation.
                mAdapter.mAnimatingGroups.remove(groupPos);
            }
        });
        return expanded;
    }

    /**
     * Slides the group's visible child rows out, then closes the group.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        boolean animated = false;
        int first = getFirstVisiblePosition();
        // getChildAt(i) is the row at flat position first + i. Only rows whose packed position is
        // a child of groupPos are animated.
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                getChildAt(i).startAnimation(createAnimation(false));
                animated = true;
            }
        }
        if (!animated) {
            // With no child row on screen there is nothing to wait for, so the result of
            // collapseGroup is returned directly.
            return collapseGroup(groupPos);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        // Returns true before the group has actually closed; collapseGroup runs only when the
        // delayed runnable fires.
        return true;
    }

    /**
     * Fades a row in (or out) while it moves down from (or up to) half its height above.
     */
    static Animation createAnimation(boolean in) {
        int self = Animation.RELATIVE_TO_SELF;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        // The offsets are fractions of the row's own height. For an 80 px row sliding in, it
        // starts 40 px higher and moves down to 0.
        set.addAnimation(new TranslateAnimation(self, 0f, self, 0f, self, in ? -0.5f : 0f, self, in ? 0f : -0.5f));
        set.setDuration(ANIMATION_DURATION);
        // A row sliding out stays hidden until its group closes.
        set.setFillAfter(!in);
        return set;
    }

    /**
     * Adapter for AnimatedExpandableListView: subclasses give their children through
     * getRealChildView and getRealChildrenCount instead of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Holds the group positions, not ids, whose children are bound with a slide-in. The set is
         * package-private so the view can add and remove entries.
         */
        final Set<Integer> mAnimatingGroups = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            if (convertView != null) {
                // A recycled row may still carry the slide-out of a group that closed.
                convertView.clearAnimation();
            }
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (mAnimatingGroups.contains(groupPosition)) {
                view.startAnimation(createAnimation(true));
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
