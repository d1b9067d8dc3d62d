/*
 * Binds the six views of SplashActivity into its fields and clears them in unbind. Unlike the
 * settings binder it has no parent binder, so it fills only these fields. Each lookup fails
 * instead of returning null when the view is absent or of the wrong type, and unbind nulls the
 * same six fields.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class SplashActivity$$ViewBinder<T extends com.belsavex.ui.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each id is passed to both the lookup and the cast. The string only names the field in error
    // messages.
    view = finder.findRequiredView(source, 2131230958, "field 'mIVLogo'");
    target.mIVLogo = finder.castView(view, 2131230958, "field 'mIVLogo'");
    view = finder.findRequiredView(source, 2131231323, "field 'mTvTitle1'");
    target.mTvTitle1 = finder.castView(view, 2131231323, "field 'mTvTitle1'");
    view = finder.findRequiredView(source, 2131231324, "field 'mTvTitle2'");
    target.mTvTitle2 = finder.castView(view, 2131231324, "field 'mTvTitle2'");
    view = finder.findRequiredView(source, 2131231325, "field 'mTvVersion'");
    target.mTvVersion = finder.castView(view, 2131231325, "field 'mTvVersion'");
    view = finder.findRequiredView(source, 2131231322, "field 'mTvDescribe'");
    target.mTvDescribe = finder.castView(view, 2131231322, "field 'mTvDescribe'");
    view = finder.findRequiredView(source, 2131231092, "field 'mRb'");
    target.mRb = finder.castView(view, 2131231092, "field 'mRb'");
  }

  @Override public void unbind(T target) {
    target.mIVLogo = null;
    target.mTvTitle1 = null;
    target.mTvTitle2 = null;
    target.mTvVersion = null;
    target.mTvDescribe = null;
    target.mRb = null;
  }
}
