/*
 * Gives the download tests their shared fixture and steps. Before each test the external storage
 * is mounted and given sizes, and after each test any Gate the test put up is closed. Tests drive
 * the course download screen by row title, read a row's state text or the stored DownloadInfo
 * status, and confirm dialogs. They wait with await, which idles the app and then sleeps in real
 * time between checks. A Gate points the app's API host at a local socket that relays the
 * backend's answers but holds each video file half sent until open() is called, so a test can act
 * while a download is still running.
 */
package com.belsavex.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.App;
import com.belsavex.AppTestBase;
import com.belsavex.R;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.NewCourseDownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Shared steps of the download tests: mounted storage of 1 GB with 256 MB free, the course
 * download screen and its rows, the downloads tab, dialogs, and a slow link (Gate).
 */
@Config(qualifiers = "w360dp-h800dp")
abstract class DownloadsTestBase extends AppTestBase {
    /**
     * Course nids passed to openScreen and downloadRows; ROWS and VIDEOS pair row titles of COURSE
     * with their video ids by index, and ROW2 with VIDEO2 is a row of COURSE2.
     */
    static final String COURSE = "1001", COURSE2 = "1003";
    static final String[] ROWS = {"1.1 Java 简介与环境搭建", "1.2 第一个 Java 程序", "2.1 变量与数据类型", "2.2 流程控制"};
    static final String[] VIDEOS = {"26C1CC05236239E4430D17FDFFBFAF4C", "4E314AA537191709367706F3EF77ACFD",
            "7CA4827AB2F3B17195883889CE73652A", "E8CDCBA1EE32CF625033EAFAB00CA686"};
    static final String ROW2 = "1.1 开发环境", VIDEO2 = "23B878469AB3564BD5E6A66B437566B6";
    /**
     * Set by the Gate constructor, so openGate closes whichever Gate the test made; stays null
     * when the test made none.
     */
    Gate gate;

    @Before
    public void mountStorage() throws Exception {
        // The storage is marked mounted before the app creates its card directory on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((App) RuntimeEnvironment.getApplication()).createSDCardDir();
        // 262144 blocks in all and 65536 free and available; with the shadow's 4096-byte blocks
        // that is 1 GiB in total and 256 MiB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 65536, 65536);
        idle();
    }

    @After
    public void openGate() throws Exception {
        // Skipped for tests that never put up a Gate.
        if (gate != null) {
            gate.close();
        }
    }

    /**
     * One step of 50 handed to idleFor; await calls it before every check.
     */
    static void idle() {
        idleFor(50);
    }

    /** Like waitFor, but lets frames (list layouts) run too. */
    static void await(Callable<Boolean> condition) throws Exception {
        // 400 rounds, each idling before the check so that work posted by the last step runs
        // first, then sleeping 25 ms of real time. The condition therefore gets at least 400 × 25
        // ms = 10 s of wall time before the AssertionError.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Always reports a connected active network: Wi-Fi when on is true, mobile otherwise. There is
     * no way to report a missing network here.
     */
    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ActivityController<NewCourseDownloadActivity> openScreen(String nid) throws Exception {
        // The screen is told which course to list through the "nid" extra.
        return openScreen(new Intent(RuntimeEnvironment.getApplication(), NewCourseDownloadActivity.class).putExtra("nid", nid));
    }

    static ActivityController<NewCourseDownloadActivity> openScreen(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume. The wait that follows
        // returns only once at least one row is shown, so callers can look rows up by title at
        // once.
        final ActivityController<NewCourseDownloadActivity> screen = Robolectric.buildActivity(NewCourseDownloadActivity.class, intent).setup();
        await(() -> findRow(screen.get(), null) != null);
        return screen;
    }

    /** The main screen on its downloads tab, once the update notice it opens is dismissed. */
    static MainActivity openDownloadsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen shows its notice some time after setup, so the dialog is waited for;
        // dismissing it before it exists would throw.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Switches to the downloads tab, then idles so the tab's content is laid out before the
        // caller looks for views.
        main.findViewById(R.id.main_tab_download).performClick();
        idle();
        return main;
    }

    /** The shown view of the kind whose tv_download_title reads title (any, for null), or null. */
    static View findTitled(Activity activity, Predicate<View> kind, String title) {
        // Walks the whole decor view. A view matches only if it is of the kind, is shown (it and
        // every parent visible), and its own tv_download_title child equals title. A null title
        // accepts the first match of the kind.
        return find(activity.getWindow().getDecorView(), v -> kind.test(v) && v.isShown() && (title == null
                || title.equals(text(v, R.id.tv_download_title))));
    }

    /** The download screen's row titled title (any row, for null), or null. */
    static View findRow(Activity activity, String title) {
        // A row is a view whose id is rl_download_item, and its title is read from inside it.
        return findTitled(activity, v -> v.getId() == R.id.rl_download_item, title);
    }

    /** The state text a row shows under its icon ("下载", "等待", "n%", "暂停", "x.xxM", "失败"). */
    static String state(Activity activity, String title) {
        // The row must be shown; the text read is its tv_file_size child.
        return text(findRow(activity, title), R.id.tv_file_size);
    }

    static void tap(Activity activity, String title) {
        // Throws a NullPointerException when no shown row has that title; idling afterwards lets
        // the work the click posts run before the caller checks state.
        findRow(activity, title).performClick();
        idle();
    }

    /** Checks the open dialog's question and presses its positive button. */
    static void confirm(String question) {
        // The latest dialog must be a MaterialDialog. A different question fails the assertion
        // before any button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((MaterialDialog) dialog).getContentView().getText().toString());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    static File video(String id, String ext) {
        // ext carries its own dot, for example ".mp4", giving BelsaVex/video/<id>.mp4 under the
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), "BelsaVex/video/" + id + ext);
    }

    /** The stored status of the video's first row (any user), 0 when there is none. */
    static int stored(String id) {
        // A LitePal query on the v_url column. Only the first matching row's status is read,
        // whatever user it belongs to.
        List<DownloadInfo> rows = DataSupport.where("v_url = ?", id).find(DownloadInfo.class);
        return rows.isEmpty() ? 0 : rows.get(0).getStatus();
    }

    static byte[] served(String path) throws IOException {
        // Asks the test backend directly, without passing through a Gate; Gate.serve uses it to
        // get the bytes it relays.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Downloads the course's rows with the given titles through its screen on Wi-Fi. */
    static void downloadRows(String nid, String... titles) throws Exception {
        // The connection is set to Wi-Fi before the screen opens, and each title is tapped in the
        // given order.
        wifi(true);
        ActivityController<NewCourseDownloadActivity> screen = openScreen(nid);
        for (String title : titles) {
            tap(screen.get(), title);
        }
        // A row counts as done when its state ends in "M", the "x.xxM" size form. A row stuck in
        // any other state, failed included, makes await time out after its rounds.
        await(() -> {
            for (String title : titles) {
                if (!state(screen.get(), title).endsWith("M")) {
                    return false;
                }
            }
            return true;
        });
        // The screen is taken down through pause, stop and destroy once every row is done.
        screen.pause().stop().destroy();
    }

    /**
     * A slow link to the backend: the API host points here, each request is answered from the
     * backend, but a video file stops after its first half until open() is called.
     */
    final class Gate implements AutoCloseable {
        /**
         * Port 0 takes any free port, with a backlog of 50 on the loopback address only. The field
         * initialiser runs before the constructor body, so the port is known when the API host is
         * set.
         */
        private final ServerSocket mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * A single count, released by open() or close(). From then on every held response, and
         * every later one, is sent in full.
         */
        private final CountDownLatch mOpen = new CountDownLatch(1);

        Gate() throws IOException {
            // Registers itself on the enclosing test, which is why Gate is an inner class:
            // openGate closes it even when the test fails.
            gate = this;
            // Each accepted connection is served on its own thread, so one response held at the
            // gate does not block other requests.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = mSocket.accept();
                        new Thread(() -> serve(socket)).start();
                    }
                } catch (IOException closed) {
                    // closed
                }
            });
            // A daemon thread, so an accept that is still blocked never keeps the JVM running.
            accept.setDaemon(true);
            accept.start();
            // From here on the app sends its API requests to this socket as host:port.
            com.belsavex.net.API.SERVER_HOST_API = "127.0.0.1:" + mSocket.getLocalPort();
        }

        private void serve(Socket socket) {
            try (Socket s = socket) {
                // Reads the request head one byte at a time until the blank line that ends it; a
                // request body, if any, is not read.
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) in.read());
                }
                // The second space-separated token of the request line: "GET
                // /v3/videos/ID/file?definition=20 HTTP/1.1" gives
                // "/v3/videos/ID/file?definition=20".
                String path = head.toString().split(" ")[1];
                // The whole body is fetched first, so the header can give its full Content-Length.
                byte[] body = served(path);
                OutputStream out = s.getOutputStream();
                // The full length is announced, so the client expects every byte even while the
                // second half is held; Connection: close makes each request use a fresh socket.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                // First half, rounded down: for 81920 bytes that is 40960.
                out.write(body, 0, body.length / 2);
                out.flush();
                // Only a path ending in "/file" waits here, for at most 60 s; every other path
                // goes out whole without a pause.
                if (path.endsWith("/file")) {
                    mOpen.await(60, TimeUnit.SECONDS);
                }
                // Sends body.length minus the first half, so odd lengths are covered: 5 bytes go
                // out as 2 and then 3.
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (Exception dropped) {
                // the app closed the connection (pause)
            }
        }

        /**
         * Releases the latch, so the response held now, and every later one, finishes.
         */
        void open() {
            mOpen.countDown();
        }

        @Override
        public void close() throws IOException {
            // The count is released first, so serving threads waiting on it finish their bodies.
            // Closing the server socket then makes accept throw, which ends the accept thread.
            mOpen.countDown();
            mSocket.close();
        }
    }
}
