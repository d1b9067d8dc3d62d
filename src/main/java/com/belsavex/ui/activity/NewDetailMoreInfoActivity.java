/*
 * Shows a toolbar screen with two swipeable pages for one course: an introduction page and a
 * related page. onCreate reads nid and the Course from the launching intent and passes them to the
 * fragments as arguments; both pages get nid, and only the first gets the course. It then calls
 * initTab on the pager. The adapter is attached before the fragment list exists, and getItem reads
 * mFragments, so the list must be filled before the pager first asks for a page.
 */
package com.belsavex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.fragment.NewDetailMoreInfoFragment;
import com.belsavex.ui.fragment.NewDetailRelatingFragment;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewDetailMoreInfoActivity extends BaseToolbarActivity {
    public static final String TAG = LogUtils.makeLogTag(NewDetailMoreInfoActivity.class);
    /**
     * Page titles, introduction and related. The length of this array also sets the page count, so
     * it must match the number of fragments added to mFragments, which is two.
     */
    private static final String[] TITLES = {"简介", "相关"};

    private List<Fragment> mFragments;
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;

    private String mNid;
    private Course mCourseData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        setMode((byte) 1);
        setTitle("课程详情");
        mNid = getIntent().getStringExtra("nid");
        // A missing "data" extra gives null, which is passed on to the first fragment unchanged.
        mCourseData = (Course)getIntent().getSerializableExtra("data");

        mFragments = new ArrayList<>();
        NewDetailMoreInfoFragment detailInfoFragment = new NewDetailMoreInfoFragment();
        Bundle mDetailInfoFragmentBundle = new Bundle();
        mDetailInfoFragmentBundle.putString("nid", mNid);
        mDetailInfoFragmentBundle.putSerializable("data", mCourseData);
        detailInfoFragment.setArguments(mDetailInfoFragmentBundle);
        mFragments.add(detailInfoFragment);

        NewDetailRelatingFragment detailRelateFragment = new NewDetailRelatingFragment();
        Bundle mDetailRelateFragmentBundle = new Bundle();
        mDetailRelateFragmentBundle.putString("nid", mNid);
        detailRelateFragment.setArguments(mDetailRelateFragmentBundle);
        mFragments.add(detailRelateFragment);
        initTab(mPager);
    }

    /**
     * FragmentStatePagerAdapter may drop off-screen fragment state and call getItem again later.
     * getItem returns the same stored instance each time.
     */
    final class NavigationAdapter extends FragmentStatePagerAdapter {
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from TITLES, not from mFragments.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    @Override
    public boolean isNavigationBarTransparent() {
        return true;
    }

    @Override
    public int getContentViewId() {
        // This is the layout that holds the pager with the id looked up in onCreate.
        return R.layout.new_fragment_my_course;
    }
}
