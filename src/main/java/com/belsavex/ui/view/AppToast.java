/*
 * Builds a short toast on the application context so callers need no Context; the caller must
 * still call show().
 */
package com.belsavex.ui.view;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.belsavex.App;

public final class AppToast {


    @SuppressLint({"InflateParams", "ShowToast"})
    public static Toast makeText(CharSequence text) {
        return Toast.makeText(App.context, text, Toast.LENGTH_SHORT);
    }
}
