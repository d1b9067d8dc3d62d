/*
 * Drives a course detail screen: it turns the course's ids and server data into calls on the
 * IDetailActivityView and answers the screen's chapter-list queries. The call order is init, then
 * initFromIntent, then loadData. loadData shows any cached CourseDetail and then always calls
 * loadDataFromNet, whose onFinish calls loadPersonalData. For a logged-in user that runs
 * requestJudge, and mJudgeCallback sets mCurrentUserCourseState, favourite flag, progress and last
 * play before initBottomBar picks the bottom bar. Purchase, login and mark events from the Otto
 * bus and download broadcasts feed back into the same state. release must be called to stop
 * callbacks reaching the view and to unregister both listeners.
 */
package com.belsavex.ui.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.PurchaseEvent;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.event.VideoMarkEvent;
import com.belsavex.media.Player;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Judge;
import com.belsavex.model.v2.PayInfo;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.center.PayCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.pay.Payer;
import com.belsavex.share.CourseShareBuilder;
import com.belsavex.share.ShareManager;
import com.belsavex.ui.activity.NewDetailMoreInfoActivity;
import com.belsavex.ui.i.IDetailActivityView;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetailActivityPresenter {

    public static final String TAG = LogUtils.makeLogTag(DetailActivityPresenter.class);
    /**
     * Access state used across the presenter. It starts at 1, becomes 2 for a logged-in user on a
     * free course, or 1, 2, 3 or 5 from the judge result. availableState treats 2 and 3 as access,
     * and initBottomBar also handles 4.
     */
    byte mCurrentUserCourseState = 1;
    /**
     * Set to "3000" when course_status is 1 and to "1000" otherwise. requestPay and initBottomBar
     * compare against these exact strings.
     */
    String mCourseState = "3000";
    private boolean mIsFav = false;
    /**
     * Becomes true once personal data is settled, either because the user is logged out or because
     * the judge call succeeded. initBottomBarByLastProgress does nothing before that.
     */
    private boolean mIsNetWorkFinished = false;
    private boolean mIsStart = false;
    private boolean mIsBuy = false;
    private boolean mIsExpired = false;
    private int mProgress = 0;
    private LocalBroadcastManager mLocalBroadcastManager;
    private DownloadedReceiver receiver;
    private DownloadManager mDownloadManager;
    /**
     * Stays -1 until course data is parsed, so join sends a user who acts before loading to
     * requestPay rather than to the free path.
     */
    double mPrice = -1; // 当课程是免费, 加入学习的时候需要这个

    CourseShareBuilder mShareBuilder;
    AccountManager mAccountManager;

    private ShareManager.ShareMenuInfo mCollectMenu;
    /**
     * True means the next showShareDialog rebuilds the whole menu list. Each judge success sets it
     * back to true, so the test entry and collect state follow the new purchase data.
     */
    private boolean mNeedBuildShareDialog = true;

    String mNid;
    CourseDetail mData;
    Course mCourseData;
    CourseCenter mCourseCenter;

    /**
     * After parsing, holds only the entries with resource_type 2 (videos). Header entries are
     * moved into mChapterHead.
     */
    List<Chapter> mChapterList = new ArrayList<>();

    IDetailActivityView mDetailActivityView;

    Activity mContext;
    /**
     * Maps a 0-based header index, counted in list order of the type 1 entries, to that header's
     * title. It is not cleared between cache and network parsing, so the same indexes are simply
     * overwritten.
     */
    SparseArray<String> mChapterHead = new SparseArray<>();

    private Judge.LastPlay mLastPlay;
    /**
     * Progress per id. Each judge success replaces its contents, and handleMarkEvent adds entries
     * between those calls.
     */
    private HashMap<String, Judge.Progress> mVideoProgress;

    String mTitle;
    String mDesc;

    /**
     * Set by release. Callbacks and view updates check it so that a finished screen is not
     * touched.
     */
    boolean mIsDestroy = false;

    public DetailActivityPresenter(Activity context, IDetailActivityView detailActivityView) {
        mContext = context;
        mDetailActivityView = detailActivityView;
    }

    /**
     * Must run before loadData or any callback, since it creates mCourseCenter, mAccountManager,
     * mDownloadManager and mVideoProgress. The single receiver is registered for two actions, and
     * one unregisterReceiver call in release drops both registrations.
     */
    public void init(){
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        receiver = new DownloadedReceiver();
        mLocalBroadcastManager.registerReceiver(receiver, new IntentFilter("demo.service.downloaded"));
        mLocalBroadcastManager.registerReceiver(receiver, new IntentFilter("download.clean"));

        mAccountManager = AccountManager.getInstance(mContext);
        mCourseCenter = CourseCenter.getInstance(mContext);
        mDownloadManager = DownloadManager.getInstance();
        mVideoProgress = new HashMap<>();

        mShareBuilder = new CourseShareBuilder(mContext);

        // Registering makes the @Subscribe handlers below receive bus events until release
        // unregisters.
        Bus.getBus().register(this);
    }

    /**
     * A hierarchical data Uri wins over the extra. Its "nid" query is read first and "id" is used
     * when that is empty; for example, "…?id=42" gives mNid "42". A missing or non-hierarchical
     * Uri falls back to the "nid" string extra.
     */
    public void initFromIntent(Intent intent){
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            mNid = data.getQueryParameter("nid");
            if (TextUtils.isEmpty(mNid)){
                mNid = data.getQueryParameter("id");
            }
        }else{
            mNid = intent.getStringExtra("nid");
        }

        LogUtils.LOGD(TAG, "mNid = " + mNid);
    }

    /**
     * The cache read runs on the io scheduler and the parsing runs on the main thread. Whether the
     * cache holds data, holds nothing or throws, onCompleted or onError starts loadDataFromNet, so
     * the network load always follows.
     */
    public void loadData(){
        mDetailActivityView.showLoadingEmptyView();
        mDetailActivityView.setLoadingMode();

        // try to load data from cache first
        Observable.create(new Observable.OnSubscribe<CourseDetail>() {
            @Override
            public void call(Subscriber<? super CourseDetail> subscriber) {
                // mData is written on the background thread before onNext delivers it.
                mData = mCourseCenter.getCourseFromCache(mNid);
                subscriber.onNext(mData);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseDetail>() {
                    @Override
                    public void onCompleted() {
                        // load from network , starting with personal info
                        loadDataFromNet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataFromNet();
                    }

                    @Override
                    public void onNext(CourseDetail data) {
                        // A null result means nothing is cached. The screen then keeps the loading
                        // state until the network answers.
                        if (null != data) {
                            try {
                                mCourseData = data.getCourse_brief();
                                mChapterList = data.getChapters();
                                // Lecturers come as a separate list and are attached to the brief
                                // so that the header view and mDesc can read them from the Course.
                                mCourseData.setLecturers(data.getLecturers());
                                mDetailActivityView.notifyDataSetChanged();
                                if (!mIsDestroy) {
                                    mDetailActivityView.showContent();
                                    mDetailActivityView.updateHeaderView(mCourseData);
                                    mDetailActivityView.setTitle(mCourseData.getCourse_name());
                                    mPrice = mCourseData.getCourse_price();
                                    mDetailActivityView.setBottomBarPrice(mPrice);

                                    // A free course is treated as joined (2) for a logged-in user
                                    // before any judge result; mJudgeCallback may later replace
                                    // this.
                                    if (mPrice == 0) {
                                        if (mAccountManager.isLogin()) {
                                            mCurrentUserCourseState = 2;
                                        } else {
                                            mCurrentUserCourseState = 1;
                                        }
                                    }

                                    mCourseState = mCourseData.getCourse_status() == 1?"3000":"1000";

                                    int total_time = 0;

                                    // Worked example: [header A, v1, v2, header B, v3] gives v1
                                    // and v2 head_id 0 and main name "A", v3 head_id 1 and "B",
                                    // mChapterHead {0:A, 1:B}, and a list of [v1, v2, v3]. Videos
                                    // before any header get head_id -1 and an empty name, and
                                    // other resource types are dropped.
                                    if (!Lists.isEmpty(mChapterList)){
                                        LogUtils.LOGD(TAG,"video_list.size() = "+mChapterList.size());
                                        List<Chapter> mChapterListTemp = new ArrayList<>();
                                        int currentHead = -1;
                                        String title = "";
                                        for(Chapter data1 : mChapterList) {
                                            if (data1.getResource_type() == 1) {
                                                currentHead++;
                                                title = data1.getChapter_name();
                                                mChapterHead.put(currentHead, title);
                                            }else if(data1.getResource_type() == 2){
                                                data1.head_id = currentHead;
                                                total_time += data1.getVideoDuration();
                                                data1.chapter_name_main = title;
                                                mChapterListTemp.add(data1);
                                            }
                                        }
                                        mChapterList = mChapterListTemp;
                                    }

                                    // Counts videos only, because the list was filtered above;
                                    // total_time is the sum of their durations.
                                    int chapterCount = mChapterList.size();
                                    mDetailActivityView.setHeaderViewChapterInfo(chapterCount, total_time);
                                    mDetailActivityView.notifyDataSetChanged();

                                    // The title falls back to an empty string. The description is
                                    // the first lecturer's introduction, otherwise the earlier
                                    // mDesc or an empty string; both feed the share dialog.
                                    Course courseData = mCourseData;
                                    if (null == courseData){
                                        String title = mTitle;
                                        title = TextUtils.isEmpty(title)? "":title;
                                        mTitle = title;

                                    }else{
                                        mTitle = courseData.getCourse_name();
                                        if (!Lists.isEmpty(mCourseData.getLecturers())) {
                                            mDesc = mCourseData.getLecturers().get(0).getLecturer_introduction();
                                        } else {
                                            String desc = mDesc;
                                            desc = TextUtils.isEmpty(desc)? "":desc;
                                            mDesc = desc;
                                        }
                                    }
                                }

                            } catch (NullPointerException exception) {
                                // Any NullPointerException from a missing field stops parsing
                                // part-way and leaves the fields set so far. onCompleted still
                                // runs afterwards, so the network load proceeds.
                                LogUtils.LOGE(TAG, "DATA format changed!");
                            }
                        }
                    }
                });
    }

    /**
     * When cached course data is already shown, the bottom bar is switched to type 0 while the
     * request is in flight. onSuccess repeats the cache parsing on fresh data.
     */
    public void loadDataFromNet(){
        mDetailActivityView.setLoadingMode();

        if (mCourseData != null) {
            mDetailActivityView.setBottomBarType((byte) 0);
        }

        mCourseCenter.getCourse(mNid, new CallbackWrapperV2<CourseDetail>(mContext) {
            @Override
            public void onSuccess(CourseDetail courseDetail, Response response) {
                // The early return also skips the data fields, so a released presenter keeps its
                // old data.
                if (mIsDestroy){
                    return;
                }
                mData = courseDetail;
                mCourseData = courseDetail.getCourse_brief();
                // Replaces the chapter list that may have been filtered from cache; it is filtered
                // again below.
                mChapterList = courseDetail.getChapters();
                mCourseData.setLecturers(courseDetail.getLecturers());
                if (!mIsDestroy) {
                    mDetailActivityView.showContent();
                    mDetailActivityView.updateHeaderView(mCourseData);
                    mDetailActivityView.setTitle(mCourseData.getCourse_name());
                    mPrice = mCourseData.getCourse_price();
                    mDetailActivityView.setBottomBarPrice(mPrice);

                    // Same free-course rule as the cache path: a logged-in user counts as joined
                    // before the judge result arrives.
                    if (mPrice == 0) {
                        if (mAccountManager.isLogin()) {
                            mCurrentUserCourseState = 2;
                        } else {
                            mCurrentUserCourseState = 1;
                        }
                    }

                    mCourseState = mCourseData.getCourse_status() == 1?"3000":"1000";

                    int total_time = 0;

                    // Same header and video grouping as the cache path; see the worked example
                    // there.
                    if (!Lists.isEmpty(mChapterList)){
                        LogUtils.LOGD(TAG,"video_list.size() = "+mChapterList.size());
                        List<Chapter> mChapterListTemp = new ArrayList<>();
                        int currentHead = -1;
                        String title = "";
                        for(Chapter data : mChapterList) {
                            if (data.getResource_type() == 1) {
                                currentHead++;
                                title = data.getChapter_name();
                                mChapterHead.put(currentHead, title);
                            }else if(data.getResource_type() == 2){
                                data.head_id = currentHead;
                                total_time += data.getVideoDuration();
                                data.chapter_name_main = title;
                                mChapterListTemp.add(data);
                            }
                        }
                        mChapterList = mChapterListTemp;
                    }

                    int chapterCount =  mChapterList.size();
                    mDetailActivityView.setHeaderViewChapterInfo(chapterCount, total_time);
                    mDetailActivityView.notifyDataSetChanged();

                    Course courseData = mCourseData;
                    if (null == courseData){
                        String title = mTitle;
                        title = TextUtils.isEmpty(title)? "":title;
                        mTitle = title;

                    }else{
                        mTitle = courseData.getCourse_name();
                        if (!Lists.isEmpty(mCourseData.getLecturers())) {
                            mDesc = mCourseData.getLecturers().get(0).getLecturer_introduction();
                        } else {
                            String desc = mDesc;
                            desc = TextUtils.isEmpty(desc)? "":desc;
                            mDesc = desc;
                        }
                    }
                }
            }

            @Override
            public void onServerError(ServerInfo error) {
                if (!mIsDestroy){
                    // Server and transport failures both show the network error mode. Any cached
                    // content already shown stays in mCourseData.
                    mDetailActivityView.setNetErrorMode();
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                if (!mIsDestroy){
                    mDetailActivityView.setNetErrorMode();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure. loadPersonalData returns at once when
                // neither cache nor network produced course data.
                loadPersonalData();
            }
        });
    }

    /**
     * Also called when a login event arrives. Without course data there is nothing to judge, so
     * the bottom bar stays as it is.
     */
    public void loadPersonalData() {
        if (null == mCourseData){
            return;
        }

        if (mAccountManager.isLogin()) {
            requestJudge();
        } else {
            // A logged-out user needs no judge call, so progress is marked finished here and the
            // bottom bar is built from the current state.
            mIsNetWorkFinished = true;
            mDetailActivityView.setRefreshing(false);
            initBottomBar();
        }
    }

    /**
     * Requires login; checkLogin returning false ends the call. A price of exactly 0 takes the
     * free path: payOrder with "10" and, on status 200, a PurchaseEvent that handlePurchaseEvent
     * turns into a fresh judge request. Any other price, including -1 before loading, goes to
     * requestPay.
     */
    public void join(){
        if (!AccountManager.checkLogin(mContext)) {
            return;
        }

        if (mPrice == 0 ){
            mDetailActivityView.showLoadingDialog();
            PayCenter.getInstance().payOrder(mNid, "10", new CallbackWrapperV2<PayInfo>(mContext) {
                @Override
                public void onSuccess(PayInfo payInfo, Response response) {
                    // Statuses other than 200 show nothing here; the loading dialog is still
                    // hidden in onFinish.
                    if (payInfo.getStatus() == 200) {
                        mDetailActivityView.showSnackBar("加入课程成功");
                        Bus.getBus().post(new PurchaseEvent(mNid));
                    }
                }

                @Override
                public void onFinish() {
                    mDetailActivityView.hideLoadingDialog();
                }
            });

        }else{
            requestPay();
        }
    }

    /**
     * Chooses the tip text from mCourseState. "3000" gives one string, "2000" or "1000" give
     * another, and any other value leaves it empty.
     */
    public void requestPay() {
        if (!AccountManager.checkLogin(mContext)) {
            return;
        }
        String mStatusMsg = "";

        if ("3000".equals(mCourseState)) {
            mStatusMsg = mContext.getString(R.string.pay_tip_uninvest);
        } else if ("2000".equals(mCourseState)
                || "1000".equals(mCourseState)) {
            mStatusMsg = mContext.getString(R.string.pay_tip_du);
        }

        // State 3 returns without opening payment.
        if (mCurrentUserCourseState==3){
            return;
        }else{
            // mCourseData must already be loaded here, since its picture is read for the payment
            // screen.
            Payer.launchPayActivity(mContext, mTitle,
                mCourseData.getCourse_picture(), mStatusMsg, mNid, mPrice, false);
        }
    }

    /**
     * Resumes at the first chapter whose name equals the last played chapter name, otherwise at
     * index 0. For example, last play "Intro 2" with list ["Intro 1", "Intro 2"] gives index 1,
     * and the saved last_position becomes currentProgress.
     */
    public void start(){
        int currentProgress = 0;
        if (mLastPlay != null) {
            currentProgress = mLastPlay.getLast_position();
        }
        // resume from the chapter played last, if it is still in the list
        int currentIndex = 0;
        if (mLastPlay != null) {
            String videoSection = mLastPlay.getChapter_name();
            if (!TextUtils.isEmpty(videoSection) && !Lists.isEmpty(mChapterList)) {
                int index = 0;
                for (Chapter v : mChapterList) {
                    if (videoSection.equals(v.getChapter_name())) {
                        currentIndex = index;
                        break;
                    }
                    index++;
                }
            }
        }
        // The index refers to mChapterList after filtering, which is the same list passed on to
        // the player.
        startPlayer(mContext, currentIndex, currentProgress);
    }

    /**
     * The direction is chosen from mIsFav at call time. An empty mNid stops the call before the
     * loading dialog appears.
     */
    public void doCollect() {
        if (AccountManager.checkLogin(mContext)) {
            if (TextUtils.isEmpty(mNid)) {
                return;
            }
            mDetailActivityView.showLoadingDialog();
            if (mIsFav) {
                mCourseCenter.unCollectTheCourse(mNid, mCollectCallback);
            } else {
                mCourseCenter.collectTheCourse(mNid, mCollectCallback);
            }
        }
    }

    /**
     * Shared by collect and uncollect. Its messages read mIsFav before flipping it, so they match
     * the request that was sent.
     */
    Callback<ServerInfo> mCollectCallback = new CallbackWrapperV2<ServerInfo>(mContext) {
        @Override
        public void onSuccess(ServerInfo mServerInfo, Response response) {
            if (mIsDestroy) {
                return;
            }
            // The flag flips only on success, and setFav keeps the view in step.
            if (mIsFav) {
                mIsFav = false;
                mDetailActivityView.setFav(mIsFav);
                mDetailActivityView.showSnackBar("取消收藏成功!");
            } else {
                mIsFav = true;
                mDetailActivityView.setFav(mIsFav);
                mDetailActivityView.showSnackBar("添加收藏成功!");
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            if (mIsDestroy) {
                return;
            }
            // A failure leaves mIsFav as it was, so a retry sends the same request.
            if (mIsFav) {
                mDetailActivityView.showSnackBar("取消收藏失败!");
            } else {
                mDetailActivityView.showSnackBar("添加收藏失败!");
            }
        }

        @Override
        public void onFinish() {
            // Runs for success and failure, hiding the dialog shown in doCollect.
            mDetailActivityView.hideLoadingDialog();
        }
    };

    /**
     * Maps mCurrentUserCourseState to a bottom bar type and download button visibility. A state
     * outside 1–5 leaves the bar as it was.
     */
    private void initBottomBar() {
        if (mIsDestroy){
            return;
        }
        if (mCurrentUserCourseState == 1) {
            // 不是会员也不是学员, 需要加入课程
            mDetailActivityView.setBottomBarType((byte) 1);
            mDetailActivityView.hideDownloadButton();
        }else if(mCurrentUserCourseState == 3 || mCurrentUserCourseState == 2) {
            // 虽然加入了课程, 但是已经是学员, 因此不需要再次支付
            LogUtils.LOGD(TAG, "这门课已经购买, 也已经参加");
            // States 2 and 3 share this branch. When mCourseState is "1000", downloads are hidden
            // and type 6 is shown; otherwise the progress-based bar is shown with downloads.
            if("1000".equals(mCourseState)){
                mDetailActivityView.hideDownloadButton();
                mDetailActivityView.setBottomBarType((byte) 6);
            }else {
                initBottomBarByLastProgress();
                mDetailActivityView.showDownloadButton();
            }
        }else if (mCurrentUserCourseState == 4){
            // 支付待确认中
            LogUtils.LOGD(TAG, "支付待确认中");
            mDetailActivityView.hideDownloadButton();
            mDetailActivityView.setBottomBarType((byte) 5);
        }else if (mCurrentUserCourseState == 5)
        {
            mDetailActivityView.hideDownloadButton();
            mDetailActivityView.setBottomBarType((byte) 8);
        }
    }

    /**
     * Waits for mIsNetWorkFinished so that the start flag, last play and progress come from the
     * judge result and not from their defaults.
     */
    private void initBottomBarByLastProgress() {
        if (mIsNetWorkFinished && !mIsDestroy){
            mDetailActivityView.setBottomBarIsStart(mIsStart);
            mDetailActivityView.setBottomLastPlay(mLastPlay);
            mDetailActivityView.setBottomBarProgress(mProgress);
            mDetailActivityView.setBottomBarType((byte) 3);
        }
    }

    /**
     * 課程分享彈框
     */
    public void showShareDialog() {
        // On the first call, and after each judge success, the menu list is rebuilt. The finish,
        // collect and more-detail entries are always added, and a test entry is added when the
        // course is bought and not expired. Later calls only refresh the collect entry's label and
        // icon.
        if (mNeedBuildShareDialog) {
            //每次收藏回来后刷新需要初始化的值
            String imgUrl = mCourseData==null?"":mCourseData.getCourse_picture();
            mShareBuilder.initValue(mTitle, mDesc, mNid, imgUrl, null);
            // The list is filled in an instance initializer of an anonymous ArrayList subclass, so
            // every entry is added before setRestList receives it.
            mShareBuilder.setRestList(new ArrayList<ShareManager.ShareMenuInfo>() {{
                add(new ShareManager.ShareMenuInfo(R.string.share_finish, R.drawable.share_finish) {
                    @Override
                    public void onClick(View view) {
                        mDetailActivityView.finish();
                    }
                });
                // Kept in a field so the else branch below can update it in place without
                // rebuilding the menu.
                mCollectMenu = new ShareManager.ShareMenuInfo(mIsFav ? R.string.share_collected : R.string.share_collect,
                        mIsFav ? R.drawable.share_collect_y : R.drawable.share_collect) {
                    @Override
                    public void onClick(View view) {
                        doCollect();
                    }
                };
                add(mCollectMenu);
                add(new ShareManager.ShareMenuInfo(R.string.share_more_detail, R.drawable.share_more_detial, true) {
                    @Override
                    public void onClick(View view) {
                        // The more-detail screen gets the course id and the current Course object.
                        Intent intent = new Intent(mContext, NewDetailMoreInfoActivity.class);
                        intent.putExtra("nid", mNid);
                        intent.putExtra("data", mCourseData);
                        mContext.startActivity(intent);
                    }
                });
                // The exam id must be non-empty and differ from Course.NO_EXAM. mCourseData is
                // read here, so course data must be loaded for a bought course.
                if (mIsBuy && !mIsExpired) {
                    if (!TextUtils.isEmpty(mCourseData.getCourse_examination_id()) && !Course.NO_EXAM.equals(mCourseData.getCourse_examination_id())) {
                        add(new ShareManager.ShareMenuInfo(R.string.share_get_test, R.drawable.share_go_test, true) {
                            @Override
                            public void onClick(View view) {
                                goToTest();
                            }
                        });
                    }
                }
            }});
            mShareBuilder.rebuild();
            // Cleared after the rebuild so later calls take the cheaper refresh path until the
            // next judge success.
            mNeedBuildShareDialog = false;
            mShareBuilder.showReuseShareDialog();
        } else {
            // Same label and icon choice as at build time, read from the current mIsFav.
            mCollectMenu.nameResId = mIsFav ? R.string.share_collected : R.string.share_collect;
            mCollectMenu.imageResId = mIsFav ? R.drawable.share_collect_y : R.drawable.share_collect;
            mCollectMenu.refresh();

            mShareBuilder.showReuseShareDialog();
        }
    }

    /**
     * While the request runs, refreshing is shown and the bar is set to type 9; mJudgeCallback
     * replaces both.
     */
    private void requestJudge() {
        if (mIsDestroy){
            return;
        }
        mDetailActivityView.setRefreshing(true);
        mDetailActivityView.setBottomBarType((byte) 9);
        mCourseCenter.judgeTheCourse(mNid, mJudgeCallback);
    }

    /**
     * Only purchases of this course trigger a new judge request, with a loading dialog that
     * mJudgeCallback.onFinish hides.
     */
    @Subscribe
    public void handlePurchaseEvent(PurchaseEvent event) {
        if (event.getNid().equals(mNid)) {
            mDetailActivityView.showLoadingDialog();
            requestJudge();
        }
    }

    @Subscribe
    public void handleLoginEvent(UserChangedEvent event) {
        // Only type 1 reloads personal data; other user change types are ignored.
        if (event.getType() == 1) {
            loadPersonalData();
        }
    }

    /**
     * Creates a progress entry when none exists, so a mark on an unseen id still shows.
     * getProgressValue then returns 100 for a marked id.
     */
    @Subscribe
    public void handleMarkEvent(VideoMarkEvent videoMarkEvent){
        if (TextUtils.isEmpty(videoMarkEvent.getNid())){
            return;
        }

        String nid = videoMarkEvent.getNid();
        Judge.Progress progress = mVideoProgress.get(nid);
        if (null == progress) {
            progress = new Judge.Progress();
            mVideoProgress.put(nid, progress);
        }

        progress.setIsMark(videoMarkEvent.getIsMark());

        mDetailActivityView.notifyDataSetChanged();
    }

    /**
     * Re-reads the user's course state without reloading course data.
     */
    public void refresh(){
        mDetailActivityView.showLoadingDialog();
        requestJudge();
    }

    /**
     * Sets mIsDestroy first so that callbacks still in flight skip view updates, then unregisters
     * the receiver and the bus.
     */
    public void release(){
        mIsDestroy = true;

        mLocalBroadcastManager.unregisterReceiver(receiver);
        Bus.getBus().unregister(this);
    }

    /**
     * Hands over the filtered video list, the start index and the access state.
     */
    public void startPlayer(Activity activity, int currentIndex, int currentProgress) {
        Player.startVideoPlayer(activity, mNid, mCourseData, currentIndex,
            mChapterList, null, mCurrentUserCourseState);
    }

    /**
     * Worked cases: expired gives 5, bought and not learned gives 2, bought and learned gives 3,
     * and learned without buying or neither gives 1. Expiry is checked first, so an expired
     * purchase is 5.
     */
    Callback<Judge> mJudgeCallback = new CallbackWrapperV2<Judge>(mContext) {
        @Override
        public void onSuccess(Judge judge, Response response) {
            if (!mIsDestroy) {
                mIsFav = judge.isIs_collected();
                mDetailActivityView.setFav(mIsFav);

                mIsBuy = judge.isIs_purchased();
                mIsStart = judge.isIs_learned();
                mProgress = judge.getProgress();
                mIsExpired = judge.is_expired();
                if(mIsExpired){
                    mCurrentUserCourseState = 5;
                }else if(mIsBuy || mIsStart){
                    if(mIsBuy && !mIsStart) {
                        mCurrentUserCourseState = 2;
                    }else if(mIsBuy && mIsStart){
                        mCurrentUserCourseState = 3;
                    }else{
                        mCurrentUserCourseState = 1;
                    }
                }else{
                    mCurrentUserCourseState = 1;
                }
                // 报头信息设置
                mDetailActivityView.initHeaderViewByJudge(mCurrentUserCourseState, judge);
                // The remaining fields are set before initBottomBar, which reads them through
                // initBottomBarByLastProgress.
                LogUtils.LOGD(TAG, "我的课程状态:" + mCurrentUserCourseState);
                mIsNetWorkFinished = true;
                mLastPlay = judge.getLatest_play();

                // Clearing first drops marks added by handleMarkEvent since the last judge, so the
                // server's chapters_progress is authoritative.
                mVideoProgress.clear();
                if (judge.getChapters_progress() != null){
                    mVideoProgress.putAll(judge.getChapters_progress());
                }

                initBottomBar();

                // The purchase and expiry flags may have changed, so the share menu is rebuilt on
                // its next display.
                if (!mNeedBuildShareDialog) {
                    mNeedBuildShareDialog = true; // UserState changed here
                }

                mDetailActivityView.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            if (mIsDestroy){
                return;
            }
            // Leaves mIsNetWorkFinished and the state unchanged and shows bar type 7 instead.
            mDetailActivityView.setBottomBarType((byte) 7);
        }

        @Override
        public void onServerError(ServerInfo error) {
            if (mIsDestroy){
                return;
            }
            // Server errors get the same bar type as transport failures.
            mDetailActivityView.setBottomBarType((byte) 7);
        }

        @Override
        public void onFinish() {
            // Clears both the refreshing and the dialog indicators, whichever path ran.
            mDetailActivityView.setRefreshing(false);
            mDetailActivityView.hideLoadingDialog();
        }
    };


    /**
     * With needPlaceHolder set and an empty or null list, one placeholder row is reported, for
     * which getItem returns null. For example, an empty list with true gives 1, and with false
     * gives 0.
     */
    public int getCount(boolean needPlaceHolder) {
        return needPlaceHolder && Lists.isEmpty(mChapterList) ? 1 : mChapterList.size();
    }

    /**
     * position must be below getCount; the placeholder case ignores it.
     */
    public Chapter getItem(boolean needPlaceHolder, int position) {
        return needPlaceHolder && Lists.isEmpty(mChapterList) ? null : mChapterList.get(position);
    }

    public boolean isChapterListEmpty(){
        return Lists.isEmpty(mChapterList);
    }

    /**
     * Logged-out users always see free markers; logged-in users see them only without access state
     * 2 or 3.
     */
    public boolean showFree() {
        if (!mAccountManager.isLogin()) {
            return true;
        }
        return !availableState();
    }

    public Judge.Progress getProgress(String videoId){
        return mVideoProgress.get(videoId);
    }

    /**
     * A chapter with no video is refused. free_trial_status 1 plays without login; otherwise login
     * and access state 2 or 3 are required, and a snackbar explains a refusal for lack of
     * purchase.
     */
    public boolean checkCanStartPlayer(Chapter chapterInfo){
        if (null == chapterInfo.getVideo()){
            return false;
        }
        if (1 == chapterInfo.getFree_trial_status()) {
            return true;
        } else {
            if(!AccountManager.checkLogin(mContext)){
                return false;
            }

            if (!availableState()) {
                mDetailActivityView.showSnackBar("请先购买后再观看");
                return false;
            }

            return true;
        }
    }

    /**
     * States 2 and 3 count as access; 1, 4 and 5 do not.
     */
    public boolean availableState(){
        if (mCurrentUserCourseState == 3 || mCurrentUserCourseState == 2){
            return true;
        }
        return false;
    }

    /**
     * True only for a logged-in user in state 3 whose download record for this URL has status 400.
     * State 2 returns false.
     */
    public boolean showLocalIcon(String videoUrl){
        if (!mAccountManager.isLogin()) {
            return false;
        }
        if (mCurrentUserCourseState == 3) {

        } else {
            return false;
        }

        DownloadInfo info = mDownloadManager.getMyDownloadInfoByVideoUrl(videoUrl);

        if (null != info && info.getStatus() == 400) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 播放条的进度
     */
    public int getProgressValue(String id){
        // A marked entry reports 100 whatever its chapter_progress is, and an absent id reports 0.
        if (mVideoProgress.containsKey(id)){
            Judge.Progress progress = mVideoProgress.get(id);
            if (progress.isMark()){
                return 100;
            } else {
                return progress.getChapter_progress();
            }
        } else {
            return 0;
        }
    }

    /**
     * A missing key, such as head_id -1 for videos before any header, returns null.
     */
    public String getHeadString(int position){
        return mChapterHead.get(position);
    }

    /**
     * Every broadcast refreshes the list first. Both network codes share one message, both auth
     * codes share another, and any other errorCode, including the default -1, shows no message.
     */
    final class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDetailActivityView.notifyDataSetChanged();
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.HTTP_RESPONSE_ERROR.Value()) {
                mDetailActivityView.showSnackBar("网络异常，请检查");
            } else if (errorCode == ErrorCode.REQUEST_FAIL.Value()) {
                mDetailActivityView.showSnackBar("网络异常，请检查");
            } else if (errorCode == ErrorCode.AUTH_VERIFY_FAIL.Value()
                    || errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
                mDetailActivityView.showSnackBar("下载失败，请检查账户信息");
            }
        }
    }

    /**
     * Requires login. The exam id is read from mCourseData, so course data must be loaded.
     */
    public void goToTest(){
        if(!AccountManager.checkLogin(mContext)){
            return;
        }

        mDetailActivityView.goToTest(mNid, mCourseData.getCourse_examination_id());
    }

    /**
     * Requires login and access state 2 or 3, and passes the full CourseDetail from the last cache
     * or network load.
     */
    public void goToDownload() {
        if(!AccountManager.checkLogin(mContext)){
            return;
        }
        if (!availableState()) {
            mDetailActivityView.showSnackBar("请先购买课程才可以下载!");
            return;
        }

        mDetailActivityView.goToDownload(mNid, mData);
    }

    /**
     * Uses the course id as this screen's log tag.
     */
    public String getActLogTag() {
        return mNid;
    }
}
