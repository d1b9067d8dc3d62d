/*
 * Assigns the four bound fields of a SearchItemView, the course image and the title, count and
 * price text views, by finding each required view in source and casting it to the field's type.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SearchItemView$$ViewBinder<T extends SearchItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230928, "field 'mIVCourse'");
    target.mIVCourse = finder.castView(view, 2131230928, "field 'mIVCourse'");
    view = finder.findRequiredView(source, 2131231276, "field 'mTVTitle'");
    target.mTVTitle = finder.castView(view, 2131231276, "field 'mTVTitle'");
    view = finder.findRequiredView(source, 2131231247, "field 'mTVCount'");
    target.mTVCount = finder.castView(view, 2131231247, "field 'mTVCount'");
    view = finder.findRequiredView(source, 2131231290, "field 'mTVPrice'");
    target.mTVPrice = finder.castView(view, 2131231290, "field 'mTVPrice'");
  }

  /**
   * Nulls the same four fields that bind set, releasing the target's hold on those views.
   */
  @Override public void unbind(T target) {
    target.mIVCourse = null;
    target.mTVTitle = null;
    target.mTVCount = null;
    target.mTVPrice = null;
  }
}
