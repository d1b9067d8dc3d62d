/*
 * Recomputes the activity's name-validity flag whenever the name text changes, then refreshes the
 * send button; the before and after callbacks do nothing.
 */
package com.belsavex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Register the name TextChange Listener */
final class NewRegisterNameWatcher implements TextWatcher {

    private final NewRegisterActivity activity;

    NewRegisterNameWatcher(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // checkName is also given the activity, unlike the code check, and its result is used here
        // only to feed initSendButton.
        activity.mIsNameValid = NewRegisterActivity.checkName(activity, charSequence.toString());
        activity.initSendButton();
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }
}
