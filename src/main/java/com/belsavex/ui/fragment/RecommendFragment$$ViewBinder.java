/*
 * Binds and releases the three view fields of RecommendFragment. bind looks up each required view
 * by id in the given source and casts it to the field's type, failing with the quoted field name
 * if a view is missing. unbind sets the same fields back to null, so later code must check them
 * for null.
 */
package com.belsavex.ui.fragment;

import com.belsavex.R;

import android.view.View;

import butterknife.ButterKnife;

public class RecommendFragment$$ViewBinder<T extends com.belsavex.ui.fragment.RecommendFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_sub_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.lv_sub_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'mPullToRefresh'");
        target.mPullToRefresh = finder.castView(view, R.id.pull_to_refresh, "field 'mPullToRefresh'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mPullToRefresh = null;
        target.mEmptyView = null;
    }

}
