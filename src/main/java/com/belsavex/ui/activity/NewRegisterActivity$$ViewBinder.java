/*
 * Binds the sixteen view fields of NewRegisterActivity to views found in a layout source, and
 * clears them again. Each field is found with findRequiredView and then cast to the field's
 * declared type with castView. The quoted field name passed with each call lets an error message
 * name the field. unbind sets the same sixteen fields back to null so the activity stops holding
 * references to the views.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The type parameter lets one binder serve NewRegisterActivity and any subclass, since only the
 * fields declared there are touched.
 */
public class NewRegisterActivity$$ViewBinder<T extends NewRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: look the view up in source, then cast it to the field's type. A
   * view that is absent from the layout makes findRequiredView fail instead of leaving the field
   * null. The integer passed to both calls is the same for each field, so the lookup and the cast
   * report the same view.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230835, "field 'cvRegister'");
    target.cvRegister = finder.castView(view, 2131230835, "field 'cvRegister'");
    view = finder.findRequiredView(source, 2131230860, "field 'etRegister'");
    target.etRegister = finder.castView(view, 2131230860, "field 'etRegister'");
    view = finder.findRequiredView(source, 2131230797, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, 2131230797, "field 'btnRegister'");
    view = finder.findRequiredView(source, 2131230807, "field 'cbRegisterAgree'");
    target.cbRegisterAgree = finder.castView(view, 2131230807, "field 'cbRegisterAgree'");
    view = finder.findRequiredView(source, 2131230809, "field 'cbRegisterPrivacy'");
    target.cbRegisterPrivacy = finder.castView(view, 2131230809, "field 'cbRegisterPrivacy'");
    view = finder.findRequiredView(source, 2131230808, "field 'cbRegisterPay'");
    target.cbRegisterPay = finder.castView(view, 2131230808, "field 'cbRegisterPay'");
    view = finder.findRequiredView(source, 2131231009, "field 'llRegisterSendCodePanel'");
    target.llRegisterSendCodePanel = finder.castView(view, 2131231009, "field 'llRegisterSendCodePanel'");
    view = finder.findRequiredView(source, 2131231010, "field 'llRegisterValidatePanel'");
    target.llRegisterValidatePanel = finder.castView(view, 2131231010, "field 'llRegisterValidatePanel'");
    view = finder.findRequiredView(source, 2131231315, "field 'tvRegisterValidateTip'");
    target.tvRegisterValidateTip = finder.castView(view, 2131231315, "field 'tvRegisterValidateTip'");
    view = finder.findRequiredView(source, 2131231316, "field 'tvRegisterValidateTip2'");
    target.tvRegisterValidateTip2 = finder.castView(view, 2131231316, "field 'tvRegisterValidateTip2'");
    view = finder.findRequiredView(source, 2131230861, "field 'etRegisterValidateCode'");
    target.etRegisterValidateCode = finder.castView(view, 2131230861, "field 'etRegisterValidateCode'");
    view = finder.findRequiredView(source, 2131231314, "field 'tvRegisterValidateResend'");
    target.tvRegisterValidateResend = finder.castView(view, 2131231314, "field 'tvRegisterValidateResend'");
    view = finder.findRequiredView(source, 2131230862, "field 'etRegisterValidateNickname'");
    target.etRegisterValidateNickname = finder.castView(view, 2131230862, "field 'etRegisterValidateNickname'");
    view = finder.findRequiredView(source, 2131230863, "field 'etRegisterValidatePwd'");
    target.etRegisterValidatePwd = finder.castView(view, 2131230863, "field 'etRegisterValidatePwd'");
    view = finder.findRequiredView(source, 2131230953, "field 'ivRegisterValidatePwdMode'");
    target.ivRegisterValidatePwdMode = finder.castView(view, 2131230953, "field 'ivRegisterValidatePwdMode'");
    view = finder.findRequiredView(source, 2131230867, "field 'fab'");
    target.fab = finder.castView(view, 2131230867, "field 'fab'");
  }

  /**
   * Nulls exactly the fields that bind assigned and touches nothing else on the target.
   */
  @Override public void unbind(T target) {
    target.cvRegister = null;
    target.etRegister = null;
    target.btnRegister = null;
    target.cbRegisterAgree = null;
    target.cbRegisterPrivacy = null;
    target.cbRegisterPay = null;
    target.llRegisterSendCodePanel = null;
    target.llRegisterValidatePanel = null;
    target.tvRegisterValidateTip = null;
    target.tvRegisterValidateTip2 = null;
    target.etRegisterValidateCode = null;
    target.tvRegisterValidateResend = null;
    target.etRegisterValidateNickname = null;
    target.etRegisterValidatePwd = null;
    target.ivRegisterValidatePwdMode = null;
    target.fab = null;
  }
}
