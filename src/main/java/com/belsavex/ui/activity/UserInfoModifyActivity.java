/*
 * Backs a screen for editing one text value. onCreate reads the intent extras and binds the views,
 * and a text watcher keeps the delete icon visible only while the field has text. onClick then
 * handles the delete, back and save actions.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.base.BaseNaviActivity;

/**
 * Edits one text value. The type and title come from the intent built by buildIntent; Save returns
 * the text as the result's "edit_text".
 */
public class UserInfoModifyActivity extends BaseNaviActivity implements View.OnClickListener {
    @Bind(R.id.et_input) EditText mEtInput;
    @Bind(R.id.iv_del)
    ImageView mIvDel;
    private int mType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_modify);
        // ButterKnife.bind must come after setContentView, because it looks up et_input and iv_del
        // in the layout that was just set.
        ButterKnife.bind(this);

        // Falls back to -1 when the intent carries no type. The title is null if its extra is
        // missing.
        mType = getIntent().getIntExtra("modify_type", -1);
        final String title = getIntent().getStringExtra("title");
        // This activity is passed as both listeners; onClick tells the navigation ids apart.
        setTopNavi(R.drawable.icon_back, getString(R.string.save), title, this, this);

        mIvDel.setOnClickListener(this);

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, including the setText from the delete icon, so clearing
                // the field also hides the icon. Before the first edit, the icon's visibility
                // comes from the layout.
                if(TextUtils.isEmpty(s.toString())) {
                    mIvDel.setVisibility(View.GONE);
                } else {
                    mIvDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static Intent buildIntent(final Context context, final int type, final String title) {
        final Intent intent = new Intent(context, UserInfoModifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("modify_type", type);
        intent.putExtra("title", title);
        return intent;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_del:
                mEtInput.setText("");
                break;
            case R.id.tv_left_action:
            case R.id.navi_left: // BaseNaviActivity sets this listener on navi_left
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                onBackPressed();
                break;
            case R.id.navi_tv_right:
                // The text is returned exactly as typed, so an empty field still gives RESULT_OK
                // with an empty string.
                setResult(RESULT_OK, new Intent().putExtra("edit_text", mEtInput.getText().toString()));
                finish();
                break;
        }
    }
}
