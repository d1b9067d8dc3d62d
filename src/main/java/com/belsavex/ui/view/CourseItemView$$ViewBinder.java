/*
 * Attaches the four child views of a CourseItemView to its fields by resource id, and detaches
 * them again. bind looks up each id in source through the finder, which requires the view to be
 * present, then casts it to the field's type. unbind sets the same four fields back to null.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CourseItemView$$ViewBinder<T extends com.belsavex.ui.view.CourseItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230928, "field 'mIVCourse'");
    target.mIVCourse = finder.castView(view, 2131230928, "field 'mIVCourse'");
    view = finder.findRequiredView(source, 2131231276, "field 'mTVTitle'");
    target.mTVTitle = finder.castView(view, 2131231276, "field 'mTVTitle'");
    view = finder.findRequiredView(source, 2131231247, "field 'mTVCount'");
    target.mTVCount = finder.castView(view, 2131231247, "field 'mTVCount'");
    view = finder.findRequiredView(source, 2131231290, "field 'mTVPrice'");
    target.mTVPrice = finder.castView(view, 2131231290, "field 'mTVPrice'");
  }

  @Override public void unbind(T target) {
    target.mIVCourse = null;
    target.mTVTitle = null;
    target.mTVCount = null;
    target.mTVPrice = null;
  }
}
