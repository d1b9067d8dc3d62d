/*
 * Recomputes the activity's password-validity flag whenever the password text changes, then
 * refreshes the send button; the before and after callbacks do nothing.
 */
package com.belsavex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Register the pwd TextChange Listener */
final class NewRegisterPwdWatcher implements TextWatcher {

    private final NewRegisterActivity activity;

    NewRegisterPwdWatcher(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Validates the full current text with the activity passed along, and the result is used
        // only by initSendButton.
        activity.mIsPwdValid = NewRegisterActivity.checkPwd(activity, charSequence.toString());
        activity.initSendButton();
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }
}
