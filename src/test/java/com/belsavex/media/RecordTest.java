/*
 * Checks three background jobs tied to playback against the test backend: reporting how far a
 * video was watched, ending the player's worker threads when the screen is destroyed, and
 * uploading a saved crash log. Each test first seeds server or device state. It then drives the
 * real activity or service through Robolectric and polls with waitFor until the effect shows on
 * the server, in the LitePal table or on disk. Both the player test and the crash test create
 * TracingService before changing connectivity. The player test also needs the server record seeded
 * before the player opens.
 */
package com.belsavex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Environment;

import com.belsavex.CrashHandler;
import com.belsavex.R;
import com.belsavex.media.async.TracingService;
import com.belsavex.media.async.v2.OfflineLearningRecord;
import com.belsavex.model.v2.VideoRecord;
import com.belsavex.net.center.LogCenter;
import com.belsavex.ui.activity.MediaPlayerActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordTest extends MediaTestBase {

    /**
     * Reads every queued offline learning row straight from the local LitePal table, so assertions
     * see what the app has stored rather than what the server received.
     */
    static List<OfflineLearningRecord> offline() {
        return DataSupport.findAll(OfflineLearningRecord.class);
    }

    @Test
    public void learningRecordStartsAtServerPointAndIsSentLiveOrWhenNetworkReturns() throws Exception {
        loginWithCourse("record@example.com", "1001");
        // Seeds the server record for video 5001 at pt 30 with mpt and cpt 40, so later reports
        // can be compared with these starting values.
        http("GET", "/v3/dc/upload/player?_idt=x&_uid=" + ticket.getUid()
                + "&_vid=5001&_cid=1001&_chid=100102&_pt=30&_mpt=40&_cpt=40&_off=0&_ts=1");
        Robolectric.buildService(TracingService.class).create();
        MediaPlayerActivity p = startPlayer(learn("1001")).get();
        // Waits for 40 000 ms of playback, the seeded cpt, so the clicks below start from a known
        // position.
        waitFor(() -> video(p).getPosition() >= 40000);
        // from a pause, each second of play counts: every fifth is sent, the rest on pause
        p.findViewById(R.id.iv_video_play).performClick();
        // Two clicks, pause then resume, put playback into the state the comment above describes.
        p.findViewById(R.id.iv_video_play).performClick();
        waitFor(() -> {
            idleFor(1000);
            return record("5001").pt > 30;
        });
        // Worked: the seeded 30 plus five played seconds gives the first live send of 35.
        assertEquals(35, record("5001").pt);
        idleFor(2000);
        // The pause after two more seconds sends the unsent seconds, so pt rises above 35 without
        // waiting for another fifth second.
        p.findViewById(R.id.iv_video_play).performClick();
        waitFor(() -> record("5001").pt > 35);
        VideoRecord live = record("5001");
        // Both relations are checked on one snapshot: the sent pt stays ten behind cpt while mpt
        // equals cpt.
        assertEquals(live.cpt - 10, live.pt);
        assertEquals(live.cpt, live.mpt);

        // offline it is kept on the device, then sent and deleted when the network returns
        connectivity(-1);
        p.findViewById(R.id.iv_video_play).performClick();
        waitFor(() -> {
            idleFor(1000);
            return offline().size() == 1;
        });
        // The first queued row already holds five seconds past the last value that was sent live.
        assertEquals(live.pt + 5, offline().get(0).get_pt());
        // the next five seconds of the same hour update the same row
        waitFor(() -> {
            idleFor(1000);
            return offline().get(0).get_pt() == live.pt + 10;
        });
        p.findViewById(R.id.iv_video_play).performClick();
        assertEquals(1, offline().size());
        // While offline, the server value must not move.
        assertEquals(live.pt, record("5001").pt);
        connectivity(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> offline().isEmpty());
        // the row's latest values are sent (a tick more when the pause came after one)
        assertTrue(record("5001").pt >= live.pt + 10);
    }

    @Test
    public void leavingThePlayerEndsItsSendingThreads() throws Exception {
        // Snapshots the threads that already exist, so only threads started by this test are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MediaPlayerActivity> c = playJava("threads@example.com");
        idleFor(2000);
        c.pause().stop().destroy();
        waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Names of the form pool-N-thread-M come from the default thread factory of
                // java.util.concurrent.Executors. Any such new thread still alive keeps the wait
                // going.
                if (!before.contains(t) && t.getName().matches("pool-\\d+-thread-\\d+")) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void crashLogIsUploadedOnConnectionAndDeleted() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op default handler is in place while CrashHandler is set up and called. The finally
        // block restores the runner's handler even if either call throws.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("player died"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Takes the first file in the crash folder; the handler call above must have written one,
        // or the index fails.
        File log = sd("BelsaVex/log/crash").listFiles()[0];
        // set at class load, so it names the card of the test that first loaded it
        LogCenter.SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        Robolectric.buildService(TracingService.class).create();
        connectivity(ConnectivityManager.TYPE_MOBILE);
        // The file disappearing only shows that something removed it; the loop below proves the
        // server actually got the content.
        waitFor(() -> !log.exists());
        boolean uploaded = false;
        for (Map<String, String> l : server.errorLogs()) {
            // |= stays true once any entry has this file's name and the crash message, so the
            // order of server.errorLogs() does not matter.
            uploaded |= log.getName().equals(l.get("file_name")) && l.get("content").contains("player died");
        }
        assertTrue(uploaded);
    }
}
