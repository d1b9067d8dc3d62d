/*
 * Binds NewMyDownloadFragment's view fields to views found in a layout, and clears them again.
 * bind looks up each required view by its numeric id and assigns it to the matching field, casting
 * where the field has a narrower type. unbind nulls the same eight fields so the fragment stops
 * holding its views. The field names are the ones the fragment declares with @Bind.
 */
package com.belsavex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class NewMyDownloadFragment$$ViewBinder<T extends com.belsavex.ui.fragment.NewMyDownloadFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call passes a field description that ButterKnife uses in its error when
   * the view is missing. Binding therefore fails at this point instead of leaving a null field
   * that breaks later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231275, "field 'mTvDownloadSize'");
    target.mTvDownloadSize = finder.castView(view, 2131231275, "field 'mTvDownloadSize'");
    view = finder.findRequiredView(source, 2131231071, "field 'mPbProject'");
    target.mPbProject = finder.castView(view, 2131231071, "field 'mPbProject'");
    view = finder.findRequiredView(source, 2131230847, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, 2131230847, "field 'mEmptyView'");
    view = finder.findRequiredView(source, 2131231081, "field 'mPullToCustomListView'");
    target.mPullToCustomListView = finder.castView(view, 2131231081, "field 'mPullToCustomListView'");
    // mBottomPb and mBottomMask are declared as plain View, so they are assigned without castView.
    view = finder.findRequiredView(source, 2131230788, "field 'mBottomPb'");
    target.mBottomPb = view;
    view = finder.findRequiredView(source, 2131230787, "field 'mBottomMask'");
    target.mBottomMask = view;
    view = finder.findRequiredView(source, 2131231271, "field 'tvDownloadBottomMaskTab1'");
    target.tvDownloadBottomMaskTab1 = finder.castView(view, 2131231271, "field 'tvDownloadBottomMaskTab1'");
    view = finder.findRequiredView(source, 2131231272, "field 'tvDownloadBottomMaskTab2'");
    target.tvDownloadBottomMaskTab2 = finder.castView(view, 2131231272, "field 'tvDownloadBottomMaskTab2'");
  }

  /**
   * Must list every field bind sets, so that nothing still points at the destroyed layout after
   * onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mTvDownloadSize = null;
    target.mPbProject = null;
    target.mEmptyView = null;
    target.mPullToCustomListView = null;
    target.mBottomPb = null;
    target.mBottomMask = null;
    target.tvDownloadBottomMaskTab1 = null;
    target.tvDownloadBottomMaskTab2 = null;
  }
}
