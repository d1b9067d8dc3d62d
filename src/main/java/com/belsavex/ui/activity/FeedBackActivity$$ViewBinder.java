/*
 * Binds FeedBackActivity's character counter and feedback input after the base binder's views,
 * failing with the field name if either view is missing. unbind calls the base unbind and then
 * nulls both fields.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.ui.base.BaseTitleBarActivity$$ViewBinder;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> extends BaseTitleBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131231329, "field 'mCount'");
    target.mCount = finder.castView(view, 2131231329, "field 'mCount'");
    view = finder.findRequiredView(source, 2131230854, "field 'mEtFeedback'");
    target.mEtFeedback = finder.castView(view, 2131230854, "field 'mEtFeedback'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mCount = null;
    target.mEtFeedback = null;
  }
}
