/*
 * Binds the edit field and delete icon of the single-value edit screen to UserInfoModifyActivity's
 * fields, failing at bind time if either id is missing or has the wrong view type, and nulls both
 * fields on unbind.
 */
package com.belsavex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belsavex.R;

public class UserInfoModifyActivity$$ViewBinder<T extends UserInfoModifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'mEtInput'");
    target.mEtInput = (EditText) finder.castView(view, R.id.et_input, "field 'mEtInput'");
    view = finder.findRequiredView(source, R.id.iv_del, "field 'mIvDel'");
    target.mIvDel = (ImageView) finder.castView(view, R.id.iv_del, "field 'mIvDel'");
  }

  @Override public void unbind(T target) {
    target.mEtInput = null;
    target.mIvDel = null;
  }
}
