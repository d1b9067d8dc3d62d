/*
 * Binds the two line views and the title text of a MyRecordSubItemView by id from the source;
 * unbind sets all three fields back to null.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyRecordSubItemView$$ViewBinder<T extends MyRecordSubItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The line views are plain Views, so they are stored without a cast.
    view = (View) finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
    view = (View) finder.findRequiredView(source, R.id.v_line_2, "field 'vLine2'");
    target.vLine2 = view;
    view = (View) finder.findRequiredView(source, R.id.tv_record_sub_title, "field 'tvRecordSubTitle'");
    target.tvRecordSubTitle = finder.castView(view, R.id.tv_record_sub_title, "field 'tvRecordSubTitle'");
  }

  @Override public void unbind(T target) {
    target.vLine = null;
    target.vLine2 = null;
    target.tvRecordSubTitle = null;
  }
}
