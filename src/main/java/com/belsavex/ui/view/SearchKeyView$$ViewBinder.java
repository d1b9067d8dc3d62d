/*
 * Assigns the five bound fields of a SearchKeyView, the title text, the tag container, the button
 * text view, the empty-state view and its FrameLayout wrapper, by finding each required view in
 * source and casting it to the field's declared type.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsavex.sdk.widget.tagview.TagContainerLayout;

public class SearchKeyView$$ViewBinder<T extends SearchKeyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231318, "field 'mTitle'");
    target.mTitle = finder.castView(view, 2131231318, "field 'mTitle'");
    view = finder.findRequiredView(source, 2131231208, "field 'mTagView'");
    target.mTagView = finder.castView(view, 2131231208, "field 'mTagView'");
    view = finder.findRequiredView(source, 2131231317, "field 'mButton'");
    target.mButton = finder.castView(view, 2131231317, "field 'mButton'");
    view = finder.findRequiredView(source, 2131230848, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, 2131230848, "field 'mEmptyView'");
    view = finder.findRequiredView(source, 2131230881, "field 'mEmptyViewWrapper'");
    target.mEmptyViewWrapper = finder.castView(view, 2131230881, "field 'mEmptyViewWrapper'");
  }

  /**
   * Clears every field set by bind, so the target stops holding those views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mTagView = null;
    target.mButton = null;
    target.mEmptyView = null;
    target.mEmptyViewWrapper = null;
  }
}
