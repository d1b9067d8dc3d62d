/*
 * Binds the fragment's list view. bind finds the required view by id and casts it into
 * rcvGoodsList, failing with the field name if the view is absent or of the wrong type. unbind
 * clears the field.
 */
package com.belsavex.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

// Generated code from Butter Knife. Do not modify!
public class DetailListFragment$$ViewBinder<T extends com.belsavex.ui.fragment.DetailListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.rcv_goods_list, "field 'rcvGoodsList'");
    target.rcvGoodsList = (RecyclerView) finder.castView(view, R.id.rcv_goods_list, "field 'rcvGoodsList'");
  }

  @Override public void unbind(T target) {
    target.rcvGoodsList = null;
  }
}
