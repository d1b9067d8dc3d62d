/*
 * Runs a two-step sign-up screen. First the user enters a phone number or email and asks for a
 * code through SSOCenter. When the server answers with status 200, the screen swaps to a second
 * panel where the code, nickname and password are entered and submitted. Text watchers keep a
 * validity flag for each input, and initSendButton recolours the main button from those flags and
 * the current step. A Handler and Runnable pair drives a 60-second countdown before the code can
 * be resent. On API 21 and up, a circular reveal opens and closes the card, and a successful
 * sign-up posts a UserChangedEvent of type 3 on the bus before finishing.
 */
package com.belsavex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.model.v2.Ticket;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.util.StringUtils;
import com.belsavex.util.Utils;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks on the two terms links, the resend text and the password-visibility icon itself.
 * The main button and the fab use their own listeners.
 */
public class NewRegisterActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.cv_register)
    CardView cvRegister;
    @Bind(R.id.et_register)
    EditText etRegister;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.cb_register_agree)
    CheckBox cbRegisterAgree;
    @Bind(R.id.cb_register_privacy)
    TextView cbRegisterPrivacy;
    @Bind(R.id.cb_register_pay)
    TextView cbRegisterPay;
    @Bind(R.id.ll_register_send_code_panel)
    LinearLayout llRegisterSendCodePanel;
    @Bind(R.id.ll_register_validate_panel)
    LinearLayout llRegisterValidatePanel;
    @Bind(R.id.tv_register_validate_tip)
    TextView tvRegisterValidateTip;
    @Bind(R.id.tv_register_validate_tip2)
    TextView tvRegisterValidateTip2;
    @Bind(R.id.et_register_validate_code)
    EditText etRegisterValidateCode;
    @Bind(R.id.tv_register_validate_resend)
    TextView tvRegisterValidateResend;
    @Bind(R.id.et_register_validate_nickname)
    EditText etRegisterValidateNickname;
    @Bind(R.id.et_register_validate_pwd)
    EditText etRegisterValidatePwd;
    @Bind(R.id.iv_register_validate_pwd_mode)
    ImageView ivRegisterValidatePwdMode;
    @Bind(R.id.fab)
    FloatingActionButton fab;

    /**
     * 输入的手机号或邮箱
     */
    String mContent;
    /**
     * 联系方式
     */
    String mContact;
    /**
     * 验证码
     */
    String mCode;
    /**
     * 昵称
     */
    String mNickName;
    /**
     * 密码
     */
    String mPwd;

    SSOCenter mSSOCenter;
    /**
     * Set by the watcher on etRegister. It gates both the editor action and sendCode.
     */
    boolean mIsContentValid = false;
    /**
     * Starts true to match the checkbox, which onCreate sets checked before it attaches its
     * listener.
     */
    boolean mIsAgree = true;
    /**
     * 联系方式类型：1 邮箱，2 手机
     */
    private int mType;
    /**
     * Becomes true only after the first code request succeeds. From then on registerOrSend submits
     * the sign-up instead of asking for a code.
     */
    boolean mIsValidateStep = false;

    private int mBtnDisableColor;
    private int mBtnEnableColor;
    private int mBtnResendEnableColor;
    private int mBtnResendDisableColor;
    private static final int INTERVAL = 1000;// 1s

    /**
     * Changes only the button's text colour and background, never its enabled state. In step 1 the
     * button looks disabled unless the terms are agreed and the contact is valid. In step 2 it
     * looks disabled unless code, nickname and password all pass their length checks.
     */
    void initSendButton() {
        boolean disable = false;
        if (mIsValidateStep) {
            disable = !mIsCodeValid || !mIsPwdValid || !mIsNameValid;
        } else {
            disable = !mIsAgree || !mIsContentValid;
        }
        if (disable) {
            btnRegister.setTextColor(mBtnDisableColor);
            btnRegister.setBackgroundResource(R.drawable.bg_button_register_disable);
        } else {
            btnRegister.setTextColor(mBtnEnableColor);
            btnRegister.setBackgroundResource(R.drawable.bg_button_register);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag needs KitKat or later, so older devices keep the default
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_new_register_animation);
        // Fills every @Bind field. It must run after setContentView and before any field is used
        // below.
        ButterKnife.bind(this);

        final Resources res = getResources();
        mBtnDisableColor = res.getColor(R.color.btn_register_disable);
        mBtnEnableColor = res.getColor(R.color.btn_register_enable);

        mBtnResendDisableColor = res.getColor(R.color.tv_register_resend_disable);
        mBtnResendEnableColor = res.getColor(R.color.tv_register_resend_enable);

        etRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the whole text on every edit, so the flag always matches what is
                // currently typed.
                mIsContentValid = isContentValid(s.toString());
                initSendButton();
            }
        });
        etRegister.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard Go, Next or Done starts the same action as the button, but only while
                // the contact is valid. Otherwise the event is left for default handling.
                if ((actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
                        && mIsContentValid) {
                    registerOrSend();
                    closeInputMethod();
                    return true;
                }
                return false;
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so a double tap cannot send two requests.
                if (Utils.isFastDoubleClick()) {
                    return;
                }

                closeInputMethod();

                // Returns early if the button has been disabled. initSendButton does not disable
                // it, so taps normally get through and the checks in sendCode or register decide.
                if (!btnRegister.isEnabled()) {
                    return;
                }

                registerOrSend();
            }
        });
        btnRegister.setText(R.string.register_get_code);

        // This runs before the listener is attached, so it does not trigger initSendButton.
        cbRegisterAgree.setChecked(true);
        cbRegisterAgree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mIsAgree = checked;
                initSendButton();
            }
        });

        cbRegisterPrivacy.setOnClickListener(this);
        cbRegisterPay.setOnClickListener(this);

        ivRegisterValidatePwdMode.setOnClickListener(this);
        tvRegisterValidateResend.setOnClickListener(this);

        mBtnResendDisableColor = res.getColor(R.color.tv_register_resend_disable);
        mBtnResendEnableColor = res.getColor(R.color.tv_register_resend_enable);

        // The password starts masked, which matches mIsPwdVisible starting false.
        etRegisterValidatePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        etRegisterValidateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // The text is trimmed before the check, so surrounding spaces do not count toward
                // the four characters.
                mIsCodeValid = isCodeValid(str);
                initSendButton();
            }
        });
        etRegisterValidateNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                mIsNameValid = isNameValid(str);
                initSendButton();
            }
        });
        etRegisterValidatePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                mIsPwdValid = isPwdValid(str);
                initSendButton();
            }
        });
        mSSOCenter = SSOCenter.getInstance();

        // The shared-element enter transition is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition transition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.fab_to_window_transition);
            getWindow().setSharedElementEnterTransition(transition);
            transition.addListener(new Transition.TransitionListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onTransitionStart(Transition transition) {
                    // The listener removes itself on first start, so the reveal plays once even if
                    // the transition runs again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        transition.removeListener(this);
                        animateRevealShow();
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 21 and up, closing goes through the reverse reveal, which calls
                // back-press when it ends. Older versions leave at once through the superclass
                // back-press.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (!Utils.isFastDoubleClick())
                        animateRevealClose();
                } else {
                    NewRegisterActivity.super.onBackPressed();
                }

            }
        });
    }

    /**
     * Grows a circle from the top centre of the card, starting at half the fab width and ending at
     * the card height. For a 600×800 card and a 112 px fab, the centre is (300, 0) and the radius
     * grows from 56 to 800 over 300 ms.
     */
    @TargetApi(21)
    public void animateRevealShow() {
        Animator mAnimator = android.view.ViewAnimationUtils.createCircularReveal(cvRegister, cvRegister.getWidth() / 2, 0, fab.getWidth() / 2, cvRegister.getHeight());
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the card visible as the reveal starts, so it appears as the circle grows.
                cvRegister.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        mAnimator.start();
    }

    /**
     * Reverses the reveal, shrinking from the card height back to half the fab width around the
     * same top-centre point.
     */
    @TargetApi(21)
    public void animateRevealClose() {
        Animator mAnimator = android.view.ViewAnimationUtils.createCircularReveal(cvRegister, cvRegister.getWidth() / 2, 0, cvRegister.getHeight(), fab.getWidth() / 2);
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the card once the circle has shrunk, so it does not flash back at full
                // size before the window leaves.
                cvRegister.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animation);
                fab.setImageResource(R.drawable.plus);
                // Calls the superclass back-press directly. Going through this class's override
                // would start another close animation.
                NewRegisterActivity.super.onBackPressed();
            }
        });
        mAnimator.start();
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 21) {
            animateRevealClose();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 注册/修改成功回调
     */
    @Subscribe
    public void onUserChangeEvent(UserChangedEvent event) {
        if (event.getType() == 3) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space closes the keyboard.
        closeInputMethod();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cb_register_privacy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (view.getId() == R.id.cb_register_pay) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_register_validate_resend) {
            // Resends to mContact, the address fixed when the first code was sent, not to whatever
            // etRegister holds now.
            mSSOCenter.sendRegisterCode(mContact, mResendCallback);
        } else if (view.getId() == R.id.iv_register_validate_pwd_mode) {
            mIsPwdVisible = !mIsPwdVisible;
            ivRegisterValidatePwdMode.setImageResource(mIsPwdVisible ? R.drawable.blue_bt_canjian_028 : R.drawable.blue_bt_bukejian);
            if (mIsPwdVisible) {
                etRegisterValidatePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etRegisterValidatePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            etRegisterValidatePwd.postInvalidate();
            Editable etext = etRegisterValidatePwd.getText();
            if (etext instanceof Spannable) {
                Selection.setSelection((Spannable) etext, etext.length());
            }
        }
    }

    /**
     * Holds the seconds left before resend is allowed. Each tick of mCountingRunnable lowers it by
     * one.
     */
    private int mCounting = 60;

    private void startCounting() {
        // The counter is reset to 60 on every start, including each successful resend. The resend
        // view stays disabled until message 2 arrives, so it cannot be clicked mid-count. The ticks
        // of a countdown already running are dropped, so only one runs.
        mCounting = 60;
        tvRegisterValidateResend.setEnabled(false);
        tvRegisterValidateResend.setTextColor(mBtnResendDisableColor);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mCountingRunnable, INTERVAL);
    }

    /**
     * Created as a field while the activity is constructed, so it posts to the main thread and can
     * touch views. Message 1 updates the label and schedules the next tick. Message 2 ends the
     * countdown and re-enables resend.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvRegisterValidateResend.setText(mCounting + "s后重发");
                mHandler.postDelayed(mCountingRunnable, INTERVAL);
            } else if (msg.what == 2) {
                tvRegisterValidateResend.setText("重发");
                tvRegisterValidateResend.setEnabled(true);
                tvRegisterValidateResend.setTextColor(mBtnResendEnableColor);
            }
        }
    };

    /**
     * Starting from 60, the first run leaves 59 and sends message 1. The run that brings the count
     * to 0 sends message 2 and schedules nothing more, so the countdown lasts 60 one-second ticks.
     */
    Runnable mCountingRunnable = new Runnable() {
        @Override
        public void run() {
            --mCounting;
            if (mCounting == 0) {
                mHandler.sendEmptyMessage(2);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the countdown does not keep running after the activity is
        // destroyed.
        mHandler.removeCallbacks(mCountingRunnable);
    }

    /**
     * Handles the first code request. Only status 200 moves the screen on. Any other status leaves
     * step 1 as it is and only closes the loading dialog in onFinish.
     */
    Callback<ServerInfo> mCallback = new CallbackWrapperV2<ServerInfo>(this) {
        @Override
        public final void onSuccess(ServerInfo serverInfo, Response response) {
            if (serverInfo.getStatus() == 200) {
                Toast.makeText(NewRegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                // mType and mContact are set only here, from the text that was actually sent, so
                // resend and register use that same address.
                mType = StringUtils.isEmail(mContent) ? 1 : 2;
                mContact = mContent;
                llRegisterSendCodePanel.setVisibility(View.GONE);
                llRegisterValidatePanel.setVisibility(View.VISIBLE);
                // From here the main button submits the sign-up. The next line re-colours it under
                // the step-2 rules, which hold until all three step-2 fields pass their checks.
                mIsValidateStep = true;
                String info = mType == 2 ? "验证码已发送至您的" + "手机" : "验证码已发送至您的" + "邮箱";
                tvRegisterValidateTip.setText(info);
                tvRegisterValidateTip2.setText(mContact);
                btnRegister.setText(R.string.register_step_2);
                initSendButton();
                startCounting();
            }
        }

        @Override
        public final void onFailure(RetrofitError error) {
            Toast.makeText(NewRegisterActivity.this, "网络无法连接，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onFinish() {
            hideLoadingDialog();
        }
    };

    /**
     * In step 1 the contact is read and trimmed at send time, which is the value the request and
     * the later mContact use.
     */
    private void registerOrSend() {
        if (mIsValidateStep) {
            register();
        } else {
            mContent = etRegister.getText().toString().trim();
            sendCode();
        }


    }

    private static boolean isContentValid(String content) {
        // Empty input is rejected before the format checks run.
        return !TextUtils.isEmpty(content) && (StringUtils.isEmail(content) || StringUtils.isMobile(content));
    }

    /**
     * 发送注册验证码
     */
    private void sendCode() {
        // Re-checks agreement and contact validity because the button stays clickable even when it
        // looks disabled.
        if (!mIsAgree) {
            Toast.makeText(this, "请同意条款", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mIsContentValid) {
            Toast.makeText(this, "请输入正确的手机号或邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        mSSOCenter.sendRegisterCode(mContent, mCallback);
    }

    /**
     * 校验验证码、昵称、密码后提交注册
     */
    private void register() {
        // The checks run in order, and the first failure shows a toast and returns without any
        // request. The code must be exactly 4 characters. The nickname must weigh 4 to 30 by
        // getWordCount and pass isValidUsername. The password must weigh 6 to 20, must not be all
        // digits, and must pass noContainsSpecialSymbol. For example, two Chinese characters weigh
        // 4, which is enough for a nickname.
        mCode = etRegisterValidateCode.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCode.length() != 4) {
            Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        mNickName = etRegisterValidateNickname.getText().toString();
        if (TextUtils.isEmpty(mNickName)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        int nameLength = getWordCount(mNickName);
        if (nameLength > 30 || nameLength < 4) {
            Toast.makeText(this, "昵称长度在4-30之间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isValidUsername(mNickName)) {
            Toast.makeText(this, "昵称只能包含中英文、数字、_和-", Toast.LENGTH_SHORT).show();
            return;
        }

        mPwd = etRegisterValidatePwd.getText().toString();
        if (TextUtils.isEmpty(mPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        int pwdLength = getWordCount(mPwd);
        if (pwdLength > 20 || pwdLength < 6) {
            Toast.makeText(this, "密码长度在6-20之间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isAllDigit(mPwd)) {
            Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.noContainsSpecialSymbol(mPwd)) {
            Toast.makeText(this, "只能包含字母、数字及标点符号", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        mSSOCenter.register(mNickName, mPwd, mContact, mCode, mRegisterCallback);
    }

    /**
     * Holds the same length-4 rule as register, so the button colour and the submit check agree on
     * the code.
     */
    private static boolean isCodeValid(String code) {
        return !TextUtils.isEmpty(code) && code.length() == 4;
    }

    /**
     * Checks only the 4–30 weighted length. The character-set rule is applied only in register, so
     * the button can look enabled for a name that register still rejects.
     */
    private boolean isNameValid(String name) {
        if (!TextUtils.isEmpty(name)) {
            int length = getWordCount(name);
            if (length <= 30 && length >= 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the 6–20 weighted length. The all-digit and symbol rules are applied only in
     * register.
     */
    private boolean isPwdValid(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            int length = getWordCount(pwd);
            if (length <= 20 && length >= 6) {
                return true;
            }
        }
        return false;
    }

    CallbackWrapperV2<Ticket> mRegisterCallback = new CallbackWrapperV2<Ticket>(this) {
        @Override
        public final void onSuccess(Ticket ticket, Response response) {
            // Type 3 carries the returned ticket to bus subscribers, and onUserChangeEvent here
            // also reacts to that type.
            UserChangedEvent event = new UserChangedEvent((byte) 3);
            event.ticket = ticket;
            Bus.getBus().post(event);
            Toast.makeText(NewRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public final void onFailure(RetrofitError error) {
            Toast.makeText(NewRegisterActivity.this, "网络无法连接，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onFinish() {
            hideLoadingDialog();
        }
    };
    boolean mIsNameValid = false;
    boolean mIsCodeValid = false;
    boolean mIsPwdValid = false;
    private boolean mIsPwdVisible = false;
    /**
     * Used only by the resend click. A status-200 reply restarts the 60-second countdown from the
     * top.
     */
    private Callback<ServerInfo> mResendCallback = new CallbackWrapperV2<ServerInfo>(this) {
        @Override
        public final void onSuccess(ServerInfo serverInfo, Response response) {
            if (serverInfo.getStatus() == 200) {
                Toast.makeText(NewRegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                startCounting();
            }
        }

        @Override
        public final void onFailure(RetrofitError error) {
            Toast.makeText(NewRegisterActivity.this, "网络无法连接，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onFinish() {
            hideLoadingDialog();
        }
    };

    /*
     * Entry points of the listener classes NewRegisterContentWatcher, NewRegisterCodeWatcher and the
     * like. They hand on to the checks and steps above; onCreate's own listeners do the same work.
     */
    static boolean checkContent(String content) {
        return isContentValid(content);
    }

    static boolean checkCode(String code) {
        return isCodeValid(code);
    }

    static boolean checkName(NewRegisterActivity activity, String name) {
        return activity.isNameValid(name);
    }

    static boolean checkPwd(NewRegisterActivity activity, String pwd) {
        return activity.isPwdValid(pwd);
    }

    /**
     * Reads and trims the contact and calls sendCode, as registerOrSend does, but without checking
     * mIsValidateStep.
     */
    static void nextStep(NewRegisterActivity activity) {
        activity.mContent = activity.etRegister.getText().toString().trim();
        activity.sendCode();
    }

    static void submit(NewRegisterActivity activity) {
        activity.register();
    }

    /**
     * 每个汉字为2个字母，数字/英文为1个字母
     */
    public int getWordCount(String text) {
        if (text == null) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            int codePoint = Character.codePointAt(text, i);
            if (codePoint >= 0 && codePoint <= 0x00FF) {
                count++;
            } else {
                count += 2;
            }
        }

        return count;
    }
}
