/*
 * Binds the seven view fields of a NewMyCourseView to views looked up by numeric id in a given
 * source, and clears them again on unbind. Each lookup goes through findRequiredView and then
 * castView, which pass the quoted field description to ButterKnife's error message when a view is
 * absent or has the wrong type.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

public class NewMyCourseView$$ViewBinder<T extends NewMyCourseView> implements ButterKnife.ViewBinder<T> {
  /**
   * NewMyCourseView calls ButterKnife.bind(this) after inflating its layout, so source is that
   * view and each id is searched among its inflated children.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231003, "field 'mLlNoLogin'");
    target.mLlNoLogin = finder.castView(view, 2131231003, "field 'mLlNoLogin'");
    view = finder.findRequiredView(source, 2131231293, "field 'mTvNoCourse'");
    target.mTvNoCourse = finder.castView(view, 2131231293, "field 'mTvNoCourse'");
    view = finder.findRequiredView(source, 2131231002, "field 'mLlMyJoinCourse'");
    target.mLlMyJoinCourse = finder.castView(view, 2131231002, "field 'mLlMyJoinCourse'");
    view = finder.findRequiredView(source, 2131231248, "field 'mTvCourseCount'");
    target.mTvCourseCount = finder.castView(view, 2131231248, "field 'mTvCourseCount'");
    view = finder.findRequiredView(source, 2131231113, "field 'mRlMyCourse'");
    target.mRlMyCourse = finder.castView(view, 2131231113, "field 'mRlMyCourse'");
    view = finder.findRequiredView(source, 2131230985, "field 'mLEVLoading'");
    target.mLEVLoading = finder.castView(view, 2131230985, "field 'mLEVLoading'");
    view = finder.findRequiredView(source, 2131230900, "field 'mHsMyJoinCourse'");
    target.mHsMyJoinCourse = finder.castView(view, 2131230900, "field 'mHsMyJoinCourse'");
  }

  /**
   * Drops the target's references to every view that bind assigned, leaving all seven fields null.
   */
  @Override public void unbind(T target) {
    target.mLlNoLogin = null;
    target.mTvNoCourse = null;
    target.mLlMyJoinCourse = null;
    target.mTvCourseCount = null;
    target.mRlMyCourse = null;
    target.mLEVLoading = null;
    target.mHsMyJoinCourse = null;
  }
}
