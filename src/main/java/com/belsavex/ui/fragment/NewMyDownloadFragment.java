/*
 * Shows the user's downloaded videos in a list, with storage usage and a multi-choice delete mode.
 * onCreateView binds the views, attaches MyDownloadAdapter, creates MyDownloadPresenter and starts
 * loading. The presenter then calls back through IMyDownloadFragmentView to push data, refresh
 * rows, update the delete count and ask for confirm dialogs. isMultiChoiceMode lives in the
 * fragment and is read by every row the adapter builds, so toggling it re-renders the list in the
 * new mode.
 */
package com.belsavex.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.interfaces.FragmentCallback;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.i.IMyDownloadFragmentView;
import com.belsavex.ui.presenter.MyDownloadPresenter;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.MyDownloadItemView;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.belsavex.util.Utils;

import java.util.List;
import java.util.Map;

public class NewMyDownloadFragment extends BaseFragment implements
        View.OnClickListener,
        IMyDownloadFragmentView {

    private static final String TAG = LogUtils.makeLogTag(NewMyDownloadFragment.class);
    MyDownloadPresenter mPresenter;
    MyDownloadAdapter mAdapter;

    /**
     * Starts false, so the list first shows normally with mBottomPb visible, and switchChoiceMode
     * is the only place that flips it.
     */
    private boolean isMultiChoiceMode = false;
    @Bind(R.id.empty_view)
    EmptyGuideCommonView mEmptyView;
    @Bind(R.id.tv_download_size)
    TextView mTvDownloadSize;
    @Bind(R.id.pb_project)
    ProgressBar mPbProject;
    @Bind(R.id.v2_lv_courses)
    CustomListView mPullToCustomListView;
    @Bind(R.id.bottom_pb)
    View mBottomPb;
    @Bind(R.id.bottom_mask)
    View mBottomMask;
    @Bind(R.id.tv_download_bottom_mask_tab1)
    TextView tvDownloadBottomMaskTab1;
    @Bind(R.id.tv_download_bottom_mask_tab2)
    TextView tvDownloadBottomMaskTab2;
    /**
     * Passed to the presenter once, in onCreateView, so registerFragmentCallback must be called
     * before the view is created to take effect.
     */
    FragmentCallback mFragmentCallback;

    @Override
    public void onClick(View view) {
        // Tab1 selects every item and tab2 deletes the selected ones; both act only through the
        // presenter.
        if (view.getId() == R.id.tv_download_bottom_mask_tab1) {
            mPresenter.selectAll();
        } else if (view.getId() == R.id.tv_download_bottom_mask_tab2) {
            mPresenter.deleteSelected();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_my_download_layout, container, false);
        // Must run before any bound field is used below, since it fills them through the view
        // binder.
        ButterKnife.bind(this, view);

        mAdapter = new MyDownloadAdapter();
        mPullToCustomListView.setAdapter(mAdapter);
        // The list shows mEmptyView instead of rows whenever the adapter reports zero items.
        mPullToCustomListView.setEmptyView(mEmptyView);

        tvDownloadBottomMaskTab1.setOnClickListener(this);
        tvDownloadBottomMaskTab2.setOnClickListener(this);

        // Created after the adapter, because loadData may call showData or notifyDataSetChanged,
        // which both use mAdapter.
        mPresenter = new MyDownloadPresenter(getActivity(), this);
        mPresenter.loadData();

        mPresenter.registerFragmentCallback(mFragmentCallback);
        return view;
    }

    @Override
    public void updateMemoryInfo() {
        // Labels read roughly "total space" and "available space", followed by the values from
        // Utils.
        mTvDownloadSize.setText("总空间:   " + Utils.getSDTotalSize() + "/可用空间：  " + Utils.getSDAvailableSizeString());
        long totalSize = Utils.getSDTotalSizeLong() / 1024 / 1024;
        long currenAvailableSize = Utils.getSDAvailableSizeLong() / 1024 / 1024;
        // Used percentage, guarded against a zero total. Example: total 32768 and available 8192
        // after the two divisions by 1024 give (32768 - 8192) * 100 / 32768 = 75.
        long percent = totalSize != 0 ? ((totalSize - currenAvailableSize) * 100 / totalSize) : 0;
        mPbProject.setProgress((int) percent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Releases the presenter after unbind, so later callbacks from it find no views to update.
        mPresenter.release();
    }

    @Override
    public void setRightTabDeleteText(int size) {
        // For example, size 3 gives "删除(3)" ("delete (3)"), while 0 or less gives just "删除".
        String s = size > 0 ? "删除(" + size + ")" : "删除";
        tvDownloadBottomMaskTab2.setText(s);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isMultiChoiceEnable() {
        // Before onCreateView has run there is no presenter, so multi-choice is reported as
        // unavailable.
        if (mPresenter == null) {
            return false;
        }
        return mPresenter.isMultiChoiceEnable();
    }

    public boolean isMultiChoiceMode() {
        return isMultiChoiceMode;
    }

    @Override
    public boolean switchChoiceMode() {
        isMultiChoiceMode = !isMultiChoiceMode;

        if (isMultiChoiceMode) {
            // Entering the mode starts with an empty selection; leaving it keeps whatever the
            // presenter holds.
            mPresenter.clearSelected();
        }

        // Rows are re-rendered because getView passes isMultiChoiceMode to every item.
        mAdapter.notifyDataSetChanged();
        {
            // The count resets to plain "删除", and the delete bar and mBottomPb swap visibility, so
            // only one of them is shown at a time.
            setRightTabDeleteText(0);
            mBottomMask.setVisibility(isMultiChoiceMode ? View.VISIBLE : View.GONE);
            mBottomPb.setVisibility(isMultiChoiceMode ? View.GONE : View.VISIBLE);
        }
        return isMultiChoiceMode;
    }

    @SuppressLint("InflateParams")
    @Override
    public void showDeleteTipDialog(final int type, final int position) {
        String message = "确认删除选中的视频文件?";
        // Type 1 asks about deleting already downloaded files; any other type asks about the
        // selected files.
        if (type == 1) {
            message = "确认删除已经下载的视频文件?";
        }

        DialogBuilder.showPopupWindow(getActivity(), null, message, new DialogBuilder.DialogListener() {
            @Override
            public void onConfirmClick() {
                // The type and position are handed back unchanged, so the presenter decides what
                // is removed.
                mPresenter.delete(type, position);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    @Override
    public void showData(List<DownloadInfo> list,
                         List<DownloadInfo> selectedDownload,
                         Map<String, CountInfo> countData) {
        // The adapter keeps the caller's list and map references, so changes the presenter makes
        // to them appear on the next notifyDataSetChanged.
        mAdapter.setData(list, selectedDownload, countData);
        mAdapter.notifyDataSetChanged();
    }

    public void registerFragmentCallback(FragmentCallback callback) {
        this.mFragmentCallback = callback;
    }

    /**
     * Per-item totals keyed by DownloadInfo nid; the adapter reads only count.
     */
    public static final class CountInfo {
        public int count;
        public int size;
    }

    final class MyDownloadAdapter extends BaseAdapter {
        private List<DownloadInfo> mShowData;
        private List<DownloadInfo> mSelectedDownload;
        private Map<String, CountInfo> mCountData;

        @Override
        public final int getCount() {
            // A null or empty list counts as zero rows, which lets the empty view show before any
            // data arrives.
            return Lists.isEmpty(mShowData) ? 0 : mShowData.size();
        }

        @Override
        public final DownloadInfo getItem(int i) {
            return mShowData.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // The row position serves as the id, so ids are not stable when the list changes.
            return i;
        }

        @Override
        public final View getView(final int i, View view, ViewGroup viewGroup) {
            // A null view means no row is being reused, so a new item view is made; otherwise the
            // recycled one is reconfigured.
            if (view == null) {
                view = new MyDownloadItemView(getActivity());
            }
            // Replaced on every bind, so the captured position always matches the row currently
            // shown.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogBuilder.showPopupWindow(getActivity(), v, "确认删除所选课程下的视频文件?", new DialogBuilder.DialogListener() {
                        @Override
                        public void onConfirmClick() {
                            mPresenter.deleteAllVideoByItem(i);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    return true;
                }
            });
            MyDownloadItemView itemView = (MyDownloadItemView) view;
            final DownloadInfo info = getItem(i);

            // Every shown item's nid must have an entry in mCountData, since count is read
            // directly from the lookup.
            itemView.update(info, mCountData.get(info.getNid()).count, isMultiChoiceMode);

            // Selection is tested with DownloadInfo equality against the presenter's selected
            // list.
            // A recycled row still holds the previous row's listener.
            itemView.setCheckListener(null);
            // The check state is set while no listener is attached, so this bind does not reach
            // the presenter as a user change.
            itemView.check(mSelectedDownload.contains(info));

            itemView.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compound, boolean isChecked) {
                    // Each toggle reports the item and its new state; the presenter keeps the
                    // selection and updates the delete count.
                    mPresenter.checkChange(info, isChecked);
                }
            });
            return view;
        }

        public final void setData(List<DownloadInfo> show,
                                  List<DownloadInfo> selectedDownload,
                                  Map<String, CountInfo> countInfoMap) {
            mShowData = show;
            mSelectedDownload = selectedDownload;
            // No notify here; callers such as showData trigger the redraw.
            mCountData = countInfoMap;
        }
    }

}
