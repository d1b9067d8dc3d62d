package com.belsavex.ui.view;

import com.belsavex.R;

import android.view.View;

import butterknife.ButterKnife;

public class CourseDownloadItemView$$ViewBinder<T extends com.belsavex.ui.view.CourseDownloadItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_download_icon, "field 'mIvDownloadIcon'");
        target.mIvDownloadIcon = finder.castView(view, R.id.iv_download_icon, "field 'mIvDownloadIcon'");
        view = finder.findRequiredView(source, R.id.tv_download_title, "field 'mTvDownloadTitle'");
        target.mTvDownloadTitle = finder.castView(view, R.id.tv_download_title, "field 'mTvDownloadTitle'");
        view = finder.findRequiredView(source, R.id.tv_file_time, "field 'mTvFileTime'");
        target.mTvFileTime = finder.castView(view, R.id.tv_file_time, "field 'mTvFileTime'");
        view = finder.findRequiredView(source, R.id.tv_file_size, "field 'mTvFileSize'");
        target.mTvFileSize = finder.castView(view, R.id.tv_file_size, "field 'mTvFileSize'");
        view = finder.findRequiredView(source, R.id.iv_download_icon_status, "field 'mIvDownloadIconStatus'");
        target.mIvDownloadIconStatus = finder.castView(view, R.id.iv_download_icon_status, "field 'mIvDownloadIconStatus'");
        view = finder.findRequiredView(source, R.id.state_progress, "field 'mStateProgress'");
        target.mStateProgress = finder.castView(view, R.id.state_progress, "field 'mStateProgress'");
        view = finder.findRequiredView(source, R.id.fl_right_part, "field 'mFlRightPart'");
        target.mFlRightPart = finder.castView(view, R.id.fl_right_part, "field 'mFlRightPart'");
        view = finder.findRequiredView(source, R.id.rl_item_top, "field 'mRlTop'");
        target.mRlTop = finder.castView(view, R.id.rl_item_top, "field 'mRlTop'");
        view = finder.findRequiredView(source, R.id.rl_download_item, "field 'mRlDownloadItem'");
        target.mRlDownloadItem = finder.castView(view, R.id.rl_download_item, "field 'mRlDownloadItem'");
    }

    /**
     * Any field added to bind must also be nulled here, or the item keeps references to its views
     * after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mIvDownloadIcon = null;
        target.mTvDownloadTitle = null;
        target.mTvFileTime = null;
        target.mTvFileSize = null;
        target.mIvDownloadIconStatus = null;
        target.mStateProgress = null;
        target.mFlRightPart = null;
        target.mRlTop = null;
        target.mRlDownloadItem = null;
    }

}
