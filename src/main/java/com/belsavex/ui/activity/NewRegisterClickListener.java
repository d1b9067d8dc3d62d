/*
 * Routes a click using the activity's mIsValidateStep flag. While the flag is false the click
 * moves the registration to its next step, and once the flag is true it submits.
 */
package com.belsavex.ui.activity;

import android.view.View;

/** Register OnClickListener */
final class NewRegisterClickListener implements View.OnClickListener {

    private final NewRegisterActivity activity;

    NewRegisterClickListener(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view){
        if (!activity.mIsValidateStep) {
            NewRegisterActivity.nextStep(activity);
        } else {
            NewRegisterActivity.submit(activity);
        }
    }
}
