package com.belsavex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * Global configuration toggles for the entire app. These flags can be turned on
 * and off as needed to turn on or off features.
 *
 */
public final class Config {
    public static boolean DEBUG_RELEASE = true;

    public static boolean DEBUG = false;

    /**
     * Whether we are in Stetho mode.
     */
    public static boolean DEBUG_STETHO = false;

    /**
     * Whether we are in WebView debug mode.
     */
    public static boolean DEBUG_WEB = false;

    /** Remember last time login. */
    public static boolean REMEMBER_LAST_TIME_LOGIN = true;

    public static final TimeZone TIMEZONE = TimeZone.getTimeZone("Asia/Shanghai");

    public static boolean MODE_NAVIGATION_BAR_TOP = false;

    /**
     * Loads config values from SharedPreferences prefs file.
     *
     * @param context
     */
    public static void init(Context context) {
        // Only the two debug flags are loaded; a missing key gives false. The other flags keep the
        // values written here.
        SharedPreferences sp = context.getSharedPreferences("belsavex_normal",
                Context.MODE_PRIVATE);
        DEBUG_WEB = sp.getBoolean("web_debug", false);
        DEBUG_STETHO = sp.getBoolean("stetho_debug", false);
    }

}
