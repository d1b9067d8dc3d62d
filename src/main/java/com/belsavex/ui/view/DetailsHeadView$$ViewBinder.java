/*
 * Binds the eight view fields of a DetailsHeadView to children found by id under the given source,
 * and clears them again on unbind. Each lookup goes through ButterKnife's findRequiredView, which
 * fails with the quoted field name in its message when the id is absent, and castView then
 * converts the result to the field's declared type. unbind nulls the same eight fields so the
 * target no longer holds its child views.
 */
package com.belsavex.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsavex.R;

public class DetailsHeadView$$ViewBinder<T extends DetailsHeadView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_class_background, "field 'mIVClassBackground'");
    target.mIVClassBackground = finder.castView(view, R.id.iv_class_background, "field 'mIVClassBackground'");
    view = finder.findRequiredView(source, R.id.tv_class_chapter, "field 'mTVClassChapter'");
    target.mTVClassChapter = finder.castView(view, R.id.tv_class_chapter, "field 'mTVClassChapter'");
    view = finder.findRequiredView(source, R.id.tv_class_title, "field 'mTVClassTitle'");
    target.mTVClassTitle = finder.castView(view, R.id.tv_class_title, "field 'mTVClassTitle'");
    view = finder.findRequiredView(source, R.id.tv_class_intro, "field 'mTVClassIntro'");
    target.mTVClassIntro = finder.castView(view, R.id.tv_class_intro, "field 'mTVClassIntro'");
    view = finder.findRequiredView(source, R.id.v_class_separator, "field 'mVClassSperator'");
    // The separator field is declared as a plain View, so it is assigned without a cast.
    target.mVClassSperator = view;
    view = finder.findRequiredView(source, R.id.tv_class_time, "field 'mTVClassTime'");
    target.mTVClassTime = finder.castView(view, R.id.tv_class_time, "field 'mTVClassTime'");
    view = finder.findRequiredView(source, R.id.tv_details_head_op_bar_tip, "field 'tvDetailsHeaderOpBarTip'");
    target.tvDetailsHeaderOpBarTip = finder.castView(view, R.id.tv_details_head_op_bar_tip, "field 'tvDetailsHeaderOpBarTip'");
    view = finder.findRequiredView(source, R.id.tv_text_cover, "field 'mTextCover'");
    target.mTextCover = finder.castView(view, R.id.tv_text_cover, "field 'mTextCover'");
  }

  /**
   * Clears exactly the fields that bind assigned; the target must not touch them until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mIVClassBackground = null;
    target.mTVClassChapter = null;
    target.mTVClassTitle = null;
    target.mTVClassIntro = null;
    target.mVClassSperator = null;
    target.mTVClassTime = null;
    target.tvDetailsHeaderOpBarTip = null;
    target.mTextCover = null;
  }
}
