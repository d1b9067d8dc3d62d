/*
 * Fills TopTipView's mask container, icon and text fields from source by resource id in bind,
 * casting each to its field type. unbind clears all three.
 */
package com.belsavex.ui.view;

import android.view.View;

public class TopTipView$$ViewBinder<T extends com.belsavex.ui.view.TopTipView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230882, "field 'mFlMask'");
    target.mFlMask = finder.castView(view, 2131230882, "field 'mFlMask'");
    view = finder.findRequiredView(source, 2131230944, "field 'ivMask'");
    target.ivMask = finder.castView(view, 2131230944, "field 'ivMask'");
    view = finder.findRequiredView(source, 2131231289, "field 'tvMask'");
    target.tvMask = finder.castView(view, 2131231289, "field 'tvMask'");
  }

  /**
   * Nulls the same three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mFlMask = null;
    target.ivMask = null;
    target.tvMask = null;
  }
}
