/*
 * Registration screen: the user types a phone number or an email, must keep the agreement box
 * checked, and then asks the server for a registration code. Three fields shared by all the
 * listeners, mContent, mIsContentValid and mIsAgree, are updated as the text or the checkbox
 * changes. The same fields gate both send paths, the button and the keyboard's Next action, which
 * call SSOCenter.sendRegisterCode with one shared callback. On status 200 the callback opens
 * RegisterValidateActivity and passes the input along with its kind. The two legal-text links open
 * WebViewActivity, and a UserChangedEvent of type 3 closes the screen.
 */
package com.belsavex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseTitleBarActivity;
import com.belsavex.util.StringUtils;
import com.squareup.otto.Subscribe;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description: 注册Activity
 */

public class RegisterActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Filled by RegisterActivity$$ViewBinder; every id must exist in activity_register or binding
     * throws.
     */
    @Bind(R.id.et_register)EditText etRegister;
    @Bind(R.id.btn_register)Button btnRegister;
    @Bind(R.id.cb_register_agree) CheckBox cbRegisterAgree;
    @Bind(R.id.cb_register_privacy) TextView cbRegisterPrivacy;
    @Bind(R.id.cb_register_pay) TextView cbRegisterPay;

    /**
     * Null until the first text change, but mIsContentValid stays false until then, so neither
     * send path ever passes a null value.
     */
    String mContent; //手机号或者邮箱
    boolean mIsContentValid = false; //输入的手机号或邮箱是否是合法
    /**
     * Starts true to match cbRegisterAgree.setChecked(true) in onCreate.
     */
    boolean mIsAgree = true; //是否同意同意注册协议中的内容

    int mBtnDisableColor;
    int mBtnEnableColor;

    /**
     * Assigned at the end of onCreate; it is read only from user-triggered handlers.
     */
    SSOCenter mSSOCenter;

    /**
     * One callback instance serves both send paths.
     */
    retrofit.Callback<ServerInfo> mCallback = new CallbackWrapperV2<ServerInfo>(this) {
        @Override
        public final void onSuccess(ServerInfo serverInfo, Response response) {
            // Only status 200 moves on to validation; any other status shows no message from this
            // method.
            if(serverInfo.getStatus() == 200){
                Toast.makeText(RegisterActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                // 1: 邮箱, 2: 手机号
                RegisterValidateActivity.launchRegisterValidateActivity(RegisterActivity.this, StringUtils.isEmail(mContent) ? 1 : 2,mContent);
            }
        }

        @Override
        public final void onFailure(RetrofitError error) {
            // Every RetrofitError gets the same connection-failure toast, whatever its cause.
            Toast.makeText(RegisterActivity.this,"网络无法连接，请重试",Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onFinish() {
            // Dismisses the dialog opened by showLoadingDialog just before each send.
            hideLoadingDialog();
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        mBtnDisableColor = res.getColor(R.color.common_black40);
        mBtnEnableColor = res.getColor(R.color.tab_text_selected);
        setTitle("注册");
        setMode((byte)5);
        setRightText("登录"); //显示登陆
        // The "登录" action only finishes this activity; it starts no new screen.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit. For example, a half-typed address fails both checks,
                // so mIsContentValid is false and the button text turns the disabled color.
                mContent = s.toString();
                mIsContentValid = !TextUtils.isEmpty(mContent) && (StringUtils.isEmail(mContent) || StringUtils.isMobile(mContent));
                // 如果同意注册协议,并且邮箱或者手机号是正确的，则改变获取验证码控件的色值
                if(mIsAgree && mIsContentValid){
                    // Only the text color changes; the button stays clickable, and onClick repeats
                    // the checks.
                    btnRegister.setTextColor(mBtnEnableColor);
                }else{
                    btnRegister.setTextColor(mBtnDisableColor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etRegister.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action sends. Returning false on every path leaves the event
                // unconsumed, so the system still applies its default handling for Next.
                if(actionId == EditorInfo.IME_ACTION_NEXT){ //输入结束按钮事件
                    //邮箱和手机号判断合法
                    if(!mIsAgree) {
                        // Agreement is checked before the input, so when both fail only the terms
                        // toast appears.
                        Toast.makeText(RegisterActivity.this,"请同意条款",Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    if(!mIsContentValid){
                        Toast.makeText(RegisterActivity.this,"请输入正确的手机号或邮箱",Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Shown before the request and hidden again in the callback's onFinish.
                    showLoadingDialog();
                    mSSOCenter.sendRegisterCode(mContent, mCallback);

                }
                return false;
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two guards, in the same order, as the keyboard path; the button color is
                // only a hint.
                if(!mIsAgree) {
                    Toast.makeText(RegisterActivity.this,"请同意条款",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!mIsContentValid){
                    Toast.makeText(RegisterActivity.this,"请输入正确的手机号或邮箱",Toast.LENGTH_SHORT).show();
                    return;
                }

                showLoadingDialog();
                mSSOCenter.sendRegisterCode(mContent, mCallback);
            }
        });


        // Set before the listener is attached, so this initial check does not run
        // onCheckedChanged.
        cbRegisterAgree.setChecked(true);
        cbRegisterAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the same color rule as the text watcher, so the button color reflects
                // whichever of the two values changed last.
                mIsAgree = isChecked;
                // 如果同意注册协议,并且邮箱或者手机号是正确的，则改变获取验证码控件的色值
                if(mIsAgree && mIsContentValid){
                    btnRegister.setTextColor(mBtnEnableColor);
                }else{
                    btnRegister.setTextColor(mBtnDisableColor);
                }
            }
        });

        // Both links are handled by this activity's onClick.
        cbRegisterPrivacy.setOnClickListener(this);
        cbRegisterPay.setOnClickListener(this);

        mSSOCenter = SSOCenter.getInstance();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }



    @Subscribe
    public void onUserChangeEvent(UserChangedEvent event){
        byte type = event.getType();
        // Only type 3 closes the screen; events of any other type are ignored.
        if(type == 3){
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the activity, one not consumed by a child view, hides the keyboard
        // before normal handling.
        closeInputMethod();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Both branches open WebViewActivity and differ only in the "type" extra: 4 for the
        // privacy link, 3 for the pay link.
        if(v.getId() == R.id.cb_register_privacy){
            //隐私权
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("type",4);
            startActivity(intent);

        }else if(v.getId() == R.id.cb_register_pay){
            //付费条款
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("type",3);
            startActivity(intent);
        }
    }

}
