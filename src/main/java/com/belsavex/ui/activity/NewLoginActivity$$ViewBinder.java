/*
 * Links NewLoginActivity's six view fields to the views of the layout passed as source.
 * ButterKnife.bind(this) in the activity's onCreate runs bind. Each id must be present, or the
 * lookup fails with the quoted field description. castView converts the found View to the field's
 * declared type, such as EditText or FloatingActionButton. There is no base binder, so bind and
 * unbind cover only these fields, and unbind sets them back to null.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class NewLoginActivity$$ViewBinder<T extends NewLoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ib_login_back, "field 'ibLoginBack'");
		target.ibLoginBack = finder.castView(view, R.id.ib_login_back, "field 'ibLoginBack'");
		view = finder.findRequiredView(source, R.id.et_login_username, "field 'etLoginUsername'");
		target.etLoginUsername = finder.castView(view, R.id.et_login_username, "field 'etLoginUsername'");
		view = finder.findRequiredView(source, R.id.et_login_pwd, "field 'etLoginPwd'");
		target.etLoginPwd = finder.castView(view, R.id.et_login_pwd, "field 'etLoginPwd'");
		view = finder.findRequiredView(source, R.id.tv_login_password_forget, "field 'tvLoginPasswordForget'");
		target.tvLoginPasswordForget = finder.castView(view, R.id.tv_login_password_forget, "field 'tvLoginPasswordForget'");
		view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
		target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
		view = finder.findRequiredView(source, R.id.fab_register, "field 'mFabRegister'");
		target.mFabRegister = finder.castView(view, R.id.fab_register, "field 'mFabRegister'");
	}

	@Override
	public void unbind(T target) {
		target.ibLoginBack = null;
		target.etLoginUsername = null;
		target.etLoginPwd = null;
		target.tvLoginPasswordForget = null;
		target.btnLogin = null;
		target.mFabRegister = null;
	}
}
