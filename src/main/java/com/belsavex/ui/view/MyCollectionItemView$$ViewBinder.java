/*
 * Binds the three view fields of a MyCollectionItemView to the course image, title and
 * joined-count children found by id under the given source, and nulls them on unbind.
 * findRequiredView fails with the quoted field name when an id is absent, and castView converts
 * each view to its field's declared type.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyCollectionItemView$$ViewBinder<T extends MyCollectionItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_img, "field 'ivCourseImg'");
    target.ivCourseImg = finder.castView(view, R.id.iv_course_img, "field 'ivCourseImg'");
    view = finder.findRequiredView(source, R.id.tv_collection_title, "field 'tvCollectionTitle'");
    target.tvCollectionTitle = finder.castView(view, R.id.tv_collection_title, "field 'tvCollectionTitle'");
    view = finder.findRequiredView(source, R.id.tv_collection_join, "field 'tvCollectionJoin'");
    target.tvCollectionJoin = finder.castView(view, R.id.tv_collection_join, "field 'tvCollectionJoin'");
  }

  @Override public void unbind(T target) {
    target.ivCourseImg = null;
    target.tvCollectionTitle = null;
    target.tvCollectionJoin = null;
  }
}
