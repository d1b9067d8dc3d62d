/*
 * Ties the activity's transition to its register card. The card is hidden as soon as the
 * transition starts. When it ends, the listener detaches itself and starts the activity's reveal
 * animation, so the card comes back through that animation rather than through the transition.
 */
package com.belsavex.ui.activity;

import android.annotation.TargetApi;
import android.transition.Transition;
import android.view.View;

/** Register the transition listener when the transition finished */
@TargetApi(value = 21)
final class NewRegisterTransitionListener implements Transition.TransitionListener {

    private final NewRegisterActivity activity;

    NewRegisterTransitionListener(final NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionStart(final Transition transition) {
        activity.cvRegister.setVisibility(View.GONE);
    }

    @Override
    public void onTransitionEnd(final Transition transition) {
        // Detaching before revealing means a later run of the same transition no longer hides the
        // card or triggers the reveal.
        transition.removeListener(this);
        activity.animateRevealShow();
    }

    @Override
    public void onTransitionCancel(final Transition transition) {
    }

    @Override
    public void onTransitionPause(final Transition transition) {
    }

    @Override
    public void onTransitionResume(final Transition transition) {
    }
}
