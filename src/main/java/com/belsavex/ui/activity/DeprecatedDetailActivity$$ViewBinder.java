/*
 * Binds the detail activity's view fields to views looked up in a source by fixed resource ids,
 * and clears them again. bind fetches each required view and either casts it to the field's
 * declared type or assigns it as a plain View. unbind nulls the same fifteen fields so the target
 * stops holding the views. The activity's onDestroy triggers the clearing through
 * ButterKnife.unbind.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class DeprecatedDetailActivity$$ViewBinder<T extends com.belsavex.ui.activity.DeprecatedDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats every id as required: if the source lacks one, lookup fails with the
    // quoted field description, so a layout missing any of these views stops binding at that view.
    view = finder.findRequiredView(source, 2131230999, "field 'mTitleBar'");
    // The same id and description are passed to castView, so a failed cast names the same field.
    target.mTitleBar = finder.castView(view, 2131230999, "field 'mTitleBar'");
    view = finder.findRequiredView(source, 2131231013, "field 'mButtonBackArea'");
    target.mButtonBackArea = finder.castView(view, 2131231013, "field 'mButtonBackArea'");
    view = finder.findRequiredView(source, 2131230791, "field 'mButtonBack'");
    target.mButtonBack = finder.castView(view, 2131230791, "field 'mButtonBack'");
    view = finder.findRequiredView(source, 2131230792, "field 'mButtonTitleDownload'");
    target.mButtonTitleDownload = finder.castView(view, 2131230792, "field 'mButtonTitleDownload'");
    view = finder.findRequiredView(source, 2131230793, "field 'mButtonTitleFavorite'");
    target.mButtonTitleFavorite = finder.castView(view, 2131230793, "field 'mButtonTitleFavorite'");
    view = finder.findRequiredView(source, 2131230794, "field 'mButtonTitleShare'");
    target.mButtonTitleShare = finder.castView(view, 2131230794, "field 'mButtonTitleShare'");
    view = finder.findRequiredView(source, 2131230847, "field 'mLayoutEmptyLoading'");
    target.mLayoutEmptyLoading = finder.castView(view, 2131230847, "field 'mLayoutEmptyLoading'");
    view = finder.findRequiredView(source, 2131230991, "field 'mList'");
    target.mList = finder.castView(view, 2131230991, "field 'mList'");
    view = finder.findRequiredView(source, 2131230998, "field 'mLayoutJoinClass'");
    target.mLayoutJoinClass = finder.castView(view, 2131230998, "field 'mLayoutJoinClass'");
    view = finder.findRequiredView(source, 2131230880, "field 'mLayoutLearningProgress'");
    // mLayoutLearningProgress, vTitleBarBackground and mTopStatusBg are declared as plain View, so
    // the found view is assigned without a cast.
    target.mLayoutLearningProgress = view;
    view = finder.findRequiredView(source, 2131231352, "field 'vTitleBarBackground'");
    target.vTitleBarBackground = view;
    view = finder.findRequiredView(source, 2131230785, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, 2131230785, "field 'mBottomBar'");
    view = finder.findRequiredView(source, 2131230879, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, 2131230879, "field 'mFlContent'");
    view = finder.findRequiredView(source, 2131231332, "field 'mTitle'");
    target.mTitle = finder.castView(view, 2131231332, "field 'mTitle'");
    view = finder.findRequiredView(source, 2131231357, "field 'mTopStatusBg'");
    target.mTopStatusBg = view;
  }

  /**
   * Nulls every field that bind set, in the same order; the activity calls this through
   * ButterKnife.unbind in onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mButtonBackArea = null;
    target.mButtonBack = null;
    target.mButtonTitleDownload = null;
    target.mButtonTitleFavorite = null;
    target.mButtonTitleShare = null;
    target.mLayoutEmptyLoading = null;
    target.mList = null;
    target.mLayoutJoinClass = null;
    target.mLayoutLearningProgress = null;
    target.vTitleBarBackground = null;
    target.mBottomBar = null;
    target.mFlContent = null;
    target.mTitle = null;
    target.mTopStatusBg = null;
  }
}
