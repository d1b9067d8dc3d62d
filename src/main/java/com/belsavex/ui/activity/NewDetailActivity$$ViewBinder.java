/*
 * Binds the views of a NewDetailActivity layout to the activity's fields and clears them again,
 * for ButterKnife to call. bind finds each view in the given source through the finder and casts
 * it to the field's declared type. The finder is given the field name so that any error can say
 * which field failed. unbind sets the same fields back to null so the activity stops holding its
 * views. bind must run before the activity touches any of these fields, and unbind only once it no
 * longer uses them.
 */
package com.belsavex.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsavex.ui.view.CusSwipeRefreshLayout;
import com.belsavex.ui.view.DetailBottomBar;
import com.belsavex.ui.view.DetailsHeadView;
import com.belsavex.ui.view.EmptyGuideCommonView;

/**
 * Generic over T, so the same binder works for NewDetailActivity and any subclass. It assigns the
 * activity's fields directly, so those fields must stay visible within this package.
 */
public class NewDetailActivity$$ViewBinder<T extends com.belsavex.ui.activity.NewDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are bound one at a time in a fixed order. Every lookup is required, so ButterKnife
   * stops with an error at the first missing view, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.<View>findRequiredView(source, 2131231186, "field 'srlRefresh'");
    target.srlRefresh = finder.<CusSwipeRefreshLayout>castView(view, 2131231186, "field 'srlRefresh'");
    view = finder.<View>findRequiredView(source, 2131231100, "field 'rlHead'");
    target.rlHead = finder.<RelativeLayout>castView(view, 2131231100, "field 'rlHead'");
    view = finder.<View>findRequiredView(source, 2131231101, "field 'rlNavBar'");
    target.rlNavBar = finder.<RelativeLayout>castView(view, 2131231101, "field 'rlNavBar'");
    view = finder.<View>findRequiredView(source, 2131231359, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, 2131231359, "field 'viewPager'");
    view = finder.<View>findRequiredView(source, 2131230993, "field 'llHeader'");
    target.llHeader = finder.<LinearLayout>castView(view, 2131230993, "field 'llHeader'");
    view = finder.<View>findRequiredView(source, 2131230843, "field 'mHeader'");
    target.mHeader = finder.<DetailsHeadView>castView(view, 2131230843, "field 'mHeader'");
    view = finder.<View>findRequiredView(source, 2131230791, "field 'mButtonBack'");
    target.mButtonBack = finder.<ImageView>castView(view, 2131230791, "field 'mButtonBack'");
    view = finder.<View>findRequiredView(source, 2131230792, "field 'mButtonTitleDownload'");
    target.mButtonTitleDownload = finder.<ImageView>castView(view, 2131230792, "field 'mButtonTitleDownload'");
    view = finder.<View>findRequiredView(source, 2131230794, "field 'mButtonTitleShare'");
    target.mButtonTitleShare = finder.<ImageView>castView(view, 2131230794, "field 'mButtonTitleShare'");
    view = finder.<View>findRequiredView(source, 2131230847, "field 'mLayoutEmptyLoading'");
    target.mLayoutEmptyLoading = finder.<EmptyGuideCommonView>castView(view, 2131230847, "field 'mLayoutEmptyLoading'");
    view = finder.<View>findRequiredView(source, 2131230998, "field 'mLayoutJoinClass'");
    target.mLayoutJoinClass = finder.<LinearLayout>castView(view, 2131230998, "field 'mLayoutJoinClass'");
    view = finder.<View>findRequiredView(source, 2131230880, "field 'mLayoutLearningProgress'");
    // mLayoutLearningProgress is declared as a plain View, so the found view is stored without a
    // cast.
    target.mLayoutLearningProgress = view;
    view = finder.<View>findRequiredView(source, 2131230785, "field 'mBottomBar'");
    target.mBottomBar = finder.<DetailBottomBar>castView(view, 2131230785, "field 'mBottomBar'");
    view = finder.<View>findRequiredView(source, 2131230879, "field 'mFlContent'");
    target.mFlContent = finder.<FrameLayout>castView(view, 2131230879, "field 'mFlContent'");
    view = finder.<View>findRequiredView(source, 2131231332, "field 'mTitle'");
    target.mTitle = finder.<TextView>castView(view, 2131231332, "field 'mTitle'");
  }
  /**
   * Clears exactly the fields that bind set, so the views can be released along with the activity.
   * Any of these fields read after this call is null.
   */
  @Override public void unbind(T target) {
    target.srlRefresh = null;
    target.rlHead = null;
    target.rlNavBar = null;
    target.viewPager = null;
    target.llHeader = null;
    target.mHeader = null;
    target.mButtonBack = null;
    target.mButtonTitleDownload = null;
    target.mButtonTitleShare = null;
    target.mLayoutEmptyLoading = null;
    target.mLayoutJoinClass = null;
    target.mLayoutLearningProgress = null;
    target.mBottomBar = null;
    target.mFlContent = null;
    target.mTitle = null;
  }
}
