/*
 * Shows a chapter's slides in a swipeable gallery next to a small, draggable video player for the
 * same chapter, and lets the user move between slide and video time. onCreate reads the extras,
 * prepares a cache folder on external storage, loads the slide list from PlayListManager and may
 * start the player. Each slide carries a start point in seconds, and these points are kept in
 * mTimes. Choosing a slide can seek the video to its point. Leaving through the back-to-video
 * button or the back key can return a time to the caller with PPT_RESULT_CODE. Learning progress
 * is reported through LearningTracer only for course states 2 and 3.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.media.PlayInfo;
import com.belsavex.media.PlayListManager;
import com.belsavex.media.Player;
import com.belsavex.media.async.v2.LearningTracer;
import com.belsavex.media.widget.NewVideoView;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.PPT;
import com.belsavex.sdk.widget.touchgallery.GalleryWidget.BasePagerAdapter;
import com.belsavex.sdk.widget.touchgallery.GalleryWidget.GalleryViewPager;
import com.belsavex.sdk.widget.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.belsavex.util.OkHttpClientManager;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PPTShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and cleared by ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.gallery_viewpager)
    GalleryViewPager mViewPager;
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.iv_back_video)
    ImageView mIvBackVideo;
    @Bind(R.id.tv_pos)
    TextView mTvPos;
    @Bind(R.id.iv_left)
    ImageView mIvLeft;
    @Bind(R.id.iv_right)
    ImageView mIvRight;
    @Bind(R.id.fl_top_bar)
    FrameLayout mFlTopBar;
    @Bind(R.id.nvv_video_content)
    NewVideoView mNVVContent;
    @Bind(R.id.loading_progress)
    View mLoadingProgress;
    @Bind(R.id.iv_ppt_play)
    ImageView ivPptPlay;
    @Bind(R.id.fl_btn_ppt_play)
    FrameLayout flBtnPptPlay;
    @Bind(R.id.tv_ppt_current_time)
    TextView tvPptCurrentTime;
    @Bind(R.id.tv_ppt_totalTime)
    TextView tvPptTotalTime;
    @Bind(R.id.sb_ppt_progress)
    SeekBar sbPptProgress;
    @Bind(R.id.iv_ppt_fullscreen)
    ImageView ivPptFullscreen;
    @Bind(R.id.rl_ppt_op_bar)
    RelativeLayout rlPptOpBar;
    @Bind(R.id.iv_ppt_play_video)
    ImageView ivPptPlayVideo;
    @Bind(R.id.iv_ppt_close_video)
    ImageView ivPptCloseVideo;
    /**
     * Result code sent with an "extra_ppt_time" value in seconds when this screen hands a time
     * back to the caller.
     */
    public static int PPT_RESULT_CODE = 200;
    private String mNid = "";
    private String mVid = "";
    /**
     * Starts at 1 and is replaced by the play info's course state in initPlay. Only states 2 and 3
     * register a tracker and trace progress.
     */
    private int mCurrentUserState = 1;
    public PlayInfo mInfo;
    private int mTotalSize = 1;
    /**
     * mCurrentPos counts from 1 and matches the "current/total" label. The pager index is
     * mCurrentPos - 1.
     */
    private int mCurrentPos = 1;
    /**
     * Start point of each slide in seconds, in the same order as the slide list. The binary search
     * in handleResult relies on this list being ascending.
     */
    ArrayList<Integer> mTimes = new ArrayList<>();
    /**
     * Requested start time in seconds. The extra is in milliseconds, so 95500 becomes 95.
     */
    private int mTime;
    public File dir;
    LearningTracer mTracer;

    /**
     * Message 0 on this handler hides the top bar, and mHideRunnable is also posted here.
     */
    private Handler mHandler = new myHandler();

    /**
     * Set only at the end of a completed initPlay. The play-video button uses it to choose between
     * simply showing and starting the video and going through checkCanPlay.
     */
    private boolean mIsPlayerInit = false;

    /**
     * Lets the video view drive this screen's own play button, time labels, seek bar and close
     * button. show and hide do nothing once the activity is destroyed.
     */
    NewVideoView.OutsideMediaControllerBarCallback mControllerBar = new NewVideoView.OutsideMediaControllerBarCallback() {
        @Override
        public void show() {
            if (!isDestroy()) {
                ivPptCloseVideo.setVisibility(View.VISIBLE);
                rlPptOpBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hide() {
            if (!isDestroy()) {
                ivPptCloseVideo.setVisibility(View.GONE);
                rlPptOpBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void setCurrentTime(String time) {
            tvPptCurrentTime.setText(time);
        }

        @Override
        public void setTotalTime(String time) {
            tvPptTotalTime.setText(time);
        }

        @Override
        public void setProgress(int progress, int secondaryProgress) {
            sbPptProgress.setProgress(progress);
            sbPptProgress.setSecondaryProgress(secondaryProgress);
        }

        @Override
        public void setMaxProgress(int max) {
            sbPptProgress.setMax(max);
        }

        @Override
        public void setPlayBtn(int resid) {
            ivPptPlay.setImageResource(resid);
        }

    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        // The play button stays usable only once the media is ready. Tracing starts here only for
        // states 2 and 3, the same states that registered a tracker in initPlay.
        @Override
        public void onPrepared(MediaPlayer mp) {
            ivPptPlay.setEnabled(true);
            if (mCurrentUserState == 3 || mCurrentUserState == 2) {
                mTracer.startTracing();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mTracer.initNewTracing();
        }
    };

    boolean mIsVideoFullScreen = false;

    /**
     * Layout of the small video window, saved when entering fullscreen and restored on leaving it.
     */
    ViewGroup.LayoutParams mLastLayoutParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏设置

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fullscreen window flags. On KitKat and later the navigation bar is also translucent, and
        // on Lollipop and later the status bar is black.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }
        setContentView(R.layout.activity_ppt_show);
        ButterKnife.bind(this);
        mNid = getIntent().getStringExtra("extra_nid");
        mVid = getIntent().getStringExtra("extra_vid");
        // Milliseconds to whole seconds, so that the value can be compared with the slide points
        // in mTimes.
        mTime = getIntent().getIntExtra("extra_time", 0) / 1000;
        mInfo = (PlayInfo) getIntent().getSerializableExtra("extra_play_info");
        // Without mounted external storage the screen stops here, so dir and mTracer stay null and
        // no slides or player are set up.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AppToast.makeText("请检查SD卡").show();
            return;
        }
        File sdCardDir = Environment.getExternalStorageDirectory();
        // Slides are cached per nid and vid under BelsaVex/ppt on external storage.
        dir = new File(sdCardDir + "/BelsaVex/ppt/" + mNid + "/" + mVid);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        mTracer = LearningTracer.create();

        // Uses a CubeGrid drawable as the spinner of the loading view and shows the spinner.
        ProgressBar progressBar = (ProgressBar) mLoadingProgress.findViewById(R.id.progress);
        CubeGrid sprite = new CubeGrid();
        sprite.setColor(getResources().getColor(R.color.ppt_loading));
        progressBar.setIndeterminateDrawable(sprite);
        mLoadingProgress.setVisibility(View.VISIBLE);

        // Listeners come first, then the slides load and the top-bar timer starts.
        // checkCanPlay(false) never shows the mobile-data dialog, so on mobile data with the wifi
        // setting on, the player waits for the play-video button.
        initOnClickListener();
        loadData();
        autoHideToolbar();
        checkCanPlay(false);

        // Any change in system UI visibility reschedules the immersive hide for 3 seconds later.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                mHandler.removeCallbacks(mHideRunnable);
                mHandler.postDelayed(mHideRunnable, 3000);
            }
        });

    }

    private void initPlay() {
        // With no play info the player is left uninitialized and mIsPlayerInit stays false.
        if (mInfo == null) return;
        mNVVContent.setVisibility(View.VISIBLE);
        mNVVContent.simpleMode();//初始化simple模式
        mNVVContent.setOutSideMediaControllerBar(mControllerBar);
        mNVVContent.setSubtitleUrl(mInfo.getUrl_subtitle());
        // Local files and online streams use different init calls on the same view. The saved
        // position is applied right after.
        if (mInfo.isLocalPlay()) {
            mNVVContent.initLocalPlay(mInfo.getUrl(), mInfo.getSource());
        } else {
            mNVVContent.initOnlinePlay(mInfo.getUrl(), mInfo.getSource());
        }
        mNVVContent.seekTo(mInfo.getPosition());
        // Subtitles are hidden in the small window and shown only in fullscreen.
        mNVVContent.hideSubtitle();
        mNVVContent.setOnPreparedListener(mOnPreparedListener);
        mNVVContent.setOnCompletionListener(mOnCompletionListener);

        sbPptProgress.setThumbOffset(1);
        flBtnPptPlay.setOnClickListener(this);
        ivPptFullscreen.setOnClickListener(this);

        mCurrentUserState = mInfo.getCourse_state();
        ivPptCloseVideo.setOnClickListener(this);
        // Seek bar drags go straight to the video view's own seek listener.
        sbPptProgress.setOnSeekBarChangeListener(mNVVContent.getSeekListener());
        if (mCurrentUserState == 3 || mCurrentUserState == 2) {
            mTracer.registerTracker(new LearningTracer.Tracker() {
                @Override
                public int getPosition() {
                    // Reports the video position in seconds. Note that the id getters read mInfo
                    // at call time.
                    return mNVVContent.getPosition() / 1000;
                }

                @Override
                public String getCid() {
                    return mInfo.getNid();
                }

                @Override
                public String getVid() {
                    return mInfo.getVid();
                }

                @Override
                public String getChid() {
                    return mInfo.getChid();
                }
            });
            mTracer.initNewTracing();
        }

        // The window is dragged by its left and bottom margins, with bottom measured from the
        // screen height.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // drag the floating video window around the screen
        mNVVContent.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                int action = event.getAction();
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        // Stores the finger's offset from the view's edges. With screenHeight
                        // 1920, a touch at y = 1500 and bottomMargin 100 give lastY = 320. With x
                        // = 300 and leftMargin 50, lastX = 250.
                        lastX = x - recyclerParams.leftMargin;
                        lastY = screenHeight - y - recyclerParams.bottomMargin;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                        // Keeps that offset while moving. Continuing the example, a move to y =
                        // 1400 sets bottomMargin to 1920 - 320 - 1400 = 200, which lifts the
                        // window by 100 px. A move to x = 400 sets leftMargin to 150.
                        layoutParams.leftMargin = x - lastX;
                        layoutParams.bottomMargin = screenHeight - lastY - y;
                        // Negative top and right margins as large as the view itself mean that
                        // only the left and bottom margins place it.
                        layoutParams.topMargin = -v.getMeasuredHeight();
                        layoutParams.rightMargin = -v.getMeasuredWidth();
                        v.setLayoutParams(layoutParams);
                        break;

                }
                LogUtils.LOGD(TAG, "x,y " + lastX + " " + lastY);
                // Returning true consumes every touch, so the video view's own touch handling does
                // not receive these events.
                return true;
            }
        });

        mIsPlayerInit = true;
    }

    /**
     * If the wifi-only setting is on, the source is online and there is no wifi, a call with click
     * false does nothing. A call with click true asks the user first and starts the player only on
     * confirm. In every other case the player starts at once.
     */
    private void checkCanPlay(boolean click) {

        if (App.SETTING_WIFI_STATE && !mInfo.isLocalPlay() && !Player.checkWifi()) {
            if (click) {
                DialogBuilder.showPopupWindow(this, "您当前正在使用非WIFI网络,继续播放将使用流量", "继续播放", "取消播放", new DialogBuilder.DialogListener() {
                    @Override
                    public void onConfirmClick() {
                        initPlay();

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }

        } else {
            initPlay();
        }
    }

    public void loadData() {
        final Chapter info = PlayListManager.getInstance().getCurrentPlayInfo();

        // Slides are used only when the playlist's current chapter has the same vid as this
        // screen. An empty slide list leaves the pager and the position label untouched.
        if (info != null && mVid.equals(info.getVid())) {

            final List<PPT> ppt = info.getPpts();
            if (!Lists.isEmpty(ppt)) {
                handleResult(ppt);

            }
        } else {
            AppToast.makeText("不是当前章节").show();
            return;
        }

    }


    /**
     * Starts the background download first, then builds the page sources. A slide already in the
     * cache folder is shown from its local path, otherwise from its URL with spaces encoded as
     * %20. So files fetched on an earlier visit show up here, while files still downloading come
     * from the network.
     */
    public void handleResult(final List<PPT> ppt) {
        try {
            downloadPPTs(ppt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> pptUrls = new ArrayList<>();
        for (PPT info : ppt) {
            String url = info.getPpt_url();
            url = url.replaceAll(" ", "%20");

            File file = new File(dir.getAbsolutePath(), OkHttpClientManager.getFileName(url));

            if (file.exists()) {
                url = file.getAbsolutePath();
            }
            pptUrls.add(url);
            LogUtils.LOGD(TAG, "ppt url:" + url + " file:" + file.getAbsolutePath());
            // ppt_point must be a decimal integer, since Integer.parseInt throws on any other
            // text.
            mTimes.add(Integer.parseInt(info.getPpt_point()));
        }

        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(PPTShowActivity.this, pptUrls);

        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // The adapter reports a 0-based page, and it is shown counting from 1.
                mCurrentPos = currentPosition + 1;

                getPos();

            }
        });
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setAdapter(pagerAdapter);
        mTotalSize = ppt.size();


        // Opens on the slide that covers mTime. With mTimes [0, 30, 90] and mTime 0, the search
        // hits index 0, so mCurrentPos is 1 and the label reads "1/3".
        mCurrentPos = getCurrentPPTPosition(Collections.binarySearch(mTimes, mTime)) + 1;

        getPos();
        mViewPager.setCurrentItem(mCurrentPos - 1);

    }

    public void initOnClickListener() {
        mIvBack.setOnClickListener(this);
        mIvBackVideo.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Tapping a slide shows the top bar again and restarts its 5-second timer.
                autoHideToolbar();

            }
        });
        ivPptPlayVideo.setOnClickListener(this);
    }

    /**
     * time is in milliseconds. onCreate divides it by 1000.
     */
    public static Intent buildIntent(Context context, String nid, String vid, int time, PlayInfo info) {
        Intent intent = new Intent(context, PPTShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("extra_nid", nid);
        intent.putExtra("extra_vid", vid);
        intent.putExtra("extra_time", time);
        intent.putExtra("extra_play_info", info);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_video:
                // Returns the start point of the current slide in seconds. The button does nothing
                // when there are no slide points.
                if (mCurrentPos != 0 && mTimes.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_ppt_time", mTimes.get(mCurrentPos - 1));
                    setResult(PPT_RESULT_CODE, intent);
                    finish();
                }
                break;
            case R.id.iv_left:
                // The arrows stop at the first and last slide. Each step updates the label before
                // moving the pager.
                if (mCurrentPos == 1) return;
                mCurrentPos--;
                getPos();
                mViewPager.setCurrentItem(mCurrentPos - 1);
                break;
            case R.id.iv_right:
                if (mCurrentPos == mTotalSize) return;
                mCurrentPos++;
                getPos();
                mViewPager.setCurrentItem(mCurrentPos - 1);
                break;
            case R.id.fl_btn_ppt_play:
                mNVVContent.playOrPause();
                break;
            case R.id.iv_ppt_close_video:
                mNVVContent.pause();
                mNVVContent.setVisibility(View.GONE);
                mControllerBar.hide();
                break;
            case R.id.iv_ppt_fullscreen:
                if (!mIsVideoFullScreen) {
                    mNVVContent.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    // The small-window layout is saved before it is replaced, so that leaving
                    // fullscreen can restore it.
                    mLastLayoutParams = mNVVContent.getLayoutParams();
                    ivPptFullscreen.setBackgroundResource(R.drawable.ic_ppt_fullscreen_exit);
                    mNVVContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    mIsVideoFullScreen = true;
                    mNVVContent.showSubtitle();
                } else {
                    mNVVContent.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
                    ivPptFullscreen.setBackgroundResource(R.drawable.ic_ppt_fullscreen);
                    mNVVContent.setLayoutParams(mLastLayoutParams);
                    mIsVideoFullScreen = false;
                    mNVVContent.hideSubtitle();
                }
                break;
            case R.id.iv_ppt_play_video:
                // With the video showing, this jumps the video to the current slide's point,
                // converted to milliseconds. Otherwise it shows and resumes an already set-up
                // player, or goes through checkCanPlay(true), which may ask about mobile data.
                if (mNVVContent.getVisibility() == View.VISIBLE) {
                    int playPosition = 0;

                    if (mCurrentPos != 0 && mTimes.size() != 0) {
                        playPosition = mTimes.get(mCurrentPos - 1);
                    }
                    mNVVContent.seekTo(playPosition * 1000);

                } else {
                    if (mIsPlayerInit) {
                        mNVVContent.setVisibility(View.VISIBLE);
                        mNVVContent.start();
                    } else {
                        checkCanPlay(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the video on every return to the screen and applies the immersive flags right
        // away.
        mNVVContent.start();

        mHandler.post(mHideRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and stopping the tracer happen only while the video is playing.
        if (mNVVContent.isPlaying()) {
            mNVVContent.pause();
            mTracer.stopTracing();
        }
    }

    /**
     * @param posAt
     * @return 当前第几个ppt, 0开始, < 0: 表示要插入的, 要取绝对值-1
     */
    public int getCurrentPPTPosition(int posAt) {
        // Turns a Collections.binarySearch result into a 0-based slide index, so mTimes must be in
        // ascending order. A hit returns its own index. A miss returns minus the insertion point
        // minus one, so the slide before the insertion point is used, and the first one for a
        // time before it. With mTimes [0, 30, 90]: 30 gives 1; 45 gives -3, insertion point 2, and
        // so 1; 100 gives -4, insertion point 3, and so 2. An empty list gives -1.
        if (posAt >= 0) return posAt;
        int pos = Math.max(Math.abs(posAt + 1) - 1, 0);
        if (pos >= mTimes.size()) {
            pos--;
        }
        return pos;
    }

    public void getPos() {
        // Label in the form "current/total", for example "2/5".
        mTvPos.setText(mCurrentPos + "/" + mTotalSize);
    }

    public void autoHideToolbar() {
        mFlTopBar.setVisibility(View.VISIBLE);
        // Removing the pending message first means each call restarts the full 5 seconds instead
        // of stacking timers.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 5000);
    }

    final class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mFlTopBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The pending hide-bar message is dropped before the handler reference is cleared. The
        // video view is then released.
        mHandler.removeMessages(0);
        mHandler = null;
        mNVVContent.release(true);
        // No tracer when onCreate stopped early for want of an SD card.
        if (mTracer != null) mTracer.close();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    public void downloadPPTs(final List<PPT> data) throws IOException {
        // Without mounted external storage nothing is downloaded and no error is reported.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A single thread loops over the slides and starts an asynchronous download of
                // each one into the cache folder, with no callback. handleResult does not wait for
                // these downloads.
                for (PPT info : data) {
                    String url = info.getPpt_url();
                    url = url.replaceAll(" ", "%20");
                    OkHttpClientManager.downloadAsyn(url, dir.getAbsolutePath(), null);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only restores the small window, with the same steps as the
        // fullscreen button. Otherwise the screen closes, and the current video time in seconds is
        // returned only while the video is playing.
        if (mIsVideoFullScreen) {
            mNVVContent.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            ivPptFullscreen.setBackgroundResource(R.drawable.ic_ppt_fullscreen);
            mNVVContent.setLayoutParams(mLastLayoutParams);
            mIsVideoFullScreen = false;
            mNVVContent.hideSubtitle();
        } else {
            if (mNVVContent.isPlaying()) {
                Intent intent = new Intent();
                intent.putExtra("extra_ppt_time", mNVVContent.getPosition() / 1000);
                setResult(PPT_RESULT_CODE, intent);
            }
            finish();
        }
    }

    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // On KitKat and later the navigation and status bars are hidden in immersive mode.
            // Older versions only hide the navigation bar.
            int uiOptions = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部虚拟按键
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN; // 全屏
            else
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    };

}
