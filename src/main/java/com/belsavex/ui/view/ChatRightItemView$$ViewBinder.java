/*
 * ButterKnife binder for ChatRightItemView. It finds each required view by its resource id, casts
 * it into the matching field and routes the bubble's long click to target.onLongClick. unbind
 * clears the two view fields.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ChatRightItemView$$ViewBinder<T extends ChatRightItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes binding fail when the view is missing, instead of leaving the field
    // null.
    view = finder.findRequiredView(source, 2131230924, "field 'ivChatHeader'");
    target.ivChatHeader = finder.castView(view, 2131230924, "field 'ivChatHeader'");
    view = finder.findRequiredView(source, 2131231237, "field 'tvChatContent'");
    target.tvChatContent = finder.castView(view, 2131231237, "field 'tvChatContent'");
    view = finder.findRequiredView(source, 2131230994, "method 'onLongClick'");
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(View p0) {
          // Returns the target's result; true marks the long click as consumed.
          return target.onLongClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.ivChatHeader = null;
    target.tvChatContent = null;
  }
}
