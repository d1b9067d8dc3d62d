/*
 * Shows one course's detail screen: a list of chapters under sticky section headers, a course
 * header view, a title bar that fades in as the list scrolls, and a bottom bar for joining,
 * starting, calling or paying. A DetailActivityPresenter holds the data and decisions. The
 * activity creates and initialises it from the launch intent, binds and wires the views, then
 * calls loadData. The presenter answers through the IDetailActivityView callbacks to update the
 * header, bottom bar, title, favourite icon, empty states and list. The inner adapter takes
 * counts, items, progress and header text from the presenter. mShowHeader, set once the course
 * header arrives, makes the adapter show a placeholder row when the chapter list is empty.
 */
package com.belsavex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Judge;
import com.belsavex.model.v2.Video;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.i.IDetailActivityView;
import com.belsavex.ui.presenter.DetailActivityPresenter;
import com.belsavex.ui.view.AlphaButton;
import com.belsavex.ui.view.DetailBottomBar;
import com.belsavex.ui.view.DetailsHeadView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.NewCircleProgressView;
import com.belsavex.ui.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.belsavex.ui.widget.observablescrollview.ScrollState;
import com.belsavex.ui.widget.stickyhead.StickyListHeadersAdapter;
import com.belsavex.ui.widget.stickyhead.StickyListHeadersListView;
import com.belsavex.util.DateUtil;
import com.belsavex.util.GUIUtils;
import com.belsavex.util.LogUtils;

/**
 * 二级界面(课程详情)
 */
public class DeprecatedDetailActivity extends BaseActivity implements View.OnClickListener, IDetailActivityView {
    public static final String TAG=LogUtils.makeLogTag(DeprecatedDetailActivity.class);
    //top
    @Bind(R.id.layout_title_bar)
    RelativeLayout mTitleBar;
    @Bind(R.id.llTitleBarOpAreaLeftBtn)
    LinearLayout mButtonBackArea;
    @Bind(R.id.btn_title_left)
    AlphaButton mButtonBack;
    @Bind(R.id.btn_title_down)
    AlphaButton mButtonTitleDownload;
    @Bind(R.id.btn_title_favorite)
    ImageView mButtonTitleFavorite;
    @Bind(R.id.btn_title_share)
    AlphaButton mButtonTitleShare;
    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.empty_view)
    EmptyGuideCommonView mLayoutEmptyLoading;
    @Bind(R.id.lv_chapters)
    StickyListHeadersListView mList;
    @Bind(R.id.layout_learning_progress)
    View mLayoutLearningProgress;
    @Bind(R.id.top_status_bg)
    View mTopStatusBg;
    /**
     * Not bound from the layout: created in onCreate and added as the list header. Its cover
     * height sets the scroll range over which the title bar fades in.
     */
    DetailsHeadView mHeaderView; //list header
    @Bind(R.id.layout_join_class)
    LinearLayout mLayoutJoinClass;
    /**
     * A single shared placeholder that the adapter returns as a row when the header is shown and
     * the chapter list is empty. It is separate from mLayoutEmptyLoading, which is the list's own
     * empty view.
     */
    EmptyGuideCommonView mListEmptyView;
    @Bind(R.id.v_title_bar_background)
    View vTitleBarBackground;
    @Bind(R.id.bottom_bar)
    DetailBottomBar mBottomBar;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    private MyAdapter adapter;
    /**
     * Name colours for chapter rows that have a nonzero video duration (enabled) and rows that do
     * not (disabled).
     */
    private int mTextColorEnable;
    private int mTextColorUnEnable;
    /**
     * Stays 0 below API 23. From API 23 it holds the status bar height and is added to the sticky
     * header offset.
     */
    private int mStatusBarHeight = 0;
    /**
     * True while the scroll position is inside the fade range. Once the bar is fully opaque, it
     * lets the scroll callback return early instead of setting alpha 1 again on every event.
     */
    boolean mIsTransparent = false;
    DetailActivityPresenter mPresenter;
    /**
     * Passed to the presenter's getCount and getItem. Only updateHeaderView sets it, to true, and
     * no shown code resets it.
     */
    private boolean mShowHeader = false;


    /**
     * Both launchers put the course id under the "nid" extra. launchFromJS also sets "from_js" to
     * true. onCreate hands the intent to the presenter's initFromIntent.
     */
    public static void launchActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, DeprecatedDetailActivity.class);
        intent.putExtra("nid", id);
        activity.startActivity(intent);
    }

    public static void launchFromJS(Activity activity, String id) {
        Intent intent = new Intent(activity, DeprecatedDetailActivity.class);
        intent.putExtra("nid", id);
        intent.putExtra("from_js",true);
        activity.startActivity(intent);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built and read from the intent before any view exists, because the
        // adapter, listeners and getActLogTag all dereference mPresenter. loadData is left until
        // the end of onCreate, after the adapter is attached.
        mPresenter = new DetailActivityPresenter(this,this);
        mPresenter.init();
        mPresenter.initFromIntent(getIntent());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deprecated_detail);
        ButterKnife.bind(this);
        // Top offset for the sticky section header. From API 23 the content extends under the
        // status bar, so the status bar height is added. For example, a 48px dimen with a 24px
        // status bar gives 72.
        int offset = getResources().getDimensionPixelOffset(R.dimen.detail_header_offset);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0 及以上布局延伸到状态栏下方
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Colour 0 makes the status bar fully transparent. mTopStatusBg, sized to the status
            // bar and starting at alpha 0, becomes its backdrop and fades in together with the
            // title bar.
            getWindow().setStatusBarColor(0);
            mStatusBarHeight = GUIUtils.getStatusBarHeight();
            offset += mStatusBarHeight;
            mTopStatusBg.setAlpha(0);
            mTopStatusBg.setBackgroundResource(R.drawable.detail_top_status_bg);
            mTopStatusBg.getLayoutParams().height = mStatusBarHeight;
            mList.setTransparentStatusBarMode();
        }

        // Resources.getColor(int) is deprecated, which is why onCreate suppresses deprecation
        // warnings.
        mTextColorEnable = getResources().getColor(R.color.detail_text_enable);
        mTextColorUnEnable = getResources().getColor(R.color.detail_text_unenable);

        //List空数据View
        mListEmptyView = new EmptyGuideCommonView(this);
        // The placeholder row is wired to this activity's onClick like the title-bar buttons.
        mListEmptyView.setOnClickListener(this);
        mListEmptyView.setNoDataMode();

        //list列表
        mList.setStickyHeaderTopOffset(offset);
        mList.setDivider(null);
        mList.setDividerHeight(0);

        mHeaderView = new DetailsHeadView(getApplicationContext());
        // mLayoutEmptyLoading shows whenever the adapter reports no rows. It is also made visible
        // explicitly below, so the loading state shows before any data arrives.
        mList.setEmptyView(mLayoutEmptyLoading);
        mList.addHeaderView(mHeaderView);
        mList.addScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            // Records whether the light status bar flag is set, so setSystemUiVisibility runs only
            // when p crosses 0.5, not on every scroll event.
            boolean mIsLightStatusBar = false;
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int realHeadHeight = mHeaderView.getCoverHeight();
                // distance is how far the list scrolls before the cover's bottom reaches the title
                // bar's bottom. For example, a 600px cover and a title bar ending at 150 give 450,
                // and scrollY 225 gives p = 0.5.
                int distance = realHeadHeight - mTitleBar.getBottom();
                float p;
                // Past the range, the first event snaps everything to p = 1 and clears
                // mIsTransparent. Later events return at once until the user scrolls back inside
                // the range, which sets mIsTransparent again.
                if (scrollY > distance) {
                    if (!mIsTransparent) {
                        return;
                    }
                    p = 1;
                    mIsTransparent = false;
                } else {
                    mIsTransparent = true;
                    p = (float) scrollY / (float) distance;
                }
                mButtonTitleShare.setTabAlpha(p);
                mButtonTitleDownload.setTabAlpha(p);
                mButtonBack.setTabAlpha(p);
                vTitleBarBackground.setAlpha(p);
                mTitle.setAlpha(p);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTopStatusBg.setAlpha(p);
                    // Above half opacity, the light status bar flag asks for dark status icons
                    // over the now visible background. At or below half, the flag is dropped
                    // again. Both calls keep LAYOUT_FULLSCREEN so the content stays under the
                    // status bar.
                    if (p > 0.5) {
                        //显示黑色状态栏
                        if (!mIsLightStatusBar) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            mIsLightStatusBar = true;
                        }
                    } else {
                        //显示白色状态栏
                        if (mIsLightStatusBar) {
                            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            mIsLightStatusBar = false;
                        }
                    }
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });
        adapter = new MyAdapter(this);
        mList.setAdapter(adapter);

        mButtonBack.setVisibility(View.VISIBLE);
        // Hidden until the presenter calls showDownloadButton.
        mButtonTitleDownload.setVisibility(View.GONE);
        mLayoutEmptyLoading.setVisibility(View.VISIBLE);
        mButtonTitleDownload.setOnClickListener(this);
        mButtonTitleFavorite.setOnClickListener(this);
        mButtonTitleShare.setOnClickListener(this);
        mLayoutJoinClass.setOnClickListener(this);
        mButtonBackArea.setOnClickListener(this);
        mLayoutLearningProgress.setOnClickListener(this);
        mButtonBack.setIcon(R.drawable.ic_title_back, R.drawable.ic_title_back_pressed, -1);
        mButtonTitleDownload.setIcon(R.drawable.ic_title_down, R.drawable.ic_title_down_pressed, -1);
        mButtonTitleShare.setIcon(R.drawable.ic_title_share, R.drawable.ic_title_share_pressed, R.drawable.ic_title_share_disabled);
        // Bottom bar actions go to the presenter (join, start) or to the local handlers. Join and
        // start are the same presenter calls made by the join layout and the learning-progress
        // view in onClick.
        mBottomBar.setDetailBottomBarCallback(new DetailBottomBar.DetailBottomBarCallback() {
            @Override
            public void onJoinClick() {
                mPresenter.join();
            }

            @Override
            public void onStartClick() {
                mPresenter.start();
            }

            @Override
            public void onCall() {
                handleCall();
            }

            @Override
            public void onRepay() {
                handleRepay();
            }

            @Override
            public void onRefresh() {
                handleRefresh();
            }
        });
        // Snackbar.make walks up from the given view to a CoordinatorLayout or to the view with id
        // android.R.id.content. Giving mFlContent that id makes showSnackBar's snackbars attach to
        // this frame.
        mFlContent.setId(android.R.id.content);
        // Loaded last, so presenter callbacks find every view bound and the adapter already
        // attached.
        mPresenter.loadData();
    }

    /**
     * Starts a call to a fixed number with ACTION_CALL, which places the call rather than opening
     * the dialer.
     */
    public void handleCall(){
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567")));

    }

    public void handleRepay(){
        //发起支付
        mPresenter.requestPay();
    }

    public void handleRefresh(){
        mPresenter.refresh();
    }



    /***
     * 数据适配器
     */
    public final class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // The count comes from the presenter and depends on mShowHeader. getView and
            // getHeaderId test the same header-shown-and-empty condition before they read an item.
            return mPresenter.getCount(mShowHeader);
        }

        @Override
        public Chapter getItem(int position) {
            return mPresenter.getItem(mShowHeader,position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change when the chapter list changes.
            return position;
        }

        /**
         * The lint check is suppressed because the empty-list branch returns the shared
         * placeholder and ignores convertView.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // With the header shown and no chapters, every row position gets the single shared
            // placeholder, refreshed by update(true).
            if (mShowHeader && mPresenter.isChapterListEmpty()){
                mListEmptyView.update(true);
                return mListEmptyView;
            }
            ViewHolder holder;
            // A new row inflates the layout and caches its child views in a ViewHolder tag. A
            // recycled row reuses the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_deprecated_chapter, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
                holder.className = (TextView) convertView.findViewById(R.id.mClassName);
                holder.classTime = (TextView) convertView.findViewById(R.id.mClassTime);
                holder.classLocalStateIcon = (ImageView) convertView.findViewById(R.id.mClassLocalStateIcon);
                holder.classFreeIdentity = (TextView) convertView.findViewById(R.id.mClassFreeIdentity);
                holder.classProgress = (NewCircleProgressView) convertView.findViewById(R.id.mClassProgress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Chapter section = getItem(position);
            holder.className.setText(section.getChapter_name());

            // A chapter with an empty name still takes a position but is hidden with GONE.
            if (TextUtils.isEmpty(section.getChapter_name())) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            final Video video = section.getVideo();
            // time stays 0 when the chapter has no video or a zero duration. That takes the else
            // branch: the row is disabled, greyed and shows no time or free badge.
            int time = 0;

            if (video!=null){
                time = video.getVideo_duration();
            }

            if (time != 0){
                // If DateUtil.getTime throws NumberFormatException, the time text is left blank
                // and the row stays enabled.
                try {
                    holder.classTime.setText(DateUtil.getTime(time));
                } catch (NumberFormatException e) {
                    holder.classTime.setText("");
                }
                holder.itemLayout.setEnabled(true);
                holder.className.setTextColor(mTextColorEnable);

                // The free badge shows only when free_trial_status is 1 and the presenter's
                // showFree() is true. Every other case hides it.
                if (!(1==section.getFree_trial_status()&&mPresenter.showFree())){
                    holder.classFreeIdentity.setVisibility(View.GONE);
                }else{
                    holder.classFreeIdentity.setVisibility(View.VISIBLE);
                }
            }else{
                holder.itemLayout.setEnabled(false);
                holder.classTime.setText("");
                holder.className.setTextColor(mTextColorUnEnable);
                holder.classFreeIdentity.setVisibility(View.GONE);
            }

            // The listener is set on every bind, because a recycled row gets a new position and
            // section. The presenter checks the chapter first, then opens the player at this
            // position with 0 as the last argument.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mPresenter.checkCanStartPlayer(section)) {
                        mPresenter.startPlayer(DeprecatedDetailActivity.this, position,0);
                    }
                }
            });
            // The local-state icon shows only for chapters with a video whose origional id the
            // presenter reports through showLocalIcon.
            int visibility = View.GONE;
            if (video != null && mPresenter.showLocalIcon(video.getVideo_origional_ID())) {
                visibility = View.VISIBLE;
            }
            holder.classLocalStateIcon.setVisibility(visibility);
            // Progress is taken from the presenter for each chapter id.
            int progress = mPresenter.getProgressValue(section.getId());
            holder.classProgress.setProgress(progress);
            return convertView;
        }

        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            // In the placeholder state, a new empty View is made on each call. This matches
            // getHeaderId returning 0 for every position.
            if (mShowHeader && mPresenter.isChapterListEmpty()){
                return new View(DeprecatedDetailActivity.this);
            }
            final HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_deprecated_section, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The section title comes from the presenter, keyed by the row's head_id narrowed to
            // int.
            holder.text.setText(mPresenter.getHeadString((int) getHeaderId(position)));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            if (mShowHeader && mPresenter.isChapterListEmpty()){
                return 0;
            }
            // Rows with the same head_id are grouped under one sticky header. The list compares
            // these ids to decide where a new header starts.
            return getItem(position).head_id;
        }

        final class HeaderViewHolder {
            TextView text;
        }

        final class ViewHolder {
            RelativeLayout itemLayout;
            TextView className;
            ImageView classLocalStateIcon;
            NewCircleProgressView classProgress;
            TextView classTime;
            TextView classFreeIdentity;
        }

    }


    @Override
    public void onClick(View v) {
        // Click ids that match no case, such as the placeholder's, fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_title_down: {
                //下载页面
                mPresenter.goToDownload();
                break;
            }
            case R.id.btn_title_favorite: {
                //收藏
                mPresenter.doCollect();
                break;
            }
            case R.id.btn_title_share: {
                //分享
                mPresenter.showShareDialog();
                break;
            }
            case R.id.llTitleBarOpAreaLeftBtn: {
                // The back area closes the screen. mButtonBack itself gets no listener here.
                finish();
                break;
            }
            case R.id.layout_learning_progress: {
                //立即学习
                mPresenter.start();
                break;
            }
            case R.id.layout_join_class: {
                mPresenter.join();
                break;
            }

            default: {
                break;
            }

        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released first, then the bound fields are nulled, then the base class
        // finishes teardown.
        mPresenter.release();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void goToTest(String nid, String examId) {
        // Opens the web view with type 1, the course id under "courseId" and the exam id under
        // "examId".
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("courseId",nid);
        intent.putExtra("examId",examId);
        startActivity(intent);
    }

    @Override
    public void goToDownload(String nid, CourseDetail courseDetail) {
        Intent intent = new Intent(this, NewCourseDownloadActivity.class);
        intent.putExtra("nid", nid);
        // The course detail object is sent to the download screen under the "data" extra, next to
        // the "nid" id.
        intent.putExtra("data", courseDetail);
        startActivity(intent);
    }

    @Override
    public void updateHeaderView(Course course) {
        // From here on, the adapter treats an empty chapter list as one placeholder row. The list
        // is not refreshed here.
        mHeaderView.update(course);
        mShowHeader = true;
    }

    @Override
    public void setBottomBarPrice(double price) {
        mBottomBar.setPrice(price);
    }

    @Override
    public void setHeaderViewChapterInfo(int chapterCount,int totalTime) {
        mHeaderView.updateChapter(chapterCount,totalTime);
    }

    @Override
    public void setNetErrorMode() {
        // Guide type 2 with a "重试" button whose click calls loadDataFromNet.
        mLayoutEmptyLoading.setGuideType(2);
        mLayoutEmptyLoading.setButtonTextAndClick("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadDataFromNet();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setNoDataMode() {
        mLayoutEmptyLoading.setNoDataMode();
    }

    @Override
    public void setLoadingMode() {
        mLayoutEmptyLoading.setLoadingMode();
    }

    @Override
    public void setFav(boolean isFav) {
        // Shows favourite state by swapping the button's background drawable.
        if (isFav) {
            mButtonTitleFavorite.setBackgroundResource(R.drawable.ic_title_favorite_on);
        } else {
            mButtonTitleFavorite.setBackgroundResource(R.drawable.ic_title_favorite_off);
        }
    }

    @Override
    public void showContent() {

    }

    @Override
    public void setBottomBarType(byte type) {
        // Forwards the presenter's byte type unchanged to the bottom bar, which picks its layout
        // from it.
        mBottomBar.setBottomBarType(type);
    }



    @Override
    public void initHeaderViewByJudge(int courseType, Judge judge) {
        mHeaderView.update(courseType, judge);
    }

    @Override
    public void showDownloadButton() {
        mButtonTitleDownload.setVisibility(View.VISIBLE);
    }


    @Override
    public void setRefreshing(boolean isRefresh) {

    }

    @Override
    public void showLoadingEmptyView() {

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
    public String getActLogTag() {
        // The log tag joins the base tag and the presenter's tag. That is another reason
        // mPresenter must exist before anything asks for the tag.
        return super.getActLogTag()+mPresenter.getActLogTag();
    }

    @Override
    public void showSnackBar(String errInfo){
        // Shows a short snackbar attached to mFlContent (see its id set in onCreate).
        Snackbar.make(mFlContent,errInfo,Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            // Makes the list read the count, rows and headers from the presenter again.
            adapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            adapter = new MyAdapter(getApplicationContext());
            adapter.notifyDataSetChanged();
        }
    }
}
