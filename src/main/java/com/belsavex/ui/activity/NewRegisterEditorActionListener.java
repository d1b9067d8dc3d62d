/*
 * Moves the registration to its next step when the keyboard's Next action fires; any other editor
 * action is ignored.
 */
package com.belsavex.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Register the editor action listener */
final class NewRegisterEditorActionListener implements TextView.OnEditorActionListener {

    private final NewRegisterActivity activity;

    NewRegisterEditorActionListener(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            NewRegisterActivity.nextStep(activity);
        }
        // Returning false leaves the action unconsumed, so the default editor handling for it
        // still runs.
        return false;
    }
}
