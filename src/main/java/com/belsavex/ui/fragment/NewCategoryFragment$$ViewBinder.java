/*
 * Binds the five view fields of NewCategoryFragment from a layout and releases them again. bind
 * looks each id up in source through the finder and casts the view into the matching field. unbind
 * nulls those same fields, so the fragment must call unbind when its view goes away.
 */
package com.belsavex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class NewCategoryFragment$$ViewBinder<T extends NewCategoryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails here with the field name in the message, before
   * any later field is set.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandable_list_view, "field 'mListViewItem'");
    target.mListViewItem = finder.castView(view, R.id.expandable_list_view, "field 'mListViewItem'");
    view = finder.findRequiredView(source, R.id.list_view_category, "field 'mListViewCategory'");
    target.mListViewCategory = finder.castView(view, R.id.list_view_category, "field 'mListViewCategory'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.sl_advertisement, "field 'mSVAdvertisement'");
    target.mSVAdvertisement = finder.castView(view, R.id.sl_advertisement, "field 'mSVAdvertisement'");
    view = finder.findRequiredView(source, R.id.tv_advertisement, "field 'mTVAdvertisement'");
    target.mTVAdvertisement = finder.castView(view, R.id.tv_advertisement, "field 'mTVAdvertisement'");
  }

  /**
   * Clears exactly the five fields bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.mListViewItem = null;
    target.mListViewCategory = null;
    target.mEmptyView = null;
    target.mSVAdvertisement = null;
    target.mTVAdvertisement = null;
  }
}
