/*
 * Connects the four child views of a MyCourseItemView, including its progress bar, to the view's
 * fields. bind finds each view by id in the source and casts it to the field's type, and unbind
 * sets all four fields back to null.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyCourseItemView$$ViewBinder<T extends MyCourseItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_course_img, "field 'mIvCourseImg'");
    target.mIvCourseImg = finder.castView(view, R.id.iv_course_img, "field 'mIvCourseImg'");
    view = (View) finder.findRequiredView(source, R.id.tv_download_title, "field 'mTvDownloadTitle'");
    target.mTvDownloadTitle = finder.castView(view, R.id.tv_download_title, "field 'mTvDownloadTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_study_percent, "field 'mTvStudyPercent'");
    target.mTvStudyPercent = finder.castView(view, R.id.tv_study_percent, "field 'mTvStudyPercent'");
    // Like the other lookups, a missing pb_project fails with an error that names mPbProject.
    view = (View) finder.findRequiredView(source, R.id.pb_project, "field 'mPbProject'");
    target.mPbProject = finder.castView(view, R.id.pb_project, "field 'mPbProject'");
  }

  @Override public void unbind(T target) {
    target.mIvCourseImg = null;
    target.mTvDownloadTitle = null;
    target.mTvStudyPercent = null;
    target.mPbProject = null;
  }
}
