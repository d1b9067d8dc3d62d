/*
 * Binds the eight views of one download list row into an ItemViewHolder, and is reached when the
 * holder's constructor calls ButterKnife.bind(this, view). The holder has no parent binder, so
 * there is no super call, and unbind nulls the same fields.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class NewCourseDownloadActivity$MyAdapter$ItemViewHolder$$ViewBinder<T extends com.belsavex.ui.activity.NewCourseDownloadActivity.MyAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup runs against the inflated row passed as source, so the row layout must contain all
   * eight ids, and a missing id fails with a message naming the field. The cast uses the declared
   * field type, for example a CheckBox for mIvDownloadIcon.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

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
    view = finder.findRequiredView(source, R.id.right_patrt, "field 'mRightPatrt'");
    target.mRightPatrt = finder.castView(view, R.id.right_patrt, "field 'mRightPatrt'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.rl_download_item, "field 'mRlDownloadItem'");
    target.mRlDownloadItem = finder.castView(view, R.id.rl_download_item, "field 'mRlDownloadItem'");
  }

  /**
   * Clears every field so the holder no longer references the row views; bind must run again
   * before the holder is used.
   */
  @Override public void unbind(T target) {
    target.mIvDownloadIcon = null;
    target.mTvDownloadTitle = null;
    target.mTvFileTime = null;
    target.mTvFileSize = null;
    target.mIvDownloadIconStatus = null;
    target.mRightPatrt = null;
    target.mRlTop = null;
    target.mRlDownloadItem = null;
  }
}
