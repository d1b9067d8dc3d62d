/*
 * Keeps the activity's mContent in step with the edited text, derives mIsContentValid from it and
 * then refreshes the send button; the before and after callbacks do nothing.
 */
package com.belsavex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Register the content TextChange Listener */
final class NewRegisterContentWatcher implements TextWatcher {

    private final NewRegisterActivity activity;

    NewRegisterContentWatcher(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // The text is stored first, so checkContent runs on the same string that mContent now
        // holds.
        activity.mContent = charSequence.toString();
        activity.mIsContentValid = NewRegisterActivity.checkContent(activity.mContent);

        activity.initSendButton();
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }
}
