/*
 * Second step of registration. The screen shows where the verification code went, then collects a
 * four-character code, a nickname and a password and registers them through the SSO client. Three
 * text watchers each recompute one flag and set the register button's colour, which turns to the
 * enabled colour only when all three hold. The click handler then checks every field again in a
 * fixed order and stops at the first failure with a toast. A handler-driven countdown keeps the
 * resend link disabled after creation and after each resend whose reply status is 200, and a
 * successful registration posts a user-changed event carrying the ticket before the screen closes.
 */
package com.belsavex.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.model.v2.Ticket;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.util.StringUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** This activity is to validate register action */
public class RegisterValidateActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by the launcher and onCreate; if they ever differ, the extras read
     * back as their defaults.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_CONTACT = "contact";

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
    @Bind(R.id.btn_register)
    Button btnRegister;

    /**
     * mType and mContact come from the launch intent; the other three are copied from the fields
     * by the register click as each check is reached.
     */
    private int mType;
    private String mContact;
    private String mCode;
    private String mNickName;
    private String mPwd;

    /**
     * Remaining ticks before resend is allowed; startCounting resets it to 60 and each run of
     * mCountingRunnable decrements it by one.
     */
    private int mCounting = 60;
    /**
     * Package-private flags written by the text watchers. They only decide the register button's
     * colour, and the click handler validates every field again on its own.
     */
    boolean mIsCodeValid = false;
    boolean mIsNameValid = false;
    boolean mIsPwdValid = false;
    private boolean mIsPwdVisible = false;

    /**
     * Resolved from colour resources in onCreate, before any watcher or countdown tick can use
     * them.
     */
    int mBtnEnableColor;
    int mBtnDisableColor;
    private int mBtnResendEnableColor;
    private int mBtnResendDisableColor;

    /**
     * One SSO client instance serves both resending the code and registering.
     */
    SSOCenter mSSOCenter = SSOCenter.getInstance();

    /** Launch this activity */
    public static final void launchRegisterValidateActivity(final Activity activity, final int type, final String contact) {
        // A missing contact reads back as null in onCreate and leaves the second tip line empty.
        final Intent intent = new Intent(activity, RegisterValidateActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_CONTACT, contact);
        activity.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register_validate;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // Without the extra the type defaults to 2, so the tip falls back to the phone wording.
        mType = intent.getIntExtra(KEY_TYPE, 2);
        mContact = intent.getStringExtra(KEY_CONTACT);

        setTitle("注册");

        // Type 2 means the code was sent to a phone, otherwise to an e-mail address
        String tip = mType == 2 ? "验证码已发送至您的" + "手机" :
                "验证码已发送至您的" + "邮箱";
        tvRegisterValidateTip.setText(tip);
        tvRegisterValidateTip2.setText(mContact);

        // This activity handles clicks for all three views; onClick tells them apart by view id.
        ivRegisterValidatePwdMode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvRegisterValidateResend.setOnClickListener(this);

        // Retrieve the colors from resource
        final Resources resources = getResources();
        mBtnResendDisableColor = resources.getColor(R.color.btn_resend_disable);
        mBtnResendEnableColor = resources.getColor(R.color.btn_resend_enable);
        mBtnDisableColor = resources.getColor(R.color.btn_disable);
        mBtnEnableColor = resources.getColor(R.color.btn_enable);

        // Set TransformationMethod
        etRegisterValidatePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Add several textchanged listeners
        etRegisterValidateCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String code = charSequence.toString();
                // Only exactly four characters count as valid: "123" gives false and "1234" gives
                // true.
                mIsCodeValid = !TextUtils.isEmpty(code) && code.length() == 4;
                // Each watcher repeats the same three-flag test, so the button colour reflects all
                // fields whichever one changed last.
                if (mIsCodeValid && mIsPwdValid && mIsNameValid) {
                    btnRegister.setTextColor(mBtnEnableColor);
                } else {
                    btnRegister.setTextColor(mBtnDisableColor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etRegisterValidateNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String name = charSequence.toString();
                // Length is weighed by getWordCount, so the nickname must weigh 4 to 30: "ab中文"
                // weighs 6 and passes, while "ab" weighs 2 and fails. The allowed-character test
                // runs only on click.
                mIsNameValid = !TextUtils.isEmpty(name) && getWordCount(name) <= 30 && getWordCount(name) >= 4;
                if (mIsCodeValid && mIsPwdValid && mIsNameValid) {
                    btnRegister.setTextColor(mBtnEnableColor);
                } else {
                    btnRegister.setTextColor(mBtnDisableColor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etRegisterValidatePwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String pwd = charSequence.toString();
                // The password must weigh 6 to 20; the digit-only and symbol rules are checked
                // only when register is clicked.
                mIsPwdValid = !TextUtils.isEmpty(pwd) && getWordCount(pwd) <= 20 && getWordCount(pwd) >= 6;
                if (mIsCodeValid && mIsPwdValid && mIsNameValid) {
                    btnRegister.setTextColor(mBtnEnableColor);
                } else {
                    btnRegister.setTextColor(mBtnDisableColor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Resend stays locked from the moment the screen opens until the first countdown ends.
        startCounting();
    }

    /**
     * Reset to 60, drop the ticks of a countdown already running, and schedule the first tick one
     * second later. The runnable decrements before updating, so the first label shown reads 59s.
     */
    private void startCounting() {
        mCounting = 60;
        tvRegisterValidateResend.setEnabled(false);
        tvRegisterValidateResend.setTextColor(mBtnResendDisableColor);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mCountingRunnable, 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mCountingRunnable);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_register_validate_resend) {
            // The link is clickable only after the countdown has re-enabled it, and mCallback
            // restarts the countdown only on a reply status of 200.
            mSSOCenter.sendRegisterCode(mContact, mCallback);
        } else if (id == R.id.iv_register_validate_pwd_mode) {
            // Each tap flips the state, swaps the icon and switches the field between masked and
            // plain text.
            mIsPwdVisible = !mIsPwdVisible;
            ivRegisterValidatePwdMode.setImageResource(mIsPwdVisible ? R.mipmap.pw_visible : R.mipmap.pw_invisible);
            if (mIsPwdVisible) {
                etRegisterValidatePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etRegisterValidatePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etRegisterValidatePwd.postInvalidate();
            // Puts the cursor after the last character, so typing continues at the end after the
            // swap.
            Editable text = etRegisterValidatePwd.getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        } else if (id == R.id.btn_register) {
            // needRegister becomes true only in the innermost branch, after every check has
            // passed; each failing check shows its own toast and ends the chain there.
            boolean needRegister = false;
            mCode = etRegisterValidateCode.getText().toString();
            if (TextUtils.isEmpty(mCode)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else if (mCode.length() != 4) {
                Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
            } else {
                mNickName = etRegisterValidateNickname.getText().toString();
                if (TextUtils.isEmpty(mNickName)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    int wordCount = getWordCount(mNickName);
                    // Same weighted bounds as the nickname watcher: "中文" weighs 4 and passes,
                    // "abc" weighs 3 and fails.
                    if (wordCount > 30 || wordCount < 4) {
                        Toast.makeText(this, "昵称长度在4-30之间", Toast.LENGTH_SHORT).show();
                    } else {
                        // This character rule applies only here, not in the nickname watcher.
                        if (!StringUtils.isValidUsername(mNickName)) {
                            Toast.makeText(this, "昵称只能包含中英文、数字、_和-", Toast.LENGTH_SHORT).show();
                        } else {
                            mPwd = etRegisterValidatePwd.getText().toString();
                            if (TextUtils.isEmpty(mPwd)) {
                                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                int wordCountOfPwd = getWordCount(mPwd);
                                if (wordCountOfPwd > 20 || wordCountOfPwd < 6) {
                                    Toast.makeText(this, "密码长度在6-20之间", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A length that fits is still refused when it is digits only,
                                    // e.g. "123456".
                                    if (StringUtils.isAllDigit(mPwd)) {
                                        Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
                                    } else if (!StringUtils.noContainsSpecialSymbol(mPwd)) {
                                        Toast.makeText(this, "只能包含字母、数字及标点符号", Toast.LENGTH_SHORT).show();
                                    } else {
                                        needRegister = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (needRegister) {
                // The dialog shown here is hidden in mRegisterCallback's onFinish.
                showLoadingDialog();
                mSSOCenter.register(mNickName, mPwd, mContact, mCode, mRegisterCallback);
            }
        }
    }

    /** Retrieve the word count */
    public int getWordCount(final String s) {
        // Null weighs 0, the same as an empty string.
        if (s == null) return 0;
        int length = 0;
        // Walks each char index and adds 1 for code points 0 to 255 and 2 for any other, so "ab中"
        // gives 1+1+2 = 4. A character outside the Basic Multilingual Plane is visited at both of
        // its surrogate indexes and adds 2 each time, 4 in total.
        for (int i = 0; i < s.length(); i++) {
            int ascii = Character.codePointAt(s, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;
        }
        return length;
    }

    /**
     * Handles the resend reply. A status other than 200 shows nothing and starts no countdown, so
     * the link stays enabled.
     */
    private retrofit.Callback<ServerInfo> mCallback = new CallbackWrapperV2<ServerInfo>(this) {
        @Override
        public void onSuccess(final ServerInfo serverInfo, final Response response) {
            if (serverInfo.getStatus() == 200) {
                Toast.makeText(RegisterValidateActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                startCounting();
            }
        }

        @Override
        public void onFailure(final RetrofitError error) {
            Toast.makeText(RegisterValidateActivity.this, "网络无法连接，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            hideLoadingDialog();
        }
    };

    private CallbackWrapperV2<Ticket> mRegisterCallback = new CallbackWrapperV2<Ticket>(this) {
        @Override
        public void onSuccess(final Ticket ticket, final Response response) {
            // Attaches the new ticket to the event and posts it on the bus before the toast and
            // finish().
            UserChangedEvent userChanged = new UserChangedEvent((byte) 3);
            userChanged.ticket = ticket;
            Bus.getBus().post(userChanged);
            Toast.makeText(RegisterValidateActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

            finish();
        }

        @Override
        public void onFailure(final RetrofitError error) {
            Toast.makeText(RegisterValidateActivity.this, "网络无法连接，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            hideLoadingDialog();
        }
    };

    /**
     * Built with no looper argument, so it handles messages on the thread that creates the
     * activity and may update views there. Message 1 shows the remaining count and schedules the
     * next tick, and message 2 ends the countdown and re-enables resend.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                tvRegisterValidateResend.setText(mCounting + "s后重发");
                // Reposting happens only here, which chains exactly one tick per second through
                // the runnable.
                mHandler.postDelayed(mCountingRunnable, 1000L);
            } else if (msg.what == 2) {
                tvRegisterValidateResend.setText("重发");
                tvRegisterValidateResend.setEnabled(true);
                tvRegisterValidateResend.setTextColor(mBtnResendEnableColor);
            }
        }
    };

    /**
     * Decrements before reporting, so a start of 60 shows labels 59 down to 1; the sixtieth tick
     * turns 1 into 0 and sends message 2 instead.
     */
    Runnable mCountingRunnable = new Runnable() {
        @Override
        public void run() {
            mCounting --;
            if (mCounting == 0) {
                mHandler.sendEmptyMessage(2);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Touches that no child view consumes reach here, and closeInputMethod runs before the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        closeInputMethod();
        return super.onTouchEvent(event);
    }
}
