/*
 * ButterKnife binder for ConversationItemView. It finds five required views by their resource ids
 * and casts each into the matching field: title, time, avatar, content and read label. unbind sets
 * all five fields back to null.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

public class ConversationItemView$$ViewBinder<T extends ConversationItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view makes binding fail here rather than later in update.
    view = finder.findRequiredView(source, 2131231246, "field 'tvConversationTitle'");
    target.tvConversationTitle = finder.castView(view, 2131231246, "field 'tvConversationTitle'");
    view = finder.findRequiredView(source, 2131231245, "field 'tvConversationTime'");
    target.tvConversationTime = finder.castView(view, 2131231245, "field 'tvConversationTime'");
    view = finder.findRequiredView(source, 2131230926, "field 'ivConversationAvatar'");
    target.ivConversationAvatar = finder.castView(view, 2131230926, "field 'ivConversationAvatar'");
    view = finder.findRequiredView(source, 2131231243, "field 'tvConversationContent'");
    target.tvConversationContent = finder.castView(view, 2131231243, "field 'tvConversationContent'");
    view = finder.findRequiredView(source, 2131231244, "field 'tvConversationRead'");
    target.tvConversationRead = finder.castView(view, 2131231244, "field 'tvConversationRead'");
  }

  /**
   * Clears every bound field so the row holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvConversationTitle = null;
    target.tvConversationTime = null;
    target.ivConversationAvatar = null;
    target.tvConversationContent = null;
    target.tvConversationRead = null;
  }
}
