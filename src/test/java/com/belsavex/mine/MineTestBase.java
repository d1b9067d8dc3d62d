/*
 * Adds three kinds of test plumbing on top of AppTestBase. It sends plain HTTP calls to
 * server.baseUrl(), reads visible text out of a view tree, and reads what the app opened through
 * Robolectric's started-activity queue and latest-dialog record. Every expected string in these
 * tests is built from the bracketed output of texts(). http() and played() let a test change
 * server state before the screen under test loads.
 */
package com.belsavex.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.AppTestBase;
import com.belsavex.Config;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the "me" tab tests: requests another device of the user would send, and finding
 * and tapping what the user sees.
 */
public abstract class MineTestBase extends AppTestBase {

    /** Process-wide switches that settings and project mode change. */
    @After
    public void resetFlags() {
        // Static flags outlive each test in the same runtime, so they are put back after every
        // test whatever it changed.
        Config.MODE_NAVIGATION_BAR_TOP = false;
        Config.DEBUG_WEB = false;
        Config.DEBUG_STETHO = false;
    }

    /** Sends a request straight to the backend replacement and returns the reply body. */
    protected static String http(String method, String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setRequestMethod(method);
        // A null form sends no body. An empty string still turns on output and writes zero bytes,
        // which the tests use for POSTs with nothing to send.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For status codes of 400 and above, getInputStream throws, so the error stream is read
        // instead and a failed request's body is returned rather than raised.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Reports that the user watched the course's video up to second 200, at the given time. */
    protected static void played(String uid, String cid, String vid, long timeMs) throws Exception {
        // Worked: played(uid, "1001", "5001", now) requests
        // _uid=uid&_cid=1001&_vid=5001&_pt=200&_mpt=200&_cpt=200&_ts=now with no form.
        http("GET", "/v3/dc/upload/player?_uid=" + uid + "&_cid=" + cid + "&_vid=" + vid
                + "&_pt=200&_mpt=200&_cpt=200&_ts=" + timeMs, null);
    }

    /** The visible texts under the view, each in brackets. */
    protected static String texts(View view) {
        // An invisible or gone view yields nothing, and its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Buttons are TextViews too, so their labels appear; empty text adds no brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        // Worked: a visible layout holding a TextView "A", a gone TextView "B" and a nested layout
        // with "C" gives "[A][C]".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The next screen the app started, or null. */
    protected static Intent nextActivity() {
        // Robolectric removes the Intent from its queue when returning it, so each call yields the
        // next started activity and no call sees the same one twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextActivityName() {
        Intent next = nextActivity();
        // Gives null when nothing was started since the last read; otherwise the started
        // component's class name.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The latest dialog's text, then a tap on its positive button. */
    protected static String confirmDialog() {
        // Throws ClassCastException if the latest dialog is not a MaterialDialog. The text is read
        // before the tap, while the dialog is still as shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String text = texts(dialog.getWindow().getDecorView());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return text;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
