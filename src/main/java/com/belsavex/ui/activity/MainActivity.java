/*
 * The pager holds four fragments built once in onCreate. The TAB_ constants, TITLES, ICONS and the
 * order of mFragments must all line up index for index. onPageSelected keeps everything in step:
 * the tab alphas, which fragment is switched in, mCurrentPage and the title bar. Child fragments
 * report through doEvent, and an Otto CategoryEvent jumps to the category page. A login intent, at
 * start or arriving later, opens the "me" page.
 */
package com.belsavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsavex.AccountManager;
import com.belsavex.Config;
import com.belsavex.R;
import com.belsavex.event.CategoryEvent;
import com.belsavex.interfaces.FragmentCallback;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.base.BaseTitleBarActivity;
import com.belsavex.ui.fragment.MyFragment;
import com.belsavex.ui.fragment.NewCategoryFragment;
import com.belsavex.ui.fragment.NewMyDownloadFragment;
import com.belsavex.ui.fragment.NewRecommendFragment;
import com.belsavex.ui.view.TabItem;
import com.belsavex.util.update.UpdateChecker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: home, categories, downloads and "me" in a pager, switched by the bottom tab
 * bar, or by tabs in the title bar when Config.MODE_NAVIGATION_BAR_TOP is set.
 */
public class MainActivity extends BaseTitleBarActivity implements FragmentCallback {
    private static final int TAB_HOME = 0;
    private static final int TAB_CATEGORY = 1;
    private static final int TAB_DOWNLOAD = 2;
    private static final int TAB_MINE = 3;
    private static final String[] TITLES = {"首页", "分类", "下载", "我的"};
    /**
     * Each row is {selected, normal} for the tab at that index.
     */
    private static final int[][] ICONS = {
            {R.drawable.tab_home_selected, R.drawable.tab_home_normal},
            {R.drawable.tab_category_selected, R.drawable.tab_category_normal},
            {R.drawable.tab_download_selected, R.drawable.tab_download_normal},
            {R.drawable.tab_mine_selected, R.drawable.tab_mine_normal}};

    private ViewPager mPager;
    private final List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private final TabItem[] mTabs = new TabItem[TITLES.length];
    private NewCategoryFragment mCategoryFragment;
    private NewMyDownloadFragment mDownloadFragment;
    /**
     * Starts at 0, which is TAB_HOME and the first page the adapter shows. It changes only in
     * onPageSelected.
     */
    private int mCurrentPage;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRecommendFragment recommendFragment = new NewRecommendFragment();
        // Only the recommend and download fragments get this activity as their callback, so
        // doEvent codes come only from them.
        recommendFragment.registerFragmentCallback(this);
        mCategoryFragment = new NewCategoryFragment();
        mDownloadFragment = new NewMyDownloadFragment();
        mDownloadFragment.registerFragmentCallback(this);
        mFragments.add(recommendFragment);
        mFragments.add(mCategoryFragment);
        mFragments.add(mDownloadFragment);
        mFragments.add(new MyFragment());

        mPager = (ViewPager) findViewById(R.id.main_pager);
        // A limit of 4 is at least the 3 neighbours any page can have, so all four fragments stay
        // created. switchIn and switchOut therefore always act on live pages.
        mPager.setOffscreenPageLimit(mFragments.size());
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The tabs must exist before the page listener is added, because onPageScrolled writes
        // into mTabs.
        initTabs();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This cross-fades the two tabs between which the pager is moving. For example,
                // position 1 at offset 0.3 sets the category tab to 0.7 and the download tab to
                // 0.3. The bound check skips the last page, which has no next tab.
                if (positionOffset > 0 && position + 1 < mTabs.length) {
                    mTabs[position].setTabAlpha(1 - positionOffset);
                    mTabs[position + 1].setTabAlpha(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // The old page is switched out while mCurrentPage still points to it, and only
                // then is the index moved.
                mFragments.get(mCurrentPage).switchOut();
                mCurrentPage = position;
                mFragments.get(position).switchIn();
                updateTitleBar();
            }
        });
        // In this mode the bottom bar is hidden and the title bar shows tabs for the same pager.
        if (Config.MODE_NAVIGATION_BAR_TOP) {
            findViewById(R.id.main_tab_bar).setVisibility(View.GONE);
            setMode((byte) 4);
            setTabs(mPager);
        }
        // onPageSelected does not fire for the first page, so the tabs and title bar are set up
        // here by hand.
        selectTab(TAB_HOME);
        updateTitleBar();
        // This must run after mPager is set, because handleLoginAction may change the page.
        handleLoginAction(getIntent());
        UpdateChecker.checkForDialog(this);
    }

    private void initTabs() {
        int[] ids = {R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_download, R.id.main_tab_mine};
        int textSize = getResources().getDimensionPixelSize(R.dimen.main_tab_text_size);
        for (int i = 0; i < mTabs.length; i++) {
            final int position = i;
            mTabs[i] = (TabItem) findViewById(ids[i]);
            mTabs[i].setIconText(ICONS[i], TITLES[i]);
            mTabs[i].setTextSize(textSize);
            mTabs[i].setTextColorNormal(getResources().getColor(R.color.text_grey));
            mTabs[i].setTextColorSelect(getResources().getColor(R.color.colorPrimary));
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumping without a scroll still fires onPageSelected, which updates the tabs
                    // and the title bar.
                    mPager.setCurrentItem(position, false);
                }
            });
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // The selected tab gets alpha 1 and every other tab gets 0, which clears any alpha
            // left over from a cross-fade.
            mTabs[i].setTabAlpha(i == position ? 1 : 0);
        }
    }

    /**
     * Home and categories offer search; downloads offer 编辑/完成 while there is something to edit.
     */
    private void updateTitleBar() {
        // In top-navigation mode the title bar holds the tabs, so no page title is set there, and
        // every page gets the search button.
        if (!Config.MODE_NAVIGATION_BAR_TOP) {
            setTitle(TITLES[mCurrentPage]);
        }
        if (mCurrentPage == TAB_HOME || mCurrentPage == TAB_CATEGORY || Config.MODE_NAVIGATION_BAR_TOP) {
            if (!Config.MODE_NAVIGATION_BAR_TOP) {
                setMode((byte) 7);
            }
            setRightResource(R.drawable.ic_title_search);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewSearchActivity.launchSearchActivity(MainActivity.this);
                }
            });
        } else if (mCurrentPage == TAB_DOWNLOAD && mDownloadFragment.isMultiChoiceEnable()) {
            setMode((byte) 6);
            setRightText(mDownloadFragment.isMultiChoiceMode() ? "完成" : "编辑");
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRightText(mDownloadFragment.switchChoiceMode() ? "完成" : "编辑");
                }
            });
        } else {
            setMode((byte) 2);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the intent that first started the
        // activity.
        setIntent(intent);
        handleLoginAction(intent);
    }

    private void handleLoginAction(Intent intent) {
        // Intents with any other action, and null intents, leave the page unchanged.
        if (intent != null && ACTION_LOGIN.equals(intent.getAction())) {
            mPager.setCurrentItem(TAB_MINE, false);
            AccountManager.justLogin(this);
        }
    }

    @Override
    public void doEvent(int code) {
        switch (code) {
            case 1:
                MoreCoursesActivity.launchMoreCoursesActivity(this, (byte) 1);
                break;
            case 2:
                // Code 2 leaves multi-choice mode if it is on. The title bar is refreshed only
                // while downloads is shown; otherwise the next onPageSelected does it.
                if (mDownloadFragment.isMultiChoiceMode()) {
                    mDownloadFragment.switchChoiceMode();
                }
                if (mCurrentPage == TAB_DOWNLOAD) {
                    updateTitleBar();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onCategoryEvent(CategoryEvent event) {
        mPager.setCurrentItem(TAB_CATEGORY, false);
        mCategoryFragment.onCategoryEvent(event.getCategoryId());
    }

    @Override
    public void onBackPressed() {
        // While the download page is in multi-choice mode, back leaves that mode instead of
        // closing the screen.
        if (mCurrentPage == TAB_DOWNLOAD && mDownloadFragment.isMultiChoiceMode()) {
            mDownloadFragment.switchChoiceMode();
            updateTitleBar();
            return;
        }
        super.onBackPressed();
    }
}
