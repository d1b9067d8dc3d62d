/*
 * Plays one chapter video of a course at a time, with a title bar and an operation panel under the
 * video, and reports learning progress while it plays. The shared PlayListManager supplies the
 * current chapter and moves to the next or previous one. Each change of chapter goes through
 * initViewBySection, which refreshes the labels and the PPT, download and mark buttons, then
 * prepares the video view. A LearningTracer reads course, video, chapter and position from this
 * activity through the Tracker getters. It starts tracing only while mIsPrepared is set and the
 * user state is 2 or 3; pausing, completion and onPause stop it. Login, mark and download results
 * arrive as callbacks that update mCurrentUserState, mIsMark and mIsLocalPlay.
 */
package com.belsavex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.event.VideoMarkEvent;
import com.belsavex.media.PlayInfo;
import com.belsavex.media.PlayListManager;
import com.belsavex.media.Player;
import com.belsavex.media.async.v2.LearningTracer;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.media.widget.NewVideoView;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.Judge;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.model.ShareData;
import com.belsavex.net.model.response.MarkInfo;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.share.CourseShareBuilder;
import com.belsavex.share.ShareManager;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.ui.view.MarqueeTextView;
import com.belsavex.ui.view.TopTipView;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.belsavex.util.NetUtils;
import com.belsavex.util.ScreenObserver;
import com.belsavex.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * 视频播放界面Activity
 */
public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener, LearningTracer.Tracker {
    public static final String TAG = LogUtils.makeLogTag(MediaPlayerActivity.class);

    /**
     * Request code for opening PPTShowActivity in handlePPTButton. onActivityResult recognises
     * that return by PPTShowActivity.PPT_RESULT_CODE, not by this value.
     */
    public static int PPT_REQUEST_CODE = 100;

    /**
     * Also given to the tracer through getCid, to the local-play and download checks, and to
     * judgeTheCourse after login.
     */
    String mCourseNid;// 课程编号
    /**
     * Must pass PlayListManager.verifyData in onCreate; the same id is passed to release in
     * onDestroy.
     */
    private String mPlayerId;

    /**
     * Course passed in the intent extra; used by the download checks and converted into share
     * data.
     */
    Course mData;

    /**
     * 用户状态，1:未购买 2:已购买 3:已学习
     */
    int mCurrentUserState;
    @Bind(R.id.iv_video_download) ImageView mIvVideoDownload;
    @Bind(R.id.mvV_video_title_bar_return) ImageView mIvVideoTitleBarReturn;
    @Bind(R.id.iv_video_title_bar_share) ImageView mIvVideoTitleBarShare;

    @Bind(R.id.rl_video_title_bar) RelativeLayout mRlVideoTitleBar;

    @Bind(R.id.mask_view) TopTipView mMaskView;

    /**
     * Registered with the tracer as the tracked player. Its own controller reports clicks through
     * the MediaControllerCallback set in onCreate.
     */
    @Bind(R.id.nvv_video_content) NewVideoView mNvvVideoContent;

    /** 操作区域控件 */
    @Bind(R.id.ll_video_op_panel) RelativeLayout mLlVideoOpPanel;

    @Bind(R.id.tv_video_chapter_name) TextView mTvVideoChapterName;
    @Bind(R.id.tv_video_section_name) MarqueeTextView mTvVideoSectionName;
    @Bind(R.id.iv_video_last) ImageView mIvVideoLast;
    @Bind(R.id.iv_video_play) ImageView mIvVideoPlay;
    @Bind(R.id.iv_video_next) ImageView mIvVideoNext;
    @Bind(R.id.fl_btn_ppt) FrameLayout flBtnPpt;

    @Bind(R.id.tv_video_ppt) TextView mTvVideoPpt;
    @Bind(R.id.iv_video_ppt_no) ImageView mIvVideoPptNo;
    @Bind(R.id.iv_video_study_mark) ImageView mIvVideoStudyMark;// 学习标记
    @Bind(R.id.tv_video_tip) TextView tvVideoTip;
    @Bind(R.id.tv_video_download) TextView tvVideoDownload;
    @Bind(R.id.fl_btn_download) FrameLayout flBtnDownload;

    /**
     * Chapter currently shown and playing. It is replaced only through nextPlayInfo or
     * lastPlayInfo, and each replacement is followed by initViewBySection.
     */
    Chapter mCurrentPlayInfo;

    /**
     * Shared singleton holding the play list; this activity reads the current chapter from it and
     * moves through the list.
     */
    PlayListManager mPlayListManager;

    /** 下载管理器 */
    private DownloadManager mDownloadManager;

    /** 当前章节是否有ppt */
    private boolean mHasPPT;

    /**
     * Set for each chapter in initViewBySection, and set to true by DownloadedReceiver when the
     * current video finishes downloading. While it is true, the download button does nothing.
     */
    private boolean mIsLocalPlay;

    /**
     * Reused for every share dialog; its data is reset from mData on each showShareDialog.
     */
    CourseShareBuilder mShareBuilder;

    /**
     * Order matters here. Window flags come before setContentView, and views are bound before
     * listeners are set on them. The tracer is created before initViewBySection, which calls
     * mTracer.initNewTracing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on during playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Translucent navigation exists from KitKat and setStatusBarColor from Lollipop, so each
        // one is applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }

        setContentView(R.layout.activity_media_player);
        // Needs the layout set just above; binding fills every @Bind field or throws.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mCourseNid = intent.getStringExtra("nid");
        mData = (Course) intent.getSerializableExtra("data");

        // Without the extra, the user counts as not purchased (1). That state blocks tracing,
        // marking, switching chapters and downloading.
        mCurrentUserState = intent.getIntExtra("user_state", 1);
        mPlayerId = intent.getStringExtra("playerId");
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MediaPlayerWake");

        // 设置点击事件
        mIvVideoTitleBarReturn.setOnClickListener(this);
        mIvVideoTitleBarShare.setOnClickListener(this);
        // The title-bar share icon is hidden; sharing stays reachable from the video controller's
        // share button.
        mIvVideoTitleBarShare.setVisibility(View.GONE);
        // The video view's own controller delegates to the same handlers that the panel buttons
        // below use.
        mNvvVideoContent.setMediaControllerCallback(new NewVideoView.MediaControllerCallback() {
            @Override
            public void onBackBtnClick() {
                backEvent();
            }

            @Override
            public void onPPTBtnClick() {
                handlePPTButton();
            }

            @Override
            public void onDownloadBtnClick() {
                handleDownloadButton();
            }

            @Override
            public void onShareBtnClick() {
                showShareDialog();
            }

            @Override
            public void onPlayBtnClick(boolean isPlaying) {
                // When isPlaying is true, the panel shows the pause icon and tracing restarts, but
                // only once the video is prepared and for user state 2 or 3. Otherwise the play
                // icon is shown and tracing stops.
                if (isPlaying) {
                    mIvVideoPlay.setImageResource(R.drawable.video_icon_puse);

                    LogUtils.LOGD(TAG, "Tracing start");
                    if (mIsPrepared) {
                        if (mCurrentUserState == 3 || mCurrentUserState == 2) {
                            mTracer.startTracing();
                        }
                    }
                } else {
                    mIvVideoPlay.setImageResource(R.drawable.video_icon_play);
                    mTracer.stopTracing();
                }
            }

            @Override
            public void onNextBtnClick() {
                next();
            }

            @Override
            public void onLastBtnClick() {
                last();
            }

            @Override
            public void onFullScreenBtnClick(boolean isFullScreen) {
                // Toggle: from fullscreen it requests sensor portrait, otherwise sensor landscape.
                if (isFullScreen) {// 全屏时切回竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {// 非全屏时切到横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        });
        // The panel buttons share onClick, which dispatches by view id.
        mIvVideoPlay.setOnClickListener(this);
        mIvVideoLast.setOnClickListener(this);
        mIvVideoNext.setOnClickListener(this);
        flBtnPpt.setOnClickListener(this);
        flBtnDownload.setOnClickListener(this);
        mIvVideoStudyMark.setOnClickListener(this);

        mDownloadManager = DownloadManager.getInstance();
        mPlayListManager = PlayListManager.getInstance();
        // A player id that fails verification closes the activity after a short toast.
        if (!mPlayListManager.verifyData(mPlayerId)) {// 播放器校验失败
            Toast.makeText(this, "\u64ad\u653e\u5668\u6821\u9a8c\u5931\u8d25", Toast.LENGTH_SHORT).show();
            finish();
        }
        // True when the play list holds no progress; initMarkButton then shows the mark button
        // unmarked instead of reading isMark.
        mNeedLoadProgress = !mPlayListManager.hasProgress();
        // A null chapter also finishes the activity. initViewBySection returns early on null, so
        // no player source is set up.
        mCurrentPlayInfo = mPlayListManager.getCurrentPlayInfo();
        if (mCurrentPlayInfo == null) {
            finish();
        }
        mShareBuilder = new CourseShareBuilder(this);

        // One tracer per activity, closed in onDestroy.
        mTracer = LearningTracer.create();// 初始化学习追踪器
        // As the Tracker, this activity supplies cid, vid, chid and position through the getters
        // further down.
        mTracer.registerTracker(this)// 注册状态管理
                .registerPlayer(mNvvVideoContent);// 初始化(注册)跟踪播放器

        // First chapter setup. It clears mIsPrepared until onPrepared arrives.
        initViewBySection();

        // 处理屏幕旋转
        int orientation = getResources().getConfiguration().orientation;
        // Covers starting out in landscape, because onConfigurationChanged is not called at
        // creation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏隐藏标题栏和操作面板
            mRlVideoTitleBar.setVisibility(View.GONE);
            mLlVideoOpPanel.setVisibility(View.GONE);
        }
        // Passes the starting orientation to the video view; later changes reach it through
        // handleConfigurationChanged.
        mNvvVideoContent.setScreenOrientation(orientation);

        // These two listeners drive tracing: onPrepared may start it and onCompletion stops it.
        mNvvVideoContent.setOnPreparedListener(mOnPreparedListener);
        mNvvVideoContent.setOnCompletionListener(mOnCompletionListener);

        // Listens for the download-finished broadcast; unregistered in onDestroy.
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("demo.service.downloaded"));

        // 监听屏幕状态
        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

            @Override public void onScreenOn() {
                LogUtils.LOGD(TAG, "Screen is on");
            }

            @Override public void onScreenOff() {
                LogUtils.LOGD(TAG, "Screen is off");
            }
        });

        // init manager
        mAccountManager = AccountManager.getInstance(this);
        // Needed by handleLoginEvent to re-check the purchase state after login.
        mCourseCenter = CourseCenter.getInstance(this);

        // Created here, before onResume posts mHideRunnable on it.
        mHandler = new Handler();

        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    // Each visibility change, such as bars shown by a swipe, cancels any pending
                    // hide and schedules a new one 3000 ms later. That keeps at most one hide
                    // queued.
                    @Override public void onSystemUiVisibilityChange(int visibility) {
                        mHandler.removeCallbacks(mHideRunnable);
                        mHandler.postDelayed(mHideRunnable, 3000);
                    }
                });
    }

    /**
     * In fullscreen (landscape), back only returns to portrait; otherwise the activity
     * finishes.
     */
    void backEvent() {
        if (mNvvVideoContent.getScreenType() == Configuration.ORIENTATION_LANDSCAPE) {// 全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback is started in both onStart and onResume and paused in onPause.
        mNvvVideoContent.start();
    }

    /**
     * Landscape hides the title bar and panel and portrait shows them again. The video view is
     * told of the change in both cases.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /** 横屏时隐藏标题栏和操作面板 */
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlVideoTitleBar.setVisibility(View.GONE);
            mLlVideoOpPanel.setVisibility(View.GONE);
        } else {
            mRlVideoTitleBar.setVisibility(View.VISIBLE);
            mLlVideoOpPanel.setVisibility(View.VISIBLE);
        }
        mNvvVideoContent.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        mNvvVideoContent.start();
        /** 恢复后隐藏系统栏 */
        mHandler.post(mHideRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        mNvvVideoContent.pause();

        // 暂停时，停止跟踪
        mTracer.stopTracing();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * super runs first. mIsDestroy is set last, so a mark reply that arrives later reaches
     * setMarkButton and returns without touching unbound views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracer is closed before the player it tracks is released.
        mTracer.close();
        mNvvVideoContent.release(true);
        // Releases the play-list state for mPlayerId, the id that verifyData checked in onCreate.
        mPlayListManager.release(mPlayerId);

        mLocalBroadcastManager.unregisterReceiver(mReceiver);

        mScreenObserver.stopScreenStateUpdate();// 停止监听屏幕状态

        ButterKnife.unbind(this);

        mHandler.removeCallbacks(mHideRunnable);

        mIsDestroy = true;
    }

    /**
     * 根据当前播放章节初始化界面和播放器
     */
    private void initViewBySection() {
        if (mCurrentPlayInfo == null) {
            return;
        }
        mIsPrepared = false;
        mTracer.initNewTracing();

        mIvVideoPlay.setEnabled(false);
        mTvVideoChapterName.setText(mCurrentPlayInfo.chapter_name_main);
        mTvVideoSectionName.setText(mCurrentPlayInfo.getChapter_name());

        // The panel and the player controller both show the PPT button only when this chapter's
        // PPT list is not empty.
        mHasPPT = !Lists.isEmpty(mCurrentPlayInfo.getPpts());
        /** 设置播放器控制面板标题、字幕和PPT按钮 */
        mNvvVideoContent.setTitle(mCurrentPlayInfo.getChapter_name());
        mNvvVideoContent.setSubtitleUrl(mCurrentPlayInfo.getSubtitle());
        if (mHasPPT) {// 有
            mTvVideoPpt.setVisibility(View.VISIBLE);
            mIvVideoPptNo.setVisibility(View.GONE);
            mNvvVideoContent.setPPTBtnVisibility(View.VISIBLE);
        } else {// 无
            mTvVideoPpt.setVisibility(View.GONE);
            mIvVideoPptNo.setVisibility(View.VISIBLE);
            mNvvVideoContent.setPPTBtnVisibility(View.GONE);
        }
        // Chooses between the local copy and the online stream. initDownloadButton below reads the
        // result, so this step must come first.
        mIsLocalPlay = mDownloadManager.checkIsLocalPlay(mCourseNid, mData, mCurrentPlayInfo,
                mPlayListManager.getPlayListSize());
        if (mIsLocalPlay) {
            mNvvVideoContent.initLocalPlay(mCurrentPlayInfo.getVideoUrl(), mCurrentPlayInfo.getVideoSource());
        } else {
            mNvvVideoContent.initOnlinePlay(mCurrentPlayInfo.getVideoUrl(), mCurrentPlayInfo.getVideoSource());
        }
        initDownloadButton();
        initMarkButton();

        // Prepared last, after the source, subtitle and buttons are set.
        mNvvVideoContent.prepare();
    }

    /**
     * Four outcomes. A local copy gives the downloaded icon. No DownloadInfo for the URL gives the
     * download icon. Status 200 hides the icon and shows the text label. Any other status gives
     * the downloading icon.
     */
    private void initDownloadButton() {
        if (mIsLocalPlay) {
            mIvVideoDownload.setImageResource(R.drawable.video_icon_downloaded);
            tvVideoDownload.setVisibility(View.GONE);
            mIvVideoDownload.setVisibility(View.VISIBLE);
        } else {
            DownloadInfo info = mDownloadManager.getMyDownloadInfoByVideoUrl(
                    mCurrentPlayInfo.getVideoUrl());
            if (info == null) {
                mIvVideoDownload.setImageResource(R.drawable.video_icon_download);
                tvVideoDownload.setVisibility(View.GONE);
                mIvVideoDownload.setVisibility(View.VISIBLE);
            } else {
                if (info.getStatus() == 200) {
                    tvVideoDownload.setVisibility(View.VISIBLE);
                    mIvVideoDownload.setVisibility(View.GONE);
                } else {
                    mIvVideoDownload.setImageResource(R.drawable.video_icon_downloading);
                    tvVideoDownload.setVisibility(View.GONE);
                    mIvVideoDownload.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts unmarked. Only a buyer (state 2 or 3) whose play list has stored progress reads the
     * chapter's mark, by vid, from PlayListManager.isMark.
     */
    private void initMarkButton() {
        mIsMark = false;
        if (mCurrentUserState == 1) {// 未购买
            setMarkButton();
        } else {
            if (mNeedLoadProgress) {
                mCurrentPlayInfo.getVid();
                // No stored progress: the button shows the reset flag, not the last chapter's.
                setMarkButton();
            } else {
                mIsMark = mPlayListManager.isMark(mCurrentPlayInfo.getVid());
                setMarkButton();
            }
        }
    }

    /**
     * Also called from the mark request's callback, which can return after onDestroy; mIsDestroy
     * keeps it off unbound views. The icon and tip text follow mIsMark.
     */
    void setMarkButton() {
        if (mIsDestroy) return;

        if (mIsMark) {
            mIvVideoStudyMark.setImageResource(R.drawable.video_icon_marked);
            tvVideoTip.setText("\u5df2\u7ecf\u5b66\u5b8c");
        } else {
            mIvVideoStudyMark.setImageResource(R.drawable.video_icon_unmark);
            tvVideoTip.setText("\u6807\u8bb0\u4e3a\u5df2\u5b8c\u6210");
        }
    }

    /**
     * Written once in onCreate from PlayListManager.hasProgress and read by initMarkButton for
     * every chapter.
     */
    private boolean mNeedLoadProgress = false;

    /**
     * Checks run in this order: a next chapter exists, then login and purchase (checkState), then
     * network and Wi-Fi unless the next chapter plays locally. The chapter from getNextPlayInfo is
     * used only for these checks; mCurrentPlayInfo moves only through nextPlayInfo.
     */
    void next() {
        if (!mPlayListManager.hasNext()) {
            AppToast.makeText("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u8282\u89c6\u9891\u4e86").show();
            return;
        }
        Chapter nextPlayInfo = mPlayListManager.getNextPlayInfo();
        if (nextPlayInfo != null) {
            if (checkState()) {
                // 切换视频
                boolean isLocalPlay = mDownloadManager.checkIsLocalPlay(mCourseNid, mData, nextPlayInfo,
                        mPlayListManager.getPlayListSize());
                if (!isLocalPlay) {
                    if (!NetUtils.isNetworkConnected(this)) {// 没网络
                        AppToast.makeText("\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u672a\u8fde\u63a5").show();
                        return;
                    }
                    if (!Player.checkWifi()) {// 不是Wifi类型
                        // Off Wi-Fi the switch waits for the dialog. Confirm advances and
                        // reinitialises; cancel keeps the current chapter playing.
                        Player.showNoWifiDialog(this, new DialogBuilder.DialogListener() {
                            @Override public void onConfirmClick() {
                                mCurrentPlayInfo = mPlayListManager.nextPlayInfo();
                                initViewBySection();
                            }

                            @Override public void onCancelClick() {

                            }
                        });
                        return;
                    }
                }
                mCurrentPlayInfo = mPlayListManager.nextPlayInfo();
                initViewBySection();
            }
        }
    }

    /**
     * Mirror of next() in the other direction: the same checks, with getLastPlayInfo used for the
     * checks and lastPlayInfo used to move.
     */
    void last() {
        if (!mPlayListManager.hasLast()) {
            AppToast.makeText("\u5df2\u7ecf\u662f\u7b2c\u4e00\u8282\u89c6\u9891\u4e86").show();
            return;
        }
        Chapter lastPlayInfo = mPlayListManager.getLastPlayInfo();
        if (lastPlayInfo != null) {
            if (checkState()) {
                // 切换视频
                boolean isLocalPlay = mDownloadManager.checkIsLocalPlay(mCourseNid, mData, lastPlayInfo,
                        mPlayListManager.getPlayListSize());
                if (!isLocalPlay) {
                    if (!NetUtils.isNetworkConnected(this)) {// 没网络
                        AppToast.makeText("\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u672a\u8fde\u63a5").show();
                        return;
                    }
                    if (!Player.checkWifi()) {// 不是Wifi类型
                        Player.showNoWifiDialog(this, new DialogBuilder.DialogListener() {
                            @Override public void onConfirmClick() {
                                mCurrentPlayInfo = mPlayListManager.lastPlayInfo();
                                initViewBySection();
                            }

                            @Override public void onCancelClick() {

                            }
                        });
                        return;
                    }
                }
                mCurrentPlayInfo = mPlayListManager.lastPlayInfo();
                initViewBySection();
            }
        }
    }

    /**
     * Returns true only for a logged-in user in state 2 or 3; state 1 gets a toast and false.
     */
    private boolean checkState() {
        if (!AccountManager.checkLogin(this)) {
            return false;
        } else if (mCurrentUserState == 1) {
            AppToast.makeText("\u60a8\u8fd8\u6ca1\u6709\u8d2d\u4e70\u6b64\u8bfe\u7a0b\uff0c\u65e0\u6cd5\u8fdb\u884c\u6b64\u64cd\u4f5c").show();
            return false;
        }
        return true;
    }

    /**
     * Routes back through backEvent, so fullscreen drops to portrait before the activity closes.
     */
    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * The title-bar return button finishes at once, unlike the back key, which leaves fullscreen
     * first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mvV_video_title_bar_return:
                finish();
                break;
            case R.id.iv_video_title_bar_share:
                showShareDialog();
                break;
            case R.id.fl_btn_download:
                handleDownloadButton();
                break;
            case R.id.iv_video_study_mark:// 标记学习
                if (checkState()) {
                    mCurrentPlayInfo.getVid();
                    // Sends "0" when the chapter is already marked and "1" otherwise. mIsMark then
                    // becomes true only if the reply's mark is "1". The button is redrawn and a
                    // VideoMarkEvent with the chapter id is posted on the bus.
                    mTracer.sendMark(mIsMark ? "0" : "1", new CallbackWrapperV2<MarkInfo>(MediaPlayerActivity.this) {
                        @Override public void onSuccess(MarkInfo markInfo, Response response) {
                            mIsMark = "1".equals(markInfo.getMark());
                            setMarkButton();

                            Bus.getBus().post(new VideoMarkEvent(mIsMark, mCurrentPlayInfo.getId()));
                        }
                    });
                }
                break;
            case R.id.iv_video_play:
                mNvvVideoContent.doPauseResume();
                break;
            case R.id.iv_video_last:
                last();
                break;
            case R.id.iv_video_next:
                next();
                break;
            case R.id.fl_btn_ppt:
                handlePPTButton();
                break;
        }
    }

    /**
     * Packs the chapter, play position, source, subtitle, user state and definition into a
     * PlayInfo, then opens PPTShowActivity for a result. The position is the video view's raw
     * value, the same value that getPosition divides by 1000.
     */
    void handlePPTButton() {
        if (mHasPPT) {
            int position = mNvvVideoContent.getPosition();
            PlayInfo playInfo = new PlayInfo();
            playInfo.setNid(mCourseNid);
            playInfo.setVid(mCurrentPlayInfo.getVid());
            playInfo.setUrl(mCurrentPlayInfo.getVideoUrl());
            playInfo.setChid(mCurrentPlayInfo.getId());
            playInfo.setLocalPlay(mIsLocalPlay);
            playInfo.setPosition(position);
            playInfo.setSource(mCurrentPlayInfo.getVideoSource());
            playInfo.setUrl_subtitle(mCurrentPlayInfo.getSubtitle());
            playInfo.setCourse_state(mCurrentUserState);
            playInfo.setDefinition_code(mNvvVideoContent.getDefinitionCode());
            startActivityForResult(
                    PPTShowActivity.buildIntent(this, mCourseNid, mCurrentPlayInfo.getVid(), position,
                            playInfo), PPT_REQUEST_CODE);
        } else {
            Utils.showToast("\u8be5\u89c6\u9891\u6682\u65e0ppt");
        }
    }

    /**
     * Does nothing for a local copy or when checkState fails. Off Wi-Fi the download starts only
     * after the dialog is confirmed. In both paths the button is refreshed right after
     * handleDownloadItemClick.
     */
    void handleDownloadButton() {
        if (mIsLocalPlay) {
            return;
        }
        if (!checkState()) {
            return;
        }
        if (!Player.checkWifi()) {
            DownloadManager.showNoWifiDialog(this, new DialogBuilder.DialogListener() {
                @Override public void onConfirmClick() {
                    mDownloadManager.handleDownloadItemClick(mCourseNid,
                            mData,
                            mCurrentPlayInfo,
                            mPlayListManager.getPlayListSize(),
                            true);
                    initDownloadButton();
                }

                @Override public void onCancelClick() {

                }
            });
            return;
        }
        mDownloadManager
                .handleDownloadItemClick(mCourseNid, mData, mCurrentPlayInfo, mPlayListManager.getPlayListSize(),
                        true);
        initDownloadButton();
    }

    /**
     * Course id reported to the tracer, exactly as received in the intent.
     */
    @Override public String getCid() {
        return mCourseNid;
    }

    /**
     * Whole seconds, truncated: a video position of 65400 gives 65. Returns 0 while the view field
     * is null.
     */
    @Override public int getPosition() {
        if (mNvvVideoContent == null) {
            return 0;
        }
        return mNvvVideoContent.getPosition() / 1000;
    }

    /**
     * Empty string when no chapter is loaded; getChid below does the same for the chapter id.
     */
    @Override public String getVid() {
        if (mCurrentPlayInfo == null) {
            return "";
        }
        return mCurrentPlayInfo.getVid();
    }

    @Override public String getChid() {
        if (mCurrentPlayInfo == null) {
            return "";
        }
        return mCurrentPlayInfo.getId();
    }

    /**
     * 下载完成检测Receiver
     */
    private DownloadedReceiver mReceiver = new DownloadedReceiver();

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private AccountManager mAccountManager;

    /**
     * Used only to re-check the purchase state in handleLoginEvent.
     */
    private CourseCenter mCourseCenter;

    /**
     * Otto subscriber that handles only event type 1. The reply maps to the state like this: not
     * purchased gives 1, purchased but not learned gives 2, purchased and learned gives 3, and
     * learned without purchase gives 1. States 2 and 3 also restart tracing if the video is
     * already prepared.
     */
    @Subscribe public void handleLoginEvent(UserChangedEvent event) {
        if (event.getType() == 1) {// 登录
            mCourseCenter.judgeTheCourse(mCourseNid, new CallbackWrapperV2<Judge>(this) {
                @Override public void onSuccess(Judge judge, Response response) {
                    boolean purchased = judge.isIs_purchased();
                    boolean leaned = judge.isIs_learned();

                    if (purchased == false && leaned == false) {
                        mCurrentUserState = 1;
                    } else if (purchased == true && leaned == false) {
                        mCurrentUserState = 2;

                        // 已购买，开始跟踪进度
                        LogUtils.LOGD(TAG, "Tracing start");
                        if (mIsPrepared) {
                            if (mCurrentUserState == 3
                                    || mCurrentUserState == 2) {
                                mTracer.startTracing();
                            }
                        }
                    } else if (purchased == true && leaned == true) {
                        mCurrentUserState = 3;

                        // 已购买，开始跟踪进度
                        LogUtils.LOGD(TAG, "Tracing start");
                        if (mIsPrepared) {
                            if (mCurrentUserState == 3
                                    || mCurrentUserState == 2) {
                                mTracer.startTracing();
                            }
                        }
                    } else {
                        mCurrentUserState = 1;
                    }
                }
            });
        }
    }

    /**
     * On the download-finished action, compares the videoId extra with the current chapter's video
     * URL. On a match, the download button shows the finished state and mIsLocalPlay becomes true,
     * so later download clicks do nothing. The running player keeps its current source.
     */
    final class DownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("demo.service.downloaded")) {
                // 本地播放
                String videoId = intent.getStringExtra("videoId");
                if (!TextUtils.isEmpty(videoId) && videoId.equals(mCurrentPlayInfo.getVideoUrl())) {
                    // As initDownloadButton shows a local copy.
                    mIvVideoDownload.setImageResource(R.drawable.video_icon_downloaded);
                    tvVideoDownload.setVisibility(View.GONE);
                    mIvVideoDownload.setVisibility(View.VISIBLE);
                    mIsLocalPlay = true;
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    // 短按Home键
                } else if (TextUtils.equals(reason, "recentapps")) {
                    // 长按Home键 或者 activity切换键
                }
            }
        }
    }

    /**
     * Mark state of the current chapter; reset by initMarkButton and replaced by the mark reply.
     */
    boolean mIsMark = false;

    /**
     * Starts true, but initViewBySection clears it before each prepare. Every startTracing call
     * checks it.
     */
    boolean mIsPrepared = true;

    /**
     * Set at the end of onDestroy and checked by setMarkButton.
     */
    private boolean mIsDestroy = false;

    /**
     * Enables the play button, sets mNeedSeekToSave again after a PPT jump cleared it, and starts
     * tracing for state 2 or 3.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtils.LOGD(TAG, "Prepared!");

            mIvVideoPlay.setEnabled(true);

            if (!mNeedSeekToSave) {
                mNeedSeekToSave = true;
            }

            mIsPrepared = true;

            // 开始跟踪进度
            LogUtils.LOGD(TAG, "Tracing start");
            if (mIsPrepared) {
                if (mCurrentUserState == 3
                        || mCurrentUserState == 2) {
                    mTracer.startTracing();
                }
            }
        }
    };

    /**
     * Cleared by onActivityResult just before seeking to a PPT time, and set again in onPrepared.
     */
    private boolean mNeedSeekToSave = true;

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Tracing stops when the video reaches its end; nothing moves to the next chapter
            // here.
            mTracer.stopTracing();
        }
    };

    /**
     * 屏幕状态监听
     */
    private ScreenObserver mScreenObserver;

    /**
     * The PPT screen returns a time in seconds, or -1 when none is given. It becomes milliseconds
     * before the seek, so 42 turns into 42000. -1 becomes -1000 and 0 stays 0, and neither one
     * seeks. Other result codes go to the superclass.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PPTShowActivity.PPT_RESULT_CODE) {// from ppt
            int time = data.getIntExtra("extra_ppt_time", -1);
            time *= 1000;// s to ms
            LogUtils.LOGD(TAG, "jump to " + time);
            if (time > 0) {
                /** 跳转到PPT对应的时间点 */
                mNeedSeekToSave = false;
                mNvvVideoContent.seekTo(time);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    Handler mHandler;

    /**
     * From KitKat, immersive mode hides both the navigation and status bars and lets a swipe bring
     * them back; the visibility listener then re-hides them after 3000 ms. Earlier versions hide
     * only the navigation bar.
     */
    Runnable mHideRunnable = new Runnable() {
        public void run() {
            int systemUI_flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE :
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(systemUI_flag);
        }
    };

    /** 学习追踪器 */
    LearningTracer mTracer;

    /**
     * Rebuilds the share data from mData on every call and adds one extra menu entry that closes
     * the player.
     */
    final void showShareDialog() {
        mShareBuilder.initValue(ShareData.covertFromCourseDetail(mData));
        mShareBuilder.setRestList(getShareDialogOpList());
        mShareBuilder.showShareDialog();
    }

    /**
     * The single extra entry finishes this activity when clicked.
     */
    private List<ShareManager.ShareMenuInfo> getShareDialogOpList() {
        List<ShareManager.ShareMenuInfo> list = new ArrayList<>();
        list.add(new ShareManager.ShareMenuInfo(R.string.share_menu_close_player, R.drawable.icon_gopaly) {
            @Override public void onClick(View view) {
                finish();
            }
        });
        return list;
    }
}
