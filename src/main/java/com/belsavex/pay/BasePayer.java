/*
 * Base of the payers: it holds the screen and the callback that a subclass reports to.
 */
package com.belsavex.pay;

import android.app.Activity;

/**
 * A payer works for one screen and tells it the outcome of a payment through a {@link PayCallback}.
 */
public abstract class BasePayer {

    /**
     * Outcome of one payment, always delivered on the main thread.
     */
    public interface PayCallback {
        /** The channel confirmed the payment. */
        void success();

        /** The payment did not go through. */
        void failure();

        /** The user stopped the payment. */
        void canceled();

        /** The channel has not settled yet; the server will tell later. */
        void waiting();
    }

    /**
     * A subclass may set both to null when its screen goes away, so subclasses check mCallback
     * before reporting.
     */
    protected Activity mActivity;
    protected PayCallback mCallback;

    public BasePayer(Activity activity, PayCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }
}
