/*
 * Binds the title, grid and clear-button fields of SearchHotKeyView by id, failing with the quoted
 * field name if a view is missing or has the wrong type. unbind nulls all three fields again.
 */
package com.belsavex.ui.view;

import com.belsavex.R;

import android.view.View;

import butterknife.ButterKnife;

public class SearchHotKeyView$$ViewBinder<T extends com.belsavex.ui.view.SearchHotKeyView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_search_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_search_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.gv_search, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gv_search, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.tv_clear_btn, "field 'mButton'");
        target.mButton = finder.castView(view, R.id.tv_clear_btn, "field 'mButton'");
    }

    @Override
    public void unbind(T target) {
        target.mTitle = null;
        target.mGridView = null;
        target.mButton = null;
    }

}
