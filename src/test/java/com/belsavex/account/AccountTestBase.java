package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.AppTestBase;
import com.belsavex.util.MD5Utils;
import com.belsavex.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;

/**
 * Helpers of the account tests: screens reached through the intents the app starts, typing and
 * clicking, and requests to the backend replacement made as another device would.
 */
abstract class AccountTestBase extends AppTestBase {

    static AccountManager account() {
        return AccountManager.getInstance(App.getInstance());
    }

    /** The next activity the app started must be cls; it is created with that intent. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks as a user who waited longer than the app's double-click guard (Utils.isFastDoubleClick). */
    static void click(Activity a, int id) throws Exception {
        Field last = Utils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        a.findViewById(id).performClick();
    }

    /** Clicks the row of a dialog or screen that shows the text. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A form POST to the backend replacement; the reply (or error) body as JSON. */
    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write((form + "&service=android.learning.example").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The same account logs in on another device: the server ends the app's ticket. */
    static JsonObject loginElsewhere(String contact, String password) throws Exception {
        return post("/v3/sso/login", "login_name=" + contact + "&password="
                + MD5Utils.md5("uokoaduw" + new StringBuilder(password).reverse() + "auhgniq"));
    }

    /** The account as the server keeps it, asked with the app's ticket. */
    static JsonObject serverUser() throws Exception {
        return post("/v3/sso/get_user_info", "ticket=" + account().getTGT());
    }
}
