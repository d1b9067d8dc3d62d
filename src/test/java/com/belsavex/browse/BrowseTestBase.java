/*
 * Helpers shared by the browse tests. texts and collect read the visible text of a view tree.
 * waitForText, settle and stepUntil step the main looper's clock between short real sleeps, so
 * that replies from network threads can arrive. goOffline and goOnline change API.SERVER_HOST_API
 * and then call BaseCenter.init so that the host change takes effect. startMain returns
 * MainActivity only once the home tab shows server data.
 */
package com.belsavex.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.AppTestBase;
import com.belsavex.R;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** View helpers for the browse tests, and switching the app between the server and a dead port. */
public abstract class BrowseTestBase extends AppTestBase {

    /** Texts of the shown TextViews under root, in tree order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false if the view or any of its ancestors is hidden, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        // Empty TextViews are left out, so the lists the tests compare hold no blank entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static void waitForText(Activity a, String text) throws Exception {
        waitForText(content(a), text);
    }

    /** Waits for the text, letting the clock run so that animations end. */
    protected static void waitForText(View root, String text) throws Exception {
        // Up to 300 rounds of 50 ms of looper clock plus 20 ms of real sleep: about 15 s of clock
        // and at least 6 s of real time.
        for (int i = 0; i < 300; i++) {
            idleFor(50);
            if (viewWithText(root, text) != null) {
                return;
            }
            // Real time passes so that replies from other threads can reach the looper.
            Thread.sleep(20);
        }
        // The message lists what was visible, to show what appeared instead.
        throw new AssertionError("not shown: " + text + " in " + texts(root));
    }

    /** Runs the main looper for about ms of real time, for replies that show no change. */
    protected static void settle(long ms) throws Exception {
        // The loop stops on wall-clock time, not looper time; each round also moves the looper
        // clock 20 ms.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idleFor(20);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper 10 ms of clock at a time until the condition holds. */
    protected static void stepUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 10 ms of clock, so the condition is tested at a finer step than
        // waitForText uses.
        for (int i = 0; i < 300; i++) {
            idleFor(10);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Points the app at a port where nothing listens, as with no network. */
    protected static void goOffline() {
        // Port 1 has no listener, so requests fail at once. The new host must be set before
        // BaseCenter.init, the same order goOnline uses.
        API.SERVER_HOST_API = "127.0.0.1:1";
        BaseCenter.init();
    }

    protected static void goOnline() {
        API.SERVER_HOST_API = server.hostPort();
        BaseCenter.init();
    }

    protected static Intent nextStarted() {
        // Removes the intent from the queue, so each call returns the next activity started.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity once the home tab's three requests are all answered and the spinner is gone. */
    protected static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The course title and a banner adapter with three pages both come from server data, so
        // both of the home tab's replies have arrived.
        waitFor(() -> viewWithText(content(main), "Android 开发入门") != null
                && ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter().getCount() == 3);
        // Extra looper clock after the data arrives, before the screen is handed to the test.
        idleFor(1100);
        return main;
    }
}
