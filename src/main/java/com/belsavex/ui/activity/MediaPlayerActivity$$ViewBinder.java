/*
 * Connects the views of the player screen's inflated layout to the view fields of a
 * MediaPlayerActivity, and clears them again. bind looks up each of nineteen views by numeric id
 * through the Butter Knife Finder and casts it to the field's declared type. unbind sets the same
 * nineteen fields to null. bind has to run after the layout is on source, and the fields cannot be
 * private because this class assigns them directly.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Generic over T, so a subclass of MediaPlayerActivity can be bound by the same code. Butter Knife
 * locates this class by the activity's class name plus the $$ViewBinder suffix.
 */
public class MediaPlayerActivity$$ViewBinder<T extends com.belsavex.ui.activity.MediaPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in. Each view is found and cast before the next
   * one, so the first missing view or mismatched type stops binding with an exception that names
   * its field, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; only the cast result is kept, in the target field.
    View view;
    view = finder.findRequiredView(source, 2131230977, "field 'mIvVideoTitleBarReturn'");
    target.mIvVideoTitleBarReturn = finder.castView(view, 2131230977, "field 'mIvVideoTitleBarReturn'");
    view = finder.findRequiredView(source, 2131230978, "field 'mIvVideoTitleBarShare'");
    target.mIvVideoTitleBarShare = finder.castView(view, 2131230978, "field 'mIvVideoTitleBarShare'");
    view = finder.findRequiredView(source, 2131231147, "field 'mRlVideoTitleBar'");
    target.mRlVideoTitleBar = finder.castView(view, 2131231147, "field 'mRlVideoTitleBar'");
    view = finder.findRequiredView(source, 2131231036, "field 'mMaskView'");
    target.mMaskView = finder.castView(view, 2131231036, "field 'mMaskView'");
    view = finder.findRequiredView(source, 2131231061, "field 'mNvvVideoContent'");
    target.mNvvVideoContent = finder.castView(view, 2131231061, "field 'mNvvVideoContent'");
    view = finder.findRequiredView(source, 2131231016, "field 'mLlVideoOpPanel'");
    target.mLlVideoOpPanel = finder.castView(view, 2131231016, "field 'mLlVideoOpPanel'");
    view = finder.findRequiredView(source, 2131231334, "field 'mTvVideoChapterName'");
    target.mTvVideoChapterName = finder.castView(view, 2131231334, "field 'mTvVideoChapterName'");
    view = finder.findRequiredView(source, 2131231344, "field 'mTvVideoSectionName'");
    target.mTvVideoSectionName = finder.castView(view, 2131231344, "field 'mTvVideoSectionName'");
    view = finder.findRequiredView(source, 2131230965, "field 'mIvVideoLast'");
    target.mIvVideoLast = finder.castView(view, 2131230965, "field 'mIvVideoLast'");
    view = finder.findRequiredView(source, 2131230967, "field 'mIvVideoPlay'");
    target.mIvVideoPlay = finder.castView(view, 2131230967, "field 'mIvVideoPlay'");
    view = finder.findRequiredView(source, 2131230966, "field 'mIvVideoNext'");
    target.mIvVideoNext = finder.castView(view, 2131230966, "field 'mIvVideoNext'");
    view = finder.findRequiredView(source, 2131230964, "field 'mIvVideoDownload'");
    target.mIvVideoDownload = finder.castView(view, 2131230964, "field 'mIvVideoDownload'");
    view = finder.findRequiredView(source, 2131231343, "field 'mTvVideoPpt'");
    target.mTvVideoPpt = finder.castView(view, 2131231343, "field 'mTvVideoPpt'");
    view = finder.findRequiredView(source, 2131230975, "field 'mIvVideoPptNo'");
    target.mIvVideoPptNo = finder.castView(view, 2131230975, "field 'mIvVideoPptNo'");
    view = finder.findRequiredView(source, 2131230976, "field 'mIvVideoStudyMark'");
    target.mIvVideoStudyMark = finder.castView(view, 2131230976, "field 'mIvVideoStudyMark'");
    view = finder.findRequiredView(source, 2131231346, "field 'tvVideoTip'");
    target.tvVideoTip = finder.castView(view, 2131231346, "field 'tvVideoTip'");
    view = finder.findRequiredView(source, 2131231335, "field 'tvVideoDownload'");
    target.tvVideoDownload = finder.castView(view, 2131231335, "field 'tvVideoDownload'");
    view = finder.findRequiredView(source, 2131230874, "field 'flBtnDownload'");
    target.flBtnDownload = finder.castView(view, 2131230874, "field 'flBtnDownload'");
    view = finder.findRequiredView(source, 2131230875, "field 'flBtnPpt'");
    target.flBtnPpt = finder.castView(view, 2131230875, "field 'flBtnPpt'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity stops holding view
   * references. ButterKnife.unbind in the activity's onDestroy leads here.
   */
  @Override public void unbind(T target) {
    target.mIvVideoTitleBarReturn = null;
    target.mIvVideoTitleBarShare = null;
    target.mRlVideoTitleBar = null;
    target.mMaskView = null;
    target.mNvvVideoContent = null;
    target.mLlVideoOpPanel = null;
    target.mTvVideoChapterName = null;
    target.mTvVideoSectionName = null;
    target.mIvVideoLast = null;
    target.mIvVideoPlay = null;
    target.mIvVideoNext = null;
    target.mIvVideoDownload = null;
    target.mTvVideoPpt = null;
    target.mIvVideoPptNo = null;
    target.mIvVideoStudyMark = null;
    target.tvVideoTip = null;
    target.tvVideoDownload = null;
    target.flBtnDownload = null;
    target.flBtnPpt = null;
  }
}
