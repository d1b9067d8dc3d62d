package com.belsavex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class RecommendFragment$$ViewBinder<T extends com.belsavex.ui.fragment.RecommendFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131558782, "field 'mListView'");
        target.mListView = finder.castView(view, 2131558782, "field 'mListView'");
        view = finder.findRequiredView(source, 2131558781, "field 'mPullToRefresh'");
        target.mPullToRefresh = finder.castView(view, 2131558781, "field 'mPullToRefresh'");
        view = finder.findRequiredView(source, 2131558534, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, 2131558534, "field 'mEmptyView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mPullToRefresh = null;
        target.mEmptyView = null;
    }

}
