/*
 * Gives the detail tests their shared steps: open NewDetailActivity the way a list screen launches
 * it, read its views, drive gestures and dialogs, and talk to the test server directly. openDetail
 * chains launched, which captures the intent a plain host activity starts, with startDetail, which
 * builds the screen from that intent and waits until barSettled. Every server helper goes through
 * call, which appends the user's ticket as a query parameter and parses a JSON object reply; buy,
 * judged and coins are thin wrappers over it. serverReachable rewrites the shared API host, so all
 * later calls in the same test follow it.
 */
package com.belsavex.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belsavex.AppTestBase;
import com.belsavex.R;
import com.belsavex.model.v2.Ticket;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.ui.activity.NewDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Opening the detail screen as the app's lists do, reading what it shows, and the server calls the tests need. */
abstract class DetailTestBase extends AppTestBase {
    /**
     * Course ids the tests open; they must match courses the test server serves, and the pay tests
     * expect PAID to cost 199.
     */
    static final String FREE = "1001", PAID = "1002", NOT_OPEN = "1006";
    /**
     * Title the server gives PAID, compared against the pay, share and more-info screens.
     */
    static final String PAID_NAME = "Java 并发编程实战";

    static NewDetailActivity openDetail(String nid) throws Exception {
        return startDetail(launched(nid));
    }

    /** The intent NewDetailActivity.launchActivity starts from a list screen. */
    static Intent launched(String nid) {
        // A bare, fully set-up Activity gives launchActivity a context to start from; nothing is
        // really launched, the shadow only records the intent, which next returns, or null if
        // launchActivity started nothing.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewDetailActivity.launchActivity(list, nid);
        return next(list);
    }

    static NewDetailActivity startDetail(Intent intent) throws Exception {
        NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // Setup returns before the screen's data arrives, so without this wait a test could read
        // the bar while it still shows the loading row.
        waitFor(() -> barSettled(a));
        return a;
    }

    /** The bar shows a state (not the loading row), or the retry row. */
    static boolean barSettled(Activity a) {
        // Example: loading row hidden gives settled; loading row and retry row both shown also
        // gives settled, a failed load; loading row shown alone keeps waiting. A hidden bottom bar
        // is never settled.
        return shown(a, R.id.bottom_bar) && (!shown(a, R.id.ll_detail_loading) || shown(a, R.id.tv_detail_retry));
    }

    static boolean learning(Activity a, String tip) {
        return barSettled(a) && shown(a, R.id.layout_learning_progress) && tip.equals(text(a, R.id.tv_continue_tip));
    }

    static Intent next(Activity a) {
        // Each call consumes the next recorded start, so two calls return two different intents,
        // and null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown also needs every ancestor visible, so a view inside a hidden parent counts as
        // not shown; a missing id gives false instead of throwing.
        return v != null && v.isShown();
    }

    static boolean has(Activity a, String text) {
        return viewWithText(a.getWindow().getDecorView(), text) != null;
    }

    /** The chapter row at this list position (0 is the header spacer). */
    static View row(Activity a, int position) throws Exception {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rcv_goods_list);
        // The holder exists only after the RecyclerView has bound that position, so the wait comes
        // first; a position that is never bound keeps the wait going.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item_layout);
    }

    /** Taps the title bar's share button and returns the share dialog. */
    static Dialog share(Activity a) {
        a.findViewById(R.id.btn_title_share).performClick();
        // The latest dialog is whichever opened last, so this is the share dialog only if the
        // click opened one.
        return ShadowDialog.getLatestDialog();
    }

    /** The user pulls the detail screen down. */
    static void pullToRefresh(Activity a) throws Exception {
        // Fires the listener the layout keeps in a private field, skipping the touch gesture; the
        // refreshing indicator itself is not changed. If that field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.srl_refresh))).onRefresh();
    }

    /** Points the app at a closed port (no network) or back at the server. */
    static void serverReachable(boolean reachable) throws Exception {
        if (reachable) {
            API.SERVER_HOST_API = server.hostPort();
        } else {
            // Binding port 0 yields a free port, and closing it at the end of the try leaves that
            // port with no listener, so the app's calls are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                API.SERVER_HOST_API = "127.0.0.1:" + closed.getLocalPort();
            }
        }
        // Called after either change, the same order the offline download test uses when it swaps
        // the host.
        BaseCenter.init();
    }

    /** The device is on Wi-Fi, so a chapter plays without the mobile-data question. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Calls the server with the user's ticket; form is null for a call without a body. */
    static JsonObject call(String method, String path, String ticket, String form) throws Exception {
        // Example: "/v3/x" becomes "/v3/x?ticket=T", while "/a?b=1" becomes "/a?b=1&ticket=T".
        String sep = path.contains("?") ? "&" : "?";
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + sep + "ticket=" + ticket).openConnection();
        c.setRequestMethod(method);
        // The form is sent as given, so callers must already have url-encoded its values.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw IOException, so a failed call fails the test;
        // a reply that is not a JSON object throws as well.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Buys a course for the user on the server with coins given to them first. */
    static void buy(Ticket t, String nid, double price) throws Exception {
        // Exactly the price is credited, so the order can be paid from coins alone; the order's
        // reply is not checked, tests see the purchase through judged.
        server.addCoins(t.getUid(), price);
        call("POST", "/v3/commerce/orders", t.getTicket(), "items=" + nid + "&payment_method=10");
    }

    static boolean judged(Ticket t, String nid, String field) throws Exception {
        // Reads one boolean from the course analysis; a field missing from the reply makes get
        // return null and the call throw.
        return call("GET", "/v3/analysis/courses/" + nid, t.getTicket(), null).get(field).getAsBoolean();
    }

    static JsonObject coins(Ticket t) throws Exception {
        // The whole coin account object; callers pick fields such as available_amount and
        // frozen_amount.
        return call("GET", "/v3/commerce/coins/account", t.getTicket(), null);
    }
}
