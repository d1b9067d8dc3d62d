/*
 * Fills and clears the view fields of PPTShowActivity. bind looks up each view by its resource id
 * in the given source and stores it on the target. unbind sets the same eighteen fields back to
 * null. ButterKnife.bind on the activity leads to bind and ButterKnife.unbind leads to unbind, so
 * the fields hold views only between those two calls.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class PPTShowActivity$$ViewBinder<T extends com.belsavex.ui.activity.PPTShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231361, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131231361, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131230921, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, 2131230921, "field 'mIvBack'");
    view = finder.findRequiredView(source, 2131230922, "field 'mIvBackVideo'");
    target.mIvBackVideo = finder.castView(view, 2131230922, "field 'mIvBackVideo'");
    view = finder.findRequiredView(source, 2131231296, "field 'mTvPos'");
    target.mTvPos = finder.castView(view, 2131231296, "field 'mTvPos'");
    view = finder.findRequiredView(source, 2131230941, "field 'mIvLeft'");
    target.mIvLeft = finder.castView(view, 2131230941, "field 'mIvLeft'");
    view = finder.findRequiredView(source, 2131230954, "field 'mIvRight'");
    target.mIvRight = finder.castView(view, 2131230954, "field 'mIvRight'");
    view = finder.findRequiredView(source, 2131230886, "field 'mFlTopBar'");
    target.mFlTopBar = finder.castView(view, 2131230886, "field 'mFlTopBar'");
    view = finder.findRequiredView(source, 2131231061, "field 'mNVVContent'");
    target.mNVVContent = finder.castView(view, 2131231061, "field 'mNVVContent'");
    view = finder.findRequiredView(source, 2131231356, "field 'mLoadingProgress'");
    // mLoadingProgress is declared as a plain View, so the found view is stored without a cast.
    target.mLoadingProgress = view;
    view = finder.findRequiredView(source, 2131230950, "field 'ivPptPlay'");
    target.ivPptPlay = finder.castView(view, 2131230950, "field 'ivPptPlay'");
    view = finder.findRequiredView(source, 2131230876, "field 'flBtnPptPlay'");
    target.flBtnPptPlay = finder.castView(view, 2131230876, "field 'flBtnPptPlay'");
    view = finder.findRequiredView(source, 2131231297, "field 'tvPptCurrentTime'");
    target.tvPptCurrentTime = finder.castView(view, 2131231297, "field 'tvPptCurrentTime'");
    view = finder.findRequiredView(source, 2131231298, "field 'tvPptTotalTime'");
    target.tvPptTotalTime = finder.castView(view, 2131231298, "field 'tvPptTotalTime'");
    view = finder.findRequiredView(source, 2131231151, "field 'sbPptProgress'");
    target.sbPptProgress = finder.castView(view, 2131231151, "field 'sbPptProgress'");
    view = finder.findRequiredView(source, 2131230949, "field 'ivPptFullscreen'");
    target.ivPptFullscreen = finder.castView(view, 2131230949, "field 'ivPptFullscreen'");
    view = finder.findRequiredView(source, 2131231119, "field 'rlPptOpBar'");
    target.rlPptOpBar = finder.castView(view, 2131231119, "field 'rlPptOpBar'");
    view = finder.findRequiredView(source, 2131230951, "field 'ivPptPlayVideo'");
    target.ivPptPlayVideo = finder.castView(view, 2131230951, "field 'ivPptPlayVideo'");
    view = finder.findRequiredView(source, 2131230948, "field 'ivPptCloseVideo'");
    target.ivPptCloseVideo = finder.castView(view, 2131230948, "field 'ivPptCloseVideo'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mIvBack = null;
    target.mIvBackVideo = null;
    target.mTvPos = null;
    target.mIvLeft = null;
    target.mIvRight = null;
    target.mFlTopBar = null;
    target.mNVVContent = null;
    target.mLoadingProgress = null;
    target.ivPptPlay = null;
    target.flBtnPptPlay = null;
    target.tvPptCurrentTime = null;
    target.tvPptTotalTime = null;
    target.sbPptProgress = null;
    target.ivPptFullscreen = null;
    target.rlPptOpBar = null;
    target.ivPptPlayVideo = null;
    target.ivPptCloseVideo = null;
  }
}
