/*
 * Drives NewCourseDownloadActivity, the per-course list of sections to cache, through saved
 * download records, real downloads from the test server, and a restart of the app's singletons.
 * Rows are found through ROWS, their status read with state and acted on with tap; stored reports
 * the saved status number for a video, 0 after a delete, and video and served compare files on the
 * external card with the server's bytes. A Gate created before a tap holds that download at 50%
 * until gate.open(), which lets tests pause, queue and delete while a download is running.
 */
package com.belsavex.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.model.v2.Ticket;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.ui.activity.MediaPlayerActivity;
import com.belsavex.ui.activity.NewCourseDownloadActivity;
import com.belsavex.ui.activity.NewDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The course download screen: states, one download, pause/resume, bulk actions, deletes, restart. */
public class CourseDownloadTest extends DownloadsTestBase {

    @Test
    public void detailButtonOpensSectionsWithStatesAndStorage() throws Exception {
        Ticket ticket = login("states@example.com", "secret123");
        // The free course is joined (a free order), so the detail screen offers its download button.
        HttpURLConnection order = (HttpURLConnection) new URL(server.baseUrl() + "/v3/commerce/orders?ticket="
                + ticket.getTicket()).openConnection();
        // setDoOutput turns the default GET into a POST, and the request completes at
        // getResponseCode; 200 means the free order went through.
        order.setDoOutput(true);
        order.getOutputStream().write("items=1001&payment_method=10".getBytes());
        assertEquals(200, order.getResponseCode());
        // Row i gets statuses[i], progress 40 and size 0.05, and the screen shows them as 0.05M,
        // 40%, 暂停 and 失败 in that order: the first record's size, the second's percentage, then the
        // paused and failed labels.
        int[] statuses = {400, 200, 300, 500};
        for (int i = 0; i < 4; i++) {
            // Section ids run from 5001 to 5004, built from "500" + (i + 1).
            DownloadInfo info = new DownloadInfo(COURSE, "500" + (i + 1), VIDEOS[i], "Java 入门基础", "", "", "", "", "4", "1");
            info.setStatus(statuses[i]);
            info.setProgress(40);
            info.setDownloadSize(0.05f);
            info.save();
        }
        // Runs after all four saves, so the manager's list includes them when the screens open.
        DownloadManager.getInstance().initData();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("nid", COURSE);
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // The download button appears only for a joined course, so this wait also covers the
        // detail data loading.
        await(() -> detail.findViewById(R.id.btn_title_down).isShown());
        click(detail, R.id.btn_title_down);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewCourseDownloadActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = openScreen(next).get();
        assertEquals("缓存课程", text(screen, R.id.tvTitleBarTitle));
        assertEquals("Java 入门基础", text(screen, R.id.tv_title));
        assertEquals("第1章 Java 概述", text(screen, R.id.tv_section_name));
        assertEquals("0.05M", state(screen, ROWS[0]));
        assertEquals("40%", state(screen, ROWS[1]));
        assertEquals("暂停", state(screen, ROWS[2]));
        assertEquals("失败", state(screen, ROWS[3]));
        // Polled, and the text matched only for its shape, since the card's total and free space
        // are not fixed numbers.
        await(() -> ((ProgressBar) screen.findViewById(R.id.pb_project)).getProgress() == 75
                && text(screen, R.id.tv_download_size).matches("总空间: .+/可用空间: .+"));
    }

    @Test
    public void offWifiTapAsksThenDownloadsServedFile() throws Exception {
        login("one@example.com", "secret123");
        Activity screen = openScreen(COURSE).get();
        // A fresh user has no records for this course, so the first row starts at 下载.
        assertEquals("下载", state(screen, ROWS[0]));

        tap(screen, ROWS[0]);
        // Without wifi(true), the tap first asks about mobile data, and confirming starts the
        // download.
        confirm("您当前正在使用非WIFI网络,继续下载将使用流量");
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        // A finished row shows a size ending in M, and stored then reads 400, the status that
        // showed 0.05M in the first test.
        await(() -> state(screen, ROWS[0]).endsWith("M") && stored(VIDEOS[0]) == 400);
        assertArrayEquals(served("/v3/videos/" + VIDEOS[0] + "/file"), Files.readAllBytes(video(VIDEOS[0], ".mp4").toPath()));
        // The video is kept only as .mp4, with no .ezj copy beside it.
        assertFalse(video(VIDEOS[0], ".ezj").exists());
        // The section's subtitle and slide images come down with it into their own folders, and
        // may finish after the video, so they are awaited.
        await(() -> video("subtitle/5001", ".srt").exists()
                && new File(Environment.getExternalStorageDirectory(), "BelsaVex/ppt/1001/5001/5001-3.png").exists());
        // Only the tapped row downloads.
        assertEquals("下载", state(screen, ROWS[1]));
    }

    @Test
    public void sectionWhoseFileIsOnTheCardStaysFinishedWhileAnotherDownloads() throws Exception {
        login("kept@example.com", "secret123");
        // Created before the tap, the gate holds row 0 at 50%.
        new Gate();
        wifi(true);
        Activity screen = openScreen(COURSE).get();
        tap(screen, ROWS[0]);
        await(() -> state(screen, ROWS[0]).equals("50%"));
        // The second section's file is already on the card, with no record of it.
        Files.write(video(VIDEOS[1], ".mp4").toPath(), served("/v3/videos/" + VIDEOS[1] + "/file"));
        tap(screen, ROWS[1]);
        // Checked at once, with no wait: a file already on the card makes the row finished on the
        // tap instead of queuing it behind the held download.
        assertTrue(state(screen, ROWS[1]).endsWith("M"));
        assertEquals(400, stored(VIDEOS[1]));

        gate.open();
        // Once the gate opens, row 0 completes and row 1's finished status is not overwritten.
        await(() -> state(screen, ROWS[0]).endsWith("M") && stored(VIDEOS[1]) == 400);
    }

    @Test
    public void pausesResumesPausesAllAndDownloadsAll() throws Exception {
        login("pause@example.com", "secret123");
        new Gate();
        wifi(true);
        Activity screen = openScreen(COURSE).get();
        tap(screen, ROWS[0]);
        await(() -> state(screen, ROWS[0]).equals("50%"));
        // A tap on a running row pauses it, stored reading 300 with 暂停, and the next tap resumes
        // it at 200.
        tap(screen, ROWS[0]);
        await(() -> state(screen, ROWS[0]).equals("暂停") && stored(VIDEOS[0]) == 300);
        tap(screen, ROWS[0]);
        await(() -> state(screen, ROWS[0]).equals("50%") && stored(VIDEOS[0]) == 200);
        tap(screen, ROWS[1]);
        // With row 0 still running, the tapped row 1 is queued as 等待.
        assertEquals("等待", state(screen, ROWS[1]));

        click(screen, R.id.tab_pause);
        // Pause-all asks first, then pauses both the running and the waiting row.
        confirm("确认暂停所有下载?");
        await(() -> state(screen, ROWS[0]).equals("暂停") && state(screen, ROWS[1]).equals("暂停"));

        gate.open();
        // Resuming after the gate opens lets row 0 finish with exactly the server's bytes.
        tap(screen, ROWS[0]);
        await(() -> state(screen, ROWS[0]).endsWith("M"));
        assertArrayEquals(served("/v3/videos/" + VIDEOS[0] + "/file"), Files.readAllBytes(video(VIDEOS[0], ".mp4").toPath()));

        click(screen, R.id.tab_download);
        // Download-all asks first, then queues the rows still at 下载, here rows 2 and 3.
        confirm("确认下载所有视频文件?");
        assertEquals("全部加入下载队列", ShadowToast.getTextOfLatestToast());
        await(() -> state(screen, ROWS[2]).endsWith("M") && state(screen, ROWS[3]).endsWith("M"));
        assertTrue(video(VIDEOS[3], ".mp4").exists());
        // A row paused while waiting (600) is not part of "download all".
        assertEquals("暂停", state(screen, ROWS[1]));
    }

    @Test
    public void finishedRowPlaysAndIsDeletedAloneOrBySelection() throws Exception {
        login("delete@example.com", "secret123");
        downloadRows(COURSE, ROWS[0], ROWS[1], ROWS[2]);
        Activity screen = openScreen(COURSE).get();
        tap(screen, ROWS[0]);
        // A finished row plays instead of downloading: the tap starts the media player.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("user_state", 0));

        // A long press deletes one finished row after a confirm, returning it to 下载 and removing
        // its file and status.
        findRow(screen, ROWS[0]).performLongClick();
        confirm("确认删除已经下载的视频文件?");
        await(() -> state(screen, ROWS[0]).equals("下载"));
        assertFalse(video(VIDEOS[0], ".mp4").exists());
        assertEquals(0, stored(VIDEOS[0]));

        // The right title action toggles edit mode, labelled 完成 while editing and 编辑 otherwise.
        click(screen, R.id.tvTitleBarOpAreaRight);
        assertEquals("完成", text(screen, R.id.tvTitleBarOpAreaRight));
        click(screen, R.id.mask_tab1);
        // The count is 2: rows 1 and 2 are the finished rows left after the single delete.
        assertEquals("删除(2)", text(screen, R.id.mask_tab2));
        // In edit mode a tap toggles that row's selection instead of playing, so the count drops
        // to 1 and climbs back to 2.
        tap(screen, ROWS[1]);
        assertEquals("删除(1)", text(screen, R.id.mask_tab2));
        tap(screen, ROWS[1]);
        assertEquals("删除(2)", text(screen, R.id.mask_tab2));
        click(screen, R.id.mask_tab2);
        confirm("确认删除选中的视频文件?");
        // After the delete the button's label loses its count.
        assertEquals("删除", text(screen, R.id.mask_tab2));
        assertFalse(video(VIDEOS[1], ".mp4").exists() || video(VIDEOS[2], ".mp4").exists());
        assertEquals(0, stored(VIDEOS[2]));

        // Back while editing leaves edit mode and hides the mask bar instead of finishing the
        // screen; idle lets the key's handling run before the checks.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(screen.isFinishing());
        assertEquals("编辑", text(screen, R.id.tvTitleBarOpAreaRight));
        assertEquals(View.GONE, screen.findViewById(R.id.mask_tab).getVisibility());
        assertEquals("下载", state(screen, ROWS[2]));
    }

    @Test
    public void editAndPauseAllOnAnOfflineScreenWithNoSections() throws Exception {
        login("offline@example.com", "secret123");
        // The host is moved away from the test server before the screen is built, so the section
        // list cannot load.
        API.SERVER_HOST_API = "127.0.0.1:1";
        BaseCenter.init();
        Activity screen = Robolectric.buildActivity(NewCourseDownloadActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NewCourseDownloadActivity.class).putExtra("nid", COURSE)).setup().get();
        // Waits for the loading dialog to close, which it does even though the load failed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.tvTitleBarOpAreaRight);
        click(screen, R.id.tab_pause);
        // With no sections, edit mode is not entered and pause-all shows no confirm dialog.
        assertEquals("编辑", text(screen, R.id.tvTitleBarOpAreaRight));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    @Test
    public void queueShowsAgainAfterRestart() throws Exception {
        login("restart@example.com", "secret123");
        // Row 0 finished before the gate exists, so only later taps are held.
        downloadRows(COURSE, ROWS[0]);
        new Gate();
        Activity screen = openScreen(COURSE).get();
        tap(screen, ROWS[1]);
        await(() -> state(screen, ROWS[1]).equals("50%"));
        // Rows 2 and 3 queue behind the held row 1, and row 3's second tap pauses it while it
        // waits.
        tap(screen, ROWS[2]);
        tap(screen, ROWS[3]);
        tap(screen, ROWS[3]);
        assertEquals("暂停", state(screen, ROWS[3]));
        // The manager from before the restart is kept so it can be paused at the end.
        DownloadManager before = DownloadManager.getInstance();

        // The process ends mid-download; the app and its download service start again.
        dropSingletons();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // The restarted app has to be pointed at the test server again before the screen opens.
        pointAppAtServer();
        Activity again = openScreen(COURSE).get();
        // Every row's state survives the restart: finished, held at 50%, waiting and paused.
        assertTrue(state(again, ROWS[0]).endsWith("M"));
        assertEquals("50%", state(again, ROWS[1]));
        assertEquals("等待", state(again, ROWS[2]));
        assertEquals("暂停", state(again, ROWS[3]));

        // The restored download, once paused, stays paused while the rest of the queue runs.
        tap(again, ROWS[1]);
        assertEquals("暂停", state(again, ROWS[1]));
        tap(again, ROWS[3]);
        // Resuming row 3 lets the queue run rows 3 and 2 to the end while the paused row 1 is
        // skipped.
        await(() -> state(again, ROWS[3]).endsWith("M") && state(again, ROWS[2]).endsWith("M"));
        assertEquals("暂停", state(again, ROWS[1]));
        // Pausing the pre-restart manager stops whatever it still has running, so it cannot keep
        // writing after the test ends.
        before.pause();
    }
}
