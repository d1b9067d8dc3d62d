/*
 * Shared base of the Robolectric tests. Before each test it makes sure that one MQTT broker on
 * port 1883 and one BackendServer exist for the whole JVM, resets the server, points the app's API
 * statics at it, and binds the download service by hand. After each test it clears the static
 * self-typed fields of the listed singleton classes, forcibly disconnecting the MQTT client first.
 * It also resets the default crash handler, FileProvider's root cache and the event bus, so the
 * next test's app starts without this one's state. The static helpers advance the paused main
 * looper, log in over HTTP, and find, read and click views.
 */
package com.belsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.media.download.MediaDownloadService;
import com.belsavex.model.v2.Ticket;
import com.belsavex.model.v2.User;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.server.BackendServer;
import com.belsavex.util.MD5Utils;
import com.belsavex.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowView;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Runs a test against the backend replacement: one server (and one mosquitto broker) per JVM, the
 * app pointed at it as project mode does, and the app's singletons dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Created by the first test's setup and then kept for every later test in the JVM; subclasses
     * use it for base URLs, users and stat requests.
     */
    protected static BackendServer server;
    /**
     * Looked up by name in dropSingletons. A name that cannot be loaded is skipped, and in each
     * class only static, non-final fields whose type is exactly that class are cleared.
     */
    private static final String[] SINGLETONS = {"com.belsavex.AccountManager", "com.belsavex.SystemFramework",
            "com.belsavex.util.ACache", "com.belsavex.sdk.util.SPUtils", "com.belsavex.net.center.LogCenter",
            "com.belsavex.net.center.CourseCenter", "com.belsavex.net.center.SSOCenter",
            "com.belsavex.net.center.MessageCenter", "com.belsavex.net.center.VideoCenter",
            "com.belsavex.net.center.PayCenter", "com.belsavex.share.Share", "com.belsavex.media.PlayListManager",
            "com.belsavex.media.download.DownloadManager", "com.belsavex.push.MQTTCenter",
            "com.belsavex.CrashHandler"};

    @Before
    public void pointAppAtServer() throws Exception {
        // The class lock keeps the broker and the server from being started twice if test classes
        // run on several threads.
        synchronized (AppTestBase.class) {
            if (server == null) {
                startBroker();
                server = new BackendServer().start();
                server.startStats();
            }
        }
        // Runs before every test, the first included, so each test starts from the server's reset
        // state rather than from what an earlier test left there.
        server.reset();
        // Frames are drawn as on a device, so that view animations run through to their end.
        ShadowView.setUseRealDrawTraversals(true);
        // Host and protocol are written before BaseCenter.init is called, and the scheme is set
        // separately as plain http.
        API.SERVER_HOST_API = server.hostPort();
        API.SERVER_PROTOCOL = "http://";
        BaseCenter.init();
        // The host's part in binding the download service, which Robolectric leaves out.
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from the service's own onBind, called on the built instance before
        // create runs its onCreate. Registering that binder for the component name means a
        // bindService call for MediaDownloadService receives it.
        ServiceController<MediaDownloadService> service = Robolectric.buildService(MediaDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaDownloadService.class),
                service.get().onBind(null));
        service.create();
    }

    @After
    public void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == cls) {
                    field.setAccessible(true);
                    Object instance = field.get(null);
                    // The MQTT center's client in mClient is force-disconnected with zero timeouts
                    // before the instance is dropped, so its broker connection does not outlive
                    // the test.
                    if (instance != null && name.endsWith("MQTTCenter")) {
                        Field client = cls.getDeclaredField("mClient");
                        client.setAccessible(true);
                        Object c = client.get(instance);
                        if (c != null) {
                            ((org.eclipse.paho.client.mqttv3.MqttAsyncClient) c).disconnectForcibly(0, 0, false);
                        }
                    }
                    field.set(null, null);
                }
            }
        }
        // The next test's app installs its crash handlers afresh, not chained to this one's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // FileProvider keeps its roots per authority, which name this test's app directories.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The bus is replaced with a new Otto Bus rather than cleared, so subscribers registered
        // by this test's screens receive nothing posted in the next test.
        Field bus = com.belsavex.event.Bus.class.getDeclaredField("BUS");
        bus.setAccessible(true);
        bus.set(null, new com.squareup.otto.Bus());
    }

    private static void startBroker() throws Exception {
        // A successful connection means a broker already listens on 1883, so none is started.
        try (Socket ignored = new Socket("127.0.0.1", 1883)) {
            return;
        } catch (Exception notRunning) {
            // Needs a mosquitto executable on the PATH, otherwise start throws and setup fails.
            // The shutdown hook ends the process when the JVM exits. The port is then tried up to
            // 50 times, 100 ms apart, about five seconds in all; if it never opens, the method
            // returns anyway.
            final Process broker = new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
            for (int i = 0; i < 50; i++) {
                try (Socket ignored = new Socket("127.0.0.1", 1883)) {
                    return;
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most about ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 20 ms sleep give about ten seconds of wall time. idle runs
        // only tasks already due and does not move the looper clock, so work delayed on that clock
        // is never reached here. The sleeps give background threads, such as HTTP calls, time to
        // post their results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Creates an account on the server, logs in over HTTP as the app does, keeps the login in
     * AccountManager and tells the listeners, as SSOCenter does. Returns the ticket.
     */
    protected static Ticket login(String contact, String password) throws Exception {
        // The account is created first so that the login can succeed. The contact is URL-encoded,
        // but the hex hash needs no encoding.
        server.createUser(contact, password);
        String form = "login_name=" + URLEncoder.encode(contact, "UTF-8") + "&password=" + hashed(password)
                + "&service=android.learning.example";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/v3/sso/login").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refused login fails the calling test
        // here instead of returning a ticket.
        try (InputStream in = conn.getInputStream()) {
            Ticket ticket = RetrofitBase.mGson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Ticket.class);
            AccountManager.getInstance(App.getInstance()).login(new User(ticket), ticket.getTicket());
            // The value 1 in UserChangedEvent is what LoginTest relies on when it checks that the
            // main screen's MyFragment shows the logged-in name.
            com.belsavex.event.Bus.getBus().post(new com.belsavex.event.UserChangedEvent((byte) 1));
            return ticket;
        }
    }

    /** The password as the app's login screen hashes it before sending it. */
    protected static String hashed(String password) {
        // The password is reversed, placed between two fixed strings, and then MD5-hashed;
        // "abc123x", for example, goes in as "x321cba".
        return MD5Utils.md5("uokoaduw" + new StringBuilder(password).reverse() + "auhgniq");
    }

    /** Runs the main looper with the clock moved on by ms. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view under root, root included, that passes the test, or null. */
    protected static View find(View view, Predicate<View> test) {
        // Pre-order depth first: a view is tested before its children, and children are tested
        // left to right, so the first match in that order is returned.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView under root whose text is exactly text, or null. */
    protected static TextView viewWithText(View root, String text) {
        // isShown needs the view and all of its ancestors to be visible and attached, and the text
        // must match the whole string exactly.
        return (TextView) find(root, v -> v instanceof TextView && v.isShown()
                && text.equals(((TextView) v).getText().toString()));
    }

    /** Taps the shown text, or its nearest parent that takes clicks. */
    protected static void tap(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text);
        }
        // Climbs to the nearest ancestor with a click listener. If there is none, the climb leaves
        // the view tree and the cast or the call fails.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Clicks the view as a user who waited after the last tap (ButterKnife's guard needs the main
     * looper to have run, the app's Utils.isFastDoubleClick some time), then lets 50 ms pass.
     */
    protected static void click(Activity a, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The timestamp is zeroed through reflection, so any earlier click looks long past to the
        // app's double-click check, whatever the clock says.
        Field last = Utils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        a.findViewById(id).performClick();
        // 50 ms of looper clock after the click let short delayed work posted by the click handler
        // run before the caller asserts.
        idleFor(50);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * absent from the tree.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
