/*
 * Keeps the API host, protocol and mobile web host in mutable static fields. init loads them from
 * a private SharedPreferences file, falling back to the same defaults the fields start with, and
 * saveConfig writes the current values back. After a field is changed, saveConfig is needed for
 * the next init to see it.
 */
package com.belsavex.net;

import android.content.Context;
import android.content.SharedPreferences;

public final class API {

    public static String SERVER_HOST_API = "api.learning.example";
    public static String WEB_SERVER_MOBILE_DEBUG = "m.learning.example";
    public static String SERVER_PROTOCOL = "https://";

    public static String KEY_HOST_API = "server_api_url";
    public static String KEY_HOST_PROTOCOL = "server_protocol";
    public static String KEY_HOST_MOBILE = "server_web_url";

    public static void init(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE);
        SERVER_HOST_API = sp.getString(KEY_HOST_API, "api.learning.example");
        SERVER_PROTOCOL = sp.getString(KEY_HOST_PROTOCOL, "https://");
        WEB_SERVER_MOBILE_DEBUG = sp.getString(KEY_HOST_MOBILE, "m.learning.example");
    }

    public static void saveConfig(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString(KEY_HOST_API, SERVER_HOST_API);
        edt.putString(KEY_HOST_PROTOCOL, SERVER_PROTOCOL);
        edt.putString(KEY_HOST_MOBILE, WEB_SERVER_MOBILE_DEBUG);
        // commit writes synchronously, and its boolean result is not checked.
        edt.commit();
    }

    public static String getPayNotifyUrl(String out_trade_no) {
        // Built from a fixed base rather than SERVER_PROTOCOL or SERVER_HOST_API. The trade number
        // is inserted unencoded, so "A1" yields a path ending in order/A1/notify.
        return "http://www.learning.example/api/order/"+out_trade_no+"/notify";
    }
}
