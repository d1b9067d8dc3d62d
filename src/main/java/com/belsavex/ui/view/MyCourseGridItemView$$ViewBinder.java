/*
 * Connects the three child views of a MyCourseGridItemView to its fields: bind looks each one up
 * by id in the source and casts it into the matching field, and unbind clears the same fields
 * again.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyCourseGridItemView$$ViewBinder<T extends MyCourseGridItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is missing, the finder fails with an error that names the field in the quoted text,
    // instead of leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.iv_course_img, "field 'mIvCourseImg'");
    target.mIvCourseImg = finder.castView(view, R.id.iv_course_img, "field 'mIvCourseImg'");
    view = (View) finder.findRequiredView(source, R.id.tv_download_title, "field 'mTvDownloadTitle'");
    target.mTvDownloadTitle = finder.castView(view, R.id.tv_download_title, "field 'mTvDownloadTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_study_percent, "field 'mTvStudyPercent'");
    target.mTvStudyPercent = finder.castView(view, R.id.tv_study_percent, "field 'mTvStudyPercent'");
  }

  @Override public void unbind(T target) {
    target.mIvCourseImg = null;
    target.mTvDownloadTitle = null;
    target.mTvStudyPercent = null;
  }
}
