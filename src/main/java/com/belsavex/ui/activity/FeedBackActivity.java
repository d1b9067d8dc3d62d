/*
 * Collects free-text feedback and submits it through MessageCenter.feedback with the signed-in
 * account's name and mail, a fixed type "2" and a fixed title. The same length check and send run
 * from both the title bar's right button and the keyboard's send action. A live counter shows the
 * current length against 140. A reply whose error code is "200" counts as success and closes the
 * screen; any other reply, or a network failure, shows a failure toast and keeps the text for
 * another try.
 */
package com.belsavex.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.net.center.MessageCenter;
import com.belsavex.net.model.response.ErrorInfo;
import com.belsavex.ui.base.BaseTitleBarActivity;
import com.belsavex.ui.view.AppToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedBackActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Filled by FeedBackActivity$$ViewBinder; onCreate uses both after super.onCreate, so they
     * must be bound by then.
     */
    @Bind(R.id.tv_feedback_count) TextView mCount;
    @Bind(R.id.et_feedback) EditText mEtFeedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode((byte) 5);
        setTitle("意见反馈");
        setRightText("发送");

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is in UTF-16 chars, matching the counter: 140 characters are accepted and
                // 141 are rejected.
                if (mEtFeedback.getText().toString().length() == 0) {
                    AppToast.makeText("请输入反馈内容").show();
                } else if (mEtFeedback.getText().toString().length() > 140) {
                    AppToast.makeText("反馈内容请控制在140字以内").show();
                } else {
                    showLoadingDialog();
                    // App.getAccount() must return an account here, since its name and mail are
                    // read directly.
                    MessageCenter.getInstance(FeedBackActivity.this).feedback(App.getAccount().getName(), App.getAccount().getMail(), mEtFeedback.getText().toString(), "2", "无标题", new Callback<ErrorInfo>() {
                        @Override
                        public void success(ErrorInfo objectResult, Response response) {
                            hideLoadingDialog();
                            // Comparing from the literal gives false, not an exception, when the
                            // error code is null.
                            if ("200".equals(objectResult.getError_code())) {
                                AppToast.makeText("提交成功！").show();
                                FeedBackActivity.this.finish();
                            } else {
                                AppToast.makeText("提交失败!").show();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            hideLoadingDialog();
                            AppToast.makeText("提交失败!").show();
                        }
                    });
                }
            }
        });

        // Matches the empty field until onTextChanged takes over the counter.
        mCount.setText("0/140");
        mEtFeedback.setHint("此刻您想对我们说些什么");
        openInputMethod(mEtFeedback);

        mEtFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter can pass the limit, e.g. "141/140"; the limit is enforced only when
                // sending.
                mCount.setText(s.length() + "/" + 140);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtFeedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; true is returned even when the check fails,
                // and other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mEtFeedback.getText().toString().length() == 0) {
                        AppToast.makeText("请输入反馈内容").show();
                    } else if (mEtFeedback.getText().toString().length() > 140) {
                        AppToast.makeText("反馈内容请控制在140字以内").show();
                    } else {
                        showLoadingDialog();
                        MessageCenter.getInstance(FeedBackActivity.this).feedback(App.getAccount().getName(), App.getAccount().getMail(), mEtFeedback.getText().toString(), "2", "无标题", new Callback<ErrorInfo>() {
                            @Override
                            public void success(ErrorInfo objectResult, Response response) {
                                hideLoadingDialog();
                                if ("200".equals(objectResult.getError_code())) {
                                    AppToast.makeText("提交成功！").show();
                                    FeedBackActivity.this.finish();
                                } else {
                                    AppToast.makeText("提交失败!").show();
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                hideLoadingDialog();
                                AppToast.makeText("提交失败!").show();
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {

    }
}
