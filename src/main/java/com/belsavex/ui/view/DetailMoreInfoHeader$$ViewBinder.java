/*
 * Connects the five view fields of DetailMoreInfoHeader to views of its inflated layout by numeric
 * id. Binding fails with the quoted field name when a view is absent or of the wrong type, and
 * unbind sets the same fields back to null so the header drops its view references.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

public class DetailMoreInfoHeader$$ViewBinder<T extends DetailMoreInfoHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding stops at the first missing view, leaving the later fields unset.
    view = finder.findRequiredView(source, 2131231332, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, 2131231332, "field 'mTvTitle'");
    view = finder.findRequiredView(source, 2131231251, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, 2131231251, "field 'mTvPrice'");
    view = finder.findRequiredView(source, 2131230995, "field 'mLlTeachers'");
    target.mLlTeachers = finder.castView(view, 2131230995, "field 'mLlTeachers'");
    view = finder.findRequiredView(source, 2131231252, "field 'mTvSuite'");
    target.mTvSuite = finder.castView(view, 2131231252, "field 'mTvSuite'");
    view = finder.findRequiredView(source, 2131231250, "field 'mTvIntroduce'");
    target.mTvIntroduce = finder.castView(view, 2131231250, "field 'mTvIntroduce'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mLlTeachers = null;
    target.mTvSuite = null;
    target.mTvIntroduce = null;
  }
}
