/*
 * Checks the downloads tab of MainActivity, where each course with cached sections appears as a
 * MyDownloadItemView, along with the start-up cleaning run from SplashActivity and the switch of
 * that list between users. Courses are found by title through course and acted on with a click, a
 * long press or the tab's edit mode, while files and saved statuses are checked on the card and
 * through stored. The cleaning test runs ClearDirtyDataServer by hand and waits for its
 * download.clean broadcast. The user test changes the account through the settings logout, a new
 * login, and an AccountManager login followed by a UserChangedEvent.
 */
package com.belsavex.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.media.download.ClearDirtyDataServer;
import com.belsavex.model.v2.Ticket;
import com.belsavex.model.v2.User;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.NewCourseDownloadActivity;
import com.belsavex.ui.activity.SettingActivity;
import com.belsavex.ui.activity.SplashActivity;
import com.belsavex.ui.view.MyDownloadItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The downloads tab, the start-up clean of download data, and the switch between users. */
public class DownloadsTabTest extends DownloadsTestBase {

    static View course(Activity main, String title) {
        // Null for no match; tests pass a null title to ask whether any course row is left.
        return findTitled(main, v -> v instanceof MyDownloadItemView, title);
    }

    @Test
    public void tabListsCoursesOpensThemAndDeletesThem() throws Exception {
        login("tab@example.com", "secret123");
        downloadRows(COURSE, ROWS[0], ROWS[1]);
        downloadRows(COURSE2, ROW2);
        MainActivity main = openDownloadsTab();
        View java = course(main, "Java 入门基础");
        // Each count is finished sections out of all sections: 2 of 4 in the first course, 1 of 2
        // in the second.
        assertEquals("下载视频2/4", text(java, R.id.tv_video_size));
        assertEquals("下载视频1/2", text(course(main, "Android 开发入门"), R.id.tv_video_size));
        View storage = main.findViewById(R.id.bottom_pb);
        assertEquals(75, ((ProgressBar) storage.findViewById(R.id.pb_project)).getProgress());
        assertTrue(text(storage, R.id.tv_download_size).startsWith("总空间:"));

        // Tapping a course opens its download screen, where row 1 shows as finished.
        java.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCourseDownloadActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(state(openScreen(open).get(), ROWS[1]).endsWith("M"));

        // A long press deletes the whole course after a confirm, and its row leaves the list along
        // with its video file.
        course(main, "Android 开发入门").performLongClick();
        confirm("确认删除所选课程下的视频文件?");
        await(() -> course(main, "Android 开发入门") == null);
        assertFalse(video(VIDEO2, ".mp4").exists());

        click(main, R.id.tvTitleBarOpAreaRight);
        assertEquals("完成", text(main, R.id.tvTitleBarOpAreaRight));
        // The first mask button picks every listed course; with one course left, the delete label
        // reads 删除(1).
        click(main, R.id.tv_download_bottom_mask_tab1);
        assertEquals("删除(1)", text(main, R.id.tv_download_bottom_mask_tab2));
        click(main, R.id.tv_download_bottom_mask_tab2);
        confirm("确认删除选中的视频文件?");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        await(() -> course(main, null) == null);
        assertFalse(video(VIDEOS[0], ".mp4").exists() || video(VIDEOS[1], ".mp4").exists());
        // Nothing left to edit: the main screen leaves the edit mode.
        assertFalse(main.findViewById(R.id.llTitleBarOpAreaRight).isShown());
        assertTrue(main.findViewById(R.id.bottom_pb).isShown());
    }

    @Test
    public void deletingACourseWhileItDownloadsMovesTheQueueOn() throws Exception {
        login("busy@example.com", "secret123");
        wifi(true);
        MainActivity main = openDownloadsTab();
        // The gate comes after the tab opens and before the tap, holding row 0 of the first course
        // at 50%.
        new Gate();
        Activity java = openScreen(COURSE).get();
        tap(java, ROWS[0]);
        await(() -> state(java, ROWS[0]).equals("50%"));
        // The second course's row queues behind the held one, and the wait makes sure the first
        // course is listed before it is long-pressed.
        tap(openScreen(COURSE2).get(), ROW2);
        await(() -> course(main, "Java 入门基础") != null);

        // Deleting the course that holds the running download lets the queue move on: once the
        // gate opens, the second course's video finishes and nothing of the deleted one is kept.
        course(main, "Java 入门基础").performLongClick();
        confirm("确认删除所选课程下的视频文件?");
        gate.open();
        await(() -> stored(VIDEO2) == 400);
        assertEquals(0, stored(VIDEOS[0]));
    }

    @Test
    public void splashCleansRowsWithoutFileAndMovesStrayFiles() throws Exception {
        login("clean@example.com", "secret123");
        downloadRows(COURSE, ROWS[0], ROWS[1]);
        // Row 0 keeps its saved status but loses its file.
        assertTrue(video(VIDEOS[0], ".mp4").delete());
        // A video file lying directly in the root folder with no record behind it.
        File stray = new File(Environment.getExternalStorageDirectory(), "BelsaVex/" + VIDEO2 + ".mp4");
        Files.write(stray.toPath(), served("/v3/videos/" + VIDEO2 + "/file"));
        boolean[] cleaned = {false};
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the splash screen starts, so the cleaning's broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cleaned[0] = true;
            }
        }, new IntentFilter("download.clean"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started;
        // Skips the other services the splash screen starts; null means the cleaning service was
        // never started.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(ClearDirtyDataServer.class.getName()));
        assertNotNull(started);
        // The host's part: run the started service.
        Robolectric.buildService(ClearDirtyDataServer.class, started).create().startCommand(0, 1);
        await(() -> cleaned[0]);
        // The status without a file is dropped, the one with a file kept, and the stray file is
        // moved to the usual video path.
        assertEquals(0, stored(VIDEOS[0]));
        assertEquals(400, stored(VIDEOS[1]));
        assertFalse(stray.exists());
        assertTrue(video(VIDEO2, ".mp4").exists());
        Activity screen = openScreen(COURSE).get();
        assertEquals("下载", state(screen, ROWS[0]));
        assertTrue(state(screen, ROWS[1]).endsWith("M"));
        // The moved file of a video with no row counts as downloaded, its size in MB.
        Activity other = openScreen(COURSE2).get();
        tap(other, ROW2);
        assertEquals("0.06M", state(other, ROW2));
        assertEquals(400, stored(VIDEO2));
    }

    @Test
    public void loginAndLogoutSwitchTheListToTheUser() throws Exception {
        Ticket first = login("first@example.com", "secret123");
        // The first user has one finished row, so the tab lists the course.
        downloadRows(COURSE, ROWS[0]);
        MainActivity main = openDownloadsTab();
        assertNotNull(course(main, "Java 入门基础"));

        // Logout from the settings screen empties the list.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rl_setting_logout).performClick();
        await(() -> course(main, null) == null);
        login("second@example.com", "secret123");
        // idle lets pending updates run first, so the null check cannot pass merely because the
        // list had not refreshed yet.
        idle();
        assertNull(course(main, null));

        // The first user logs in again, as SSOCenter does.
        AccountManager.getInstance(App.getInstance()).login(new User(first), first.getTicket());
        Bus.getBus().post(new UserChangedEvent((byte) 1));
        // Posting the event makes the tab reload for the account set just before.
        await(() -> course(main, "Java 入门基础") != null);
        // Only the first user's one finished section counts: 1 of 4.
        assertEquals("下载视频1/4", text(course(main, "Java 入门基础"), R.id.tv_video_size));
    }
}
