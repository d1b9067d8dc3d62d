/*
 * Binds the base web view screen's views onto an activity. After the parent toolbar binder runs,
 * bind looks up the web view container, progress bar and debug label by id, casts each one to its
 * field type, and connects the debug label's clicks to onWebDebugClick. unbind runs the parent
 * first and then clears the three fields.
 */
package com.belsavex.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belsavex.R;

// Generated code from Butter Knife. Do not modify!
public class BaseWebViewActivity$$ViewBinder<T extends com.belsavex.ui.base.BaseWebViewActivity> extends com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_view_container, "field 'mWebViewContainer'");
    target.mWebViewContainer = (FrameLayout) finder.castView(view, R.id.web_view_container, "field 'mWebViewContainer'");
    view = finder.findRequiredView(source, R.id.pb, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.pb, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_debug, "field 'mTvDebug' and method 'onWebDebugClick'");
    target.mTvDebug = (TextView) finder.castView(view, R.id.tv_debug, "field 'mTvDebug'");
    // The debouncing listener drops repeated clicks that land before the previous one has been let
    // through, so one tap gives one onWebDebugClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWebDebugClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mWebViewContainer = null;
    target.mProgressBar = null;
    target.mTvDebug = null;
  }
}
