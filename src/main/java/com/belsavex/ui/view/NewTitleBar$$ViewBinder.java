/*
 * Binds the ten view fields of a NewTitleBar to views looked up by numeric id, and clears them on
 * unbind. The input field etTitleBarInput is not among them, because NewTitleBar looks that field
 * up itself with findViewById. Every lookup is required, so a layout that lacks one of these ids,
 * or has a view of another type under one of them, makes bind fail, and the quoted field name
 * appears in the error.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

public class NewTitleBar$$ViewBinder<T extends NewTitleBar> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this) in NewTitleBar.initView after inflation, so source is
   * the title bar itself. The sliding tab layout has to be bound here, because initView configures
   * it right after bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230943, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, 2131230943, "field 'ivLogo'");
    view = finder.findRequiredView(source, 2131230962, "field 'ivTitleBarOpAreaLeft'");
    target.ivTitleBarOpAreaLeft = finder.castView(view, 2131230962, "field 'ivTitleBarOpAreaLeft'");
    view = finder.findRequiredView(source, 2131231330, "field 'tvTitleBarOpAreaLeftSp'");
    target.tvTitleBarOpAreaLeftSp = finder.castView(view, 2131231330, "field 'tvTitleBarOpAreaLeftSp'");
    view = finder.findRequiredView(source, 2131231332, "field 'tvTitleBarTitle'");
    target.tvTitleBarTitle = finder.castView(view, 2131231332, "field 'tvTitleBarTitle'");
    view = finder.findRequiredView(source, 2131231012, "field 'llTitleBarOpAreaLeft'");
    target.llTitleBarOpAreaLeft = finder.castView(view, 2131231012, "field 'llTitleBarOpAreaLeft'");
    view = finder.findRequiredView(source, 2131230963, "field 'ivTitleBarOpAreaRight'");
    target.ivTitleBarOpAreaRight = finder.castView(view, 2131230963, "field 'ivTitleBarOpAreaRight'");
    view = finder.findRequiredView(source, 2131231331, "field 'tvTitleBarOpAreaRight'");
    target.tvTitleBarOpAreaRight = finder.castView(view, 2131231331, "field 'tvTitleBarOpAreaRight'");
    view = finder.findRequiredView(source, 2131231014, "field 'llTitleBarOpAreaRight'");
    target.llTitleBarOpAreaRight = finder.castView(view, 2131231014, "field 'llTitleBarOpAreaRight'");
    view = finder.findRequiredView(source, 2131231013, "field 'llTitleBarOpAreaLeftBtn'");
    target.llTitleBarOpAreaLeftBtn = finder.castView(view, 2131231013, "field 'llTitleBarOpAreaLeftBtn'");
    view = finder.findRequiredView(source, 2131231187, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.castView(view, 2131231187, "field 'mSlidingTabLayout'");
  }

  /**
   * Clears only the fields that bind set; etTitleBarInput keeps its reference.
   */
  @Override public void unbind(T target) {
    target.ivLogo = null;
    target.ivTitleBarOpAreaLeft = null;
    target.tvTitleBarOpAreaLeftSp = null;
    target.tvTitleBarTitle = null;
    target.llTitleBarOpAreaLeft = null;
    target.ivTitleBarOpAreaRight = null;
    target.tvTitleBarOpAreaRight = null;
    target.llTitleBarOpAreaRight = null;
    target.llTitleBarOpAreaLeftBtn = null;
    target.mSlidingTabLayout = null;
  }
}
