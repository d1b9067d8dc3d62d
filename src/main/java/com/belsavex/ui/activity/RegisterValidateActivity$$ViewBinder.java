/*
 * Fills RegisterValidateActivity's view fields from its layout and clears them again. bind first
 * lets the base toolbar binder fill its own fields. It then looks up eight views by id, each of
 * them required, and casts each one to the type of its field. unbind clears the base fields first
 * and then sets the same eight fields to null.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

public class RegisterValidateActivity$$ViewBinder<T extends RegisterValidateActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    // findRequiredView reports an error when the id is absent from the source, and the quoted
    // field name says which binding failed; castView converts the found view to the declared field
    // type.
    target.tvRegisterValidateTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_register_validate_tip, "field 'tvRegisterValidateTip'"), R.id.tv_register_validate_tip, "field 'tvRegisterValidateTip'");
    target.tvRegisterValidateTip2 = finder.castView((View) finder.findRequiredView(source, R.id.tv_register_validate_tip2, "field 'tvRegisterValidateTip2'"), R.id.tv_register_validate_tip2, "field 'tvRegisterValidateTip2'");
    target.etRegisterValidateCode = finder.castView((View) finder.findRequiredView(source, R.id.et_register_validate_code, "field 'etRegisterValidateCode'"), R.id.et_register_validate_code, "field 'etRegisterValidateCode'");
    target.tvRegisterValidateResend = finder.castView((View) finder.findRequiredView(source, R.id.tv_register_validate_resend, "field 'tvRegisterValidateResend'"), R.id.tv_register_validate_resend, "field 'tvRegisterValidateResend'");
    target.etRegisterValidateNickname = finder.castView((View) finder.findRequiredView(source, R.id.et_register_validate_nickname, "field 'etRegisterValidateNickname'"), R.id.et_register_validate_nickname, "field 'etRegisterValidateNickname'");
    target.etRegisterValidatePwd = finder.castView((View) finder.findRequiredView(source, R.id.et_register_validate_pwd, "field 'etRegisterValidatePwd'"), R.id.et_register_validate_pwd, "field 'etRegisterValidatePwd'");
    target.ivRegisterValidatePwdMode = finder.castView((View) finder.findRequiredView(source, R.id.iv_register_validate_pwd_mode, "field 'ivRegisterValidatePwdMode'"), R.id.iv_register_validate_pwd_mode, "field 'ivRegisterValidatePwdMode'");
    target.btnRegister = finder.castView((View) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'"), R.id.btn_register, "field 'btnRegister'");
  }

  @Override
  public void unbind(final T target) {
    super.unbind(target);
    // Each field bound above is cleared here, so that no view reference outlives the unbind; a
    // field added to bind needs a matching line in this method.
    target.tvRegisterValidateTip = null;
    target.tvRegisterValidateTip2 = null;
    target.etRegisterValidateCode = null;
    target.tvRegisterValidateResend = null;
    target.etRegisterValidateNickname = null;
    target.etRegisterValidatePwd = null;
    target.ivRegisterValidatePwdMode = null;
    target.btnRegister = null;
  }
}
