/*
 * Binds NewRecommendFragment's list and pull-to-refresh fields to views looked up by numeric id,
 * and unbind nulls both fields again.
 */
package com.belsavex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class NewRecommendFragment$$ViewBinder<T extends com.belsavex.ui.fragment.NewRecommendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the quoted field name if the view is missing, instead of leaving the field null.
    view = finder.findRequiredView(source, 2131231150, "field 'mListView'");
    target.mListView = finder.castView(view, 2131231150, "field 'mListView'");
    view = finder.findRequiredView(source, 2131231083, "field 'mPullToRefresh'");
    target.mPullToRefresh = finder.castView(view, 2131231083, "field 'mPullToRefresh'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mPullToRefresh = null;
  }
}
