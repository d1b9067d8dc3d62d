/*
 * Lists one course's video sections under sticky chapter headings and controls their downloads.
 * onCreate takes the course detail from the "data" intent extra, otherwise reads it from the cache
 * on an io thread, and on a cache miss requests it through CourseDetailCallback;
 * initViewByCourseDetail then flattens the chapters into sections and attaches MyAdapter. Tapping
 * a row plays it, starts its download, or first asks for confirmation when off Wi-Fi, and the
 * bottom tabs pause or download every eligible section. Edit mode lets the user tick downloaded
 * rows into mSelectedChapter and delete them, and DownloadedReceiver refreshes the storage figures
 * and list on each download broadcast.
 */
package com.belsavex.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.belsavex.R;
import com.belsavex.media.Player;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Video;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.ui.widget.stickyhead.StickyListHeadersAdapter;
import com.belsavex.ui.widget.stickyhead.StickyListHeadersListView;
import com.belsavex.util.DateUtil;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.belsavex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewCourseDownloadActivity extends BaseToolbarActivity implements View.OnClickListener {

    static final String TAG = LogUtils.makeLogTag(NewCourseDownloadActivity.class);
    @Bind(R.id.tv_download_size)
    TextView mTvDownloadSize;
    @Bind(R.id.pb_project)
    ProgressBar mPbProject;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_course)
    ImageView mIvCourse;

    CourseCenter mCourseCenter;

    /**
     * After initViewByCourseDetail this holds only the type-2 sections, in course order; adapter
     * positions index into it, and those positions are handed to the player and to the
     * single-delete dialog.
     */
    List<Chapter> mChapters;
    /**
     * Read from the "nid" extra, it is the key for the cache and network lookups and is passed
     * with every download request and to the player. This field, mCourseData, mChapters,
     * mDownloadManager and adapter are package-private and are also used by CourseDetailCallback
     * or DownloadConfirmListener.
     */
    String mNid;
    CourseDetail mCourseData;
    private StickyListHeadersListView stickyList;

    private TextView mTabPause, mTabDownload;
    private TextView mMaskTab1, mMaskTab2;
    private View mBottomTab, mBottomMaskTab;
    /**
     * Holds the rows ticked in edit mode, and also serves as the work list that onPauseSelectAll
     * and onDownloadSelectAll refill before running their bulk action; each of those callers
     * clears it first.
     */
    private List<Chapter> mSelectedChapter = new ArrayList<>();
    /**
     * Edit mode flag: getView shows the checkboxes, and row taps toggle them, only while this is
     * true.
     */
    private boolean isMultiChoiceMode = false;
    private int multipleStatus = -1;
    /**
     * Mirrors mSelectedChapter.size() as of the last setRightTabText call.
     */
    private int totalSelectSize = 0;

    private DownloadedReceiver mReceiver;
    DownloadManager mDownloadManager;
    /**
     * True while a bulk delete, pause or download runs; taps on the delete tab are ignored
     * meanwhile.
     */
    private boolean isActioning = false;
    /**
     * Maps a heading index (a section's head_id) to that chapter's title; filled by
     * initViewByCourseDetail and read by getHeaderView.
     */
    private SparseArray<String> mChapterHead = new SparseArray<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMode((byte) 5);
        setTitle(R.string.title_cache);
        // The toolbar's right text switches edit mode, and toggleMultipleState swaps it between
        // the edit and done labels.
        setRightText("编辑");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMultipleState();
            }
        });

        stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
        mTabPause = (TextView) findViewById(R.id.tab_pause);
        mTabDownload = (TextView) findViewById(R.id.tab_download);
        mMaskTab1 = (TextView) findViewById(R.id.mask_tab1);
        mMaskTab2 = (TextView) findViewById(R.id.mask_tab2);
        mBottomTab = findViewById(R.id.tab);
        mBottomMaskTab = findViewById(R.id.mask_tab);

        mTabPause.setOnClickListener(this);
        mTabDownload.setOnClickListener(this);
        mMaskTab1.setOnClickListener(this);
        mMaskTab2.setOnClickListener(this);

        // The storage figures need only the bound views, so they are shown before any course data
        // exists.
        updateSpace();

        mCourseCenter = CourseCenter.getInstance(this);
        mNid = getIntent().getStringExtra("nid");
        // A detail passed in by the caller skips both the loading dialog and the lookups below.
        mCourseData = (CourseDetail) getIntent().getSerializableExtra("data");
        if (mCourseData == null) {
            showLoadingDialog();
            // The cache read runs on an io thread, and its result is handled on the main thread,
            // where views may be touched.
            Observable.create(new Observable.OnSubscribe<CourseDetail>() {
                @Override
                public void call(Subscriber<? super CourseDetail> subscriber) {
                    mCourseData = mCourseCenter.getCourseFromCache(mNid);
                    subscriber.onNext(mCourseData);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CourseDetail s) {
                        // This tests the field, which call() set to the same value as s. On a hit
                        // the list is built and the dialog closed here; on a miss the dialog stays
                        // up until CourseDetailCallback.onFinish hides it.
                        if (mCourseData != null) {
                            initViewByCourseDetail();
                            hideLoadingDialog();
                        } else {
                            // 缓存中没有课程数据时从网络获取
                            mCourseCenter.getCourse(mNid, new CourseDetailCallback(NewCourseDownloadActivity.this, NewCourseDownloadActivity.this));
                        }
                    }
                });

        } else {
            initViewByCourseDetail();
        }



        // [1]注册广播接收者
        mReceiver = new DownloadedReceiver();
        // One receiver is registered under four actions; LocalBroadcastManager.unregisterReceiver
        // in onDestroy removes all of its registrations at once.
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("demo.service.download.new"));
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("demo.service.downloading"));
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("demo.service.downloaded"));
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter("download.clean"));
        mDownloadManager = DownloadManager.getInstance();
    }

    /**
     * Does nothing unless the detail has a course brief and a non-empty chapter list, in which
     * case adapter stays null and the guarded actions stay inert. Otherwise it sets the title and
     * picture, then flattens headings and sections. For example, [heading A, video x, video y,
     * heading B, video z] gives mChapterHead {0: A, 1: B}, head_id 0 for x and y, head_id 1 for z,
     * and mChapters [x, y, z]. Chapters of any other resource type are dropped.
     */
    final void initViewByCourseDetail() {
        if (mCourseData != null && mCourseData.getCourse_brief() != null
            && !Lists.isEmpty(mCourseData.getChapters())) {
            Course course = mCourseData.getCourse_brief();
            mTvTitle.setText(course.getCourse_name());
            ImageLoader.loadImage(this, mIvCourse, course.getCourse_picture());
            mChapters = mCourseData.getChapters();
            if (!Lists.isEmpty(mChapters)) {
                LogUtils.LOGD(TAG, "video_list.size() = " + mChapters.size());
                List<Chapter> childList = new ArrayList<Chapter>();
                // Starts at -1 so the first heading gets index 0; sections before any heading keep
                // -1, which has no entry in mChapterHead.
                int head_id = -1;
                String chapter_name_main = "";
                // 类型1为章标题，类型2为其下的视频小节
                for (Chapter chapter : mChapters) {
                    if (chapter.getResource_type() == 1) {
                        head_id++;
                        chapter_name_main = chapter.getChapter_name();
                        mChapterHead.put(head_id, chapter_name_main);
                    } else if (chapter.getResource_type() == 2) {
                        chapter.head_id = head_id;
                        chapter.chapter_name_main = chapter_name_main;
                        childList.add(chapter);
                    }
                }

                // From here on mChapters holds sections only, and headings survive only in
                // mChapterHead.
                mChapters = childList;
            }

            // Each call builds a new adapter, which also makes adapter non-null for the guards in
            // showPopupWindow and toggleMultipleState.
            adapter = new MyAdapter(this);
            stickyList.setAdapter(adapter);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_downloading_list;
    }


    /**
     * Handles the two normal bottom tabs (pause all, download all) and the two edit-mode tabs
     * (select all, delete).
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_pause:
                showPopupWindow(v, TYPE_PAUSE_ALL);
                break;
            case R.id.tab_download:
                // Off Wi-Fi, the no-Wi-Fi dialog must be confirmed before the download-all
                // confirmation appears; on Wi-Fi it appears at once.
                if (!Player.checkWifi()) {
                    DownloadManager
                        .showNoWifiDialog(
                            this,
                            new DialogBuilder.DialogListener() {
                                @Override
                                public void onConfirmClick() {
                                    showPopupWindow(v, TYPE_DOWNLOAD_ALL);
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            });
                } else {
                    showPopupWindow(v, TYPE_DOWNLOAD_ALL);
                }
                break;
            case R.id.mask_tab1:
                // The tab's current label decides the branch. Selecting all fills mSelectedChapter
                // with every section that has download info and relabels the tab to cancel;
                // otherwise the selection is emptied and the label restored. Either way the delete
                // count and the checkboxes are refreshed.
                if (mMaskTab1.getText().equals(getString(R.string.tab_select_all))) {
                    mMaskTab1.setText(getString(R.string.tab_select_cancel));
                    mSelectedChapter.clear();
                    onDeleteSelectAll();


                } else {
                    mSelectedChapter.clear();
                    mMaskTab1.setText(getString(R.string.tab_select_all));
                }
                setRightTabText();
                adapter.notifyDataSetChanged();
                break;
            case R.id.mask_tab2:
                // Ignored while a bulk action is running.
                if(isActioning){
                    return;
                }
                if (mSelectedChapter.size() == 0) {
                    Utils.showToast("选择个数为0，请先选择！");
                } else {
                    // The position argument only matters for TYPE_DELETE.
                    deletePopupWindow(v, TYPE_DELETE_SELECTED, 0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * deletePopupWindow tells only TYPE_DELETE apart from every other type, while showPopupWindow
     * acts only on TYPE_PAUSE_ALL and TYPE_DOWNLOAD_ALL and returns for anything else, so each
     * method reads only its own constants.
     */
    final static int TYPE_DELETE = 1;
    final static int TYPE_DELETE_SELECTED = 2;
    final static int TYPE_PAUSE_ALL = 2;
    final static int TYPE_DOWNLOAD_ALL = 3;

    @Override
    public void onDestroy() {
        // Removes all four registrations made in onCreate.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    /**
     * Asks for confirmation, then either deletes the whole selection and clears it, or deletes the
     * single row at position; both paths redraw the list.
     */
    @SuppressLint("InflateParams")
    private void deletePopupWindow(View v, final int type, final int position) {
        DialogBuilder.showPopupWindow(this,
            v, type != TYPE_DELETE ? "确认删除选中的视频文件?"
                : "确认删除已经下载的视频文件?",
            new DialogBuilder.DialogListener() {
                @Override
                public void onConfirmClick() {
                    if (type != TYPE_DELETE) {
                        deleteAllData();
                        backDownloadState();
                    } else {
                        showLoadingDialog();
                        // position is the row index captured when the dialog was opened, and it
                        // indexes into mChapters.
                        Chapter chapter = mChapters.get(position);
                        Video v = chapter.getVideo();
                        // Deletion is keyed by the video's original ID, the same key getView uses
                        // for its lookup. A section without a video deletes nothing but still
                        // refreshes the storage figures.
                        if (null != v) {
                            String videoId = chapter.getVideo().getVideo_origional_ID();
                            mDownloadManager.deleteByVideoUrl(videoId);
                        }
                        updateSpace();
                        hideLoadingDialog();

                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelClick() {
                }
            });
    }

    /**
     * Shows the pause-all or download-all confirmation; any other type, or a missing adapter,
     * shows nothing.
     */
    @SuppressLint("InflateParams")
    private void showPopupWindow(View v, final int type) {
        String title = "";
        if (type == TYPE_PAUSE_ALL) {
            title = "确认暂停所有下载?";
        } else if (type == TYPE_DOWNLOAD_ALL) {
            title = "确认下载所有视频文件?";
        } else {
            return;
        }
        // No sections shown: nothing to pause or download, and no list to redraw.
        if (adapter == null) {
            return;
        }
        DialogBuilder.showPopupWindow(this, v, title, new DialogBuilder.DialogListener() {
            @Override
            public void onConfirmClick() {
                if (type == TYPE_PAUSE_ALL) {
                    onPauseSelectAll();
                } else if (type == TYPE_DOWNLOAD_ALL) {
                    onDownloadSelectAll();
                }
                // The bulk calls above used mSelectedChapter as their work list; this empties it
                // again and resets the delete label.
                backDownloadState();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Pauses the manager, deletes each selected video by its URL, and resumes only if the manager
     * had a task beforehand; it then refreshes storage and broadcasts the change.
     */
    public void deleteAllData() {
        isActioning = true;
        showLoadingDialog();
        // Read before pause() so that the resume below depends on the state before the deletions.
        boolean wasTaskActive = mDownloadManager.hasTask();

        mDownloadManager.pause();
        for (Chapter chapter : mSelectedChapter) {
            String videoId = chapter.getVideoUrl();
            mDownloadManager.deleteByVideoUrl(videoId);
        }
        if (wasTaskActive) {
            mDownloadManager.resume();
        }
        updateSpace();
        // This action is not one of the four this activity's receiver is registered for, so it
        // does not refresh this list; the caller redraws instead.
        mLocalBroadcastManager.sendBroadcast(new Intent(
            "demo.service.download.change"));
        hideLoadingDialog();
        isActioning = false;
    }

    /**
     * Pauses each selected video one by one by its URL; unlike deleteAllData, it sends no change
     * broadcast.
     */
    public void pauseAllData() {
        isActioning = true;
        showLoadingDialog();
        for (Chapter chapter : mSelectedChapter) {
            mDownloadManager.pauseByVideoUrl(chapter.getVideoUrl());
        }
        updateSpace();
        hideLoadingDialog();
        isActioning = false;
    }

    /**
     * Queues each selected section through the same call a row tap uses, but with false as the
     * last argument. The toast and the change broadcast are sent even when the selection is empty.
     */
    public void downloadAllData() {
        isActioning = true;
        showLoadingDialog();
        for (Chapter chapter : mSelectedChapter) {
            mDownloadManager.handleDownloadItemClick(mNid, mCourseData.getCourse_brief(),
                chapter, mChapters.size(), false);
        }
        AppToast.makeText("全部加入下载队列").show();
        mLocalBroadcastManager.sendBroadcast(new Intent(
            "demo.service.download.change"));
        hideLoadingDialog();
        isActioning = false;
    }

    /**
     * Maps a row's download info to its status icon and label. No info shows the start icon and
     * download label; 400 shows the play icon and the downloaded size in M; 500 the failure icon;
     * 200 the progress percentage; 100 the waiting icon; 300 and 600 the paused icon. Any other
     * status leaves both views unchanged.
     */
    public void showDownLoadStatusIcon(DownloadInfo info, ImageView imageView,
                                       TextView textView) {
        if (null == info) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.start_icon));
            textView.setText("下载");
        } else {
            int status = info.getStatus();
            if (400 == status) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                textView.setText(info.getDownloadSize() + "M");
            } else if (500 == status) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.fail_icon));
                textView.setText("失败");
            } else if (200 == status) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.download_icon));
                textView.setText(info.getProgress() + "%");
            } else if (100 == status) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.wait_icon));
                textView.setText("等待");
            } else if (300 == status || 600 == status) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_paused));
                textView.setText("暂停");
            }
        }
    }

    /**
     * Starts two independent io-thread jobs, one for the text summary of total and available space
     * and one for the used-space percentage. Each result is set on its view on the main thread, in
     * whichever order they finish.
     */
    public void updateSpace() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String space = "总空间: " + Utils.getSDTotalSize() + "/可用空间: "
                    + Utils.getSDAvailableSizeString();
                subscriber.onNext(space);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    mTvDownloadSize.setText(s);
                }
            });
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // Both sizes are divided by 1048576 (2^20) before use, so the percentage is worked
                // out in those units. For example, total 32768 and available 8192 give used 24576
                // and progress 24576 * 100 / 32768 = 75. If the total comes out as 0, the division
                // throws, the empty onError receives it, and the bar keeps its old value.
                long sdSize = Utils.getSDTotalSizeLong() / 1048576;

                long sdUsed = sdSize - Utils.getSDAvailableSizeLong() / 1048576;
                int pro = (int) (sdUsed * 100 / sdSize);

                subscriber.onNext(pro);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Integer>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Integer s) {
                    mPbProject.setProgress(s);
                }
            });
    }

    public void setMultipleItem(int status, CheckBox btn, DownloadInfo info,
                                TextView textView, int position) {
        onDeleteStatus(btn, info, textView, position);
    }

    /**
     * Only rows that already have download info get a usable checkbox, matching onDeleteSelectAll,
     * which selects only such rows.
     */
    public void onDeleteStatus(CheckBox btn, DownloadInfo info,
                               TextView textView, int position) {
        if (info == null) {
            setItemCheckBoxState(false, btn, textView, position);
        } else {
            setItemCheckBoxState(true, btn, textView, position);
        }
    }

    public void setItemCheckBoxState(boolean isEnable, CheckBox btn,
                                     TextView textView, int position) {
        if (isEnable) {
            btn.setEnabled(true);
            btn.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            btn.setEnabled(false);
            btn.setVisibility(View.INVISIBLE);
            textView.setTextColor(getResources().getColor(R.color.grey));
            // A row disabled while ticked is removed from the selection and the delete count is
            // refreshed, so the count matches the rows that can still be deleted.
            if (mSelectedChapter.contains(mChapters.get(position))) {
                mSelectedChapter.remove(mChapters.get(position));
                setRightTabText();
            }
        }
    }

    /**
     * Replaces the selection with every section that has download info, whatever its status.
     */
    public void onDeleteSelectAll() {

        if (Lists.isEmpty(mChapters)) {
            return;
        }
        mSelectedChapter.clear();
        for (Chapter chapter : mChapters) {
            DownloadInfo info =
                mDownloadManager.getMyDownloadInfoByVideoUrl(chapter
                    .getVideoUrl());
            if (info != null) {
                mSelectedChapter.add(chapter);
            }
        }
    }

    /**
     * Collects sections with status 200 or 100 into the selection and pauses them.
     */
    public void onPauseSelectAll() {

        if (Lists.isEmpty(mChapters)) {
            return;
        }
        mSelectedChapter.clear();
        for (Chapter chapter : mChapters) {
            DownloadInfo info =
                mDownloadManager.getMyDownloadInfoByVideoUrl(chapter
                    .getVideoUrl());
            if (info != null
                && (info.getStatus() == 200 || info
                    .getStatus() == 100)) {
                mSelectedChapter.add(chapter);
            }
        }
        pauseAllData();
    }

    /**
     * Collects sections that have no download info or have status 300, and queues them; sections
     * in other states, such as 500 or 600, are left alone.
     */
    public void onDownloadSelectAll() {
        if (Lists.isEmpty(mChapters)) {
            return;
        }
        mSelectedChapter.clear();
        for (Chapter chapter : mChapters) {
            DownloadInfo info =
                mDownloadManager.getMyDownloadInfoByVideoUrl(chapter
                    .getVideoUrl());
            if (info == null || info.getStatus() == 300) {
                mSelectedChapter.add(chapter);
            }
        }
        downloadAllData();
    }


    /**
     * For example, three ticked rows put a count of 3 in parentheses after the delete label; with
     * none, the plain delete label is shown.
     */
    public void setRightTabText() {
        totalSelectSize = mSelectedChapter.size();
        String text;
        if (totalSelectSize > 0) {
            text = "删除(" + totalSelectSize + ")";
        } else {
            text = "删除";
        }
        mMaskTab2.setText(text);
    }

    /**
     * Clears the selection and its count but stays in the current mode; it needs a non-null
     * adapter.
     */
    public void backDownloadState() {
        mSelectedChapter.clear();
        totalSelectSize = 0;
        setRightTabText();
        adapter.notifyDataSetChanged();
    }

    /**
     * Entering edit mode starts from an empty selection and swaps the bottom tab bars; leaving
     * goes through backDownloadState and restores the normal bar and the edit label.
     */
    public void toggleMultipleState() {
        // No sections shown (detail not loaded, or none): nothing to select.
        if (adapter == null) {
            return;
        }
        isMultiChoiceMode = !isMultiChoiceMode;
        if (isMultiChoiceMode) {
            mSelectedChapter.clear();
            mBottomMaskTab.setVisibility(View.VISIBLE);
            mBottomTab.setVisibility(View.GONE);
            mMaskTab2.setText("删除");
            setRightText("完成");
            mMaskTab1.setText("全选");
        } else {
            backDownloadState();
            mBottomMaskTab.setVisibility(View.GONE);
            mBottomTab.setVisibility(View.VISIBLE);
            setRightText("编辑");
        }
        adapter.notifyDataSetChanged();

    }


    /**
     * 多选模式下按返回键退出多选模式
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors leaving edit mode through toggleMultipleState, but without resetting the delete
        // tab's label; outside edit mode, back keeps its default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && isMultiChoiceMode) {
            isMultiChoiceMode = false;
            mSelectedChapter.clear();
            mBottomMaskTab.setVisibility(View.GONE);
            mBottomTab.setVisibility(View.VISIBLE);
            setRightText("编辑");
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows come from mChapters and headers from mChapterHead through each section's head_id. The
     * sticky list groups rows that share a header id under one header, and sections of one heading
     * are contiguous in mChapters.
     */
    public final class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {

            return mChapters.size();
        }

        public Chapter getItem(int position) {

            return mChapters.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            View v;
            // New rows inflate the layout and store their holder as the tag, while recycled rows
            // reuse it, so every view state below must be set on each call.
            if (convertView == null) {
                v = inflater
                    .inflate(R.layout.download_video_child_item, parent, false);
                viewHolder = new ItemViewHolder(v);
                v.setTag(viewHolder);

            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
                v = convertView;
            }
            final Chapter section = getItem(position);
            DownloadInfo downloadInfo = null;
            // Download info is looked up by the video's original ID; a section without a video has
            // none and shows the start icon.
            if (section.getVideo() != null) {
                Video video = section.getVideo();
                downloadInfo =
                    mDownloadManager.getMyDownloadInfoByVideoUrl(video
                        .getVideo_origional_ID());
                viewHolder.mTvFileTime.setText(DateUtil.getTime(video.getVideo_duration()));
            } else {
                viewHolder.mTvFileTime.setText("");
            }
            if (isMultiChoiceMode) {
                viewHolder.mIvDownloadIcon.setVisibility(View.VISIBLE);
                // A recycled row still holds the previous row's listener.
                viewHolder.mIvDownloadIcon.setOnCheckedChangeListener(null);
                viewHolder.mIvDownloadIcon.setChecked(mSelectedChapter
                    .contains(section));
                viewHolder.mIvDownloadIcon
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                            // The contains check stops setChecked from adding a section twice;
                            // remove takes out one matching entry.
                            if (isChecked) {
                                if (!mSelectedChapter.contains(section)) {
                                    mSelectedChapter.add(section);
                                }
                            } else {
                                mSelectedChapter.remove(section);
                            }
                            setRightTabText();
                        }
                    });
                if (downloadInfo != null) {
                    viewHolder.mTvFileSize.setText(downloadInfo.getDownloadSize() + "M");
                } else {
                    viewHolder.mTvFileSize.setText("");
                }
                // Rows without download info get a hidden, disabled checkbox and a grey title, and
                // they drop out of the selection.
                setMultipleItem(multipleStatus, viewHolder.mIvDownloadIcon, downloadInfo,
                    viewHolder.mTvDownloadTitle, position);
            } else {
                viewHolder.mIvDownloadIcon.setVisibility(View.GONE);
                viewHolder.mTvDownloadTitle.setTextColor(getResources()
                    .getColor(R.color.text_grey));
            }
            // showDownLoadStatusIcon writes its label into mTvFileSize, in both modes.
            showDownLoadStatusIcon(downloadInfo, viewHolder.mIvDownloadIconStatus,
                viewHolder.mTvFileSize);
            viewHolder.mTvDownloadTitle.setText(section.getChapter_name());

            // These are final copies for the listeners; the status they test is the one read when
            // the row was bound, not at tap time.
            final ItemViewHolder finalViewHolder = viewHolder;
            final DownloadInfo finalDownloadInfo = downloadInfo;
            viewHolder.mRlDownloadItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In edit mode a tap flips a visible, clickable checkbox, which runs its
                    // change listener and updates the selection.
                    if (isMultiChoiceMode) {
                        if (finalViewHolder.mIvDownloadIcon.getVisibility() == View.VISIBLE
                            && finalViewHolder.mIvDownloadIcon.isClickable()) {
                            boolean checked = finalViewHolder.mIvDownloadIcon.isChecked();
                            finalViewHolder.mIvDownloadIcon.setChecked(!checked);
                        }
                    } else {
                        // A row with status 400 opens the player at this row's position in
                        // mChapters, with the full section list.
                        if (finalDownloadInfo != null
                            && finalDownloadInfo.getStatus() == 400) {
                            Player.startVideoPlayer(NewCourseDownloadActivity.this, mNid, mCourseData.getCourse_brief(),
                                position,
                                mChapters, null, 3);
                        } else if ((finalDownloadInfo == null
                            || finalDownloadInfo.getStatus() == 300
                            || finalDownloadInfo.getStatus() == 600 || finalDownloadInfo
                            .getStatus() == 500)
                            && !Player.checkWifi()) {
                            // 非 WiFi 网络下开始下载前先确认
                            DownloadManager
                                .showNoWifiDialog(
                                    NewCourseDownloadActivity.this,
                                    new DownloadConfirmListener(NewCourseDownloadActivity.this, section));
                        } else {
                            // Reached on Wi-Fi, or for any status not tested above (such as 100 or
                            // 200) regardless of network; the list is redrawn right after.
                            mDownloadManager.handleDownloadItemClick(mNid, mCourseData.getCourse_brief(),
                                section, mChapters.size(), true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            viewHolder.mRlDownloadItem
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the event unconsumed, so a long press does
                        // nothing in edit mode.
                        if (isMultiChoiceMode) {
                            return false;
                        }
                        if (finalDownloadInfo != null
                            && finalDownloadInfo.getStatus() == 400) {
                            // Only rows with status 400 offer single deletion; returning true
                            // consumes the long press.
                            deletePopupWindow(v, TYPE_DELETE, position);
                            return true;

                        }
                        return false;
                    }
                });
            return v;
        }

        /**
         * These fields are filled by the generated ItemViewHolder binder when the constructor
         * calls ButterKnife.bind.
         */
        class ItemViewHolder {
            @Bind(R.id.iv_download_icon)
            CheckBox mIvDownloadIcon;
            @Bind(R.id.tv_download_title)
            TextView mTvDownloadTitle;
            @Bind(R.id.tv_file_time)
            TextView mTvFileTime;
            @Bind(R.id.tv_file_size)
            TextView mTvFileSize;
            @Bind(R.id.iv_download_icon_status)
            ImageView mIvDownloadIconStatus;
            @Bind(R.id.right_patrt)
            LinearLayout mRightPatrt;
            @Bind(R.id.rl_top)
            RelativeLayout mRlTop;
            @Bind(R.id.rl_download_item)
            RelativeLayout mRlDownloadItem;

            public ItemViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Reuses the header holder the same way getView reuses row holders; the text is the
         * heading title for this row's head_id.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.download_title_listview_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.tv_section_name);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // SparseArray.get returns null for a key it lacks, such as -1 for sections before the
            // first heading.
            String headerText = mChapterHead.get((int)getHeaderId(position));
            holder.text.setText(headerText);
            return convertView;

        }
        @Override
        public long getHeaderId(int position) {
            // Returns each section's head_id, so all sections under one heading share a header.
            return getItem(position).head_id;
        }

        final class HeaderViewHolder {
            TextView text;
        }
    }


    /**
     * 下载状态变化时刷新空间与列表，并提示下载错误
     */
    final class DownloadedReceiver extends BroadcastReceiver {
        /**
         * Runs for any of the four registered actions.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A NullPointerException from the refresh is caught and a new adapter is built, so the
            // error-code handling below still runs.
            try {
                updateSpace();
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                adapter = new MyAdapter(getApplicationContext());
                adapter.notifyDataSetChanged();
            }
            // A missing errorCode reads as -1; only the listed codes raise a toast, and other
            // values stay silent.
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.HTTP_RESPONSE_ERROR.Value()) {
                AppToast.makeText("网络异常，请检查").show();
            } else if (errorCode == ErrorCode.REQUEST_FAIL.Value()) {
                AppToast.makeText("下载失败，请重试").show();
            } else if (errorCode == ErrorCode.AUTH_VERIFY_FAIL.Value() || errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
                AppToast.makeText("下载失败，请检查账户信息").show();
            }
        }
    }

    /**
     * Null until initViewByCourseDetail succeeds; showPopupWindow and toggleMultipleState check it
     * before use.
     */
    MyAdapter adapter;
}
