/*
 * Fills a ThreeItemMyCourseView's fields from its inflated layout. bind looks up each required
 * view in source by resource id, casts it to the field's declared type and assigns it. unbind sets
 * every field that bind assigned back to null. bind must run after the layout is inflated, or the
 * lookups find nothing.
 */
package com.belsavex.ui.view;

import android.view.View;

public class ThreeItemMyCourseView$$ViewBinder<T extends com.belsavex.ui.view.ThreeItemMyCourseView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only a description that ButterKnife uses in its error message if
    // the id is not found in source.
    view = finder.findRequiredView(source, 2131231118, "field 'mRlNoLogin'");
    target.mRlNoLogin = finder.castView(view, 2131231118, "field 'mRlNoLogin'");
    view = finder.findRequiredView(source, 2131231293, "field 'mTvNoCourse'");
    target.mTvNoCourse = finder.castView(view, 2131231293, "field 'mTvNoCourse'");
    view = finder.findRequiredView(source, 2131231002, "field 'mLlMyJoinCourse'");
    target.mLlMyJoinCourse = finder.castView(view, 2131231002, "field 'mLlMyJoinCourse'");
    view = finder.findRequiredView(source, 2131231113, "field 'mRlMyCourse'");
    target.mRlMyCourse = finder.castView(view, 2131231113, "field 'mRlMyCourse'");
    view = finder.findRequiredView(source, 2131230985, "field 'mLEVLoading'");
    target.mLEVLoading = finder.castView(view, 2131230985, "field 'mLEVLoading'");
    view = finder.findRequiredView(source, 2131230946, "field 'mSp'");
    target.mSp = finder.castView(view, 2131230946, "field 'mSp'");
    view = finder.findRequiredView(source, 2131230798, "field 'btnReload'");
    target.btnReload = finder.castView(view, 2131230798, "field 'btnReload'");
    view = finder.findRequiredView(source, 2131231001, "field 'llError'");
    target.llError = finder.castView(view, 2131231001, "field 'llError'");
    // The array keeps the order of the two ids, so index 0 is the first item view and index 1 the
    // second; update in the view relies on exactly two entries.
    target.mMcivMyJoin = finder.arrayOf(
        finder.<com.belsavex.ui.view.MyCourseItemView>findRequiredView(source, 2131231038, "field 'mMcivMyJoin'"), 
        finder.<com.belsavex.ui.view.MyCourseItemView>findRequiredView(source, 2131231039, "field 'mMcivMyJoin'"));
  }

  /**
   * Clears the same nine fields that bind set, so the view stops holding references to the bound
   * child views.
   */
  @Override public void unbind(T target) {
    target.mRlNoLogin = null;
    target.mTvNoCourse = null;
    target.mLlMyJoinCourse = null;
    target.mRlMyCourse = null;
    target.mLEVLoading = null;
    target.mSp = null;
    target.btnReload = null;
    target.llError = null;
    target.mMcivMyJoin = null;
  }
}
