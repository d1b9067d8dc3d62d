/*
 * Assigns the three bound fields of a RecommendHeadView from views found in source, and unbind
 * nulls them again.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class RecommendHeadView$$ViewBinder<T extends RecommendHeadView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // mLayoutBanner is a plain View, so it is assigned without a castView step; the other two
    // fields are cast to LinearLayout.
    view = finder.findRequiredView(source, 2131230909, "field 'mLayoutBanner'");
    target.mLayoutBanner = view;
    view = finder.findRequiredView(source, 2131231007, "field 'mLayoutBannerIcons'");
    target.mLayoutBannerIcons = finder.castView(view, 2131231007, "field 'mLayoutBannerIcons'");
    view = finder.findRequiredView(source, 2131231006, "field 'mLayoutChannel'");
    target.mLayoutChannel = finder.castView(view, 2131231006, "field 'mLayoutChannel'");
  }

  /**
   * Releases all three views that bind assigned, so the target no longer holds them.
   */
  @Override public void unbind(T target) {
    target.mLayoutBanner = null;
    target.mLayoutBannerIcons = null;
    target.mLayoutChannel = null;
  }
}
