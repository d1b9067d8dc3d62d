/*
 * Shares one SharedPreferences handle, opened through the application context, across the app.
 */
package com.belsavex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the app's general preference file "belsavex_sp".
 */
public class SPUtils {

    private static SPUtils sInstance;
    private final SharedPreferences mPreferences;

    private SPUtils(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("belsavex_sp", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two first calls on different threads cannot create two instances.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtils(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }
}
