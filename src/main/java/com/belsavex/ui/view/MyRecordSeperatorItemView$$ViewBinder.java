/*
 * ButterKnife binder for MyRecordSeperatorItemView. bind looks up the required tv_record_year view
 * in the source and casts it into tvRecordYear, failing with the field description if the view is
 * missing. unbind clears the field.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyRecordSeperatorItemView$$ViewBinder<T extends MyRecordSeperatorItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_record_year, "field 'tvRecordYear'");
    target.tvRecordYear = finder.castView(view, R.id.tv_record_year, "field 'tvRecordYear'");
  }

  @Override public void unbind(T target) {
    target.tvRecordYear = null;
  }
}
