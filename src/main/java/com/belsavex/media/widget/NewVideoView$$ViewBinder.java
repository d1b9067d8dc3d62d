/*
 * Binds the view fields of a NewVideoView, or of a subclass, from the views under a source object
 * through ButterKnife's Finder, and clears them again. bind looks up each field's view by a fixed
 * number and casts it to the field's type, in one pass over twenty fields; unbind sets the same
 * twenty fields back to null. The quoted field name goes with each lookup so that a missing view
 * or a wrong type can be reported against that field.
 */
package com.belsavex.media.widget;

import android.view.View;

public class NewVideoView$$ViewBinder<T extends com.belsavex.media.widget.NewVideoView> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * The Finder decides where source is searched; NewVideoView.initView calls
   * ButterKnife.bind(this) only after inflating its layout into itself, so every view must already
   * be a child by then.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when no view has this number, so each field
    // below is non-null once bind returns.
    view = finder.findRequiredView(source, 2131231366, "field 'mVVContent'");
    // castView converts to the type of the field being assigned; a layout view of another type
    // fails here and names mVVContent in its message.
    target.mVVContent = finder.castView(view, 2131231366, "field 'mVVContent'");
    view = finder.findRequiredView(source, 2131231072, "field 'mPBLoading'");
    target.mPBLoading = finder.castView(view, 2131231072, "field 'mPBLoading'");
    view = finder.findRequiredView(source, 2131231145, "field 'mRLMediaControlBar'");
    target.mRLMediaControlBar = finder.castView(view, 2131231145, "field 'mRLMediaControlBar'");
    view = finder.findRequiredView(source, 2131230971, "field 'mBTNPlay'");
    target.mBTNPlay = finder.castView(view, 2131230971, "field 'mBTNPlay'");
    view = finder.findRequiredView(source, 2131231336, "field 'mTVCurrentTime'");
    target.mTVCurrentTime = finder.castView(view, 2131231336, "field 'mTVCurrentTime'");
    view = finder.findRequiredView(source, 2131231342, "field 'mTVTotalTime'");
    target.mTVTotalTime = finder.castView(view, 2131231342, "field 'mTVTotalTime'");
    view = finder.findRequiredView(source, 2131231152, "field 'mSBProgress'");
    target.mSBProgress = finder.castView(view, 2131231152, "field 'mSBProgress'");
    view = finder.findRequiredView(source, 2131230968, "field 'mBTNFullScreen'");
    target.mBTNFullScreen = finder.castView(view, 2131230968, "field 'mBTNFullScreen'");
    view = finder.findRequiredView(source, 2131230969, "field 'mBTNLast'");
    target.mBTNLast = finder.castView(view, 2131230969, "field 'mBTNLast'");
    view = finder.findRequiredView(source, 2131230970, "field 'mBTNNext'");
    target.mBTNNext = finder.castView(view, 2131230970, "field 'mBTNNext'");
    view = finder.findRequiredView(source, 2131231146, "field 'mRLTitleBar'");
    target.mRLTitleBar = finder.castView(view, 2131231146, "field 'mRLTitleBar'");
    view = finder.findRequiredView(source, 2131230972, "field 'mBTNReturn'");
    target.mBTNReturn = finder.castView(view, 2131230972, "field 'mBTNReturn'");
    view = finder.findRequiredView(source, 2131231341, "field 'mTVTitle'");
    target.mTVTitle = finder.castView(view, 2131231341, "field 'mTVTitle'");
    view = finder.findRequiredView(source, 2131231340, "field 'mBTNPPT'");
    target.mBTNPPT = finder.castView(view, 2131231340, "field 'mBTNPPT'");
    view = finder.findRequiredView(source, 2131231339, "field 'mBTNDownload'");
    target.mBTNDownload = finder.castView(view, 2131231339, "field 'mBTNDownload'");
    view = finder.findRequiredView(source, 2131230974, "field 'mBTNShare'");
    target.mBTNShare = finder.castView(view, 2131230974, "field 'mBTNShare'");
    view = finder.findRequiredView(source, 2131230877, "field 'flBtnVideoPlayerPlay'");
    target.flBtnVideoPlayerPlay = finder.castView(view, 2131230877, "field 'flBtnVideoPlayerPlay'");
    view = finder.findRequiredView(source, 2131231338, "field 'mTvSubtitle'");
    target.mTvSubtitle = finder.castView(view, 2131231338, "field 'mTvSubtitle'");
    // mRightBtnArea is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, 2131231021, "field 'mRightBtnArea'");
    target.mRightBtnArea = view;
    view = finder.findRequiredView(source, 2131231337, "field 'mBtnDefinitions'");
    target.mBtnDefinitions = finder.castView(view, 2131231337, "field 'mBtnDefinitions'");
  }

  /**
   * After this, every field is null, so NewVideoView methods that touch these views, such as
   * show() or updateProgress(), must not run again until bind is called.
   */
  @Override public void unbind(T target) {
    target.mVVContent = null;
    target.mPBLoading = null;
    target.mRLMediaControlBar = null;
    target.mBTNPlay = null;
    target.mTVCurrentTime = null;
    target.mTVTotalTime = null;
    target.mSBProgress = null;
    target.mBTNFullScreen = null;
    target.mBTNLast = null;
    target.mBTNNext = null;
    target.mRLTitleBar = null;
    target.mBTNReturn = null;
    target.mTVTitle = null;
    target.mBTNPPT = null;
    target.mBTNDownload = null;
    target.mBTNShare = null;
    target.flBtnVideoPlayerPlay = null;
    target.mTvSubtitle = null;
    target.mRightBtnArea = null;
    target.mBtnDefinitions = null;
  }
}
