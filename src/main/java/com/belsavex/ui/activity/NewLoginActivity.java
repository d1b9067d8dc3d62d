/*
 * Signs the user in with a username and password through the shared SSOCenter, which reports back
 * through the Callbacks methods. onCreate binds views, wires the clicks and two text watchers that
 * restyle the login button, and registers this activity with the center; onDestroy unregisters it.
 * The login click transforms and hashes the password before passing it on. A loading dialog
 * brackets each attempt, success broadcasts the login and returns RESULT_OK, and repeated failures
 * offer password recovery. A bus event can also start a login from a ticket.
 */
package com.belsavex.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.MD5Utils;
import com.squareup.otto.Subscribe;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener, SSOCenter.Callbacks {
	@Bind(R.id.ib_login_back) ImageButton ibLoginBack;
	@Bind(R.id.et_login_username) EditText etLoginUsername;
	@Bind(R.id.et_login_pwd) EditText etLoginPwd;
	@Bind(R.id.tv_login_password_forget) TextView tvLoginPasswordForget;
	@Bind(R.id.btn_login) Button btnLogin;
	@Bind(R.id.fab_register) FloatingActionButton mFabRegister;
	
	int mBtnDisableColor;
	int mBtnEnableColor;
	
	/**
	 * Failed attempts since the username last changed; reset in onClick and read in onAuthFailure.
	 */
	int mFailCount;
	/**
	 * Username of the previous attempt; null until the first login click.
	 */
	String mUsername;
	private SSOCenter mLoginCenter;
	boolean mIsUsernameOk = false;
	boolean mIsPwdOk = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_new_login);
		ButterKnife.bind(this);
		
		ibLoginBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvLoginPasswordForget.setOnClickListener(this);
		mFabRegister.setOnClickListener(this);
		
		// Each watcher sets its own flag, then styles the button from both flags, so clearing
		// either field restores the disabled look. This is visual only; onClick checks the fields
		// again itself.
		etLoginUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mIsUsernameOk = !(s.length() == 0);
				if (mIsUsernameOk && mIsPwdOk) {
					btnLogin.setTextColor(mBtnEnableColor);
					btnLogin.setBackgroundResource(R.drawable.btn_login_enable);
				} else {
					btnLogin.setTextColor(mBtnDisableColor);
					btnLogin.setBackgroundResource(R.drawable.btn_login_disable);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		etLoginPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mIsPwdOk = !(s.length() == 0);
				if (mIsUsernameOk && mIsPwdOk) {
					btnLogin.setTextColor(mBtnEnableColor);
					btnLogin.setBackgroundResource(R.drawable.btn_login_enable);
				} else {
					btnLogin.setTextColor(mBtnDisableColor);
					btnLogin.setBackgroundResource(R.drawable.btn_login_disable);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mLoginCenter = SSOCenter.getInstance();
		// Must stay paired with unregisterCallback in onDestroy. The Callbacks methods below run
		// for attempts started through this center.
		mLoginCenter.registerCallback(this);
		
		Resources resources = getResources();
		mBtnDisableColor = resources.getColor(R.color.login_btn_disable);
		mBtnEnableColor = resources.getColor(R.color.btn_enable);
		
		TextView tvRegister = new TextView(this);
		tvRegister.setText("点击这里注册哦");
		tvRegister.setTextColor(getResources().getColor(R.color.btn_enable));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLoginCenter.unregisterCallback(this);
		closeInputMethod();
	}
	
	@Override
	public void onAuthStart() {
		showLoadingDialog();
	}

	@Override
	public void onAuthSuccess() {
		Intent intent = new Intent();
		// Other components learn of the login through this broadcast; the caller receives
		// RESULT_OK.
		intent.setAction(App.BROADCAST_LOGIN);
		sendBroadcast(intent);
		closeInputMethod();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onAuthFailure() {
		mFailCount++;
		
		// The dialog appears from the second failure on. For example, two wrong passwords for
		// "amy" give counts 1 then 2, and only the second shows the dialog; a later attempt as
		// "bob" resets the count to 0.
		if (mFailCount >= 2) {
			DialogBuilder.showMaterialDialogWithTitle(this, "登录失败了", "是不是不小心忘记密码了？别着急快来找回密码", "找回密码", "取消", new DialogBuilder.DialogListener(){
				@Override
				public void onConfirmClick() {
					Intent intent = new Intent(NewLoginActivity.this, PwdFindActivity.class);
					startActivity(intent);
				}
				
				@Override
				public void onCancelClick() {
					
				}
			});
		}
	}

	@Override
	public void onAuthFinish() {
		hideLoadingDialog();
	}
	
	@Subscribe
	public void onUserEvent(UserChangedEvent event) {
		// Type 3 with a ticket logs in through the center; type 5 puts event.name into the
		// username field and moves focus to the password.
		if (event.getType() == 3) {
			if (event.ticket != null) {
				mLoginCenter.loginAfterRegistered(event.ticket);
			}
		} else if (event.getType() == 5) {
			etLoginUsername.setText(event.name);
			etLoginPwd.requestFocus();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login: {
			String username = etLoginUsername.getText().toString();
			String password = etLoginPwd.getText().toString();
			
			if (TextUtils.isEmpty(username)) {
				AppToast.makeText("账号不可以为空哦").show();
				return;
			}
			
			if (TextUtils.isEmpty(password)) {
				AppToast.makeText("密码不可以为空哦").show();
				return;
			}
			
			// mUsername starts null, so the first click always resets the count. After that, the
			// count resets only when the username differs from the previous attempt.
			if (!username.equals(mUsername)) {
				mUsername = username;
				mFailCount = 0;
			}
			
			// The password is reversed and wrapped in a fixed prefix and suffix before MD5; for
			// example, "abc" becomes prefix + "cba" + suffix.
			StringBuilder pwdBuilder = new StringBuilder(password);
			String pwd = "uokoaduw" + pwdBuilder.reverse().toString() + "auhgniq";
			mLoginCenter.login(username, MD5Utils.md5(pwd));
			break;
		}
		case R.id.ib_login_back:
			finish();
			break;
		case R.id.tv_login_password_forget:
			startActivity(new Intent(this, PwdFindActivity.class));
			break;
		case R.id.fab_register:
			// On Lollipop and later, the window transitions are cleared and the register screen
			// opens with a shared-element animation from the button's transition name. Older
			// versions just start it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setExitTransition(null);
				getWindow().setEnterTransition(null);
				
				ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, mFabRegister, mFabRegister.getTransitionName());
				startActivity(new Intent(this, NewRegisterActivity.class), options.toBundle());
			} else {
				startActivity(new Intent(this, NewRegisterActivity.class));
			}
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		closeInputMethod();
		return super.onTouchEvent(event);
	}
	
}
