/*
 * Shows a one-field editing dialog whose keyboard, hint, title and validation rules all come from
 * an integer edit type in the launching intent, along with the current value. Every text change
 * reruns isLegalContent, which writes an error into tvErrorMsg and decides whether confirm is
 * enabled. On confirm, the create and nickname types are sent through SSOCenter.updateUser and
 * returned only after the server accepts them, refreshing AccountManager and posting a
 * UserChangedEvent. Every other type hands the text straight back. mContent keeps the starting
 * value so that unchanged input can be rejected, and cancel or back ends with RESULT_CANCELED.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.UpdateUserRequest;
import com.belsavex.model.v2.User;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.util.StringUtils;
import com.belsavex.util.Utils;

import java.util.regex.Pattern;

import retrofit.client.Response;

public class EditorDialogActivity extends BaseActivity {
    /**
     * Intent extra keys shared by buildIntent and onCreate; the edited text comes back under
     * EDIT_RESULT_STRING.
     */
    private final static String EDIT_TYPE = "edit_type";
    private final static String CURRENT_CONTENT = "current_content";

    /**
     * Edit type values; any value not named here falls into the default branches, which set up the
     * field for email input, email hint, email title and email validation.
     */
    private final static int EDIT_TYPE_CREATE = 0;
    private final static int EDIT_TYPE_NICKNAME = 2;

    /**
     * 修改个人签名
     */
    private final static int EDIT_TYPE_TAGLINE = 3;

    /**
     * 修个手机号
     */
    private final static int EDIT_TYPE_MOBILE = 4;

    private final static String EDIT_RESULT_STRING = "edit_text";

    ImageView ivDeleteText;
    TextView tvConfirm;

    EditText etContent;

    /**
     * Read once in onCreate and consulted by every switch; a missing extra gives 0, which is
     * EDIT_TYPE_CREATE.
     */
    int mType;
    /**
     * Assigned at the end of onCreate and used only from the confirm click, which cannot fire
     * before onCreate has returned.
     */
    SSOCenter mSSOCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_dialog);
        Intent intent = getIntent();
        mType = intent.getIntExtra(EDIT_TYPE, 0);
        mContent = intent.getStringExtra(CURRENT_CONTENT);
        // Null becomes "" so isModifiedText can call mContent.equals without a null receiver.
        if (mContent == null) {
            mContent = "";
        }
        dialogBg = (LinearLayout) findViewById(R.id.dialog_bg);
        // The background starts hidden and a posted runnable shows it 200 ms later.
        dialogBg.setVisibility(View.GONE);
        dialogBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogBg.setVisibility(View.VISIBLE);
            }
        }, 200);
        tvTitle = (TextView) findViewById(R.id.title);

        lyContent = (ViewGroup) findViewById(R.id.ly_content);
        etContent = (EditText) findViewById(R.id.et_content);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        // The error line stays visible with empty text, so later errors only swap its text.
        tvErrorMsg.setVisibility(View.VISIBLE);
        showErrorMessage(-1);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        ivDeleteText = (ImageView) findViewById(R.id.iv_delete_text);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
                etContent.requestFocus();

            }
        });
        // Both callbacks set the confirm state, but afterTextChanged runs last and its validation
        // wins; typing "abc" as a nickname is enabled by onTextChanged, then disabled with the
        // name-invalid error because it counts 3 units, under 4.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    tvConfirm.setEnabled(false);
                }else{
                    tvConfirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text skips isLegalContent entirely, so confirm stays disabled and no error
                // shows, even for tagline or email types where isLegalContent would accept an
                // empty value.
                if (editable.length() == 0) {
                    ivDeleteText.setVisibility(View.INVISIBLE);
                    tvConfirm.setEnabled(false);
                    showErrorMessage(-1);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                    String content = editable.toString();
                    if (isLegalContent(content)) {
                        tvConfirm.setEnabled(true);
                        showErrorMessage(-1);
                    } else {
                        tvConfirm.setEnabled(false);
                    }

                }
            }
        });
        // Mobile gets a numeric keyboard; unknown types get email-address input.
        switch (mType) {
            case EDIT_TYPE_MOBILE:
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case EDIT_TYPE_CREATE:
            case EDIT_TYPE_NICKNAME:
            case EDIT_TYPE_TAGLINE:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        }
        // The watcher is already attached, so this setText validates the starting value: for a
        // nickname it equals mContent and the not-modified error appears with confirm disabled
        // until the text changes.
        etContent.setText(mContent);
        if (!TextUtils.isEmpty(mContent)) {
            etContent.setSelection(etContent.getText().length());
        }

        // Unknown types keep the email hint; the title switch below follows the same mapping.
        int hintId = R.string.editor_hint_email;
        switch (mType) {
            case EDIT_TYPE_TAGLINE:
                hintId = R.string.editor_hint_tagline;
                break;
            case EDIT_TYPE_NICKNAME:
            case EDIT_TYPE_CREATE:
                hintId = R.string.editor_hint_name;
                break;
            case EDIT_TYPE_MOBILE:
                hintId = R.string.editor_hint_mobile;
                break;
            default:
                break;
        }
        etContent.setHint(hintId);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAction();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validated again at click time; an illegal value only refreshes the error line
                // and nothing is sent or returned.
                final String content = etContent.getText().toString();
                if (isLegalContent(content)) {
                    final UpdateUserRequest request = new UpdateUserRequest();
                    // Only the two nickname types go to the server; mobile, tagline and email
                    // return at once without a loading dialog.
                    switch (mType) {
                        case EDIT_TYPE_CREATE:
                            request.setNickname(content);
                            break;
                        case EDIT_TYPE_NICKNAME:
                            request.setNickname(content);
                            break;
                        default:
                            returnContent(content);
                            return;
                    }

                    showLoadingDialog();
                    // onSuccess caches the returned user in AccountManager and notifies listeners
                    // through the bus before returning the text and finishing; onFinish hides the
                    // loading dialog shown just above.
                    mSSOCenter.updateUser(request, new CallbackWrapperV2<User>(EditorDialogActivity.this) {
                        @Override
                        public void onSuccess(User user, Response response) {
                            Toast.makeText(EditorDialogActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            AccountManager.getInstance(EditorDialogActivity.this).updateInfo(user);
                            Bus.getBus().post(new UserChangedEvent((byte) 4));
                            returnContent(content);
                        }

                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }
                    });
                }
            }
        });
        etContent.requestFocus();
        int titleId = R.string.editor_title_email;
        switch (mType) {
            case EDIT_TYPE_TAGLINE:
                titleId = R.string.editor_title_tagline;
                break;
            case EDIT_TYPE_NICKNAME:
            case EDIT_TYPE_CREATE:
                titleId = R.string.editor_title_name;
                break;
            case EDIT_TYPE_MOBILE:
                titleId = R.string.editor_title_mobile;
                break;
            default:
                break;
        }
        tvTitle.setText(titleId);
        tvConfirm.setText(R.string.editor_confirm);
        initSkin();
        mSSOCenter = SSOCenter.getInstance();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, whether cancel, back or returnContent, ends here, so the exit
        // animation is always applied.
        Utils.overridePendingTransition(this,-1,R.anim.dialog_exit);
    }

    public void initSkin() {
        // Touches dialogBg and ivDeleteText, so it must run after their findViewById calls.
        dialogBg.setBackgroundDrawable(Utils.getGlobalBackground(getApplicationContext()));
        ivDeleteText.setImageResource(R.drawable.ic_edit_delete);
    }

    private TextView tvTitle;
    LinearLayout dialogBg;
    private TextView tvCancel;
    private ViewGroup lyContent;
    private TextView tvErrorMsg;

    final void cancelAction() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog still showing if the activity goes away while updateUser is
        // pending.
        hideLoadingDialog();
    }

    /**
     * 有效内容操作
     */
    final void returnContent(String content) {
        // Sets RESULT_OK with the text under EDIT_RESULT_STRING, then finishes.
        Intent intent = new Intent();
        intent.putExtra(EDIT_RESULT_STRING, content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 修改前的内容
     */
    private String mContent;

    /**
     * 合法无合法判断
     */
    final boolean isLegalContent(String content) {
        switch (mType) {
            case EDIT_TYPE_CREATE:
            case EDIT_TYPE_NICKNAME:
                if (TextUtils.isEmpty(content)) {
                    showErrorMessage(R.string.editor_error_name_empty);
                    return false;
                }
                if (!isModifiedText(content)) {
                    showErrorMessage(R.string.editor_error_not_modified);
                    return false;
                }

                // Nickname length must be 4 to 30 units as counted by getWordCount: "abcd" is 4
                // and passes, "abc" is 3 and fails.
                int num = getWordCount(content);

                if (num > 30 || num < 4) {
                    showErrorMessage(R.string.editor_error_name_invalid);
                    return false;
                }

                // matches() anchors the whole string, so every character must be a word character
                // or hyphen; with Java's default ASCII \w, "ab cd" fails on the space and
                // non-ASCII letters fail too.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(UID_REGEX)) {
                    if (!Pattern.compile(UID_REGEX, Pattern.CASE_INSENSITIVE).matcher(content).matches()) {
                        showErrorMessage(R.string.editor_error_name_invalid);
                        return false;
                    }
                }
                break;
            case EDIT_TYPE_MOBILE:
                if (!isModifiedText(content)) {
                    showErrorMessage(R.string.editor_error_same);
                    return false;
                }
                if (!StringUtils.isMobile(content)) {
                    showErrorMessage(R.string.editor_error_mobile_invalid);
                    return false;
                }
                break;
            case EDIT_TYPE_TAGLINE:
                if (TextUtils.isEmpty(content)) {
                    return true;
                }
                if (!isModifiedText(content)) {
                    return false;
                }
                if (getWordCount(content) > 70) {
                    showErrorMessage(R.string.editor_error_tagline_too_long);
                    return false;
                }
                break;
            default:
                if (TextUtils.isEmpty(content)) {
                    return true;
                }
                if (!isModifiedText(content)) {
                    showErrorMessage(R.string.editor_error_same);
                    return false;
                }
                if (!StringUtils.isEmail(content)) {
                    showErrorMessage(R.string.editor_error_email_invalid);
                    return false;
                }
                // Only the part before the first "@" is measured; 33 ASCII characters there exceed
                // 32 and fail.
                if (getWordCount(content.substring(0, content.indexOf("@"))) > 32) {
                    showErrorMessage(R.string.editor_error_email_too_long);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 显示错误信息
     *
     * @param id 错误信息的文本资源 id，-1 时清空
     */
    final void showErrorMessage(int id) {
        // -1 is the sentinel that clears the message instead of loading a string resource.
        if (id == -1) {
            tvErrorMsg.setText("");
            return;
        }
        tvErrorMsg.setText(id);
    }

    private static final String UID_REGEX = "^[\\w\\-]+";

    /**
     * Counts code points 0 to 255 as 1 and all others as 2, indexing by UTF-16 char. A
     * surrogate-pair character is visited twice and both visits count 2, so one emoji adds 4.
     */
    public int getWordCount(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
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
     * Exact, case-sensitive comparison with the value the dialog opened with.
     */
    private boolean isModifiedText(String s) {
        return !mContent.equals(s);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancelAction();
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生成一份 intent
     *
     * @param context 一般使用当前 activity 对象
     * @param type    详见EDIT_TYPE_CREATE 等系列
     * @param content 初始内容
     */
    public static Intent buildIntent(Context context, int type, String content) {
        // Content may be null; onCreate treats it as empty.
        Intent intent = new Intent(context, EditorDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(EDIT_TYPE, type);
        intent.putExtra(CURRENT_CONTENT, content);
        return intent;
    }
}
