/*
 * Recomputes the activity's code-validity flag from the edited text on every change, then lets the
 * activity refresh its send button; the before and after callbacks do nothing.
 */
package com.belsavex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Register the code TextChange Listener */
final class NewRegisterCodeWatcher implements TextWatcher {

    private final NewRegisterActivity activity;

    NewRegisterCodeWatcher(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Checks the whole current text, not only the changed range that the index arguments
        // describe.
        activity.mIsCodeValid = NewRegisterActivity.checkCode(charSequence.toString());
        activity.initSendButton();
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }
}
