/*
 * Drives a three-step password reset: the user enters a phone number or email, then a
 * four-character code sent to it, then a new password. mStep (0, 1, 2) decides which inputs
 * initViewByStep shows, which validator the shared text watcher and handleGoClick use, and which
 * SSOCenter request is sent. Every request reports to mResetCallback, which advances mStep only on
 * a 200 status and closes the screen after the last step. The contact from step 0 and the code
 * from step 1 are kept in fields and reused by later requests, so the steps must run in order. A
 * handler-driven 60-second countdown gates the resend link.
 */
package com.belsavex.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.util.StringUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PwdFindActivity extends BaseToolbarActivity
        implements View.OnClickListener {

    @Bind(R.id.iv_find_pwd_step1) ImageView ivFindPwdStep1;
    @Bind(R.id.tv_find_pwd_step1) TextView tvFindPwdStep1;
    @Bind(R.id.iv_find_pwd_step2) ImageView ivFindPwdStep2;
    @Bind(R.id.tv_find_pwd_step2) TextView tvFindPwdStep2;
    @Bind(R.id.iv_find_pwd_step3) ImageView ivFindPwdStep3;
    @Bind(R.id.tv_find_pwd_step3) TextView tvFindPwdStep3;
    @Bind(R.id.tv_find_pwd_tip) TextView tvFindPwdTip;
    @Bind(R.id.tv_find_pwd_tip2) TextView tvFindPwdTip2;
    @Bind(R.id.et_find_pwd_code) EditText etFindPwdCode;
    @Bind(R.id.tv_find_pwd_resend) TextView tvFindPwdResend;
    @Bind(R.id.rl_find_pwd_code) RelativeLayout rlFindPwdCode;
    @Bind(R.id.et_find_pwd_account) EditText etFindPwdAccount;
    @Bind(R.id.et_find_pwd_pwd) EditText etFindPwdPwd;
    @Bind(R.id.iv_find_pwd_pwd_mode) ImageView ivFindPwdPwdMode;
    @Bind(R.id.rl_find_pwd_pwd) RelativeLayout rlFindPwdPwd;
    @Bind(R.id.btn_go) Button btnGo;

    /**
     * Current step: 0 is account entry, 1 is code entry, 2 is new password. Only the success
     * callback increments it.
     */
    private byte mStep = 0;
    private int mColorIndicatorSelected;
    private int mColorIndicatorNormal;
    private int mBtnEnableColor;
    private int mBtnDisableColor;
    /**
     * Tracks whether the password field shows plain text; it starts false to match the masking set
     * in onCreate.
     */
    private boolean mIsPwdVisible = false;
    private int mBtnResendEnableColor;
    private int mBtnResendDisableColor;
    /**
     * Captured when step 0 submits, then reused unchanged by the resend, code check and reset
     * requests.
     */
    private String mContact;
    /**
     * Set only when step 1 submits; resetPwd sends it along with the new password.
     */
    private String mCode;
    /**
     * Seconds left before resend is allowed; startCounting resets it to 60 and each tick
     * decrements it.
     */
    private int mCounting = 60;

    SSOCenter mSSOCenter = SSOCenter.getInstance();

    @Override
    public int getContentViewId() {
        return R.layout.activity_pwd_find;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("找回密码");
        setMode((byte) 1);
        // Colors are read once here, so later indicator, resend and button updates only swap
        // stored ints.
        Resources resources = getResources();
        mColorIndicatorNormal = resources.getColor(R.color.indicator_normal);
        mColorIndicatorSelected = resources.getColor(R.color.indicator_selected);
        mBtnResendDisableColor = resources.getColor(R.color.btn_resend_disable);
        mBtnResendEnableColor = resources.getColor(R.color.btn_resend_enable);
        mBtnDisableColor = resources.getColor(R.color.btn_disable);
        mBtnEnableColor = resources.getColor(R.color.btn_enable);

        // mStep is 0 here, so only the account field shows and the first indicator step is
        // highlighted.
        initViewByStep();

        // Starts the action button in the disabled color with the label "下一步" (Next), since no
        // account has been typed yet.
        initSendButton(false);

        btnGo.setOnClickListener(this);
        tvFindPwdResend.setOnClickListener(this);
        ivFindPwdPwdMode.setOnClickListener(this);
        // Pressing next or done on the keyboard in any of the three fields submits the current
        // step, just as the button does.
        etFindPwdCode.setOnEditorActionListener(mEditorActionListener);
        etFindPwdPwd.setOnEditorActionListener(mEditorActionListener);
        etFindPwdAccount.setOnEditorActionListener(mEditorActionListener);

        etFindPwdAccount.addTextChangedListener(mWatcher);
        // The watcher branches on steps 1 and 2 too, so the code and password fields need it.
        etFindPwdCode.addTextChangedListener(mWatcher);
        etFindPwdPwd.addTextChangedListener(mWatcher);
        // Masks the password at first, matching mIsPwdVisible being false.
        etFindPwdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go) {
            handleGoClick();
        }
        else if (v.getId() == R.id.iv_find_pwd_pwd_mode) {
            mIsPwdVisible = ! mIsPwdVisible;
            ivFindPwdPwdMode.setImageResource(mIsPwdVisible ? R.drawable.ic_pwd_visible : R.drawable.ic_pwd_invisible);
            if (mIsPwdVisible) {
                etFindPwdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else {
                etFindPwdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etFindPwdPwd.postInvalidate();
            // Moves the cursor to the end after the transformation is swapped, so typing continues
            // after the existing characters.
            CharSequence charSequence = etFindPwdPwd.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
        else if (v.getId() == R.id.tv_find_pwd_resend) {
            // Marks the next successful callback as a resend, so it restarts the countdown instead
            // of advancing the step; the callback resets the flag.
            mIsResend = true;
            mSSOCenter.sendResetPwdCode(mContact, mResetCallback);
        }
    }

    /**
     * Sends a button or keyboard submit to the action for the current step; any other mStep value
     * does nothing.
     */
    private void handleGoClick() {
        if (mStep == 0) {
            sendResetCode();
        }
        else if (mStep == 1) {
            validateCode();
        }
        else if (mStep == 2) {
            resetPwd();
        }
    }

    /**
     * Shows only the inputs for mStep, then refreshes the step indicator. Entering step 1 also
     * fills the tip with the contact and starts the resend countdown, so this should run once per
     * step change.
     */
    private void initViewByStep() {
        switch (mStep) {
            case 0:
                rlFindPwdCode.setVisibility(View.GONE);
                rlFindPwdPwd.setVisibility(View.GONE);
                etFindPwdAccount.setVisibility(View.VISIBLE);
                tvFindPwdTip.setVisibility(View.GONE);
                tvFindPwdTip2.setVisibility(View.GONE);
                break;

            case 1:
                rlFindPwdCode.setVisibility(View.VISIBLE);
                rlFindPwdPwd.setVisibility(View.GONE);
                etFindPwdAccount.setVisibility(View.GONE);
                tvFindPwdTip.setVisibility(View.VISIBLE);
                tvFindPwdTip2.setVisibility(View.VISIBLE);
                // StringUtils.isMobile picks the wording: a contact that passes gets "sent to your
                // phone", and anything else, such as an email, gets "sent to your email".
                String tip = StringUtils.isMobile(mContact) ? "验证码已发送至您的" + "手机" : "验证码已发送至您的" + "邮箱";
                tvFindPwdTip.setText(tip);
                tvFindPwdTip2.setText(mContact);
                startCounting();
                break;

            case 2:
                rlFindPwdCode.setVisibility(View.GONE);
                rlFindPwdPwd.setVisibility(View.VISIBLE);
                etFindPwdAccount.setVisibility(View.GONE);
                tvFindPwdTip.setVisibility(View.GONE);
                tvFindPwdTip2.setVisibility(View.GONE);
                break;
        }
        initStepIndicator();
    }

    /**
     * Disables the resend link and schedules the first tick one second later. For example, the
     * label reads 59 after 1 s, and the link re-enables after the 60th tick, about 60 s in.
     */
    private void startCounting() {
        mCounting = 60;
        tvFindPwdResend.setEnabled(false);
        tvFindPwdResend.setTextColor(mBtnResendDisableColor);
        mHandler.postDelayed(mCountingRunnable, 1000);
    }

    /**
     * 更新“1->2->3”中, 当前步骤的颜色及图标.
     */
    private void initStepIndicator() {
        // Exactly one label and one icon get the selected look: the pair whose index equals mStep.
        tvFindPwdStep1.setTextColor(mStep == 0 ? mColorIndicatorSelected : mColorIndicatorNormal);
        tvFindPwdStep2.setTextColor(mStep == 1 ? mColorIndicatorSelected : mColorIndicatorNormal);
        tvFindPwdStep3.setTextColor(mStep == 2 ? mColorIndicatorSelected : mColorIndicatorNormal);
        ivFindPwdStep1.setImageResource(mStep == 0 ? R.drawable.ic_find_pwd_step1_on : R.drawable.ic_find_pwd_step1);
        ivFindPwdStep2.setImageResource(mStep == 1 ? R.drawable.ic_find_pwd_step2_on : R.drawable.ic_find_pwd_step2);
        ivFindPwdStep3.setImageResource(mStep == 2 ? R.drawable.ic_find_pwd_step3_on : R.drawable.ic_find_pwd_step3);
    }

    /**
     * Each tick decrements the counter and passes the UI update to mHandler: message 1 while time
     * remains, message 2 when the counter reaches zero.
     */
    Runnable mCountingRunnable = new Runnable() {

        @Override
        public void run() {
            mCounting --;
            if (mCounting == 0) {
                mHandler.sendEmptyMessage(2);
            }
            else {
                mHandler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Created during activity construction, so it runs on the main thread. Message 1 shows the
     * remaining seconds and schedules the next tick, keeping the chain going one second at a time.
     * Message 2 ends the chain: it shows "重发" (Resend) and re-enables the link in the enable
     * color.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvFindPwdResend.setText(mCounting + "s后重发");
                mHandler.postDelayed(mCountingRunnable, 1000);
            }
            else if(msg.what == 2) {
                tvFindPwdResend.setText("重发");
                tvFindPwdResend.setEnabled(true);
                tvFindPwdResend.setTextColor(mBtnResendEnableColor);
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the countdown stops scheduling work once the screen is gone.
        mHandler.removeCallbacks(mCountingRunnable);
    }

    private TextView.OnEditorActionListener mEditorActionListener
            = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                handleGoClick();
            }
            // Returns false so the keyboard's default handling still runs after the step is
            // submitted.
            return false;
        }
    };

    /**
     * One watcher serves all three fields and branches on mStep, not on which field changed. Each
     * edit revalidates without toasts, and the flag that the validator sets decides the button
     * color.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mStep == 0) {
                validateStep1(s.toString(), false);
                initSendButton(mIsAccountValid);
            }
            else if (mStep == 1) {
                validateStep2(s.toString(), false);
                initSendButton(mIsCodeValid);
            }
            else if (mStep == 2) {
                validateStep3(s.toString(), false);
                initSendButton(mIsPwdValid);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Only recolors and relabels the button; it is never disabled, so clicks still reach the
     * toasting validation. The label is "完成" (Done) on step 2 and "下一步" (Next) otherwise.
     */
    private void initSendButton(boolean isInputValid) {
        btnGo.setTextColor(isInputValid ? mBtnEnableColor : mBtnDisableColor);
        btnGo.setText(mStep == 2 ? "完成" : "下一步");
    }

    private void sendResetCode() {
        // mContact is assigned before validation, so it holds the last submitted text even when
        // that text is invalid.
        mContact = etFindPwdAccount.getText().toString();
        if (! validateStep1(mContact, true)) {
            return;
        }
        mSSOCenter.sendResetPwdCode(mContact, mResetCallback);
    }

    private void validateCode() {
        mCode = etFindPwdCode.getText().toString();
        if (! validateStep2(mCode, true)) {
            return;
        }
        // The code check sends the contact saved at step 0 together with the code just entered.
        mSSOCenter.validateCode(mContact, mCode, mResetCallback);
    }

    private void resetPwd() {
        String pwd = etFindPwdPwd.getText().toString();
        if (! validateStep3(pwd, true)) {
            return;
        }
        mSSOCenter.resetPwd(mContact, mCode, pwd, mResetCallback);
    }

    /**
     * Shared by every request. A non-200 status does nothing here, and onFailure only shows a
     * network toast without changing mStep.
     */
    private CallbackWrapperV2<ServerInfo> mResetCallback
        = new CallbackWrapperV2<ServerInfo>(this) {

        @Override
        public void onSuccess(ServerInfo serverInfo, Response rs) {
            if (serverInfo.getStatus() == 200) {
                // A successful resend shows a toast and restarts the 60-second countdown without
                // changing the step.
                if (mIsResend) {
                    mIsResend = false;
                    AppToast.makeText("验证码已重新发送").show();
                    startCounting();
                }
                else {
                    // After step 2 succeeds, posts a type-5 UserChangedEvent on the bus with the
                    // contact as its name, then closes the activity.
                    if (mStep == 2) {
                        Toast.makeText(PwdFindActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        UserChangedEvent e = new UserChangedEvent((byte) 5);
                        e.name = mContact;
                        Bus.getBus().post(e);
                        finish();
                    }
                    else {
                        // Steps 0 and 1 advance. For example, a 200 reply to the code request
                        // moves mStep from 1 to 2 and shows the password field.
                        mStep ++;
                        initViewByStep();
                    }
                }
            }
        }

        @Override
        public void onFailure(RetrofitError error) {
            Toast.makeText(PwdFindActivity.this, "网络无法连接，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The validators set these flags as side effects, and the watcher reads them right after each
     * call.
     */
    private boolean mIsResend = false;
    boolean mIsAccountValid = false;
    boolean mIsCodeValid = false;
    boolean mIsPwdValid = false;

    /**
     * Accepts an account that is non-empty and is either an email or a mobile number according to
     * StringUtils. shouldToast is true only on submit, so typing updates the flag silently.
     */
    private boolean validateStep1(String account, boolean shouldToast) {
        if (TextUtils.isEmpty(account)) {
            if (shouldToast) {
                Toast.makeText(PwdFindActivity.this, "账户名不能为空", Toast.LENGTH_SHORT).show();
            }
            mIsAccountValid = false;
            return false;
        }

        if (! StringUtils.isEmail(account) && ! StringUtils.isMobile(account)) {
            if (shouldToast) {
                Toast.makeText(PwdFindActivity.this, "请输入注册手机号/邮箱", Toast.LENGTH_SHORT).show();
            }
            mIsAccountValid = false;
            return false;
        }
        mIsAccountValid = true;
        return true;
    }

    private boolean validateStep2(String code, boolean shouldToast) {
        if (TextUtils.isEmpty(code)) {
            if (shouldToast) {
                Toast.makeText(PwdFindActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
            mIsCodeValid = false;
            return false;
        }

        // Only the length is checked: "123" and "12345" fail, while "1234" or "ab12" pass.
        if (code.length() != 4) {
            if (shouldToast) {
                Toast.makeText(PwdFindActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
            }
            mIsCodeValid = false;
            return false;
        }
        mIsCodeValid = true;
        return true;
    }

    /**
     * A password must be 6 to 20 characters long, must not be all digits, and must pass
     * noContainsSpecialSymbol. For example, "abc12" fails on length, "123456" fails the digit
     * check, and "abc123" passes the first three checks.
     */
    private boolean validateStep3(String pwd, boolean shouldToast) {
        if (TextUtils.isEmpty(pwd)) {
            if (shouldToast) {
                Toast.makeText(PwdFindActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            }
            mIsPwdValid = false;
            return false;
        }

        if (pwd.length() < 6 || pwd.length() >20) {
            if (shouldToast) {
                Toast.makeText(PwdFindActivity.this, "密码长度请控制在6到20个字符之间", Toast.LENGTH_SHORT).show();
            }
            mIsPwdValid = false;
            return false;
        }

        if (StringUtils.isAllDigit(pwd)) {
            Toast.makeText(PwdFindActivity.this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
            mIsPwdValid = false;
            return false;
        }

        if (! StringUtils.noContainsSpecialSymbol(pwd)) {
            Toast.makeText(PwdFindActivity.this, "只能包含字母、数字及标点符号", Toast.LENGTH_SHORT).show();
            mIsPwdValid = false;
            return false;
        }
        mIsPwdValid = true;
        return true;
    }
}
