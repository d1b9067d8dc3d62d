/*
 * Helpers for the account tests. They follow the intents the app starts and build those screens,
 * type into fields, and make form POSTs to the backend replacement as a second device would. That
 * lets a test end the app's ticket or read the account as the server keeps it.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.AppTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        // Reads the application's queue of started activities, so starts from any activity count.
        // Each call takes one intent off the queue, so consecutive calls see consecutive starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A form POST to the backend replacement; the reply (or error) body as JSON. */
    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write((form + "&service=android.learning.example").getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above is read from the error stream, so a refused request still
        // yields its JSON body instead of throwing.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The same account logs in on another device: the server ends the app's ticket. */
    static JsonObject loginElsewhere(String contact, String password) throws Exception {
        // Only the server is contacted; the app's own state is left as it was, and LogoutTest sees
        // the app log out only after its next request.
        return post("/v3/sso/login", "login_name=" + contact + "&password=" + hashed(password));
    }

    /** The account as the server keeps it, asked with the app's ticket. */
    static JsonObject serverUser() throws Exception {
        // Asks with the ticket the app currently holds, so it reflects what the app's own requests
        // have changed on the server.
        return post("/v3/sso/get_user_info", "ticket=" + account().getTGT());
    }
}
