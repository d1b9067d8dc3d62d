package com.belsavex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyFragment$$ViewBinder<T extends MyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    // castView casts to the field's type. The quoted field name is used only in error messages.
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_login_txt, "field 'mTvLoginTxt'");
    target.mTvLoginTxt = finder.castView(view, R.id.tv_login_txt, "field 'mTvLoginTxt'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'mTvSign'");
    target.mTvSign = finder.castView(view, R.id.tv_sign, "field 'mTvSign'");
    view = finder.findRequiredView(source, R.id.rl_login, "field 'mRlLogin'");
    target.mRlLogin = finder.castView(view, R.id.rl_login, "field 'mRlLogin'");
    view = finder.findRequiredView(source, R.id.rl_my_study, "field 'mRlMyStudy'");
    target.mRlMyStudy = finder.castView(view, R.id.rl_my_study, "field 'mRlMyStudy'");
    view = finder.findRequiredView(source, R.id.rl_my_message, "field 'mRlMyMessage'");
    target.mRlMyMessage = finder.castView(view, R.id.rl_my_message, "field 'mRlMyMessage'");
    view = finder.findRequiredView(source, R.id.rl_my_account, "field 'mRlMyAccount'");
    target.mRlMyAccount = finder.castView(view, R.id.rl_my_account, "field 'mRlMyAccount'");
    view = finder.findRequiredView(source, R.id.rl_my_setting, "field 'mRlMySetting'");
    target.mRlMySetting = finder.castView(view, R.id.rl_my_setting, "field 'mRlMySetting'");
    view = finder.findRequiredView(source, R.id.badge_number, "field 'mBadgeNumber'");
    target.mBadgeNumber = finder.castView(view, R.id.badge_number, "field 'mBadgeNumber'");
    view = finder.findRequiredView(source, R.id.iv_avator_arrow, "field 'mIvAvatorArrow'");
    target.mIvAvatorArrow = finder.castView(view, R.id.iv_avator_arrow, "field 'mIvAvatorArrow'");
    view = finder.findRequiredView(source, R.id.timcv_my_courses, "field 'mTimcvMyCourses'");
    target.mTimcvMyCourses = finder.castView(view, R.id.timcv_my_courses, "field 'mTimcvMyCourses'");
    view = finder.findRequiredView(source, R.id.rl_my_collect, "field 'rlMyCollect'");
    target.rlMyCollect = finder.castView(view, R.id.rl_my_collect, "field 'rlMyCollect'");
    view = finder.findRequiredView(source, R.id.rl_my_test, "field 'rlMyTest'");
    target.rlMyTest = finder.castView(view, R.id.rl_my_test, "field 'rlMyTest'");
  }

  /**
   * Nulls every field that bind assigns. Both lists must name the same fields, and this runs from
   * ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mIvAvatar = null;
    target.mTvLoginTxt = null;
    target.mTvSign = null;
    target.mRlLogin = null;
    target.mRlMyStudy = null;
    target.mRlMyMessage = null;
    target.mRlMyAccount = null;
    target.mRlMySetting = null;
    target.mBadgeNumber = null;
    target.mIvAvatorArrow = null;
    target.mTimcvMyCourses = null;
    target.rlMyCollect = null;
    target.rlMyTest = null;
  }
}
