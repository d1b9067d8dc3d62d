/*
 * Binds the search screen's layout views to the matching SearchActivity fields, after the base
 * title-bar binder has bound its own views. On unbind it clears those fields again.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.base.BaseTitleBarActivity$$ViewBinder;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> extends BaseTitleBarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // This runs first so the base class's views are bound before these. unbind also calls super
    // first.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is not in the layout, and castView throws if the view is
    // not of the field's type, so a layout mismatch fails at bind time.
    view = finder.findRequiredView(source, R.id.list_result, "field 'listView'");
    target.listView = (CustomListView) finder.castView(view, R.id.list_result, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = (EmptyGuideCommonView) finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    // These three fields are plain View, so no cast is needed.
    target.mSearchBar = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
    target.mSearchContent = finder.findRequiredView(source, R.id.search_content, "field 'mSearchContent'");
    target.mMainContent = finder.findRequiredView(source, R.id.main_content, "field 'mMainContent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the activity's references to the unbound views.
    target.listView = null;
    target.mEmptyView = null;
    target.mSearchBar = null;
    target.mSearchContent = null;
    target.mMainContent = null;
  }
}
