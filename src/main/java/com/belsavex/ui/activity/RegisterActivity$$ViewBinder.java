/*
 * Binds RegisterActivity's five register-screen views into its fields, after the superclass binder
 * has bound the title-bar views, and clears those fields again on unbind.
 */
package com.belsavex.ui.activity;

import com.belsavex.R;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.ui.base.BaseTitleBarActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends BaseTitleBarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The parent binder runs first, so the title-bar fields are set before this screen's own
    // fields.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted field name is
    // used in that error message; castView throws if the view does not match the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.et_register, "field 'etRegister'");
    target.etRegister = finder.castView(view, R.id.et_register, "field 'etRegister'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.cb_register_agree, "field 'cbRegisterAgree'");
    target.cbRegisterAgree = finder.castView(view, R.id.cb_register_agree, "field 'cbRegisterAgree'");
    view = finder.findRequiredView(source, R.id.cb_register_privacy, "field 'cbRegisterPrivacy'");
    // cbRegisterPrivacy is declared as a TextView, so the cast succeeds for any TextView,
    // including a CheckBox.
    target.cbRegisterPrivacy = finder.castView(view, R.id.cb_register_privacy, "field 'cbRegisterPrivacy'");
    view = finder.findRequiredView(source, R.id.cb_register_pay, "field 'cbRegisterPay'");
    target.cbRegisterPay = finder.castView(view, R.id.cb_register_pay, "field 'cbRegisterPay'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops this activity's references to its views after unbinding.
    super.unbind(target);

    target.etRegister = null;
    target.btnRegister = null;
    target.cbRegisterAgree = null;
    target.cbRegisterPrivacy = null;
    target.cbRegisterPay = null;
  }
}
