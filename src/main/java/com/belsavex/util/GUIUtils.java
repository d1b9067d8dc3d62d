/*
 * Reads framework dimensions through the system Resources, so no context is needed, and sets
 * window flags on an activity.
 */
package com.belsavex.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window and system bar helpers.
 */
public final class GUIUtils {

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // An id of 0 means the framework has no such dimension, and 0 px is returned.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content draw under a translucent status bar (API 19 and later).
     */
    public static void makeTheStatusbarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Earlier versions have no such flag, so the call does nothing there.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
