/*
 * Binds MoreCoursesActivity's course list and empty view on top of the parent binder's views, and
 * on unbind nulls both fields so the activity no longer holds them.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class MoreCoursesActivity$$ViewBinder<T extends com.belsavex.ui.activity.MoreCoursesActivity> extends com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails at bind time if the layout has no such view, and castView converts
    // the view to the field's declared type.
    view = finder.findRequiredView(source, 2131231081, "field 'mListView'");
    target.mListView = finder.castView(view, 2131231081, "field 'mListView'");
    view = finder.findRequiredView(source, 2131230847, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, 2131230847, "field 'mEmptyView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mListView = null;
    target.mEmptyView = null;
  }
}
