package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.ui.base.BaseTitleBarActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends BaseTitleBarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Base class fields are bound first.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks the view. castView throws if the view has the
    // wrong type.
    view = finder.findRequiredView(source, 2131558629, "field 'etRegister'");
    target.etRegister = finder.castView(view, 2131558629, "field 'etRegister'");
    view = finder.findRequiredView(source, 2131558630, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, 2131558630, "field 'btnRegister'");
    view = finder.findRequiredView(source, 2131558631, "field 'cbRegisterAgree'");
    target.cbRegisterAgree = finder.castView(view, 2131558631, "field 'cbRegisterAgree'");
    view = finder.findRequiredView(source, 2131558632, "field 'cbRegisterPrivacy'");
    target.cbRegisterPrivacy = finder.castView(view, 2131558632, "field 'cbRegisterPrivacy'");
    view = finder.findRequiredView(source, 2131558633, "field 'cbRegisterPay'");
    target.cbRegisterPay = finder.castView(view, 2131558633, "field 'cbRegisterPay'");
  }

  /**
   * Drops the view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.etRegister = null;
    target.btnRegister = null;
    target.cbRegisterAgree = null;
    target.cbRegisterPrivacy = null;
    target.cbRegisterPay = null;
  }
}
