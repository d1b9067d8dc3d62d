/*
 * Mirrors the agreement checkbox into the activity's mIsAgree flag, then asks the activity to
 * refresh its send button so the button follows the latest checkbox state.
 */
package com.belsavex.ui.activity;

import android.widget.CompoundButton;

/** Register the agree CheckedChangedListener */
final class NewRegisterAgreeListener implements CompoundButton.OnCheckedChangeListener {

    private final NewRegisterActivity activity;

    NewRegisterAgreeListener(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        activity.mIsAgree = b;
        activity.initSendButton();
    }
}
