/*
 * Holds the data of the downloads screen. It keeps one row per course id (nid) taken from the
 * download manager, a per-nid count and size of finished downloads, and the rows the user has
 * selected. The constructor registers a local broadcast receiver and the event bus, then gives the
 * view the three collections once. After that they are refilled in place and the view is told to
 * redraw. Any of four download broadcasts, a type 1 user event, or a deletion rebuilds the data
 * through initData; release undoes both registrations.
 */
package com.belsavex.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.interfaces.FragmentCallback;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.ui.fragment.NewMyDownloadFragment;
import com.belsavex.ui.i.IMyDownloadFragmentView;
import com.belsavex.util.Lists;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MyDownloadPresenter {


    private IMyDownloadFragmentView mDownloadView;
    private Context mContext;

    /**
     * First DownloadInfo seen for each nid, in the manager's order; the view holds this same list.
     */
    private List<DownloadInfo> mShowData = new ArrayList<>();
    /**
     * Rows the user has checked. checkChange adds each row at most once, and selectAll copies all
     * of mShowData.
     */
    private List<DownloadInfo> mSelectedDownload = new ArrayList<>();
    /**
     * Per nid, the number and summed total size of its downloads with status 400 only.
     */
    private HashMap<String, NewMyDownloadFragment.CountInfo> mCountData = new HashMap<>();
    private DownloadManager mDownloadManager;

    DownloadedReceiver mReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    FragmentCallback mFragmentCallback;

    /**
     * true 正在删除所选下载任务
     */
    boolean isActioning = false;

    public MyDownloadPresenter(Context context, IMyDownloadFragmentView downloadView) {
        this.mDownloadView = downloadView;
        this.mContext = context;
        mDownloadManager = DownloadManager.getInstance();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        // The view receives the collections while they are still empty; loadData or an incoming
        // broadcast fills them.
        init();
        Bus.getBus().register(this);
        mDownloadView.showData(mShowData, mSelectedDownload, mCountData);
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent through it arrive. Each of
     * the four actions causes a full initData.
     */
    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("demo.service.downloaded");
        filter.addAction("download.clean");
        filter.addAction("demo.service.download.new");
        filter.addAction("demo.service.download.change");
        mReceiver = new DownloadedReceiver();
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }


    public void loadData() {
        initData();
    }


    void initData() {
        // The collections are cleared in place rather than replaced, because the view holds these
        // exact instances.
        mShowData.clear();
        mCountData.clear();
        for (DownloadInfo info : mDownloadManager.getAllDownloadInfo()) {
            final String nid = info.getNid();
            NewMyDownloadFragment.CountInfo countInfo;
            if (mCountData.containsKey(nid)) {
                countInfo = mCountData.get(nid);
            } else {
                countInfo = new NewMyDownloadFragment.CountInfo();
                mCountData.put(nid, countInfo);
                // A course shows even if none of its downloads has finished. Its count and size
                // then stay as a new CountInfo leaves them.
                mShowData.add(info);
            }
            //只有已下载完成的条目才计入大小和数量
            if (info.getStatus() == 400) {
                // For example, two finished downloads of sizes 10 and 5 under one nid add 2 to its
                // count and 15 to its size.
                countInfo.count ++;
                countInfo.size += info.getTotalSize();
            }
        }

        mDownloadView.notifyDataSetChanged();
        mDownloadView.updateMemoryInfo();
    }

    /**
     * Checking adds a row once, and unchecking removes it. Either way the delete count is updated,
     * but the list is not redrawn.
     */
    public void checkChange(DownloadInfo downloadInfo, boolean checked) {
        if (checked) {
            if (!mSelectedDownload.contains(downloadInfo)) {
                mSelectedDownload.add(downloadInfo);
            }
        } else {
            mSelectedDownload.remove(downloadInfo);
        }
        mDownloadView.setRightTabDeleteText(mSelectedDownload.size());
    }

    public boolean isMultiChoiceEnable() {
        // Multi-choice is available only when there is at least one row.
        return !Lists.isEmpty(mShowData);
    }

    public void release() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        Bus.getBus().unregister(this);
    }

    public void selectAll() {
        mSelectedDownload.clear();
        // The list is redrawn here because every checkbox state changes.
        mSelectedDownload.addAll(mShowData);
        mDownloadView.setRightTabDeleteText(mSelectedDownload.size());
        mDownloadView.notifyDataSetChanged();
    }


    public void clearSelected() {
        // Unlike backDownloadState, this leaves the delete-count text unchanged.
        mSelectedDownload.clear();
    }

    public void deleteSelected() {
        // With nothing selected no dialog appears; otherwise the view is asked to confirm with
        // type 2 and position 0.
        if (Lists.isEmpty(mSelectedDownload)) {
            return;
        }
        mDownloadView.showDeleteTipDialog(2, 0);
    }

    public void delete(int action, int position) {
        // Action 1 deletes the course at position with all its downloads, without pausing the
        // manager. Any other action deletes every selected course and then clears the selection.
        // In both cases the fragment callback gets event 2 once no rows remain.
        if (action != 1) {
            deleteAllData();
            backDownloadState();
        } else {
            mDownloadView.showLoadingDialog();
            // The nid is read before initData rebuilds mShowData, so position refers to the rows
            // as they were shown.
            mDownloadManager.deleteByNid(mShowData.get(position).getNid());
            initData();
            mDownloadView.updateMemoryInfo();
            mDownloadView.hideLoadingDialog();
            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
        }
        //如果已删除所有Course,通知Fragment
        if (mFragmentCallback != null && Lists.isEmpty(mShowData)) {
            mFragmentCallback.doEvent(2);
        }
        mDownloadView.notifyDataSetChanged();
    }

    public void deleteAllVideoByItem(int position) {
        mDownloadView.showLoadingDialog();
        DownloadInfo info = mShowData.get(position);
        // As in deleteAllData: a running download of this course stops before its task is dropped.
        boolean downloading = mDownloadManager.hasTask();
        mDownloadManager.pause();
        mDownloadManager.deleteByNid(info.getNid());
        if (downloading) {
            mDownloadManager.resume();
        }
        // Rebuilding also redraws the list and memory info; the fragment callback then hears when
        // no course is left.
        initData();
        if (mFragmentCallback != null && Lists.isEmpty(mShowData)) {
            mFragmentCallback.doEvent(2);
        }
        mDownloadView.hideLoadingDialog();
    }

    public void backDownloadState() {
        // Empties the selection and resets the delete count to 0.
        mSelectedDownload.clear();
        mDownloadView.setRightTabDeleteText(mSelectedDownload.size());
    }

    public void deleteAllData() {
        isActioning = true;
        mDownloadView.showLoadingDialog();
        // Whether a task was running is recorded before pausing, so that downloads resume only if
        // something was running.
        boolean downloading = mDownloadManager.hasTask();
        mDownloadManager.pause();
        for (DownloadInfo info : mSelectedDownload) {
            // Rows are one per nid, so each call removes every download of that course.
            // mSelectedDownload itself is cleared afterwards by delete through backDownloadState.
            mDownloadManager.deleteByNid(info.getNid());
        }
        if (downloading) {
            mDownloadManager.resume();
        }
        initData();

        if (Lists.isEmpty(mShowData)) {
            // Nothing left to select, so the view leaves choice mode; its boolean result is not
            // used.
            mDownloadView.switchChoiceMode();
        }
        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

        //删除所有记录后更新页面
        mDownloadView.updateMemoryInfo();
        //如果有开启下载界面
        mLocalBroadcastManager.sendBroadcast(new Intent("demo.service.download.change"));
        // This broadcast's action is also in this presenter's own filter, so DownloadedReceiver
        // runs initData once more.
        mDownloadView.hideLoadingDialog();
        isActioning = false;
    }

    public void registerFragmentCallback(FragmentCallback fragmentCallback) {
        // Only one callback is held, and a later registration replaces it.
        this.mFragmentCallback = fragmentCallback;
    }

    /**
     * 处理登录事件
     */
    @Subscribe
    public void handleLoginEvent(UserChangedEvent loginEvent) {
        // Type 1 reloads from the download manager. Type 2 empties the rows and counts without
        // deleting any download and without touching the selection. Other types are ignored.
        if (loginEvent.getType() == 1) {
            initData();
        } else if (loginEvent.getType() == 2) {
            mShowData.clear();
            mCountData.clear();
            mDownloadView.notifyDataSetChanged();
        }
    }

    /**
     * Every action in the filter triggers the same full rebuild; the intent's contents are not
     * read.
     */
    final class DownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

}
