/*
 * Connects each view field of DetailBottomBar to its view in the inflated layout, and later clears
 * those links. bind looks up every view by numeric id with findRequiredView, which fails with the
 * quoted field description if the id is absent, then castView converts the view to the field's
 * declared type. unbind sets the same eleven fields back to null.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

public class DetailBottomBar$$ViewBinder<T extends com.belsavex.ui.view.DetailBottomBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and its cast share one id and one description. A missing view stops binding at
    // that point, so no field after a failed lookup is set.
    view = finder.findRequiredView(source, 2131231067, "field 'pbDetailLoading'");
    target.pbDetailLoading = finder.castView(view, 2131231067, "field 'pbDetailLoading'");
    view = finder.findRequiredView(source, 2131231253, "field 'tvDetailLoading'");
    target.tvDetailLoading = finder.castView(view, 2131231253, "field 'tvDetailLoading'");
    view = finder.findRequiredView(source, 2131231254, "field 'tvDetailRetry'");
    target.tvDetailRetry = finder.castView(view, 2131231254, "field 'tvDetailRetry'");
    view = finder.findRequiredView(source, 2131230996, "field 'llDetailLoading'");
    target.llDetailLoading = finder.castView(view, 2131230996, "field 'llDetailLoading'");
    view = finder.findRequiredView(source, 2131230931, "field 'ivDetailsJoinClassPlus'");
    target.ivDetailsJoinClassPlus = finder.castView(view, 2131230931, "field 'ivDetailsJoinClassPlus'");
    view = finder.findRequiredView(source, 2131231262, "field 'mTVJoinClassTip'");
    target.mTVJoinClassTip = finder.castView(view, 2131231262, "field 'mTVJoinClassTip'");
    view = finder.findRequiredView(source, 2131231261, "field 'mTVClassPriceTip'");
    target.mTVClassPriceTip = finder.castView(view, 2131231261, "field 'mTVClassPriceTip'");
    view = finder.findRequiredView(source, 2131230998, "field 'mLayoutJoinClass'");
    target.mLayoutJoinClass = finder.castView(view, 2131230998, "field 'mLayoutJoinClass'");
    // Fields are cast to the types declared on DetailBottomBar, such as ProgressBar here or
    // MarqueeTextView for mTVContinueTip, so a field's type there must match the view in the
    // layout.
    view = finder.findRequiredView(source, 2131231068, "field 'mPBLearningProgress'");
    target.mPBLearningProgress = finder.castView(view, 2131231068, "field 'mPBLearningProgress'");
    view = finder.findRequiredView(source, 2131231263, "field 'mTVContinueTip'");
    target.mTVContinueTip = finder.castView(view, 2131231263, "field 'mTVContinueTip'");
    view = finder.findRequiredView(source, 2131230880, "field 'mLayoutLearningProgress'");
    target.mLayoutLearningProgress = finder.castView(view, 2131230880, "field 'mLayoutLearningProgress'");
  }

  /**
   * Dropping these references lets the views be released with their layout, and any later use of
   * these fields on the target sees null.
   */
  @Override public void unbind(T target) {
    target.pbDetailLoading = null;
    target.tvDetailLoading = null;
    target.tvDetailRetry = null;
    target.llDetailLoading = null;
    target.ivDetailsJoinClassPlus = null;
    target.mTVJoinClassTip = null;
    target.mTVClassPriceTip = null;
    target.mLayoutJoinClass = null;
    target.mPBLearningProgress = null;
    target.mTVContinueTip = null;
    target.mLayoutLearningProgress = null;
  }
}
