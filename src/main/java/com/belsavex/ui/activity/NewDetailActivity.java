/*
 * Shows a course detail screen whose data and actions come from DetailActivityPresenter, with the
 * activity acting as that presenter's IDetailActivityView. onCreate binds the views, creates the
 * presenter and a single DetailListFragment in a ViewPager, and links the fragment's scroll to a
 * collapsing header. Scrolling up to slidingDistance pixels slides the header out, fades its text
 * cover out and fades the title in. currScrollY records how far the header has collapsed and is
 * shared with the page and swipe-refresh listeners, and pull-to-refresh is only allowed while it
 * is 0. Clicks and bottom-bar callbacks go to the presenter, which calls the view methods back to
 * fill the header, the bottom bar and the loading or empty state.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Judge;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.base.ScrollObservableFragment;
import com.belsavex.ui.fragment.DetailListFragment;
import com.belsavex.ui.i.IDetailActivityView;
import com.belsavex.ui.presenter.DetailActivityPresenter;
import com.belsavex.ui.view.CusSwipeRefreshLayout;
import com.belsavex.ui.view.DetailBottomBar;
import com.belsavex.ui.view.DetailsHeadView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.GUIUtils;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewDetailActivity extends BaseActivity implements View.OnClickListener, IDetailActivityView {

    private static final String TAG = LogUtils.makeLogTag(NewDetailActivity.class);

    @Bind(R.id.ll_header)
    LinearLayout llHeader;
    @Bind(R.id.layout_join_class)
    LinearLayout mLayoutJoinClass;
    @Bind(R.id.layout_learning_progress)
    View mLayoutLearningProgress;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    @Bind(R.id.rl_nav_bar)
    RelativeLayout rlNavBar;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.srl_refresh)
    CusSwipeRefreshLayout srlRefresh;
    @Bind(R.id.header)
    DetailsHeadView mHeader;
    @Bind(R.id.btn_title_left)
    ImageView mButtonBack;
    @Bind(R.id.btn_title_down)
    ImageView mButtonTitleDownload;
    @Bind(R.id.btn_title_share)
    ImageView mButtonTitleShare;
    @Bind(R.id.empty_view)
    EmptyGuideCommonView mLayoutEmptyLoading;
    @Bind(R.id.bottom_bar)
    DetailBottomBar mBottomBar;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.tv_title)
    TextView mTitle;

    /**
     * Created in onCreate before the list fragment, which is handed this same instance. It is
     * released in onDestroy.
     */
    DetailActivityPresenter mPresenter;
    private DetailListFragment mDetailListFragment;

    /**
     * Pixels the header can slide before it is fully collapsed: header height minus nav height,
     * where nav height includes the status bar from Lollipop on. For example, a 600 px header and
     * a 150 px nav give 450.
     */
    int slidingDistance;

    /**
     * Collapse amount, kept within 0..slidingDistance. A value of 0 means the header is fully
     * expanded.
     */
    int currScrollY = 0;
    /**
     * Index of the page whose scroll is allowed to move the header. It is updated on page
     * selection.
     */
    int currentPosition = 0;
    private int mHeaderHeight;
    private int mNavHeight;

    /**
     * Pages of the ViewPager. Each page must be a ScrollObservableFragment so that its scroll can
     * drive the header; here the list holds only the list fragment.
     */
    List<ScrollObservableFragment> displayFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_detail);
        // Must come right after setContentView, because every later step in onCreate uses the
        // bound fields.
        ButterKnife.bind(this);

        //set full screen
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out under the status bar, which is why the status
            // bar height is added to mNavHeight further down.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Raises the header container above its siblings in drawing order.
        rlHead.bringToFront();

        // The presenter is created and given the launching intent before the fragment that needs
        // it is built. Its data load is only started at the end of onCreate.
        mPresenter = new DetailActivityPresenter(this, this);
        mPresenter.init();
        mPresenter.initFromIntent(getIntent());

        mDetailListFragment = new DetailListFragment();
        mDetailListFragment.setPresenter(mPresenter);

        displayFragments = new ArrayList<>();
        displayFragments.add(mDetailListFragment);

        //set OnScrollChangeListener
        for (ScrollObservableFragment f : displayFragments) {
            f.setOnScrollChangedListener(new ScrollObservableFragment.OnScrollChangedListener() {

                @Override
                public void onScrollChanged(ScrollObservableFragment who, int l, int t,
                                            int oldL, int oldT) {
                    // Only the page currently shown moves the header. Scroll events from any other
                    // page are ignored.
                    if (who.equals(displayFragments.get(currentPosition))) {
                        // Negative offsets are treated as 0, so the header never moves below its
                        // expanded position.
                        if (t < 0) {
                            t = 0;
                        }
                        // Partly collapsed: a negative top padding pulls the header up by t, and
                        // the cover and title alphas cross-fade linearly. With slidingDistance 450
                        // and t 150, the padding is -150, the cover alpha about 0.67 and the title
                        // alpha about 0.33.
                        if (t < slidingDistance) {
                            //移动学习bar
                            llHeader.setPadding(0, -t, 0, 0);
                            mHeader.setTextCoverAlpha(1 - t * 1.0f / slidingDistance);
                            currScrollY = t;
                            mTitle.setAlpha(t * 1.0f / slidingDistance);
                        } else {
                            // At or past slidingDistance the header is pinned fully collapsed, so
                            // scrolling further does not move it.
                            llHeader.setPadding(0, -slidingDistance, 0, 0);
                            mHeader.setTextCoverAlpha(0);
                            mTitle.setAlpha(1);
                            currScrollY = slidingDistance;
                        }
                    }
                }

            });
        }

        // Pages are the fixed fragment instances held in displayFragments, so the adapter's count
        // here is 1.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return displayFragments.get(position);
            }

            @Override
            public int getCount() {
                return displayFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // A newly selected page is scrolled to the current collapse amount, so its content
                // lines up with where the header already sits.
                displayFragments.get(position).setScrolledY(currScrollY);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // currentPosition is still 0 at this point, so the first page is shown.
        viewPager.setCurrentItem(currentPosition);

        srlRefresh.setOnInterceptTouchEventListener(new CusSwipeRefreshLayout.OnInterceptTouchEventListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Answers true only while the header is fully expanded. This is what limits
                // pull-to-refresh to that state.
                return currScrollY == 0;
            }
        });
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads through loadPersonalData, not loadData.
                mPresenter.loadPersonalData();
            }
        });

        mButtonBack.setVisibility(View.VISIBLE);
        // Download stays hidden until the presenter calls showDownloadButton.
        mButtonTitleDownload.setVisibility(View.GONE);
        // The empty/loading view stays visible until showContent hides it.
        mLayoutEmptyLoading.setVisibility(View.VISIBLE);

        mButtonTitleDownload.setOnClickListener(this);
        mButtonTitleShare.setOnClickListener(this);
        mLayoutJoinClass.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);
        mLayoutLearningProgress.setOnClickListener(this);

        mBottomBar.setDetailBottomBarCallback(new DetailBottomBar.DetailBottomBarCallback() {
            @Override
            public void onRepay() {
                handleRepay();
            }

            @Override
            public void onRefresh() {
                handleRefresh();
            }

            @Override
            public void onCall() {
                handleCall();
            }

            @Override
            public void onJoinClick() {
                mPresenter.join();
            }

            @Override
            public void onStartClick() {
                mPresenter.start();
            }
        });

        // From here on the frame answers to android.R.id.content instead of its layout id.
        mFlContent.setId(android.R.id.content);

        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.details_head_height);
        mNavHeight = getResources().getDimensionPixelOffset(R.dimen.title_height);
        // Matches the full-screen flag set above: only from Lollipop does the layout extend under
        // the status bar, so only then is its height added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNavHeight += GUIUtils.getStatusBarHeight();
        }
        slidingDistance = mHeaderHeight - mNavHeight;
        // The top padding keeps the page content below the nav bar.
        viewPager.setPadding(0, mNavHeight, 0 ,0);

        LogUtils.LOGD(TAG, "slidingDistance" + slidingDistance);

        // The load starts last, once every view and listener the presenter may call back into is
        // in place.
        mPresenter.loadData();
    }

    @Override
    public void showSnackBar(String text) {
        // The snackbar is attached to the content frame.
        Snackbar.make(mFlContent, text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDataSetChanged() {
        mDetailListFragment.notifyDataSetChanged();
    }

    @Override
    public void updateHeaderView(Course data) {
        mHeader.update(data);
    }

    @Override
    public void setBottomBarPrice(double displayPrice) {
        mBottomBar.setPrice(displayPrice);
    }

    @Override
    public void setHeaderViewChapterInfo(int chapterCount, int totalTime) {
        mHeader.updateChapter(chapterCount, totalTime);
    }

    @Override
    public void onDestroy() {
        // The presenter is released while the views are still bound, before ButterKnife clears
        // them.
        mPresenter.release();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void goToTest(String cid, String paper_id) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("type", 1);
        i.putExtra("courseId", cid);
        i.putExtra("examId", paper_id);
        startActivity(i);
    }

    @Override
    public void goToDownload(String nid, CourseDetail data) {
        Intent i = new Intent(this, NewCourseDownloadActivity.class);
        i.putExtra("nid", nid);
        i.putExtra("data", data);
        startActivity(i);
    }

    @Override
    public void setBottomBarType(byte type) {
        mBottomBar.setBottomBarType(type);
    }

    @Override
    public void initHeaderViewByJudge(int index, Judge data) {
        mHeader.update(index, data);
    }

    @Override
    public void showDownloadButton() {
        mButtonTitleDownload.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDownloadButton() {
        mButtonTitleDownload.setVisibility(View.GONE);
    }

    @Override
    public void setBottomBarIsStart(boolean isStart) {
        mBottomBar.setIsStart(isStart);
    }

    @Override
    public void setBottomLastPlay(Judge.LastPlay lastPlay) {
        mBottomBar.setLastPlay(lastPlay);
    }

    @Override
    public void setBottomBarProgress(int progress) {
        mBottomBar.setProgress(progress);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setFav(boolean favorite) {

    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // Turning refresh off waits one second, so the indicator stays visible briefly. The null
        // check covers onDestroy having unbound the views during that second. Turning refresh on
        // takes effect at once.
        if (!refreshing) {
            // hide the refresh indicator after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (srlRefresh != null) {
                        srlRefresh.setRefreshing(refreshing);
                    }
                }
            }, 1000);
        } else {
            srlRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public void showContent() {
        mBottomBar.setVisibility(View.VISIBLE);
        mFlContent.setVisibility(View.VISIBLE);
        mLayoutEmptyLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingEmptyView() {
        // INVISIBLE keeps the bottom bar and the content frame taking up their space while the
        // empty view is shown.
        mBottomBar.setVisibility(View.INVISIBLE);
        mFlContent.setVisibility(View.INVISIBLE);
        mLayoutEmptyLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNetErrorMode() {
        mLayoutEmptyLoading.setGuideType(2);
    }

    @Override
    public void setNoDataMode() {
        mLayoutEmptyLoading.setNoDataMode();
    }

    @Override
    public void setLoadingMode() {
        mLayoutEmptyLoading.setLoadingMode();
    }

    /**
     * Sends only nid. The activity hands its intent to the presenter in initFromIntent.
     */
    public static void launchActivity(Context context, String nid) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("nid", nid);
        context.startActivity(intent);
    }

    /**
     * Same as launchActivity, but also adds from_js set to true to the intent.
     */
    public static void launchFromJS(Context context, String nid) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("nid", nid);
        intent.putExtra("from_js", true);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids without a branch are ignored.
        switch (v.getId()) {
            case R.id.btn_title_down:
                mPresenter.goToDownload();
                break;
            case R.id.btn_title_share:
                mPresenter.showShareDialog();
                break;
            case R.id.layout_join_class:
                mPresenter.join();
                break;
            case R.id.btn_title_favorite:
                mPresenter.doCollect();
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.layout_learning_progress:
                mPresenter.start();
                break;
            default:
        }
    }

    public void handleCall() {
        // ACTION_CALL places the call directly instead of opening the dialer. Android requires the
        // CALL_PHONE permission for this, and the number is fixed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:5550100");
        intent.setData(data);
        startActivity(intent);
    }

    public void handleRepay() {
        mPresenter.requestPay();
    }

    public void handleRefresh() {
        mPresenter.refresh();
    }
}
