/*
 * Shows the user's courses as two swipeable pages, one for each entry in TITLES. onCreate attaches
 * a NavigationAdapter to the bound pager and then builds one MyCoursesFragment per title. Each
 * fragment receives its index as an argument. The adapter reads the fragment list and TITLES from
 * the enclosing activity, so page count, titles and fragments stay in step by index. The layout
 * comes from getContentViewId, and the base toolbar activity binds mPager.
 */
package com.belsavex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.fragment.MyCoursesFragment;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewMyCoursesActivity extends BaseToolbarActivity {
    public static final String TAG = LogUtils.makeLogTag(NewMyCoursesActivity.class);
    private static final String[] TITLES = new String[]{"学习记录", "购买记录"};
    private List<MyCoursesFragment> mFragments;
    private NavigationAdapter mPagerAdapter;
    /**
     * Left package-private so the generated binder in the same package can assign it; it is null
     * again after unbind.
     */
    @Bind(R.id.pager)
    ViewPager mPager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // The adapter reads mFragments only when the pager asks for a page, so the list is filled
        // further down in this method.
        mPager.setAdapter(mPagerAdapter);
        setMode((byte) 1);
        setTitle("我的课程");
        mFragments = new ArrayList();
        for (int i = 0; i < TITLES.length; i++) {
            MyCoursesFragment fragment = new MyCoursesFragment();
            Bundle args = new Bundle();
            // The loop index becomes the fragment's ARG_INITIAL_TYPE: 0 for the first title and 1
            // for the second.
            args.putByte("ARG_INITIAL_TYPE", (byte) i);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        initTab(this.mPager);
    }

    public int getContentViewId() {
        return R.layout.activity_new_my_courses;
    }

    public boolean isNavigationBarTransparent() {
        return true;
    }

    final class NavigationAdapter extends FragmentStatePagerAdapter {
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment built in onCreate for this index, so a page the state adapter
         * destroyed and requests again gets the same instance.
         */
        public final Fragment getItem(int position) {
            return NewMyCoursesActivity.this.mFragments.get(position);
        }

        public final int getCount() {
            // Tied to TITLES, which also sets the loop bound in onCreate, so every position here
            // has a fragment in mFragments.
            return TITLES.length;
        }

        public final CharSequence getPageTitle(int position) {
            return NewMyCoursesActivity.TITLES[position];
        }
    }
}
