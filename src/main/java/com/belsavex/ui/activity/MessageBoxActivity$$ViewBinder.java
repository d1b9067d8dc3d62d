/*
 * Binds MessageBoxActivity's list view and empty view after the parent binder has bound its own
 * views, and on unbind clears both fields so the activity drops its view references.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class MessageBoxActivity$$ViewBinder<T extends com.belsavex.ui.activity.MessageBoxActivity> extends com.belsavex.ui.base.BaseTitleBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails at bind time if the layout lacks this view, and castView puts the
    // result into the field's type.
    view = finder.findRequiredView(source, 2131231031, "field 'mLvMessageBox'");
    target.mLvMessageBox = finder.castView(view, 2131231031, "field 'mLvMessageBox'");
    view = finder.findRequiredView(source, 2131230847, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, 2131230847, "field 'mEmptyView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLvMessageBox = null;
    target.mEmptyView = null;
  }
}
