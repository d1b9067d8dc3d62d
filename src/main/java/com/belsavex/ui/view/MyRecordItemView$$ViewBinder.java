/*
 * Binds the eight child views of a MyRecordItemView: the time, title, learning and progress texts,
 * the progress bar, a divider line, a category text and the container for sub-items. bind looks up
 * and casts each view by id in the source. unbind clears every field so the item keeps no view
 * references.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyRecordItemView$$ViewBinder<T extends MyRecordItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is missing, binding ends with an error that names the quoted field.
    view = (View) finder.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime'");
    target.tvRecordTime = finder.castView(view, R.id.tv_record_time, "field 'tvRecordTime'");
    view = (View) finder.findRequiredView(source, R.id.tv_record_title, "field 'tvRecordTitle'");
    target.tvRecordTitle = finder.castView(view, R.id.tv_record_title, "field 'tvRecordTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_record_learn, "field 'tvRecordLearn'");
    target.tvRecordLearn = finder.castView(view, R.id.tv_record_learn, "field 'tvRecordLearn'");
    view = (View) finder.findRequiredView(source, R.id.tv_record_progress, "field 'tvRecordProgress'");
    target.tvRecordProgress = finder.castView(view, R.id.tv_record_progress, "field 'tvRecordProgress'");
    view = (View) finder.findRequiredView(source, R.id.pb_project, "field 'pbProject'");
    target.pbProject = finder.castView(view, R.id.pb_project, "field 'pbProject'");
    // vLine2 is stored without a cast because the field is a plain View.
    view = (View) finder.findRequiredView(source, R.id.v_line_2, "field 'vLine2'");
    target.vLine2 = view;
    view = (View) finder.findRequiredView(source, R.id.tv_record_category, "field 'tvRecordCategory'");
    target.tvRecordCategory = finder.castView(view, R.id.tv_record_category, "field 'tvRecordCategory'");
    // llRecordItems is the container that MyRecordItemView fills with sub-item rows.
    view = (View) finder.findRequiredView(source, R.id.ll_record_items, "field 'llRecordItems'");
    target.llRecordItems = finder.castView(view, R.id.ll_record_items, "field 'llRecordItems'");
  }

  @Override public void unbind(T target) {
    target.tvRecordTime = null;
    target.tvRecordTitle = null;
    target.tvRecordLearn = null;
    target.tvRecordProgress = null;
    target.pbProject = null;
    target.vLine2 = null;
    target.tvRecordCategory = null;
    target.llRecordItems = null;
  }
}
