/*
 * Binds four NewCourseDownloadActivity views (download size text, progress bar, title and course
 * image) after the base toolbar binder has bound its own, finding each by id and casting it into
 * its field. unbind clears the same four fields after the base unbind.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

public class NewCourseDownloadActivity$$ViewBinder<T extends com.belsavex.ui.activity.NewCourseDownloadActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with a message naming this field if the layout lacks the id, so each
    // of these four views must exist in the content layout.
    view = finder.findRequiredView(source, R.id.tv_download_size, "field 'mTvDownloadSize'");
    target.mTvDownloadSize = finder.castView(view, R.id.tv_download_size, "field 'mTvDownloadSize'");
    view = finder.findRequiredView(source, R.id.pb_project, "field 'mPbProject'");
    target.mPbProject = finder.castView(view, R.id.pb_project, "field 'mPbProject'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_course, "field 'mIvCourse'");
    target.mIvCourse = finder.castView(view, R.id.iv_course, "field 'mIvCourse'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTvDownloadSize = null;
    target.mPbProject = null;
    target.mTvTitle = null;
    target.mIvCourse = null;
  }
}
